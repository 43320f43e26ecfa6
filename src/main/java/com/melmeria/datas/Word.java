/*
 * Pairs a word with a greenDAO Property and an int held in secore, and compares instances by word
 * and property name.
 */
package com.melmeria.datas;

import android.text.TextUtils;

import org.greenrobot.greendao.Property;

public class Word {
    private String word;
    private Property property;
    private int secore;

    @Override
    public boolean equals(Object obj) {
        // Both sides must pass isDataOK before the word text and property name are matched. secore
        // is left out, so the same word holding 3 and 7 in secore counts as equal.
        if (obj instanceof Word){
            Word dstWord = (Word)obj;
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
                + " secore=" + secore +" property=" + (property==null ? "":property.name) + "]";
    }

    public Property getProperty() {
        return property;
    }

    public int getSecore() {
        return secore;
    }

    public String getWord() {
        return word;
    }

    /**
     * False for a null or empty word or a null property.
     */
    public boolean isDataOK(){
        return !TextUtils.isEmpty(word) && property!=null ;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    public void setSecore(int secore) {
        this.secore = secore;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
