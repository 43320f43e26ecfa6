/*
 * Parcelable category record holding pid and kid, a name, and two sets of paging state, one for
 * the UI and one for the cache, each with an index and a total. It also carries a movie count,
 * cachePageMod, sort and hotNum. writeToParcel and the Parcel constructor form a pair that must
 * keep the same field order. The other members are plain accessors and a full constructor that set
 * fields without checks.
 */
package com.models.vod.datas;

import android.os.Parcel;
import android.os.Parcelable;

public class VODKind implements Parcelable {
    /**
     * Nullable database-style key, written with a flag byte so null survives a parcel round trip.
     */
    private Long id;

    private int pid;

    private int kid;

    /**
     * UI总页数
     */
    private int uiPageTotalNum;

    /**
     * 底层缓存总页数
     */

    private int cachePageTotalNum;

    /**
     * UI页码
     */
    private int uiPageIndex;

    /**
     * 底层缓存页码
     */
    private int cachePageIndex;

    /**
     * 某个分类影片数量
     */
    private int totalMovieNum;

    private int cachePageMod;

    private int sort;


    private int hotNum;

    /**
     * 分类名
     */
    private String name;

    /**
     * Leaves every int at 0 and id and name null.
     */
    public VODKind() {
    }

    @Override
    public String toString() {
        // Lists pid, kid, name and the paging and count fields; id, cachePageMod, sort and hotNum
        // do not appear.
        return "VODKind{" +
                "pid=" + pid +
                ", kid=" + kid +
                ", uiPageTotalNum=" + uiPageTotalNum +
                ", cachePageTotalNum=" + cachePageTotalNum +
                ", uiPageIndex=" + uiPageIndex +
                ", cachePageIndex=" + cachePageIndex +
                ", totalMovieNum=" + totalMovieNum +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id writes just byte 0. For example, id 7 writes byte 1 and then long 7, and the
        // reader uses the byte to decide whether to read the long.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        // This order (pid, kid, name, uiPageIndex, cachePageIndex, uiPageTotalNum,
        // cachePageTotalNum, totalMovieNum, cachePageMod, sort) differs from the declaration
        // order. The Parcel constructor must follow this list, not the field list.
        dest.writeInt(this.pid);
        dest.writeInt(this.kid);
        dest.writeString(this.name);
        dest.writeInt(this.uiPageIndex);
        dest.writeInt(this.cachePageIndex);
        dest.writeInt(this.uiPageTotalNum);
        dest.writeInt(this.cachePageTotalNum);
        dest.writeInt(this.totalMovieNum);
        dest.writeInt(this.cachePageMod);
        dest.writeInt(this.sort);
    }

    /**
     * Reads in the same order as writeToParcel. Swapping any two int reads would load values into
     * the wrong fields without any error.
     */
    public VODKind(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        this.pid = in.readInt();
        this.kid = in.readInt();
        this.name = in.readString();
        this.uiPageIndex = in.readInt();
        this.cachePageIndex = in.readInt();
        this.uiPageTotalNum = in.readInt();
        this.cachePageTotalNum = in.readInt();
        this.totalMovieNum = in.readInt();
        this.cachePageMod = in.readInt();
        this.sort = in.readInt();
    }


    public static final Creator<VODKind> CREATOR = new Creator<VODKind>() {
        @Override
        public VODKind createFromParcel(Parcel source) {
            return new VODKind(source);
        }

        @Override
        public VODKind[] newArray(int size) {
            return new VODKind[size];
        }
    };

    /**
     * Assigns all twelve fields, id and hotNum included, with no range checks on the page indexes
     * or totals.
     */
    public VODKind(Long id, int pid, int kid, int uiPageTotalNum,
                   int cachePageTotalNum, int uiPageIndex, int cachePageIndex,
                   int totalMovieNum, int cachePageMod, int sort, int hotNum,
                   String name) {
        this.id = id;
        this.pid = pid;
        this.kid = kid;
        this.uiPageTotalNum = uiPageTotalNum;
        this.cachePageTotalNum = cachePageTotalNum;
        this.uiPageIndex = uiPageIndex;
        this.cachePageIndex = cachePageIndex;
        this.totalMovieNum = totalMovieNum;
        this.cachePageMod = cachePageMod;
        this.sort = sort;
        this.hotNum = hotNum;
        this.name = name;
    }

    /**
     * Paired with cachePageTotalNum in the same way uiPageIndex is paired with uiPageTotalNum;
     * callers keep the two sets in step themselves.
     */
    public int getCachePageIndex() {
        return this.cachePageIndex;
    }

    public int getCachePageMod() {
        return this.cachePageMod;
    }

    public int getCachePageTotalNum() {
        return this.cachePageTotalNum;
    }

    public int getHotNum() {
        return this.hotNum;
    }

    public Long getId() {
        return this.id;
    }

    public int getKid() {
        return this.kid;
    }

    public String getName() {
        return this.name;
    }

    public int getPid() {
        return this.pid;
    }

    public int getSort() {
        return this.sort;
    }

    public int getTotalMovieNum() {
        return this.totalMovieNum;
    }

    public int getUiPageIndex() {
        return this.uiPageIndex;
    }

    public int getUiPageTotalNum() {
        return this.uiPageTotalNum;
    }

    public void setCachePageIndex(int cachePageIndex) {
        this.cachePageIndex = cachePageIndex;
    }

    public void setCachePageMod(int cachePageMod) {
        this.cachePageMod = cachePageMod;
    }

    public void setCachePageTotalNum(int cachePageTotalNum) {
        this.cachePageTotalNum = cachePageTotalNum;
    }

    public void setHotNum(int hotNum) {
        this.hotNum = hotNum;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setKid(int kid) {
        this.kid = kid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTotalMovieNum(int totalMovieNum) {
        this.totalMovieNum = totalMovieNum;
    }

    public void setUiPageIndex(int uiPageIndex) {
        this.uiPageIndex = uiPageIndex;
    }

    public void setUiPageTotalNum(int uiPageTotalNum) {
        this.uiPageTotalNum = uiPageTotalNum;
    }

}
