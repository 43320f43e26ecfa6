/*
 * Static helpers for choosing the target language and checking text content; both matchers return
 * false for null.
 */
package com.googletranslationer.db.utils;

import android.content.Context;
import android.text.TextUtils;

import ui.ViewUtils;

/**
 * Language helpers of the translator.
 */
public class TransUtils {

    /**
     * The language texts are translated to: the app's language, or def when it has none.
     */
    public static String getDstLang(Context context, String def) {
        String lang = ViewUtils.getLanguage(context);
        return TextUtils.isEmpty(lang) ? def : lang;
    }

    public static boolean isContainChinese(String text) {
        // matches tests the whole string, so the .* on each side lets one character of the range
        // anywhere count.
        return text != null && text.matches(".*[\\u4e00-\\u9fa5].*");
    }

    public static boolean isContainLowerCase(String text) {
        // For example, "ABc" gives true and "ABC" false; only ASCII a to z count.
        return text != null && text.matches(".*[a-z].*");
    }
}
