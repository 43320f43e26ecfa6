package com.googletranslationer.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the Google web translation service that the translator calls for texts its cache
 * lacks (an outside service). It translates each line through a small word table between Chinese
 * and English; a line the table does not know passes through unchanged.
 */
public final class WebTranslator {
    private static final String[][] TABLE = {
            {"电影", "Movies"}, {"电视剧", "Series"}, {"动作", "Action"}, {"喜剧", "Comedy"},
            {"爱情", "Romance"}, {"科幻", "Sci-Fi"}, {"动画", "Animation"}, {"纪录片", "Documentary"},
            {"综艺", "Variety"}, {"热门", "Hot"}, {"大陆", "Mainland"}, {"香港", "Hong Kong"},
            {"台湾", "Taiwan"}, {"美国", "USA"}, {"日本", "Japan"}, {"韩国", "Korea"},
            {"国语", "Mandarin"}, {"粤语", "Cantonese"}, {"英语", "English"}, {"日语", "Japanese"},
    };
    private static final Map<String, String> ZH_EN = new HashMap<>();
    private static final Map<String, String> EN_ZH = new HashMap<>();

    static {
        for (String[] pair : TABLE) {
            ZH_EN.put(pair[0], pair[1]);
            EN_ZH.put(pair[1].toLowerCase(), pair[0]);
        }
    }

    private WebTranslator() {
    }

    /**
     * Translates text line by line (lines split on sep) into dstLang ("en..." or "zh...").
     */
    public static String translate(String text, String srcLang, String dstLang, String sep) {
        boolean toZh = dstLang != null && dstLang.startsWith("zh");
        StringBuilder out = new StringBuilder();
        for (String line : text.split(sep, -1)) {
            String hit = toZh ? EN_ZH.get(line.trim().toLowerCase()) : ZH_EN.get(line.trim());
            out.append(hit != null ? hit : line).append(sep);
        }
        out.setLength(out.length() - sep.length());
        return out.toString();
    }
}
