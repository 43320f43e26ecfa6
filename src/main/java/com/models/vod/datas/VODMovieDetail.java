/*
 * Movie detail holder with the descriptive text fields, a cover image address, a play-source
 * count, per-episode titles and a subtitle list. Unlike the sibling records it is not Parcelable.
 * Apart from the constructors, getSubtitle is the only member with logic: a bounds-checked lookup
 * into the subtitle list. The lists are stored and returned as the same objects, so changes made
 * by a caller show up here.
 */
package com.models.vod.datas;

import java.util.ArrayList;
import java.util.List;

/**
 * 影片详情数据结构
 */
public class VODMovieDetail {

    /**
     * Nullable key, with no part in toString or getSubtitle.
     */
    private Long id;

    /**
     * 影片名字
     */

    private String title;

    /**
     * 影片制片国家
     */

    private String  area;

    /**
     * 影片语言
     */

    private String  language;

    /**
     * 影片制作年份
     */

    private String  year;

    /**
     * 影片源文件总时长
     */

    private String  duration;

    /**
     * 影片导演
     */

    private String  director;

    /**
     * 影片演员
     */

    private String  actor;

    /**
     * 影片简介
     */

    private String content;

    /**
     * 影片封面图片地址
     */

    private String imgUrl;

    /**
     * 影片播放源数量
     */

    private int playUrlNum;

    /**
     * 多集影片的每集标题
     */

    private ArrayList<String> pageTitles;

    /**
     * Indexed by getSubtitle; it may be null, in which case every lookup returns null.
     */
    private List<String> subtitles;


    /**
     * Leaves id, every string, both lists and the count at null or 0.
     */
    public VODMovieDetail() {

    }
    /**
     * Stores the given lists themselves rather than copies, so later edits by the caller are
     * visible through this object.
     */
    public VODMovieDetail(Long id, String title, String area, String language, String year, String duration, String director, String actor, String content, String imgUrl, int playUrlNum, ArrayList<String> pageTitles,List<String> subtitles) {
        this.id = id;
        this.title = title;
        this.area = area;
        this.language = language;
        this.year = year;
        this.duration = duration;
        this.director = director;
        this.actor = actor;
        this.content = content;
        this.imgUrl = imgUrl;
        this.playUrlNum = playUrlNum;
        this.pageTitles = pageTitles;
        this.subtitles = subtitles;
    }

    /**
     * Returns null instead of throwing for any index outside the list. With two subtitles, index 1
     * gives the second and index 2 or -1 gives null. A null list also gives null.
     */
    public String getSubtitle(int subTitleIndex) {
        if(subTitleIndex >=0 && subtitles!=null && subtitles.size()>subTitleIndex){
            return subtitles.get(subTitleIndex);
        }
        return null;
    }

    @Override
    public String toString() {
        // Covers the text fields and playUrlNum; id, pageTitles and subtitles are left out. Null
        // strings print as "null".
        return String.format("[VODMovieDetail: title=%s area=%s language=%s year=%s duration=%s " +
                        "director=%s actor=%s content=%s imgUrl=%s " +
                        "playUrlNum=%d]",
                title,area,language,year,duration,director,actor,content,imgUrl,playUrlNum);
    }

    public String getActor() {
        return this.actor;
    }

    public String getArea() {
        return this.area;
    }

    public String getContent() {
        return this.content;
    }

    public String getDirector() {
        return this.director;
    }

    public String getDuration() {
        return this.duration;
    }

    public Long getId() {
        return this.id;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public String getLanguage() {
        return this.language;
    }


    /**
     * Returns the stored list itself, so changes to it alter this detail's page titles.
     */
    public ArrayList<String> getPageTitles() {
        return this.pageTitles;
    }

    public int getPlayUrlNum() {
        return this.playUrlNum;
    }

    /**
     * Same list that getSubtitle reads, so changes through this reference change the lookups.
     */
    public List<String> getSubtitles() {
        return this.subtitles;
    }

    public String getTitle() {
        return this.title;
    }


    public String getYear() {
        return this.year;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Stores the reference; a null here makes getPageTitles return null.
     */
    public void setPageTitles(ArrayList<String> pageTitles) {
        this.pageTitles = pageTitles;
    }

    public void setPlayUrlNum(int playUrlNum) {
        this.playUrlNum = playUrlNum;
    }

    /**
     * Replacing the list changes what getSubtitle returns from then on; null makes every lookup
     * return null.
     */
    public void setSubtitles(List<String> subtitles) {
        this.subtitles = subtitles;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
