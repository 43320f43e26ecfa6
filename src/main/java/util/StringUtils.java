/*
 * Static text helpers for concatenating, creating builders, joining two parts, appending to a
 * builder, comparing a string resource with a text, and filling a map with tag-to-id pairs.
 * Several methods are plain aliases that only delegate to another one (builder to newBuilder, wrap
 * to appendToString, equalsRes to resEquals), so a change to the target changes the alias too.
 */
package util;

import java.util.Map;

import com.utils.AppMain;

/**
 * String helpers of the whole app.
 */
public final class StringUtils {

    public static String concat(String a, Object b) {
        // String concatenation writes a null as the text "null", so concat("x", null) gives
        // "xnull".
        return a + b;
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builder(String start) {
        return newBuilder(start);
    }

    /**
     * The two parts joined, a null part left out.
     */
    public static String combine(String a, String b) {
        // When both parts are null the first test already returns b, so the result is null.
        return a == null ? b : b == null ? a : a + b;
    }

    /**
     * Appends the value and the end text, and returns the whole text.
     */
    public static String appendToString(StringBuilder sb, Object value, String end) {
        // The builder is changed in place, so another call on the same sb keeps appending after
        // this text.
        return sb.append(value).append(end).toString();
    }

    public static String wrap(StringBuilder sb, Object value, String end) {
        return appendToString(sb, value, end);
    }

    /**
     * True when the string resource reads exactly the text.
     */
    public static boolean resEquals(int resId, String text) {
        // String.equals(null) is false, so a null text never matches.
        return AppMain.res().getString(resId).equals(text);
    }

    public static boolean equalsRes(int resId, String text) {
        return resEquals(resId, text);
    }

    /**
     * Puts four tag-to-id pairs into the map.
     */
    public static void putPairs(int id1, Map<String, Integer> map, String tag1, int id2, String tag2,
                                int id3, String tag3, int id4, String tag4) {
        // Puts run in order, so on equal tags the later id wins: with tag1 equal to tag4 the map
        // keeps id4.
        map.put(tag1, id1);
        map.put(tag2, id2);
        map.put(tag3, id3);
        map.put(tag4, id4);
    }
}
