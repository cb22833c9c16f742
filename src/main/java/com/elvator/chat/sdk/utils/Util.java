/*
 * Holds static helpers for the chat SDK: hiding the soft keyboard, making and saving bitmaps, an
 * MD5 disk-cache key, a room id built from two ids, media duration, dp-to-pixel conversion and
 * clock-style time text. The methods share no state. saveBitmap calls fileIsExist so that the
 * target directory exists before it writes.
 */
package com.elvator.chat.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class Util {
    /**
     * 隐藏软键盘
     *
     * @param view
     */
    public static void hideKeyboard(View view) {
        // Focus is cleared only for an EditText. The hide request then uses this view's window
        // token, so the view must be attached to a window.
        if (view instanceof EditText) {
            view.clearFocus();
        }
        final InputMethodManager imm = (InputMethodManager) view
                .getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 获取视频缩微图
     *
     * @param videoPath 视频的路径
     * @param kind      缩微图种类：优先选择微型或者迷你缩微图
     *                  （MINI_KIND: 512 * 384，MICRO_KIND:96 * 96）
     *                  <p>
     * @param context   上下文对象
     */
    public static Bitmap getVideoThumbnail(String videoPath, int kind,
                                           Context context) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        // A null thumbnail is returned as is. Otherwise the frame is rescaled to twice its width
        // and height, so a 96x96 micro thumbnail becomes 192x192. OPTIONS_RECYCLE_INPUT recycles
        // the first bitmap.
        bitmap = null == bitmap ? bitmap : ThumbnailUtils.extractThumbnail(
                bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    public static File saveBitmap(String name, Bitmap bitmap, Context context) {
        // This is the same filesDir/images directory that ImagePicker.captureImage writes camera
        // photos into.
        String mCachePath = context.getFilesDir() + "/images/";
        File file = null;
        // If the directory cannot be created, nothing is written and null is returned.
        if (fileIsExist(mCachePath)) {
            file = new File(mCachePath, name);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // The image is written as JPEG at quality 80. If writing fails, the error is
                // printed, the stream closed, the partial file deleted and null returned.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                    throw new IOException("JPEG not written: " + file);
                }
                out.flush();
                out.close();
            } catch (Throwable e) {
                e.printStackTrace();
                try {
                    if (out != null) out.close();
                } catch (IOException ignored) {
                }
                file.delete();
                file = null;
            }
        }
        return file;
    }

    /**
     * Returns true for any existing path, even a plain file. Otherwise it tries mkdirs, which also
     * creates missing parents, and returns that result.
     */
    public static boolean fileIsExist(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        } else {
            return file.mkdirs();
        }
    }

    public static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            // An MD5 digest is 16 bytes, so the key is always 32 hex characters.
            cacheKey = bytesToHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // The fallback is the decimal String.hashCode, which may be negative, so the key can
            // start with "-".
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    //将字节数组转换为十六进制字符串
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF treats the byte as unsigned, so byte -1 becomes "ff" and not
            // "ffffffff". A value such as 0x0a gives "a" and gets a leading zero.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * 构建roomId
     *
     * @param userId
     * @param imAddress
     * @return
     */
    public static String buildRoomId(String userId, String imAddress) {
        String result = null;
        String[] results = {userId, imAddress};
        // Sorting makes the id independent of argument order: ("b","a") and ("a","b") both give
        // "a-b". A null id makes the sort throw NullPointerException.
        Arrays.sort(results);
        for (int i = 0; i < results.length; i++) {
            // An empty id never leaves a stray dash. For ("", "x"), result is "" after the first
            // element and is then replaced by "x".
            if (TextUtils.isEmpty(result)) {
                result = results[i];
            } else {
                result += "-" + results[i];
            }

        }
        return result;
    }

    public static int getDuration(String path) {
        MediaPlayer player = new MediaPlayer();
        int duration = 0;
        try {
            player.setDataSource(path);
            player.prepare();
            // getDuration is in milliseconds and integer division truncates, so 2999 ms gives 2.
            duration = player.getDuration() / 1000;
        } catch (Exception e) {
        } finally {
            player.release();
        }
        // Any failure leaves duration at 0, the same value a clip shorter than one second gives.
        return duration;
    }

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 10dp at density
        // 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String second2Time(double second) {
        // Negative input is shown as "00:00" and not as negative fields.
        if (second < 0) {
            return "00:00";
        }
        int h = (int) (second / 3600);
        int min = (int) (second % 3600 / 60);
        int sec = (int) (second % 60);

        // Hours appear only when at least one hour is present: 3725 gives h=1, min=2, sec=5 and so
        // "01:02:05", while 65 gives "01:05". Hours of 100 or more are printed unpadded.
        String hour = h > 0 ? (h < 10 ? "0" + h : "" + h) + ":" : "";
        String minute = min > 9 ? "" + min : "0" + min;
        minute = minute + ":";
        String secondString = sec > 9 ? "" + sec : "0" + sec;
        return hour + minute + secondString;
    }
}
