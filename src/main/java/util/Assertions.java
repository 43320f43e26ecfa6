/*
 * Static helpers. The least obvious is digitsToChinese, which reads the number in sections of four
 * digits from the right. Each digit is followed by its place unit and each section by its section
 * unit.
 */
package util;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Small conversions the app shares: dp to pixels, digits to their Chinese reading, fixed font
 * scale.
 */
public final class Assertions {

    private static final String DIGITS = "零一二三四五六七八九";
    private static final String[] UNITS = {"", "十", "百", "千"};
    private static final String[] SECTIONS = {"", "万", "亿", "万亿"};

    public static int dpToPx(float dp) {
        return SizeUtils.dp2px(dp);
    }

    /**
     * The Chinese reading of a run of Arabic digits, with 零 for gaps: "105" is 一百零五,
     * "10005" is 一万零五, "123456" is 十二万三千四百五十六.
     */
    public static String digitsToChinese(String digits) {
        // Strips leading zeros but keeps the last character, so "000" becomes "0". An empty string
        // stays empty and yields "".
        String num = digits.replaceFirst("^0+(?=.)", "");
        if (num.equals("0")) {
            return "零";
        }
        StringBuilder sb = new StringBuilder();
        // This is the ceiling of the length over 4. SECTIONS has four entries, so up to 16 digits
        // are supported.
        int sectionCount = (num.length() + 3) / 4;
        boolean zeroPending = false;
        for (int s = sectionCount - 1; s >= 0; s--) {
            int end = num.length() - s * 4;
            String section = num.substring(Math.max(0, end - 4), end);
            if (Integer.parseInt(section) == 0) {
                // An all-zero section adds nothing but schedules one 零 if something comes before
                // it, so "100000001" gives 一亿零一.
                zeroPending = sb.length() > 0;
                continue;
            }
            for (int i = 0; i < section.length(); i++) {
                int d = section.charAt(i) - '0';
                int unit = section.length() - 1 - i;
                if (d == 0) {
                    zeroPending = sb.length() > 0;
                    continue;
                }
                if (zeroPending) {
                    sb.append('零');
                    zeroPending = false;
                }
                // The leading 一 of 十 is dropped only at the very start: "12" gives 十二, but "112"
                // gives 一百一十二.
                if (!(d == 1 && unit == 1 && sb.length() == 0)) {
                    sb.append(DIGITS.charAt(d));
                }
                sb.append(UNITS[unit]);
            }
            sb.append(SECTIONS[s]);
        }
        return sb.toString();
    }

    /**
     * Keeps the font scale at 1, so the TV's text-size setting does not change the layouts.
     */
    public static Resources fixResources(Resources res) {
        Configuration config = res.getConfiguration();
        // Updates only when the scale differs, changing the shared configuration object in place.
        if (config.fontScale != 1f) {
            config.fontScale = 1f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }
}
