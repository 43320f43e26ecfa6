/*
 * Keeps three host lists, for API, data and VOD requests, each with its own index, in one
 * singleton whose methods are synchronized. init fills the API list from the built-in hosts. A
 * login reply can then replace any list through handleServerHosts, and after that init no longer
 * touches the API list. Callers read the current entry and step to the next one on failure, and
 * the index wraps with modulo. While no data or VOD host is known, both fall back to the origin of
 * the current API host, or of the server_url setting.
 */
package com.rendara.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.android.super7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The API, data and VOD host lists and which entry of each is in use. The built-in API hosts
 * come from Dev.getInnerHost; after a login the server's lists replace them.
 */
public final class HostUtil {

    private static final HostUtil INS = new HostUtil();

    private final List<String> apiHosts = new ArrayList<>();
    private final List<String> dataHosts = new ArrayList<>();
    private final List<String> vodHosts = new ArrayList<>();
    private int apiIndex;
    private int dataIndex;
    private int vodIndex;
    /**
     * Set once a login reply supplies API hosts and never cleared here, so the built-in hosts
     * cannot overwrite the server's list later.
     */
    private boolean serverApiHosts;

    public static HostUtil Ins() {
        return INS;
    }

    /**
     * Builds the API list from the comma-separated built-in hosts, the host saved as working last
     * time first. Running it again rebuilds the same list.
     */
    public synchronized void init(Context context, String innerHosts) {
        if (serverApiHosts) {
            return;
        }
        // Example: a saved host B and the built-in text "A, B ,,C" give [B, A, C]. The saved host
        // comes first, and blanks and duplicates are dropped.
        apiHosts.clear();
        String saved = AppAdapter.getInstance().getStr(context.getString(R.string.cache_spec_api_hosts));
        if (!TextUtils.isEmpty(saved)) {
            apiHosts.add(saved);
        }
        for (String host : innerHosts.split(",")) {
            host = host.trim();
            if (!host.isEmpty() && !apiHosts.contains(host)) {
                apiHosts.add(host);
            }
        }
        // Starts again from the first entry, which is the saved host when there is one.
        apiIndex = 0;
    }

    public synchronized int getApiHostNum() {
        return apiHosts.size();
    }

    public synchronized String getCurApiHost() {
        // Modulo keeps the read in range even if the index outruns the list; an empty list reads
        // as empty text.
        return apiHosts.isEmpty() ? "" : apiHosts.get(apiIndex % apiHosts.size());
    }

    public synchronized void switchNextApiHost() {
        // With three hosts the index steps 0, 1, 2, 0. Nothing records which hosts failed, so this
        // rotation alone never stops.
        if (!apiHosts.isEmpty()) apiIndex = (apiIndex + 1) % apiHosts.size();
    }

    /**
     * True while the API hosts are the built-in ones, so the one that answered is remembered.
     */
    public synchronized boolean getApiHostsNoDataApi() {
        return !serverApiHosts;
    }

    public synchronized void setHostForCurApi(String host) {
        int index = apiHosts.indexOf(host);
        if (index >= 0) apiIndex = index;
    }

    /**
     * Where the server named no data or VOD hosts, they are the API host's origin.
     */
    public synchronized void syncApiAndDataHost(String apiHost) {
        Uri uri = Uri.parse(apiHost);
        // Keeps only the scheme and authority (host and port), so any path on the API host is
        // dropped for data and VOD.
        String origin = uri.getScheme() + "://" + uri.getEncodedAuthority();
        // Adds only to an empty list, so lists that came from the server are never overwritten
        // here.
        if (dataHosts.isEmpty()) dataHosts.add(origin);
        if (vodHosts.isEmpty()) vodHosts.add(origin);
    }

    /**
     * Reads the optional "api_hosts", "data_hosts" and "vod_hosts" arrays of a login reply's data.
     */
    public synchronized void handleServerHosts(Context context, JsonObject data) {
        // An absent or empty array keeps the current list and index. Only a non-empty array
        // replaces the list and restarts at entry 0.
        if (fill(apiHosts, JsonHelper.getAsArray(data, "api_hosts"))) {
            serverApiHosts = true;
            apiIndex = 0;
        }
        if (fill(dataHosts, JsonHelper.getAsArray(data, "data_hosts"))) dataIndex = 0;
        if (fill(vodHosts, JsonHelper.getAsArray(data, "vod_hosts"))) vodIndex = 0;
    }

    private static boolean fill(List<String> hosts, JsonArray array) {
        if (array == null || array.size() == 0) return false;
        hosts.clear();
        // Each element is read with getAsString, so every element must be a JSON primitive.
        for (int i = 0; i < array.size(); i++) hosts.add(array.get(i).getAsString());
        return true;
    }

    public synchronized String getCurDataHost() {
        // Builds the fallback when it is needed, so the get below never runs on an empty list:
        // syncApiAndDataHost always adds one entry.
        if (dataHosts.isEmpty()) syncApiAndDataHost(getDefaultApiHost());
        return dataHosts.get(dataIndex % dataHosts.size());
    }

    /**
     * The whole address of an image path that the server gives relative to the current data host;
     * an empty path and an absolute http(s) address stay as they are, as in the VOD lists.
     */
    public String dataUrl(String path) {
        return TextUtils.isEmpty(path) || path.startsWith("http") ? path : getCurDataHost() + path;
    }

    public synchronized void switchNextDataHost() {
        if (!dataHosts.isEmpty()) dataIndex = (dataIndex + 1) % dataHosts.size();
    }

    public synchronized String getCurVodHost() {
        if (vodHosts.isEmpty()) syncApiAndDataHost(getDefaultApiHost());
        return vodHosts.get(vodIndex % vodHosts.size());
    }

    /**
     * The host named by the server setting (R.string.server_url), which is also where the app
     * pings and asks for names.
     */
    public String getSettingHost() {
        return Uri.parse(Utils.getApp().getString(R.string.server_url)).getHost();
    }

    private String getDefaultApiHost() {
        // Uses the full server_url setting while no API host is known.
        return apiHosts.isEmpty() ? Utils.getApp().getString(R.string.server_url) : getCurApiHost();
    }
}
