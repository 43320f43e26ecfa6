/*
 * Parcelable movie entry carrying the movie id (mid), kid and pid, a play position, title, image,
 * subtitles, favourite and history flags, and a last-visit timestamp. writeToParcel and the Parcel
 * constructor must handle the fields in the same order. Booleans travel as single bytes and the id
 * as a presence byte plus a long. The rest are plain accessors and a full constructor.
 */
package com.models.vod.datas;

import android.os.Parcel;
import android.os.Parcelable;

public class VODMovie implements Parcelable{
    private Long id;

    /**
     * 影片id
     */

    private int mid;

    private int kid;

    private int pid;
    /**
     * 播放位置
     */

    private int playPos;
    /**
     * 影片标题
     */

    private String title;

    /**
     * 影片图片
     */

    private String img;

    /**
     * 字幕
     */
    private String subtitles;

    /**
     * true : 收藏影片
     */

    private boolean isFav;

    /**
     * 是否历史观看影片
     */
    private boolean isHistory;


    /**
     * 最后一次访问时的时间戳
     */
    private long lastVisitTimeStamp;

    /**
     * Leaves numbers at 0, flags false, and id and strings null.
     */
    public VODMovie() {

    }
    @Override
    public String toString() {
        // Prints mid as movieId and leaves out id and subtitles; a null title or img prints as
        // "null".
        return String.format("[VODMovie-> movieId:%d, title:%s, img:%s, kid:%d, pid:%d, playPos:%d, isFav:%b, isHistory:%b, lastVisitTimeStamp: %d, ]",
                mid, title, img, kid,pid, playPos, isFav, isHistory, lastVisitTimeStamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null id becomes byte 0 alone; a present id becomes byte 1 followed by the long.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeInt(this.mid);
        dest.writeInt(this.kid);
        dest.writeInt(this.pid);
        dest.writeInt(this.playPos);
        dest.writeString(this.title);
        dest.writeString(this.img);
        dest.writeString(this.subtitles);
        // Parcel has no boolean writer used here, so each flag is written as byte 1 for true and 0
        // for false.
        dest.writeByte(isFav ? (byte) 1 : (byte) 0);
        dest.writeByte(isHistory ? (byte) 1 : (byte) 0);
        dest.writeLong(this.lastVisitTimeStamp);
    }

    /**
     * Mirrors writeToParcel field by field. The order is id flag, mid, kid, pid, playPos, title,
     * img, subtitles, isFav, isHistory, timestamp.
     */
    public VODMovie(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        this.mid = in.readInt();
        this.kid = in.readInt();
        this.pid = in.readInt();
        this.playPos = in.readInt();
        this.title = in.readString();
        this.img = in.readString();
        this.subtitles = in.readString();
        // Any nonzero byte counts as true, so a stored 1 reads back as true.
        this.isFav = in.readByte() != 0;
        this.isHistory = in.readByte() != 0;
        // Read as a long to match writeLong. Reading it as an int would leave four bytes unread in
        // the parcel.
        this.lastVisitTimeStamp = in.readLong();
    }

    public static final Creator<VODMovie> CREATOR = new Creator<VODMovie>() {
        @Override
        public VODMovie createFromParcel(Parcel source) {
            return new VODMovie(source);
        }

        @Override
        public VODMovie[] newArray(int size) {
            return new VODMovie[size];
        }
    };

    /**
     * Assigns all eleven fields as given; nothing is checked or derived.
     */
    public VODMovie(Long id, int mid, int kid, int pid, int playPos,
                    String title, String img, String subtitles, boolean isFav,
                    boolean isHistory, long lastVisitTimeStamp) {
        this.id = id;
        this.mid = mid;
        this.kid = kid;
        this.pid = pid;
        this.playPos = playPos;
        this.title = title;
        this.img = img;
        this.subtitles = subtitles;
        this.isFav = isFav;
        this.isHistory = isHistory;
        this.lastVisitTimeStamp = lastVisitTimeStamp;
    }

    public Long getId() {
        return this.id;
    }

    public String getImg() {
        return this.img;
    }

    public boolean getIsFav() {
        return this.isFav;
    }

    public boolean getIsHistory() {
        return this.isHistory;
    }

    public int getKid() {
        return this.kid;
    }

    public long getLastVisitTimeStamp() {
        return this.lastVisitTimeStamp;
    }

    public int getMid() {
        return this.mid;
    }

    public int getPid() {
        return this.pid;
    }

    public int getPlayPos() {
        return this.playPos;
    }

    public String getSubtitles() {
        return this.subtitles;
    }

    public String getTitle() {
        return this.title;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }

    public void setIsHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }

    public void setKid(int kid) {
        this.kid = kid;
    }

    public void setLastVisitTimeStamp(long lastVisitTimeStamp) {
        this.lastVisitTimeStamp = lastVisitTimeStamp;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setPlayPos(int playPos) {
        this.playPos = playPos;
    }

    public void setSubtitles(String subtitles) {
        this.subtitles = subtitles;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
