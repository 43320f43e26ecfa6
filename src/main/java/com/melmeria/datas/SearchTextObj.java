/*
 * Holds one search text with a variant list and three string-to-string maps keyed by variant,
 * exposed only through getters. The constructor keeps just the text. The maps start empty, while
 * the list and the isDataOK flag keep their defaults, so readers must handle a null list and a
 * false flag.
 */
package com.melmeria.datas;

import android.content.Context;

import androidx.collection.ArrayMap;

import java.util.List;

import app.voice.SearchConfig;

public class SearchTextObj {
    private List<String> searchTextVariants;
    private ArrayMap<String,String> variantPinYinMap = new ArrayMap<>();
    private ArrayMap<String,String> variantPinYinNoSpaceMap = new ArrayMap<>();
    private ArrayMap<String,String> variantLetterMap = new ArrayMap<>();
    private String searchText;
    private boolean isDataOK = false;
    private long costT;
    public SearchTextObj(Context mContext, SearchConfig config, String text){
        this.searchText = text;
    }

    @Override
    public String toString() {
        return "[SearchTextObj:" + " searchText=" + searchText + " isDataOK=" + isDataOK + "]";
    }

    public String getSearchText() {
        return searchText;
    }

    /**
     * Returns the field as it stands, which is null unless something assigns it, since this class
     * never does.
     */
    public List<String> getSearchTextVariants() {
        return searchTextVariants;
    }

    /**
     * The map getters hand out the live maps, so entries one caller adds are seen by every other
     * reader of this object.
     */
    public ArrayMap<String, String> getVariantLetterMap() {
        return variantLetterMap;
    }

    public ArrayMap<String, String> getVariantPinYinMap() {
        return variantPinYinMap;
    }

    public ArrayMap<String, String> getVariantPinYinNoSpaceMap() {
        return variantPinYinNoSpaceMap;
    }

    public boolean isDataOK() {
        return isDataOK;
    }
}
