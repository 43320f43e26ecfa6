package app.voice;

/**
 * Playback commands a voice request can issue.
 */
public enum PlayerAction {
    FORWARD,//快进
    REWIND,//快退
    PAUSE,//暂停
    STOP,//停止
    RESUME,//恢复
    PLAY,
    RE_PLAY,// 重播
    SCALE_BIG,//放大
    SCALE_SMALL,//缩小
    UP,//向上
    DOWN,//向下
    UNKNOWN,//未知
    EXIT,//退出
}
