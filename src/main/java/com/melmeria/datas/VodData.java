/*
 * Plain record for one video entry, shaped for Gson mapping: each JSON key matches a field name
 * except the one for duration, and every field has a getter and a setter. Most values stay as
 * received strings, including year and hit, while duration and status are ints and ctime and mtime
 * are longs. toString prints every field in declaration order for logging.
 */
package com.melmeria.datas;

import com.google.gson.annotations.SerializedName;

public class VodData {
    /**
     * id, origin_id, origin_item_id and cid are all kept as strings, so comparisons between them
     * are textual, not numeric.
     */
    private String id;
    private String origin_id;
    private String origin_item_id;
    private String cid;
    private String title;
    private String name;
    private String letter;
    private String note;
    private String remarks;
    private String area;
    private String language;
    /**
     * year is text, so callers must parse it before comparing it as a number, and a non-numeric
     * value would fail that parse.
     */
    private String year;
    /**
     * The JSON key is "long", a reserved word in Java that cannot be a field name, so the
     * annotation maps it onto duration for both reading and writing.
     */
    @SerializedName("long")
    private int duration;
    private String director;
    private String actor;
    private String content;
    /**
     * hit and sort are strings as well, so ordering by them needs parsing first, since text order
     * puts "10" before "9".
     */
    private String hit;
    private String sort;
    private String catalog;
    private String img;
    private String url;
    private String subtitles;
    /**
     * status, ctime and mtime are primitives, so after parsing an absent key and an explicit 0
     * look the same.
     */
    private int status;
    private long ctime;
    private long mtime;
    /**
     * Gson fills an instance through this no-argument constructor and reflection, so a key missing
     * from the JSON leaves a string field null and a numeric field 0.
     */
    public VodData(){

    }

    @Override
    public String toString() {
        // String fields are printed inside single quotes and numeric ones bare. A null string
        // shows as 'null', the same as the text "null".
        return "VodData{" +
                "id='" + id + '\'' +
                ", origin_id='" + origin_id + '\'' +
                ", origin_item_id='" + origin_item_id + '\'' +
                ", cid='" + cid + '\'' +
                ", title='" + title + '\'' +
                ", name='" + name + '\'' +
                ", letter='" + letter + '\'' +
                ", note='" + note + '\'' +
                ", remarks='" + remarks + '\'' +
                ", area='" + area + '\'' +
                ", language='" + language + '\'' +
                ", year='" + year + '\'' +
                ", duration=" + duration +
                ", director='" + director + '\'' +
                ", actor='" + actor + '\'' +
                ", content='" + content + '\'' +
                ", hit='" + hit + '\'' +
                ", sort='" + sort + '\'' +
                ", catalog='" + catalog + '\'' +
                ", img='" + img + '\'' +
                ", url='" + url + '\'' +
                ", subtitles='" + subtitles + '\'' +
                ", status=" + status +
                ", ctime=" + ctime +
                ", mtime=" + mtime +
                '}';
    }

    public String getActor() {
        return actor;
    }

    public String getArea() {
        return area;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getCid() {
        return cid;
    }

    public String getContent() {
        return content;
    }

    public long getCtime() {
        return ctime;
    }

    public String getDirector() {
        return director;
    }

    /**
     * Returns the value read from the "long" key.
     */
    public int getDuration() {
        return duration;
    }

    public String getHit() {
        return hit;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getLanguage() {
        return language;
    }

    public String getLetter() {
        return letter;
    }

    public long getMtime() {
        return mtime;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getOrigin_id() {
        return origin_id;
    }

    public String getOrigin_item_id() {
        return origin_item_id;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSort() {
        return sort;
    }

    public int getStatus() {
        return status;
    }

    public String getSubtitles() {
        return subtitles;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getYear() {
        return year;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHit(String hit) {
        this.hit = hit;
    }

    /**
     * Setters only assign, and none of them validates or trims its input.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrigin_id(String origin_id) {
        this.origin_id = origin_id;
    }

    public void setOrigin_item_id(String origin_item_id) {
        this.origin_item_id = origin_item_id;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubtitles(String subtitles) {
        this.subtitles = subtitles;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
