/*
 * Holds a full text with source and target strings, alongside a static table mapping Chinese
 * numeral characters to their values.
 */
package app.voice;

import java.util.HashMap;

public final class ChineseNumberParser {

    /**
     * Digits map to 0 through 9 and the unit characters to 10, 100, 1000 and 10000; one map is
     * shared by every instance.
     */
    public static HashMap<String, Integer> NUMERALS = new HashMap<>();
    static {
        NUMERALS.put("零", 0);
        NUMERALS.put("一", 1);
        NUMERALS.put("二", 2);
        NUMERALS.put("三", 3);
        NUMERALS.put("四", 4);
        NUMERALS.put("五", 5);
        NUMERALS.put("六", 6);
        NUMERALS.put("七", 7);
        NUMERALS.put("八", 8);
        NUMERALS.put("九", 9);
        NUMERALS.put("十", 10);
        NUMERALS.put("百", 100);
        NUMERALS.put("千", 1000);
        NUMERALS.put("万", 10000);
    }

    public String text;
    public String source;
    public String target;

    /**
     * Stores the three arguments as given, with no parsing at construction.
     */
    public ChineseNumberParser(String fullText, String source, String target) {
        this.text = fullText;
        this.source = source;
        this.target = target;
    }


}
