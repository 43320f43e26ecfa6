/*
 * Reads a network interface's MAC address by running a shell command and parsing its text output.
 * getMac switches WiFi on when needed, runs the constant's command, joins stdout then stderr into
 * one lowercased string and hands it to that constant's handleResult. Each parser pairs interface
 * names carrying the NetType prefix with the first valid MAC found for them, then passes its name
 * list and name-to-MAC map to MacGenType.handleMacResult, which picks the preferred interface.
 * WiFi that getMac found off is switched off again at the end.
 */
package com.rendara.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public enum MacGenCmd {
    IP_ADDR_SHOW("ip addr show") {
        @Override
        public String handleResult(NetType netType, String lowerCase) {
            if (TextUtils.isEmpty(lowerCase)) {
                return null;
            } else {
                List<String> interfaces = new ArrayList<>();
                ArrayMap<String, String> macMap = new ArrayMap<>();
                String[] lines = lowerCase.split("\n");
                int lineLength = lines.length;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < lineLength; i++) {
                    String line = lines[i];
                    // For WIFI the prefix is "wlan"; a header line such as "3: wlan0:
                    // <broadcast,multicast,up>" gives pStart at "wlan0", and the name runs from
                    // there to the first character outside a-z and 0-9, here the colon, giving
                    // "wlan0". A match on the last line is skipped because its address would sit
                    // on the next line.
                    int pStart = line.indexOf(netType.prefix());
                    if (pStart >= 0 && (i + 1 < lineLength)) {
                        //获取网卡接口名
                        sb.setLength(0);
                        char[] chars = line.toCharArray();
                        for (int j = pStart; j < line.length(); ++j) {
                            char c = chars[j];
                            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
                                sb.append(c);
                            } else {
                                break;
                            }
                        }
                        //获取mac地址
                        String[] macs = lines[i + 1].split(" ");
                        // The next line, e.g. "    link/ether aa:bb:cc:dd:ee:ff brd
                        // ff:ff:ff:ff:ff:ff", is split on single spaces; empty tokens from runs of
                        // spaces are skipped and the first token passing jyMac wins, so the
                        // address before "brd" is taken. A matched line whose successor holds no
                        // such token records nothing.
                        for (String mac : macs) {
                            if (!TextUtils.isEmpty(mac)) {
                                mac = mac.trim();
                                if (MacGenType.jyMac(mac)) {
                                    String interfaceName = sb.toString().trim();
                                    interfaces.add(interfaceName);
                                    // A repeated interface name overwrites its map entry but is
                                    // appended to the list again.
                                    macMap.put(interfaceName, mac);
                                    break;
                                }
                            }
                        }
                    }
                }
                return MacGenType.handleMacResult(netType, interfaces, macMap);
            }
        }
    },
    IFCONFIG("ifconfig") {
        @Override
        public String handleResult(NetType netType, String lowerCase) {
            if (TextUtils.isEmpty(lowerCase)) {
                return null;
            } else {
                List<String> interfaces = new ArrayList<>();
                ArrayMap<String, String> macMap = new ArrayMap<>();
                String[] lines = lowerCase.split("\n");
                int lineLength = lines.length;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < lineLength; i++) {
                    String line = lines[i];
                    int pStart = line.indexOf(netType.prefix());
                    // ifconfig output keeps name and address on one line, e.g. "wlan0  link
                    // encap:ethernet  hwaddr aa:bb:cc:dd:ee:ff", so a line counts only when it
                    // holds both the prefix and "hwaddr".
                    int hwStart = line.indexOf("hwaddr");
                    if (pStart >= 0 && hwStart >= 0) {
                        //获取网卡接口
                        sb.setLength(0);
                        char[] chars = line.toCharArray();
                        for (int j = pStart; j < line.length(); ++j) {
                            char c = chars[j];
                            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
                                sb.append(c);
                            } else {
                                break;
                            }
                        }
                        String interfaceName = sb.toString().trim();
                        //获取mac地址
                        sb.setLength(0);
                        // Scanning starts just past the six letters of "hwaddr". Characters
                        // outside a-z, 0-9 and ':' (such as the separating spaces) are skipped
                        // rather than ending the scan. jyMac is tried after every append, so the
                        // loop stops as soon as the collected text is exactly six colon-separated
                        // hex pairs, 17 characters; text that never forms one adds nothing.
                        for (int k = hwStart + 6; k < line.length(); ++k) {
                            char c = chars[k];
                            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == ':') {
                                sb.append(c);
                                String mac = sb.toString();
                                if (MacGenType.jyMac(mac)) {
                                    interfaces.add(interfaceName);
                                    macMap.put(interfaceName, mac);
                                    break;
                                }
                            }
                        }
                    }
                }
                return MacGenType.handleMacResult(netType, interfaces, macMap);
            }
        }
    };

    private String cmd;

    MacGenCmd(String command) {
        this.cmd = command;
    }

    /**
     * Fallback for a constant without its own parser; both constants here override it.
     */
    public String handleResult(NetType netType, String lowerCase) {
        return "";
    }

    /**
     * 获取MAC地址
     */
    public final String getMac(NetType netType, Context context) {
        String mac = "";
        Process process = null;
        BufferedReader inStr = null;
        BufferedReader errStr = null;
        //记录当前的WiFi是否是打开状态
        boolean wifiEnabled = false;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // ETH never touches WiFi, so it is marked enabled and no switch-on or restore happens; for
        // WIFI, checkWifiEnabled also counts a wlan entry under /sys/class/net as enabled.
        if(netType == NetType.ETH){
            wifiEnabled = true;
        }else{
            wifiEnabled = MacGenType.checkWifiEnabled(wifiManager);
        }
        StringBuilder sb = new StringBuilder();
        try {
            if (!wifiEnabled) {
                MacGenType.waitWifiOpening(wifiManager);
            }
            // Stdout is read to its end before stderr, and both go into the same buffer, so error
            // text is parsed as well.
            process = Runtime.getRuntime().exec(cmd);
            inStr = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errStr = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String str;
            while ((str = inStr.readLine()) != null) {
                sb.append(str);
                sb.append("\n");
            }
            while ((str = errStr.readLine()) != null) {
                sb.append(str);
                sb.append("\n");
            }
            // Lowercasing lets the parsers match "hwaddr", the lowercase prefixes and a-z only;
            // handleResult returns null for empty output, and an exception before this assignment
            // leaves mac as "".
            mac = handleResult(netType, sb.toString().toLowerCase());
            process.waitFor();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            //关闭IO流
            try {
                if (inStr != null) {
                    inStr.close();
                }
            } catch (Exception e) {
            }
            try {
                if (errStr != null) {
                    errStr.close();
                }
            } catch (Exception e) {
            }
            try {
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
            }
        }
        //恢复WiFi状态
        if(!wifiEnabled){
            wifiManager.setWifiEnabled(false);
        }
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.trim();
        }
        return mac;
    }
}
