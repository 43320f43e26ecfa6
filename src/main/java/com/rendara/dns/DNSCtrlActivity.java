/*
 * Activity base that keeps two switches as saved preferences: execDNS stores the DNS flag through
 * Utils.setDnsStatus, and enableAutoStart stores the start-with-device flag under AUTO_START_KEY
 * through AppAdapter.
 */
package com.rendara.dns;

import androidx.fragment.app.FragmentActivity;

import com.rendara.utils.AppAdapter;
import com.rendara.utils.Utils;

/**
 * The root of the app's activities: it keeps the switches of the DNS engine and of starting
 * with the device. The engine itself is outside the app: the switch is what Utils.getDnsStatus
 * reads back.
 */
public class DNSCtrlActivity extends FragmentActivity {

    public static final String AUTO_START_KEY = "auto_start_key";

    public void execDNS(boolean on) {
        Utils.setDnsStatus(on);
    }

    public void enableAutoStart(boolean on) {
        AppAdapter.getInstance().saveB(AUTO_START_KEY, on);
    }
}
