/*
 * Two static wrappers over happy-dns's Network: the current local IP, used as the key for cached
 * answers, and whether the network has changed.
 */
package dns;

import com.qiniu.android.dns.Network;

/**
 * Tells DnsResolver which network the device is on and whether it changed.
 */
public final class JsonUtil {

    /**
     * The device's local address on its current network; "" when there is none.
     */
    public static String getNetworkKey() {
        String ip = Network.getIp();
        // A null IP becomes empty text, so the key is never null.
        return ip == null ? "" : ip;
    }

    /**
     * True when the network changed since the last call, so cached answers are dropped.
     */
    public static boolean hasNoNetwork() {
        return Network.isNetworkChanged();
    }
}
