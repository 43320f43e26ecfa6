/*
 * A Parcelable holder for seven subtitle style settings, each kept as a string. writeToParcel and
 * the Parcel constructor move them in one fixed order, and CREATOR is the entry Android uses to
 * rebuild instances from a Parcel.
 */
package com.models.vod.views.subtitle.widget.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class SubConfig implements Parcelable {
    
    /**
     * All values are raw strings, parsed by whoever consumes them; null round-trips through
     * writeString and readString.
     */
    public String margin; 
    public String gravity; 
    public String widthType; 
    public String backgroundColor; 
    public String backgroundTransparency; 
    public String fontColor; 
    public String fontSize; 

    public SubConfig() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; a field added to only one
     * side shifts every later value into the wrong field.
     */
    public SubConfig(Parcel in) {
        margin = in.readString();
        gravity = in.readString();
        widthType = in.readString();
        backgroundColor = in.readString();
        backgroundTransparency = in.readString();
        fontColor = in.readString();
        fontSize = in.readString();
    }

    public static final Creator<SubConfig> CREATOR = new Creator<SubConfig>() {
        @Override
        public SubConfig createFromParcel(Parcel in) {
            return new SubConfig(in);
        }

        @Override
        public SubConfig[] newArray(int size) {
            return new SubConfig[size];
        }
    };

    @Override
    public final String toString() {
        return "SubConfig{" +
                "margin='" + margin + '\'' +
                ", gravity='" + gravity + '\'' +
                ", widthType='" + widthType + '\'' +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", backgroundTransparency='" + backgroundTransparency + '\'' +
                ", fontColor='" + fontColor + '\'' +
                ", fontSize='" + fontSize + '\'' +
                '}';
    }

    @Override
    public final int describeContents() {
        // Returns 0 because the parcel carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(margin);
        dest.writeString(gravity);
        dest.writeString(widthType);
        dest.writeString(backgroundColor);
        dest.writeString(backgroundTransparency);
        dest.writeString(fontColor);
        dest.writeString(fontSize);
    }
}
