/*
 * Pairs a word-model string with an item count and compares instances by both values.
 */
package com.melmeria.datas;

import android.text.TextUtils;

public class WordModel {
    public WordModel(){

    }

    /**
     * Goes through the setters, so an empty string or a count of 0 yields an object whose isDataOK
     * is false.
     */
    public WordModel(String wordModel, int itemCount){
        setWordModel(wordModel);
        setItemCount(itemCount);
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when both pass isDataOK and both fields match. ("ab", 2) equals ("ab", 2),
        // but ("ab", 0) fails isDataOK and so equals no other WordModel.
        if (obj instanceof WordModel){
            WordModel dstWordModel = (WordModel)obj;
            if (dstWordModel.isDataOK() && isDataOK()){
                if (wordModel.equals(dstWordModel.getWordModel()) && itemCount==dstWordModel.getItemCount())
                    return true;
            }
            return false;
        }
        return super.equals(obj);
    }

    @Override
    public String toString() {
        return "[WordModel:" + " wordModel=" + wordModel + " itemCount="+itemCount+ "]";
    }

    private String wordModel;
    private int itemCount;
    public int getItemCount() {
        return itemCount;
    }
    public String getWordModel() {
        return wordModel;
    }
    public boolean isDataOK(){
        return !TextUtils.isEmpty(wordModel) && itemCount>0;
    }
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setWordModel(String wordModel){
        this.wordModel = wordModel;
    }
}
