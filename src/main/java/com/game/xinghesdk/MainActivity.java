/*
 * Hosts the game inside the base Unity activity and adds window, permission, store and graphics
 * helpers. onCreate initializes the permission manager, hides the status bar and, on Android 15
 * and up, pads the decor view by the display cutout unless full-screen mode was saved, then
 * initializes the graphics backend support. The full-screen choice is kept in a private file as
 * "1" or "0" and is read only when that setup runs. The padding and size fields are shared by the
 * insets listener and every padding method, and are written only inside runnables posted to the
 * decor view.
 */
package com.game.xinghesdk;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.star.union.starunion.unity.StarUnityActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permission.PermissionManager;

import utils.EmutorUtils;
import utils.GraphicsUtils;

public class MainActivity extends StarUnityActivity {
    public static final String TAG = "MainActivity";

    /**
     * Starts empty and is replaced only by the insets listener, so OnRequestNotchRects returns
     * "[]" until a display cutout has been reported.
     */
    private List<Rect> notchRects = new LinkedList<>();
    /**
     * Init is called in onCreate before any request or check goes through it; permission results
     * are forwarded to it.
     */
    private PermissionManager _permissionManager = new PermissionManager();
    /**
     * Decor view size captured in SetFullScreenMode() and again by the percent padding methods,
     * which scale against it: in onCreate the decor view is not laid out yet.
     */
    private float width = 0;
    private float height = 0;

    /**
     * Last padding applied to each side, in pixels, kept so that a one-sided update can reapply
     * the other three.
     */
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;

    public MainActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _permissionManager.Init();
        SetFullScreenMode();

