/*
 * Negation of TextUtils.isEmpty: null and "" give false, and anything else gives true.
 */
package com.module.basis.util.string;

import android.text.TextUtils;

public class StringUtil {

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }
}
