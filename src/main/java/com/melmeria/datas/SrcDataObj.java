/*
 * Mutable holder for a source path, a SearchScope type and a flag, filled through setters after
 * the no-argument constructor.
 */
package com.melmeria.datas;

import android.text.TextUtils;

import app.voice.SearchScope;

public class SrcDataObj {
    private String srcPath;
    private SearchScope textType;
    private boolean isCR;
    public SrcDataObj(){

    }

    /**
     * Reports an error when the type is unset or the path is null or empty. The flag is not
     * checked, so a freshly built object is always in error.
     */
    public boolean dataIsErr(){
        return (textType==null || TextUtils.isEmpty(srcPath));
    }

    public String getSrcPath() {
        return srcPath;
    }

    public SearchScope getTextType() {
        return textType;
    }

    public boolean isCR() {
        return isCR;
    }

    public void setCR(boolean CR) {
        this.isCR = CR;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public void setTextType(SearchScope textType) {
        this.textType = textType;
    }
}
