/*
 * Stand-in for ChineseConverter of the android-opencc library (com.zqc.opencc.android.lib),
 * which is not served by any registry. Only the member the app calls is here; it hands the
 * Traditional to Simplified Chinese conversion on to ICU4J's "Traditional-Simplified"
 * transliterator instead of OpenCC's dictionaries.
 */
package com.zqc.opencc.android.lib;

import android.content.Context;

import com.ibm.icu.text.Transliterator;

public final class ChineseConverter {

    private ChineseConverter() {
    }

    public static String convert(String text, ConversionType conversionType, Context context) {
        // conversionType and context are ignored here, so every call converts Traditional to
        // Simplified; the library's convert follows the type it is given.
        return Transliterator.getInstance("Traditional-Simplified").transliterate(text);
    }
}
