/*
 * Gets the MAC address of a WiFi or Ethernet interface by one of three strategies: reading the
 * address file under /sys/class/net, enumerating java.net.NetworkInterface, or parsing shell
 * output through MacGenCmd. Each constant fixes a NetType and a strategy, and the NetType supplies
 * the name prefix and preferred name such as "wlan0". The file and API paths may switch WiFi on so
 * a wlan interface appears, then switch it off again if they found it off. Static helpers validate
 * address text, order interface names by their last character and pick the preferred entry from a
 * collected name-to-MAC map.
 */
package com.rendara.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public enum MacGenType {
    LAN_API(NetType.ETH) {
        @Override
        public String getMac(Context context) {
            return super.getMacForApi(context);
        }
    },
    LAN_FILE(NetType.ETH) {
        @Override
        public String getMac(Context context) {
            return super.getMacForFile(context);
        }
    },
    LAN_CMD(NetType.ETH) {
        @Override
        public String getMac(Context context) {
            // The command path tries "ip addr show" first and runs ifconfig only when that yields
            // null or "".
            String mac = MacGenCmd.IP_ADDR_SHOW.getMac(getNetType(), context);
            if (TextUtils.isEmpty(mac)) {
                mac = MacGenCmd.IFCONFIG.getMac(getNetType(), context);
            }
            return mac;
        }
    },
    WIFI_API(NetType.WIFI) {
        @Override
        public String getMac(Context context) {
            return super.getMacForApi(context);
        }
    },
    WIFI_FILE(NetType.WIFI) {
        @Override
        public String getMac(Context context) {
            return super.getMacForFile(context);
        }
    },
    WIFI_CMD(NetType.WIFI) {
        @Override
        public String getMac(Context context) {
            String mac = MacGenCmd.IP_ADDR_SHOW.getMac(getNetType(), context);
            if (TextUtils.isEmpty(mac)) {
                mac = MacGenCmd.IFCONFIG.getMac(getNetType(), context);
            }
            return mac;
        }
    };

    private NetType netType;

    MacGenType(NetType nt) {
        netType = nt;
    }

    /**
     * 获取mac地址
     */
    public String getMac(Context context) {
        return "";
    }

    public NetType getNetType() {
        return netType;
    }

    /**
     * 验证MAC地址的合法性
     */
    public static boolean verifyMac(String mac) {
        // Accepts either a single address or the back-to-back double form checked by jyMacLong;
        // null or "" is rejected.
        boolean ret = false;
        if (!TextUtils.isEmpty(mac)) {
            ret = (jyMac(mac) || jyMacLong(mac));
        }
        return ret;
    }

    /**
     * 验证地址合法性
     */
    public static boolean jyMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        } else {
            // The anchors make find() require the whole string to be six colon-separated hex
            // pairs, so "aa:bb:cc:dd:ee:ff" passes while "aa-bb-cc-dd-ee-ff" or "aa:bb:cc:dd:ee:f"
            // fails.
            Pattern macPattern = Pattern.compile("^[a-fA-F0-9]{2}(:[a-fA-F0-9]{2}){5}$");
            return macPattern.matcher(mac).find();
        }
    }

    /**
     * 验证地址合法性
     */
    public static boolean jyMacLong(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        } else {
            // Matches two addresses written with no separator, e.g.
            // "aa:bb:cc:dd:ee:ff11:22:33:44:55:66", 34 characters.
            Pattern macPattern = Pattern.compile("^[a-fA-F0-9]{2}(:[a-fA-F0-9]{2}){5}[a-fA-F0-9]{2}(:[a-fA-F0-9]{2}){5}$");
            return macPattern.matcher(mac).find();
        }
    }

    /**
     * 从文件中获取mac
     */
    public String getMacForFile(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        File netFolder = new File("/sys/class/net/");
        if (netFolder.exists()) {
            // For WIFI without a WifiManager, control falls through to return null.
            if (netType == NetType.WIFI && wifiManager == null) {
                //WiFi网络不存在
            } else {
                //记录当前的WiFi是否是打开状态
                boolean wifiEnabled = netType == NetType.ETH || wifiManager.isWifiEnabled();
                boolean isWifiOperation = false;
                // loop is tested after each pass with loop-- <= 0, so the body runs at most 11
                // times; when waiting on WiFi each pass sleeps 500 ms, bounding the wait at about
                // five and a half seconds, while ETH with no entries just makes 11 quick passes.
                int loop = 10;
                String mac = null;
                while (true) {
                    try {
                        //根据网卡名称获取MAC地址
                        File[] files = netFolder.listFiles(
                                (directory, fileName) -> NetType.checkIsNetTypePrefix(netType, fileName));
                        if (files != null && files.length != 0) {
                            // Sorting by the last name character puts wlan1 before wlan2, so the
                            // fallback comes from the lowest-numbered readable entry.
                            Arrays.sort(files, MacGenType::compareFileByLastChar);
                            int length = files.length;
                            String oth = null;
                            for (int i = 0; i < length; ++i) {
                                File f = files[i];
                                String file = f.getName().toLowerCase();
                                if (NetType.checkIsNetTypeBestHWName(netType, file)) {
                                    mac = rEthOrWlanAddress(f.getAbsolutePath());
                                } else if (TextUtils.isEmpty(oth)) {
                                    oth = rEthOrWlanAddress(f.getAbsolutePath());
                                }
                            }
                            if (TextUtils.isEmpty(mac)) {
                                mac = oth;
                            }
                        } else if (!wifiEnabled && !isWifiOperation) {
                            // Re-reading the state here makes wifiEnabled, which decides the
                            // restore below, true if WiFi came on meanwhile.
                            wifiEnabled = wifiManager.isWifiEnabled();
                            if (!wifiEnabled) {
                                isWifiOperation = true;
                                wifiManager.setWifiEnabled(true);
                                Thread.sleep(500);
                            }
                        } else if (isWifiOperation) {
                            Thread.sleep(500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // WiFi types stop as soon as WiFi is off and was not switched on here, since no
                    // wlan entry can appear.
                    if (!TextUtils.isEmpty(mac) || netType != NetType.ETH && !isWifiOperation && !wifiManager.isWifiEnabled()) {
                        break;
                    }
                    if (loop-- <= 0) {
                        break;
                    }
                }
                //恢复WiFi状态
                if (!wifiEnabled) {
                    wifiManager.setWifiEnabled(false);
                }
                if (!TextUtils.isEmpty(mac)) {
                    mac = mac.trim();
                }
                return mac;
            }
        }
        return null;
    }

    private static boolean isWlanInterfaceName(File dir, String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        return name.startsWith("wlan");
    }

    /**
     * Compares only the final character codes, so "wlan1" sorts before "wlan2" while "eth0" and
     * "wlan0" compare equal; an empty name would throw.
     */
    static int compareFileByLastChar(File f1, File f2) {
        String n1 = f1.getName();
        String n2 = f2.getName();
        return n1.charAt(n1.length() - 1) - n2.charAt(n2.length() - 1);
    }

    /**
     * Same ordering for plain names; used by handleMacResult.
     */
    static int compareByLastChar(String n1, String n2) {
        return n1.charAt(n1.length() - 1) - n2.charAt(n2.length() - 1);
    }

    /**
     * Reads the interface's "address" entry, e.g. /sys/class/net/wlan0/address, through
     * Utils.getFileContentForPath; an empty path yields "".
     */
    private static String rEthOrWlanAddress(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path, "address");
        return Utils.getFileContentForPath(file);
    }

    public String getMacForApi(Context context) {
        String mac = "";
        boolean wifiEnabled = true;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // ETH skips all WiFi switching, as in the file path.
        if (netType == NetType.ETH) {
            wifiEnabled = true;
        } else {
            wifiEnabled = checkWifiEnabled(wifiManager);
        }
        try {
            if (!wifiEnabled) {
                waitWifiOpening(wifiManager);
            }
            List<String> interfaces = new ArrayList<>();
            ArrayMap<String, String> macMap = new ArrayMap<>();
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                String interfaceName = intf.getName();
                // Each matching interface with a hardware address is recorded, and enumeration
                // stops at the preferred name (eth0 or wlan0), so interfaces after it are never
                // seen.
                if (NetType.checkIsNetTypePrefix(netType, interfaceName)) {
                    byte[] mmac = intf.getHardwareAddress();
                    if (mmac == null || mmac.length == 0) {
                        continue;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte aMmac : mmac) {
                        // %02X on a byte prints two uppercase hex digits, negative bytes included,
                        // e.g. bytes 0x0A and 0xFF give "0A:FF:" before the trailing colon is cut;
                        // Locale.ENGLISH keeps the lowercasing independent of the device locale.
                        buf.append(String.format("%02X:", aMmac));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    interfaces.add(interfaceName);
                    macMap.put(interfaceName, buf.toString().toLowerCase(Locale.ENGLISH));
                    if (NetType.checkIsNetTypeBestHWName(netType, interfaceName)) {
                        break;
                    }
                }
            }
            mac = handleMacResult(netType, interfaces, macMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // WiFi found off on entry is switched off again after waitWifiOpening switched it on.
        if(!wifiEnabled){
            wifiManager.setWifiEnabled(false);
        }
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.trim();
        }
        return mac;
    }

    public static boolean checkWifiEnabled(WifiManager wifiManager) {
        //直接判断WiFi状态
        boolean enabled = wifiManager.isWifiEnabled();
        if (!enabled) {
            //从文件检测WiFi是否支持
            File file = new File("/sys/class/net");
            if (file.exists()) {
                FilenameFilter filter = (dir, name) -> isWlanInterfaceName(dir, name);
                File[] files = file.listFiles(filter);
                if (files != null && files.length > 0) {
                    enabled = true;
                }
            }
        }
        return enabled;
    }

    /**
     * 等待WiFi打开
     */
    public static void waitWifiOpening(WifiManager wifiManager) {
        wifiManager.setWifiEnabled(true);
        // Polls up to 20 times at 200 ms, about four seconds, and returns whether or not WiFi came
        // on; callers get no result.
        int loop = 20;
        boolean enabled = false;
        while (loop-- > 0) {
            enabled = checkWifiEnabled(wifiManager);
            if (enabled) {
                break;
            }
            try {
                Thread.sleep(200);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 处理mac地址结果的优先级
     */
    public static String handleMacResult(NetType netType, List<String> interfaces, ArrayMap<String, String> macMap) {
        // The preferred name (eth0 or wlan0) wins. Otherwise the interfaces are sorted in place by
        // last character, reordering the caller's list, and the first entry's MAC is taken, e.g.
        // [wlan2, wlan1] gives wlan1's address. An empty list gives null.
        String mac = macMap.getOrDefault(netType.bestHWName(), null);
        int size = interfaces.size();
        if (TextUtils.isEmpty(mac) && size > 0) {
            if (size > 1) {
                Collections.sort(interfaces, MacGenType::compareByLastChar);
            }
            mac = macMap.getOrDefault(interfaces.get(0), null);
        }
        return mac;
    }

    public void checkWifiIfRandomMac(Context context){
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        int size = list == null ? 0 : list.size();
        WifiConfiguration conf = null;
        // conf ends null unless a saved configuration's networkId equals the current connection's.
        for (int i = 0; i < size; ++i) {
            //从所有已连接过的WiFi中遍历当前连接的WiFi
            conf = list.get(i);
            if (conf.networkId == wifiInfo.getNetworkId()) {
                break;
            }
            conf = null;
        }
        if (conf != null) {
            try {
                // Sets macRandomizationSetting to 0 by reflection; a failure is ignored and the
                // configuration is still re-added below.
                Field wmacRandomizationSettingField = WifiConfiguration.class.getDeclaredField("macRandomizationSetting");
                wmacRandomizationSettingField.setAccessible(true);
                wmacRandomizationSettingField.set(conf, 0);
            } catch (Exception e) {
            }
            // The changed configuration is re-added, and the returned id is disabled then enabled
            // with others disabled (true), so the device reconnects with it.
            int netId = wifiManager.addNetwork(conf);
            wifiManager.disableNetwork(netId);
            wifiManager.enableNetwork(netId, true);
        }
    }
}
