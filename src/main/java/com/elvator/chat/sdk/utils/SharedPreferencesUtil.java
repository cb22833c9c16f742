/*
 * Stores and reads string and float values in one private preferences file named by
 * SHAREPREFERENCE_TAG. Every method opens that same file, so a key written by one method can be
 * read by any other. Guest session info is kept under a key that ends in the environment type from
 * NConstant. In environment 2, the reader first tries the key for environment 0.
 */
package com.elvator.chat.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.star.sdk.network.tools.NConstant;

/**
 * SharedPreferences 封装工具类
 */
public class SharedPreferencesUtil {
    /**
     * This is only a prefix: the full key appends "_" and the environment type, so environment 1
     * gives "guest_session_1".
     */
    private static final String GUEST_SESSION_KEY = "guest_session";
    public static final String SHAREPREFERENCE_TAG = "ctalk";

    public static final String LANGUAGE_KEY = "language_key";
    //保存数据至SharedPreferences
    public static void saveDataToSharedPreferences(Context context,String tag, String data){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREPREFERENCE_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(tag, data);
        // commit writes to disk synchronously on the calling thread before returning.
        edit.commit();
    }
    public static void saveDataToSharedPreferences(Context context,String tag, float data){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREPREFERENCE_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putFloat(tag, data);
        edit.commit();
    }

    public static float getDataFromSharedPreferencesToFloat(Context context,String tag){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREPREFERENCE_TAG, Context.MODE_PRIVATE);
        // A missing key returns 0, so a stored 0 and an absent value look the same to callers.
        return sharedPreferences.getFloat(tag, 0);
    }
    //从SharedPreferences获取数据
    public static String getDataFromSharedPreferences(Context context,String tag){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREPREFERENCE_TAG, Context.MODE_PRIVATE);
        return sharedPreferences.getString(tag, "");
    }

    public static String getSharedPreferences(Context context,String key){
        SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_TAG, Context.MODE_PRIVATE);
        // A missing key returns null here, whereas getDataFromSharedPreferences returns "" for the
        // same case, so callers must null-check.
        return preferences.getString(key, null);
    }

    public static void saveGuestSessionInfo(Context context,String info){
        SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(GUEST_SESSION_KEY+ "_" + NConstant.INSTANCE.getEnvironmentType(), info);
        edit.commit();
    }

    public static String getGuestSessionInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_TAG, Context.MODE_PRIVATE);
        int environmentType = NConstant.INSTANCE.getEnvironmentType();
        String sessionInfo = "";
        // In environment 2, a session saved under "guest_session_0" takes precedence, and
        // "guest_session_2" is read only when that is empty.
        if (environmentType == 2) {
            sessionInfo = preferences.getString(GUEST_SESSION_KEY + "_0", "");
        }
        // For every other environment sessionInfo is still "" at this point, so only the current
        // environment's key is read.
        if (TextUtils.isEmpty(sessionInfo)) {
            sessionInfo = preferences.getString(GUEST_SESSION_KEY + "_"+ environmentType, "");
        }
        return sessionInfo;
    }
}
