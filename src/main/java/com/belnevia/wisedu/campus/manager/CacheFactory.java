/*
 * Reads and writes one preference value at a time in SPCacheUtil's SharedPreferences, storing
 * booleans as booleans and every other type as a String.
 */
package com.belnevia.wisedu.campus.manager;

import android.content.SharedPreferences;

import com.module.basis.util.sp.SPCacheUtil;

/**
 * 按类型（String、boolean）读写偏好设置，与 SPCacheUtil 为同一个文件
 */
public class CacheFactory {

    @SuppressWarnings("unchecked")
    public static <T> T loadSpCache(String key, Class<T> clazz, T defValue) {
        SharedPreferences sp = SPCacheUtil.getSharedPreferences();
        // An absent key returns defValue unchanged; for example loadSpCache("k", Boolean.class,
        // true) gives true until k is written.
        if (!sp.contains(key)) {
            return defValue;
        }
        if (clazz == Boolean.class || clazz == boolean.class) {
            return (T) Boolean.valueOf(sp.getBoolean(key, false));
        }
        return (T) sp.getString(key, (String) defValue);
    }

    public static <T> void refresSpCache(String key, Class<T> clazz, T value) {
        SharedPreferences.Editor editor = SPCacheUtil.getSharedPreferences().edit();
        // A null value removes the key, so a later load returns the caller's defValue.
        if (value == null) {
            editor.remove(key);
        } else if (clazz == Boolean.class || clazz == boolean.class) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }
}
