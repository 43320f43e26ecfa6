/*
 * A plain holder for one guide entry: its title, its start and end as timestamp strings, and
 * separate display strings for those times. isDataOk requires the title and both timestamps to be
 * non-empty but ignores the display times, which EpgAdapter prints into each row. equals is not
 * overridden, so comparisons such as EpgAdapter's current-entry check match by identity. toString
 * is used for logging.
 */
package com.vallarex.playback;

import android.text.TextUtils;

public class EpgObj {
    private String title;           // 节目名称
    private String playTimestamp;   // 播放的时戳形式
    private String endTimestamp;    // 播放结束的时戳形式

    private String showPlayTime;    // 播放时间显示
    private String showEndTime;     // 播放结束时间显示

    public boolean isDataOk() {
        return !TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(playTimestamp)
                && !TextUtils.isEmpty(endTimestamp);
    }

    public String getTitle() {
        return title;
    }

    public String getPlayTimestamp() {
        return playTimestamp;
    }

    public String getEndTimestamp() {
        return endTimestamp;
    }

    public String getShowPlayTime() {
        return showPlayTime;
    }

    public String getShowEndTime() {
        return showEndTime;
    }

    public void setTitle(String v) {
        this.title = v;
    }

    public void setPlayTimestamp(String v) {
        this.playTimestamp = v;
    }

    public void setEndTimestamp(String v) {
        this.endTimestamp = v;
    }

    public void setShowPlayTime(String v) {
        this.showPlayTime = v;
    }

    public void setShowEndTime(String v) {
        this.showEndTime = v;
    }

	@Override
	public String toString() {
		// Unset fields print as "null" through %s instead of throwing.
		return String.format("[EPG: title=%s showPlayTime=%s showEndTime=%s playTimestamp=%s endTimestamp=%s]"
                , title, showPlayTime, showEndTime, playTimestamp, endTimestamp);
	}

}