        initGraphics();
    }

    /**
     * Example: a cutout inset of top 80 becomes SetWindowPadding(0, 0, 80, 0), which sets the
     * decor view padding to (0, 80, 0, 0).
     */
    private void SetFullScreenMode()
    {
        Window window = getWindow();

        width = window.getDecorView().getWidth();
        height = window.getDecorView().getHeight();

        Log.i(TAG, "width = " + width + " height = " + height);
        View decorView = window.getDecorView();

        // LAYOUT_STABLE keeps the content layout from changing when the status bar hides or shows.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // When the saved mode is full screen, or the device is below Android 15, no listener is
        // installed, so no cutout padding is applied and notchRects stays empty.
        if(HaveFullScreenModeOption() && !IsFullScreenMode()) {
            ViewCompat.setOnApplyWindowInsetsListener(decorView, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    Insets displayCutout = insets.getInsets(WindowInsetsCompat.Type.displayCutout());
                    // Devices without a cutout report none here; notchRects then keeps its
                    // previous list while the zero insets still reset the padding.
                    if (insets.getDisplayCutout() != null) {
                        notchRects = insets.getDisplayCutout().getBoundingRects();
                    }

                    SetWindowPadding(displayCutout.left, displayCutout.right, displayCutout.top, displayCutout.bottom);
                    // Returning CONSUMED stops these insets from being passed on to child views.
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }
    }

    /**
     * Only saves the choice and returns false if the write fails; it takes effect the next time
     * the no-argument setup runs in onCreate.
     */
    public boolean SetFullScreenMode(boolean fullScreen)
    {
        try {
            FileOutputStream fos = openFileOutput("status_bar_hidden.txt", MODE_PRIVATE);
            String isHidden = fullScreen ? "1" : "0";
            fos.write(isHidden.getBytes());
            fos.close();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Failed to write status bar hidden state", e);
        }

        return false;
    }

    /**
     * A missing file means not full screen, and only the text "1" after trimming means full
     * screen.
     */
    public boolean IsFullScreenMode()
    {
        File file = new File(getFilesDir(), "status_bar_hidden.txt");
        if (!file.exists()) {
            return false;
        }

        try {
            FileInputStream fis = openFileInput("status_bar_hidden.txt");
            // The buffer is sized from available() so the whole short file is read in one call.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            
            String stateStr = new String(buffer).trim();
            return "1".equals(stateStr);
        } catch (Exception e) {
            Log.e(TAG, "Failed to read status bar hidden state", e);
            // A read failure counts as full screen, so the cutout listener is not installed.
            return true;
        }
    }

    public boolean HaveFullScreenModeOption() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return true;
        }
        return false;
    }

    /**
     * Arguments come in left, right, top, bottom order but setPadding takes left, top, right,
     * bottom. Below Android 9 nothing is applied or stored.
     */
    public void SetWindowPadding(final int left, final int right, final int top, final int bottom) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final View decorView = getWindow().getDecorView();
            // Posted so the padding is set on the view's UI thread. The sides are stored, so a later
            // one-sided percent update keeps the other three.
            decorView.post(new Runnable() {
                public void run() {
                    paddingLeft = left;
                    paddingRight = right;
                    paddingTop = top;
                    paddingBottom = bottom;
                    decorView.setPadding(left, top, right, bottom);
                }
            });
        }
    }


    /**
     * Each argument is a fraction of the decor view size. Example: width 1080 and left 0.1 give
     * 108 px; height 2400 and top 0.03 give 72 px; casting to int truncates.
     */
    public void SetWindowPaddingPercent(float left, float right, float top, float bottom) {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final View decorView = getWindow().getDecorView();
            // The sides are stored inside the runnable, as the other padding methods do, so calls
            // made close together take effect in the order they were made.
            decorView.post(new Runnable() {
                public void run() {
                    // The size is read inside the runnable, after the view has been laid out,
                    // rather than when the call is made.
                    width = decorView.getWidth();
                    height = decorView.getHeight();
                    paddingLeft = (int)(width * left);
                    paddingRight = (int)(width * right);
                    paddingTop = (int)(height * top);
                    paddingBottom = (int)(height * bottom);
                    decorView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
            });
        }
    }

    //0 left 1 right 2 top 3 bottom
    public void SetWindowDirectionPaddingPercent(final int dir, final float percent) {
        // Example: dir 2 with percent 0.05 on a 2400 px tall view sets paddingTop to 120 and keeps
        // the stored left, right and bottom. Any other dir changes no side but still reapplies the
        // stored padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final View decorView = getWindow().getDecorView();
            decorView.post(new Runnable() {
                public void run() {
                    width = decorView.getWidth();
                    height = decorView.getHeight();
                    switch(dir) {
                        case 0:
                            paddingLeft = (int)(width * percent);
                            break;
                        case 1:
                            paddingRight = (int)(width * percent);
                            break;
                        case 2:
                            paddingTop = (int)(height * percent);
                            break;
                        case 3:
                            paddingBottom = (int)(height * percent);
                            break;

                    }
                    decorView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                }

            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base class handles the result first, then the permission manager receives the same
        // arrays.
        _permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public void OnRequestPermissionType(int type) {
        // The type code is passed unchanged to PermissionManager, which decides which permission
        // it means.
        _permissionManager.RequestPermission(this, type);
    }

    public boolean IsPermissionTypeGranted(int type) {
        return _permissionManager.CheckPermission(this, type);
    }

    /**
     * Serializes each cutout rectangle in pixels, e.g.
     * [{"left":480,"right":600,"top":0,"bottom":80}]; with no captured cutout the result is "[]".
     */
    public String OnRequestNotchRects() {
        JSONArray notchRectsJson = new JSONArray();

        for(Rect rect : notchRects) {
            Log.i(TAG, "notch screen Rect =  " + rect.toShortString());

            JSONObject tmpJson = new JSONObject();
            try {
                tmpJson.put("left", rect.left);
                tmpJson.put("right", rect.right);
                tmpJson.put("top", rect.top);
                tmpJson.put("bottom", rect.bottom);
            }catch(JSONException e) {
                e.printStackTrace();
            }
            notchRectsJson.put(tmpJson);
        }

        return notchRectsJson.toString();
    }

    public void openAppStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        // resolveActivity is null when no installed app handles the intent, so the store link is
        // tried before the web link and a toast is the last resort.
        if (intent.resolveActivity(getPackageManager()) != null) { // 可以接收
            startActivity(intent);
        } else {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "您没安装应用市场，连浏览器也没有", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public boolean isEmulator() {
        // The emulator check is delegated to EmutorUtils and its result is logged on every call.
        boolean flag = EmutorUtils.isEmulator(getApplicationContext());
        Log.e(TAG,"Check device is emulator " + flag);
        return flag;
    }

    @Override
    protected String updateUnityCommandLineArguments(String cmdLine) {
        // A null argument from GraphicsUtils leaves the command line exactly as given; otherwise
        // the resolved argument is appended to it.
        String unityArg = GraphicsUtils.resolveUnityGraphicsArg(getApplicationContext());
        if (unityArg != null) {
            return GraphicsUtils.appendCommandLineArgument(cmdLine, unityArg);
        }
        return cmdLine;
    }

    // 获取 Graphics Backend 配置
    public String GetGraphicsBackendConfig() {
        return GraphicsUtils.getGraphicsBackendConfig(this);
    }

    // 设置 Graphics Backend 配置
    public boolean SetGraphicsBackendConfig(String config) {
        // The config string is passed unchanged to GraphicsUtils, whose result is returned.
        return GraphicsUtils.setGraphicsBackendConfig(this, config);
    }

    // 初始化图形后端支持
    private void initGraphics() {
        // Runs last in onCreate and receives the application context, not the activity.
        GraphicsUtils.init(getApplicationContext());
    }
}
