/*
 * Names the two interface families, WiFi and Ethernet, each with a name prefix and a preferred
 * interface name. Each constant's getMac tries the MacGenType strategies in a fixed order: the
 * /sys/class/net file, then the NetworkInterface API, then shell commands. The first non-empty
 * result wins, and when all fail the all-zero address from getDefaultMac is returned, so neither
 * constant's getMac returns null or "". The static checks normalise a name before comparing it
 * with a prefix or preferred name.
 */
package com.rendara.utils;

import android.content.Context;
import android.text.TextUtils;

public enum NetType {

    WIFI("wlan", "wlan0") {
        @Override
        public String getMac(Context context) {
            String tempMac = MacGenType.WIFI_FILE.getMac(context);
            if (!TextUtils.isEmpty(tempMac)) {
                return tempMac;
            }
            tempMac = MacGenType.WIFI_API.getMac(context);
            if (!TextUtils.isEmpty(tempMac)) {
                return tempMac;
            }
            tempMac = MacGenType.WIFI_CMD.getMac(context);
            if (!TextUtils.isEmpty(tempMac)) {
                return tempMac;
            }
            return getDefaultMac();
        }

        @Override
        public void testFunc(Context context){
        }
    },
    ETH("eth", "eth0") {
        @Override
        public String getMac(Context context) {
            String tempMac = MacGenType.LAN_FILE.getMac(context);
            if (!TextUtils.isEmpty(tempMac)) {
                return tempMac;
            }
            tempMac = MacGenType.LAN_API.getMac(context);
            if (!TextUtils.isEmpty(tempMac)) {
                return tempMac;
            }
            tempMac = MacGenType.LAN_CMD.getMac(context);
            if (!TextUtils.isEmpty(tempMac)) {
                return tempMac;
            }
            return getDefaultMac();
        }

        @Override
        public void testFunc(Context context){
        }
    };

    /**
     * prefix matches every interface of the family, e.g. "wlan" for wlan0 and wlan1, while
     * bestHWName is the single name preferred over the rest.
     */
    private String prefix;
    private String bestHWName;

    NetType(String pre, String hwname) {
        prefix = pre;
        bestHWName = hwname;
    }

    public String getMac(Context context) {
        return "";
    }

    public void testFunc(Context context){
    }

    public String prefix() {
        return prefix;
    }

    public String bestHWName() {
        return bestHWName;
    }

    public static boolean checkIsNetTypePrefix(NetType nt, String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        // Lowercasing and trimming let " WLAN1" count as a WiFi name; null or "" never matches.
        s = s.toLowerCase().trim();
        return s.startsWith(nt.prefix());
    }

    public static boolean checkIsNetTypeBestHWName(NetType nt, String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        s = s.toLowerCase().trim();
        // Exact match after the same normalisation, so "wlan0" matches WIFI but "wlan01" does not.
        return s.equals(nt.bestHWName());
    }
    /**
     * 默认的MAC地址
     */
    public static String getDefaultMac() {
        return "00:00:00:00:00:00";
    }
}
