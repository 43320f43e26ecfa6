/*
 * Pairs a word with a greenDAO Property and a flag, and compares instances by word and property
 * name.
 */
package com.melmeria.datas;

import android.text.TextUtils;

import org.greenrobot.greendao.Property;

public class TmpWord {
    private String word;
    private Property property;
    private boolean isPrev;

    @Override
    public boolean equals(Object obj) {
        // Both sides must have a non-empty word and a property before the word text and property
        // name are matched. isPrev is not compared, so a prev copy and a non-prev copy are equal.
        if (obj instanceof TmpWord){
            TmpWord dstWord = (TmpWord)obj;
            if (isDataOK() && dstWord.isDataOK()){
                String tmpStr = dstWord.getWord();
                Property tmpProperty = dstWord.getProperty();
                if (word.equals(tmpStr) && property.name.equals(tmpProperty.name)){
                    return true;
                }
            }
            return false;
        }
        return super.equals(obj);
    }

    @Override
    public String toString() {
        return "[Word:" + " word=" + word
                + " isPrev=" + isPrev +" property=" + (property==null ? "":property.name) + "]";
    }

    public Property getProperty() {
        return property;
    }

    public String getWord() {
        return word;
    }

    /**
     * False for a null or empty word or a null property, which also makes equals return false.
     */
    public boolean isDataOK(){
        return !TextUtils.isEmpty(word) && property!=null ;
    }

    public boolean isPrev() {
        return isPrev;
    }

    public void setPrev(boolean prev) {
        this.isPrev = prev;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
