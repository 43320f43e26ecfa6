/*
 * Typed get and save calls over the default SPUtils store, reached through one shared instance; it
 * also keeps the cached image URL list there as one JSON string, under a key read from resources.
 */
package com.rendara.utils;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.android.super7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's preferences. A missing int reads -1, a missing string "", a missing flag false.
 */
public final class AppAdapter {

    private static final AppAdapter INSTANCE = new AppAdapter();

    public static AppAdapter getInstance() {
        return INSTANCE;
    }

    private SPUtils sp() {
        return SPUtils.getInstance();
    }

    public String getStr(String key) { return sp().getString(key, ""); }
    public void saveStr(String key, String value) { sp().put(key, value); }
    public int getInt(String key) { return sp().getInt(key, -1); }
    public void saveInt(String key, int value) { sp().put(key, value); }
    /**
     * A missing long reads 0, unlike the -1 that getInt returns.
     */
    public long getLong(String key) { return sp().getLong(key, 0L); }
    public void saveLong(String key, long value) { sp().put(key, value); }
    public boolean getB(String key) { return sp().getBoolean(key, false); }
    public void saveB(String key, boolean value) { sp().put(key, value); }
    public void remove(String key) { sp().remove(key); }

    public List<String> getSysImgUrls(Context context) {
        // Parses the JSON array saved by cacheSysImgUrls; a null parse result becomes a new empty
        // list, so callers never get null from here.
        List<String> urls = new Gson().fromJson(getStr(context.getString(R.string.cache_img_urls)),
                new TypeToken<List<String>>() {}.getType());
        return urls == null ? new ArrayList<>() : urls;
    }

    public void cacheSysImgUrls(Context context, ArrayList<String> urls) {
        // Stored as one JSON string, so each call replaces the whole list at once; getSysImgUrls
        // reads it back.
        saveStr(context.getString(R.string.cache_img_urls), new Gson().toJson(urls));
    }
}
