/*
 * Parcelable record linking an id to a source name and a second name. writeToParcel and the Parcel
 * constructor must use the same order: a presence byte, the id only when that byte is 1, then
 * srcName and enName.
 */
package com.models.vod.datas;

import android.os.Parcel;
import android.os.Parcelable;

public class SrcName2Oth implements Parcelable {
    private Long id;

    private String srcName;

    private String enName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is a nullable Long, so a flag byte comes before it. Null writes byte 0 and no long;
        // otherwise byte 1 is followed by the value.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(this.srcName);
        dest.writeString(this.enName);
    }

    /**
     * Reads back in exactly the order writeToParcel writes. Reading a string before the id flag
     * would shift every later field.
     */
    public SrcName2Oth(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        this.srcName = in.readString();
        this.enName = in.readString();
    }

    /**
     * Android uses this to rebuild instances and arrays when they are read from a Parcel or an
     * Intent extra.
     */
    public static final Creator<SrcName2Oth> CREATOR = new Creator<SrcName2Oth>() {
        @Override
        public SrcName2Oth createFromParcel(Parcel source) {
            return new SrcName2Oth(source);
        }

        @Override
        public SrcName2Oth[] newArray(int size) {
            return new SrcName2Oth[size];
        }
    };

    public SrcName2Oth(Long id, String srcName, String enName) {
        this.id = id;
        this.srcName = srcName;
        this.enName = enName;
    }

    /**
     * Leaves id and both names null.
     */
    public SrcName2Oth() {
    }

    public String getEnName() {
        return this.enName;
    }

    public Long getId() {
        return this.id;
    }

    public String getSrcName() {
        return this.srcName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }
}
