/*
 * A serializable value holding a display date string and a weekday number. dataOk treats a null or
 * empty date as invalid, and toString builds a bracketed summary through StringUtils.
 */
package com.vallarex.playback;

import util.StringUtils;

import android.text.TextUtils;

import java.io.Serializable;

public class ChalDate implements Serializable {
    private String date;
    private int weekId;

    public void setDate(String v) {
        this.date = v;
    }

    // 周几，0:周日 1:周一 2：周二，以此类推
    public void setWeekId(int v) {
        this.weekId = v;
    }

    public String getDate() {
        return date;
    }

    public int getWeekId() {
        return weekId;
    }

    public boolean dataOk() {
        // TextUtils.isEmpty is true for both null and "", so a date that was never set fails this
        // check.
        return !TextUtils.isEmpty(date);
    }

    @Override
    public String toString() {
        final StringBuilder sb = StringUtils.builder("ChalDate:[weekId=").append(weekId).append(", date=");
        return StringUtils.appendToString(sb, date, "]");
    }
}
