package app.voice;

/**
 * Search fields a voice query can run against, grouped by content type.
 */
public enum  SearchScope{
    LIVE_TITLE,//直播节目搜索
    LIVE_CATEGORY,//直播分类搜索
    VOD_TITLE,//点播节目搜索
    VOD_ACTOR,//点播演员搜索
    VOD_DIRECTOR,//点播导演搜索
    VOD_LANG,//点播语言搜索
    VOD_AREA,//点播地区
    VOD_CATEGORY,//点播分类搜索
    PLAYBACK_TITLE,
    PLAYBACK_CATEGORY,
    CR_LIVE_TITLE,
    CR_LIVE_CATEGORY,
    CR_VOD_CATEGORY,
    CR_VOD_TITLE,
    CR_VOD_AREA,
    CR_VOD_LANG,

}
