/*
 * Holds one process-wide Dev whose hardware id is filled by checkHardware and read back by
 * getHardware. The other getters read string resources or the package version through Utils.getApp
 * each time they are called, so they need the app context to be set.
 */
package com.rendara.data;

import android.content.Context;
import android.text.TextUtils;

import com.android.super7.R;
import com.rendara.utils.NetType;
import com.rendara.utils.Utils;

/**
 * This device as the server knows it: its hardware id, the app's version and id, and the
 * built-in API hosts.
 */
public final class Dev {

    /**
     * Created eagerly at class load; hardware stays "" until checkHardware runs.
     */
    private static final Dev INS = new Dev();

    private String hardware = "";

    public static Dev Ins() {
        return INS;
    }

    /**
     * The hardware id is the Ethernet MAC address, or the Wi-Fi one where there is no Ethernet.
     */
    public void checkHardware(Context context) {
        String mac = NetType.ETH.getMac(context);
        // isEmpty covers both null and "", so either falls back to Wi-Fi.
        if (TextUtils.isEmpty(mac)) {
            mac = NetType.WIFI.getMac(context);
        }
        // Never null afterwards: no MAC from either interface leaves "".
        hardware = mac == null ? "" : mac;
    }

    public String getHardware() {
        return hardware;
    }

    public int getVerCode() {
        Context context = Utils.getApp();
        return Utils.getVerCode(context, context.getPackageName());
    }

    public String getAppID() {
        return Utils.getApp().getString(R.string.app_id);
    }

    /**
     * The built-in API hosts, separated by commas; the server setting names the first.
     */
    public String getInnerHost() {
        // Appends "/api" to the server_url resource, e.g. a resource of h gives h/api.
        return Utils.getApp().getString(R.string.server_url) + "/api";
    }

    public String getContentTag() {
        return Utils.getApp().getString(R.string.content_tag);
    }

    @Override
    public String toString() {
        return "Dev{hardware=" + hardware + ", appId=" + getAppID() + "}";
    }
}
