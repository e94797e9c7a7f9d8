/*
 * Gives static typed reads and writes over one private preferences file, opened from the UIUtils
 * context on each call.
 */
package com.module.basis.util.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.module.basis.util.ui.UIUtils;

/**
 * 应用唯一的偏好设置文件的读写入口（CacheFactory 读写同一个文件）
 */
public class SPCacheUtil {

    public static final String SP_NAME = "campus_config";

    public static SharedPreferences getSharedPreferences() {
        return UIUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory copy at once, so a following getString sees the value, and
        // writes to disk in the background without reporting a result.
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }
}
