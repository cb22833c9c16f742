package com.elvator.chat.sdk.common.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.elvator.chat.sdk.utils.Util;

/**
 * The chat's screen helpers. An Activity gets utils.ScreenUtils' sizes (the real display); any
 * other context gets the width and height of its display metrics.
 */
public class ScreenUtils extends utils.ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dpValue) {
        return Util.dp2px(context, dpValue);
    }

    /**
     * The status bar's height in dp, 0 when the platform names none.
     */
    public static float getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0f : resources.getDimensionPixelSize(id) / resources.getDisplayMetrics().density;
    }
}
