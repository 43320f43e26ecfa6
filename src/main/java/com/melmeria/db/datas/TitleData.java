/*
 * Row model for the title table that the database manager inserts and queries. It holds source and
 * display texts, pinyin forms, type, media details, timestamp and score. It can cross Android
 * component boundaries as a Parcelable, so writeToParcel and the Parcel constructor must handle
 * the same fields in the same order. Two instances count as equal only when both have a non-empty
 * srcText and those texts match, whatever the other fields hold.
 */
package com.melmeria.db.datas;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class TitleData implements Parcelable {
	/**
	 * Reads fields in exactly the order writeToParcel writes them. A leading byte of 0 means no
	 * id; any other value means a long id follows. A new field must be added at the same position
	 * in both methods.
	 */
	public TitleData(Parcel in) {
		if (in.readByte() == 0) {
			id = null;
		} else {
			id = in.readLong();
		}
		srcText = in.readString();
		chsText = in.readString();
		pinYin = in.readString();
		pinYinNoSpace = in.readString();
		letter = in.readString();
		textType = in.readString();
		pid = in.readString();
		cid = in.readString();
		year = in.readString();
		language = in.readString();
		director = in.readString();
		actor = in.readString();
		area = in.readString();
		img = in.readString();
		timestamp = in.readString();
		showName = in.readString();
		pinYinNum = in.readInt();
		mid = in.readInt();
		secore = in.readFloat();
		this.isCategory = in.readByte()!=0;
	}

	/**
	 * Required by Parcelable to rebuild single instances and arrays from a Parcel.
	 */
	public static final Creator<TitleData> CREATOR = new Creator<TitleData>() {
		@Override
		public TitleData createFromParcel(Parcel in) {
			return new TitleData(in);
		}

		@Override
		public TitleData[] newArray(int size) {
			return new TitleData[size];
		}
	};

	/**
	 * Nullable; a null id crosses a Parcel as a 0 flag byte and comes back as null.
	 */
	private Long id;
	
	private String srcText;
	
	private String chsText;
	
	private String pinYin;
	
	private String pinYinNoSpace;
	
	private String letter;
	
	private String textType;
	
	private int pinYinNum;

	private float secore;

	private String pid;

	private String cid;

	private String year;

	private String language;

	private String director;

	private String actor;

	private String area;

	/**
	 * 图片地址
	 */
	private String img;

	private boolean isCategory;

	private int mid;

	private String timestamp;

	private String showName;

	/**
	 * Takes all strings first, then the two ints, the float and the boolean, the same grouping the
	 * Parcel uses.
	 */
	public TitleData(Long id, String srcText, String chsText, String pinYin, String pinYinNoSpace, String letter,
			String textType, String pid, String cid, String year, String language, String director, String actor,
			String area, String img, String timestamp, String showName, int pinYinNum, int mid, float secore,
			boolean isCategory) {
		this.id = id;
		this.srcText = srcText;
		this.chsText = chsText;
		this.pinYin = pinYin;
		this.pinYinNoSpace = pinYinNoSpace;
		this.letter = letter;
		this.textType = textType;
		this.pid = pid;
		this.cid = cid;
		this.year = year;
		this.language = language;
		this.director = director;
		this.actor = actor;
		this.area = area;
		this.img = img;
		this.timestamp = timestamp;
		this.showName = showName;
		this.pinYinNum = pinYinNum;
		this.mid = mid;
		this.secore = secore;
		this.isCategory = isCategory;
	}
	
	/**
	 * Leaves id and all strings null and numbers zero, so isDataOK is false until srcText is set.
	 */
	public TitleData() {
	}

	public String getActor() {
		return actor;
	}

	public String getArea() {
		return area;
	}

	public String getChsText() {
		return chsText;
	}

	public String getCid() {
		return cid;
	}

	public String getDirector() {
		return director;
	}

	public Long getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public boolean getIsCategory() {
		return isCategory;
	}

	public String getLanguage() {
		return language;
	}

	public String getLetter() {
		return letter;
	}

	public int getMid() {
		return mid;
	}

	public String getPid() {
		return pid;
	}

	public String getPinYin() {
		return pinYin;
	}

	public String getPinYinNoSpace() {
		return pinYinNoSpace;
	}

	public int getPinYinNum() {
		return pinYinNum;
	}

	public float getSecore() {
		return secore;
	}

	public String getShowName() {
		return showName;
	}

	public String getSrcText() {
		return srcText;
	}

	public String getTextType() {
		return textType;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getYear() {
		return year;
	}

	/**
	 * True when srcText is neither null nor empty. equals relies on this, so an instance without
	 * source text never equals another.
	 */
	public boolean isDataOK() {
		return !TextUtils.isEmpty(srcText);
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setChsText(String chsText) {
		this.chsText = chsText;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setIsCategory(boolean isCategory) {
		this.isCategory = isCategory;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public void setPinYinNoSpace(String pinYinNoSpace) {
		this.pinYinNoSpace = pinYinNoSpace;
	}

	public void setPinYinNum(int pinYinNum) {
		this.pinYinNum = pinYinNum;
	}

	public void setSecore(float secore) {
		this.secore = secore;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public void setSrcText(String srcText) {
		this.srcText = srcText;
	}

	public void setTextType(String textType) {
		this.textType = textType;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setYear(String year) {
		this.year = year;
	}
	
	/**
	 * Compares only srcText. Two instances with different ids or types but the same srcText are
	 * equal, and false is returned when either side lacks srcText.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof TitleData) {
			TitleData other = (TitleData) obj;
			if(!other.isDataOK()||!this.isDataOK()) {
				return false;
			}
			return this.srcText.equals(other.getSrcText());
		}
		return false;
	}
	
	/**
	 * Lists every field except id.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		String str = sb.append("[TitleData:").append(" srcText=").append(srcText)
		.append(" chsText=").append(chsText)
		.append(" pinYin=").append(pinYin)
		.append(" pinYinNoSpace=").append(pinYinNoSpace)
		.append(" letter=").append(letter)
		.append(" textType=").append(textType)
		.append(" pinYinNum=").append(pinYinNum)
		.append(" secore=").append(secore)
		.append(" pid=").append(pid)
		.append(" cid=").append(cid)
		.append(" year=").append(year)
		.append(" language=").append(language)
		.append(" director=").append(director)
		.append(" actor=").append(actor)
		.append(" area=").append(area)
		.append(" img=").append(img)
		.append(" isCategory=").append(isCategory)
		.append(" mid=").append(mid)
		.append(" timestamp=").append(timestamp)
		.append(" showName=").append(showName).append("]").toString();
		return str;
	}

	/**
	 * Returns 0 because no special content such as file descriptors is written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes a presence byte, then the id if there is one. Next come the strings, then pinYinNum,
	 * mid and secore, and finally isCategory as one byte; this is the order the Parcel constructor
	 * reads.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (id == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeLong(id);
		}
		dest.writeString(srcText);
		dest.writeString(chsText);
		dest.writeString(pinYin);
		dest.writeString(pinYinNoSpace);
		dest.writeString(letter);
		dest.writeString(textType);
		dest.writeString(pid);
		dest.writeString(cid);
		dest.writeString(year);
		dest.writeString(language);
		dest.writeString(director);
		dest.writeString(actor);
		dest.writeString(area);
		dest.writeString(img);
		dest.writeString(timestamp);
		dest.writeString(showName);
		dest.writeInt(pinYinNum);
		dest.writeInt(mid);
		dest.writeFloat(secore);
		dest.writeByte((byte)(isCategory?1:0));
	}
}
