/*
 * Static wrappers over TextUtils: isEmpty treats null as empty, and equals counts two nulls as
 * equal.
 */
package com.zaldetec.juggle.common.utils;

import android.text.TextUtils;

public class StringUtils {

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }
}
