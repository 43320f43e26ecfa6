/*
 * Resolves host names for OkHttp (it implements okhttp3.Dns). It first asks a DnsResolver built
 * over two record lookups: one aimed at the server setting's host, one at the device's default
 * resolver. It falls back to the platform's InetAddress resolution when that resolver is absent,
 * throws an IOException or yields no addresses. The constructor has to build the resolver for the
 * first path to run at all, and release() drops it so every later lookup goes straight to the
 * platform.
 */
package com.rendara.utils;

import android.content.Context;

import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;

import dns.DnsResolver;
import dns.RecordLookup;
import dns.ResolverLookup;

import okhttp3.Dns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MHttpDns implements Dns {

    private DnsResolver dnsManager;
    private static final String TAG = "MHttpDns";

    public MHttpDns(Context context) {
        try {
            // The name servers are the server setting's host, as everything else the app calls.
            String dnsHost = HostUtil.Ins().getSettingHost();
            // Both lookups are handed to DnsResolver in this order; InetAddress.getByName(dnsHost)
            // may itself resolve a name through the system, and any failure while building lands
            // in the catch below.
            RecordLookup[] dnsServers = new RecordLookup[]{
                    new ResolverLookup(new Resolver(InetAddress.getByName(dnsHost))),
                    new ResolverLookup(AndroidDnsServer.defaultResolver(context)),
            };
            dnsManager = new DnsResolver(dnsServers);
        } catch (Exception e) {
            e.printStackTrace();
            // With no resolver, lookup() uses only the system path.
            dnsManager = null;
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Reads the field once so a release() between the null check and the call cannot turn into
        // a NullPointerException.
        DnsResolver dnsManager = this.dnsManager;
        if (dnsManager != null) {
            try {
                String[] ips = dnsManager.lookup(hostname);
                int size = ips == null ? 0 : ips.length;
                if (size > 0) {
                    List<InetAddress> ret = new ArrayList<>();
                    for (int i = 0; i < size; ++i) {
                        // Each returned string is expanded with getAllByName, which parses an IP
                        // literal without a query, and the results of all strings are concatenated
                        // in order.
                        List<InetAddress> append = Arrays.asList(InetAddress.getAllByName(ips[i]));
                        ret.addAll(append);
                    }
                    // An empty result falls through to the system resolver instead of returning an
                    // empty list.
                    if (ret.size() > 0) {
                        return ret;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        } else {
            // A NullPointerException from the platform lookup is rewrapped so callers only ever
            // see UnknownHostException, with the original kept as its cause.
            try {
                return Arrays.asList(InetAddress.getAllByName(hostname));
            } catch (NullPointerException e) {
                UnknownHostException unknownHostException =
                        new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
                unknownHostException.initCause(e);
                throw unknownHostException;
            }
        }
    }

    public void release() {
        dnsManager = null;
    }
}
