/*
 * Lists eighteen intent values; MEAN_UNKNOWN is declared first, so its ordinal is 0, and the rest
 * follow in declaration order.
 */
package app.voice;

//语音控制意图
public enum VoiceIntent {
    MEAN_UNKNOWN,//未知
    MEAN_WANT,
    MEAN_OPEN,//打开
    MEAN_JUMP_OTH_APP,
    MEAN_NUM_SWITCH,
    MEAN_NUM_SWITCH_TITLE,
    MEAN_NOTHING,
    MEAN_OTH_APP_SEARCH_MEDIA,//搜索
    MEAN_PLAY_CTRL,
    MEAN_SHOW_MEDIAS,
    MEAN_PLAY_MEDIA,//播放
    MEAN_PLAY_SHOW_MEDIAS,
    MEAN_FAV_IF_NOT,
    MEAN_HISTORY_IF_NOT,
    MEAN_UNHANDLE,
    MEAN_FAV,
    MEAN_HISTORY,
    MEAN_SHOW,
}
