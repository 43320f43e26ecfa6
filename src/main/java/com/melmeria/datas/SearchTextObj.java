package com.melmeria.datas;

import android.content.Context;

import collection.ArrayMap2;

import java.util.List;

import app.voice.SearchConfig;

/**
 * Holds a search string with its variants and, for each variant, its pinyin, its pinyin without
 * spaces, and its letter form.
 */
public class SearchTextObj {
    private List<String> searchTextVariants;
    private ArrayMap2<String,String> variantPinYinMap = new ArrayMap2<>();
    private ArrayMap2<String,String> variantPinYinNoSpaceMap = new ArrayMap2<>();
    private ArrayMap2<String,String> variantLetterMap = new ArrayMap2<>();
    private String searchText;
    private boolean isDataOK = false;
    private long costT;
    public SearchTextObj(Context mContext, SearchConfig config, String text){

    }

    /**
     * Prints only the text and the ready flag, not the variant maps.
     */
    @Override
    public String toString() {
        return "[SearchTextObj:" + " searchText=" + searchText + " isDataOK=" + isDataOK + "]";
    }

    public String getSearchText() {
        return searchText;
    }

    public List<String> getSearchTextVariants() {
        return searchTextVariants;
    }

    public ArrayMap2<String, String> getVariantLetterMap() {
        return variantLetterMap;
    }

    public ArrayMap2<String, String> getVariantPinYinMap() {
        return variantPinYinMap;
    }

    public ArrayMap2<String, String> getVariantPinYinNoSpaceMap() {
        return variantPinYinNoSpaceMap;
    }

    public boolean isDataOK() {
        return isDataOK;
    }
}
