/*
 * Looks names up in a Qiniu Hosts table owned by this instance.
 */
package routes;

import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.Hosts;

import dns.ConnectionSpecSelector;
import network.NetworkType;

/**
 * Fixed host entries that DnsResolver may answer from before asking a name server.
 */
public final class RouteDatabase {
    private final Hosts hosts = new Hosts();

    public String[] lookupRoutes(ConnectionSpecSelector selector, NetworkType networkType) {
        // specs must hold a String, because it is cast and used as the domain name; anything else
        // throws ClassCastException.
        return hosts.query(new Domain((String) selector.specs), NetworkInfo.normal);
    }
}
