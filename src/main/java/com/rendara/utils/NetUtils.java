/*
 * Builds a random IPv6 address in the fd00::/8 locally assigned range. "fd" plus a random 8-bit
 * block and two random 16-bit blocks form the first three groups, then five more random 16-bit
 * groups follow, eight groups in all.
 */
package com.rendara.utils;

public class NetUtils {

    private static String randomIPv6Block(int size, boolean leadingZero) {
        // Math.random() is below 1, so the value stays below 2^size and its hex never exceeds size
        // / 4 digits; e.g. size 8 and v = 10.7 give "a", padded to "0a".
        double v = Math.random() * Math.pow(2, size);
        String hex = Long.toHexString((long) Math.floor(v));
        // pad with zeros to size / 4 hex digits
        return "0000".substring(0, size / 4 - hex.length()) + hex;
    }

    private static String randomIPv6LocalPrefix() {
        return new StringBuilder("fd")
                .append(randomIPv6Block(8, true))
                .append(":")
                .append(randomIPv6Block(16, false))
                .append(":")
                .append(randomIPv6Block(16, false))
                .toString();
    }

    public static String randomLocalIPv6Address() {
        StringBuilder sb = new StringBuilder();
        sb.append(randomIPv6LocalPrefix());
        for (int i = 0; i < 5; i++) {
            sb.append(":");
            sb.append(randomIPv6Block(16, false));
        }
        return sb.toString();
    }
}
