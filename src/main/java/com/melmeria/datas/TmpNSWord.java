/*
 * Value holder for a word, its source word, a greenDAO Property and a pin-yin count, with equality
 * built on the complete-data check. It is filled through setters and can be cleared with reset for
 * reuse.
 */
package com.melmeria.datas;

import android.text.TextUtils;

import org.greenrobot.greendao.Property;

public class TmpNSWord {
    private String srcWord;
    private String word;
    private Property property;
    private int pinYinNum;
    public TmpNSWord(){

    }

    /**
     * Equal only when both sides pass isDataOK and match on pinYinNum, srcWord and the property's
     * name. word is ignored, so words "a" and "b" with the same source word, property name and
     * count 2 are equal. Any non-TmpNSWord argument falls to Object identity, which is false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TmpNSWord){
            TmpNSWord dstWord = (TmpNSWord)obj;
            if (this.isDataOK() && dstWord.isDataOK()){
                int tmpPinYinNum = dstWord.getPinYinNum();
                String tmpSrcWord = dstWord.getSrcWord();
                Property tmpProperty = dstWord.getProperty();
                if (pinYinNum == tmpPinYinNum && srcWord.equals(tmpSrcWord) && property.name.equals(tmpProperty.name)) return true;
            }
            return false;
        }
        return super.equals(obj);
    }

    /**
     * Sets every field to empty, null or zero, so isDataOK stays false until both strings, the
     * property and a count of at least 1 are set again.
     */
    public void reset(){
        srcWord = "";
        word = "";
        property = null;
        pinYinNum = 0;
    }

    @Override
    public String toString() {
        return "[TmpNSWord:" + " word=" + word + " srcWord=" + srcWord
                + " pinYinNum=" + pinYinNum+" property=" + (property==null ? "":property.name) + "]";
    }

    public int getPinYinNum() {
        return pinYinNum;
    }

    public Property getProperty() {
        return property;
    }

    public String getSrcWord() {
        return srcWord;
    }

    public String getWord() {
        return word;
    }

    public boolean isDataOK(){
        return (!TextUtils.isEmpty(word) && !TextUtils.isEmpty(srcWord) && property!=null && pinYinNum>0);
    }

    public void setPinYinNum(int pinYinNum) {
        this.pinYinNum = pinYinNum;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    public void setSrcWord(String srcData) {
        this.srcWord = srcData;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
