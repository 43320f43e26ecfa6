/*
 * Parcelable record for one episode's play source. It is tied to its movie, category and parent by
 * mid, kid and pid, and carries two progress values that make up the viewing history.
 * writeToParcel and the Parcel constructor must keep the same order: the id flag and optional
 * long, the url, then six ints. The rest are plain accessors and a full constructor that assign
 * without checks.
 */
package com.models.vod.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 影片每集源地址数据结构，一般影片一集时就1个播放地址，多集就多个不同的地址。
 */

public class VODMovieUrl implements Parcelable {
    /**
     * Nullable key; its presence is carried by a flag byte in the parcel.
     */
    private Long id;

    /**
     * 影片播放源
     */
    private String url;

    /**
     * 第几集
     */
    private int urlIndex;

    /**
     * 影片id
     */
    private int mid;

    /**
     * 影片对应的分类id
     */
    private int kid;

    /**
     * 影片对应的父类id
     */
    private int pid;

    /**
     * 观看历史，记录观看到的影片源文件偏移时间
     */

    private int playProgress;

    /**
     * 观看历史，记录影片源文件总偏移时间
     */

    private int playTotalProgress;

    /**
     * Leaves url and id null and every int, including both progress values, at 0.
     */
    public VODMovieUrl() {
    }
    @Override
    public String toString() {
        // Shows every field except id; a null url prints as "null".
        return String.format("[VODMovieUrl: urlIndex=%d url=%s, mid=%d, kid=%d, pid=%d, playProgress=%d, playTotalProgress=%d]",
                urlIndex, url, mid, kid, pid, playProgress, playTotalProgress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null id writes byte 0 alone; otherwise byte 1 and then the long value.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        // After the id come the url and then urlIndex, mid, kid, pid, playProgress and
        // playTotalProgress as ints. The reader depends on this order.
        dest.writeString(this.url);
        dest.writeInt(this.urlIndex);
        dest.writeInt(this.mid);
        dest.writeInt(this.kid);
        dest.writeInt(this.pid);
        dest.writeInt(this.playProgress);
        dest.writeInt(this.playTotalProgress);
    }

    /**
     * Reads in the same order as writeToParcel. A missing or extra read would shift every later
     * int into the wrong field.
     */
    public VODMovieUrl(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        this.url = in.readString();
        this.urlIndex = in.readInt();
        this.mid = in.readInt();
        this.kid = in.readInt();
        this.pid = in.readInt();
        this.playProgress = in.readInt();
        this.playTotalProgress = in.readInt();
    }

    public static final Creator<VODMovieUrl> CREATOR = new Creator<VODMovieUrl>() {
        @Override
        public VODMovieUrl createFromParcel(Parcel source) {
            return new VODMovieUrl(source);
        }

        @Override
        public VODMovieUrl[] newArray(int size) {
            return new VODMovieUrl[size];
        }
    };

    /**
     * Assigns all eight fields as given. Nothing ties playProgress to playTotalProgress, so
     * callers keep any bound between them themselves.
     */
    public VODMovieUrl(Long id, String url, int urlIndex, int mid, int kid,
                       int pid, int playProgress, int playTotalProgress) {
        this.id = id;
        this.url = url;
        this.urlIndex = urlIndex;
        this.mid = mid;
        this.kid = kid;
        this.pid = pid;
        this.playProgress = playProgress;
        this.playTotalProgress = playTotalProgress;
    }

    public Long getId() {
        return this.id;
    }

    public int getKid() {
        return this.kid;
    }

    public int getMid() {
        return this.mid;
    }

    public int getPid() {
        return this.pid;
    }

    public int getPlayProgress() {
        return this.playProgress;
    }

    public int getPlayTotalProgress() {
        return this.playTotalProgress;
    }

    public String getUrl() {
        return this.url;
    }

    public int getUrlIndex() {
        return this.urlIndex;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setKid(int kid) {
        this.kid = kid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * Stored as given; callers decide the unit and keep it consistent with playTotalProgress.
     */
    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public void setPlayTotalProgress(int playTotalProgress) {
        this.playTotalProgress = playTotalProgress;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlIndex(int urlIndex) {
        this.urlIndex = urlIndex;
    }
}
