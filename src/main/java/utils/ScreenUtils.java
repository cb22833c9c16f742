/*
 * Reads display and content-view sizes in pixels for an Activity. Display sizes come from the
 * default display of the application's WindowManager, with -1 when that service is null. Content
 * sizes come from the android.R.id.content view.
 */
package utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

/**
 * 屏幕工具类
 */
public class ScreenUtils {
    @SuppressLint("NewApi")
    public static int getScreenWidth(Activity activity) {
        WindowManager wm = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point screenSizePoint = new Point();
        // getRealSize covers the whole display including system bars, so this can exceed
        // getAppScreenWidth, which uses getSize.
        wm.getDefaultDisplay().getRealSize(screenSizePoint);
        return screenSizePoint.x;
    }

    @SuppressLint("NewApi")
    public static int getScreenHeight(Activity activity) {
        WindowManager wm = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point screenSizePoint = new Point();
        // Full display height including system bars, so it can exceed getAppScreenHeight.
        wm.getDefaultDisplay().getRealSize(screenSizePoint);
        return screenSizePoint.y;
    }

    public static int getAppScreenWidth(Activity activity) {
        WindowManager wm = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point screenSizePoint = new Point();
        // getSize gives only the area available to the app, leaving out decorations such as the
        // navigation bar.
        wm.getDefaultDisplay().getSize(screenSizePoint);
        return screenSizePoint.x;
    }

    public static int getAppScreenHeight(Activity activity) {
        WindowManager wm = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point screenSizePoint = new Point();
        wm.getDefaultDisplay().getSize(screenSizePoint);
        return screenSizePoint.y;
    }

    public static int getContentViewWidth(Activity activity) {
        // getWidth stays 0 until the view has been laid out, so call this after layout.
        View contentView = activity.findViewById(android.R.id.content);
        return contentView.getWidth();
    }

    public static int getContentViewHeight(Activity activity) {
        // Like the width, this is 0 before the first layout pass.
        View contentView = activity.findViewById(android.R.id.content);
        return contentView.getHeight();
    }
}
