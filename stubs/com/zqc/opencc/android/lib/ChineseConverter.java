/*
 * Stand-in for ChineseConverter of the android-opencc library (com.zqc.opencc.android.lib),
 * which is not served by any registry. Instead of OpenCC's dictionaries it converts Traditional
 * to Simplified Chinese through a small character table: the characters the voice parser matches
 * on. Any other character is left as it is.
 */
package com.zqc.opencc.android.lib;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class ChineseConverter {

    private static final String TRADITIONAL = "萬億個兩會劇動歷曆啟啓場復複應開錄徑換時顯暫沒點愛電類結節視計記轉載進鐘鍾靜頁頻臺檯颱";
    private static final String SIMPLIFIED = "万亿个两会剧动历历启启场复复应开录径换时显暂没点爱电类结节视计记转载进钟钟静页频台台台";
    private static final Map<Character, Character> TABLE = new HashMap<>();

    static {
        for (int i = 0; i < TRADITIONAL.length(); i++) {
            TABLE.put(TRADITIONAL.charAt(i), SIMPLIFIED.charAt(i));
        }
    }

    private ChineseConverter() {
    }

    public static String convert(String text, ConversionType conversionType, Context context) {
        if (text == null) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            Character s = TABLE.get(c);
            sb.append(s == null ? c : s);
        }
        return sb.toString();
    }
}
