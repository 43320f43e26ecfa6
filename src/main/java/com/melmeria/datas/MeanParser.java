/*
 * Turns one recognized Chinese voice command into a structured result held in this object's
 * fields: an intent, a player action, a media type, a category, a title, a numeric item index, a
 * seek offset in milliseconds and the name of an app section to jump to. parseMeanBK normalizes
 * the whole text and splits it on a category separator, then hands each piece to parseItemMeanBK.
 * That method tries player controls first, then a chain of suffix, ordinal and number patterns,
 * and finally section prefixes through checkAppType. checkAppType can call parseMeanBK again on
 * the remainder, so all three methods write into the same fields and later steps override earlier
 * ones. Parsing only adds to the current state, so reset (or the ContentType constructor) must run
 * before each new text.
 */
package com.melmeria.datas;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.Assertions;
import util.StringUtils;
import app.voice.CategoryTab;
import app.voice.ChineseNumberParser;
import app.voice.ContentType;
import app.voice.PlayerAction;
import app.voice.TargetType;
import app.voice.VoiceIntent;
import app.voice.VoiceResult;

/**
 * Holds two kinds of state. The pattern tables are static, shared by all instances and built once
 * in the static block. The result fields are per instance and are changed only by the parse
 * methods, reset, the parcel constructor and the setters.
 */
public class MeanParser  implements Parcelable {
    private static final String TAG = "MeanParser";
    private static final Pattern wantPattern;
    private static final Pattern openPattern;
    private static final Pattern kanPattern;
    /**
     * Separators between a category and a title, tried in this order so the longest one present is
     * used for splitting; 的 alone comes last because it also occurs inside the others.
     */
    private static final Pattern[] kindDePatternArr;
    /**
     * The array position matters: parseItemMeanBK treats index 0 as a media-suffix strip, 1 as a 第
     * strip, 2 as a whole number, 3 as a number followed by text and 4 as trimming 的, and runs
     * them in this order on a shrinking string.
     */
    private static final Pattern[] headPatternArr;
    /**
     * The position in this array selects jumpAppName in checkAppType's switch, so a new entry
     * needs a matching new case.
     */
    private static final Pattern[] selfAppPatternArr;
    /**
     * Scanned in order and the first pattern that finds a match decides the action, so specific
     * entries must stay before looser ones; for example 恢复全屏 is caught by index 3 before index 6
     * could read 恢复 as play.
     */
    private static final Pattern[] ctrlPatternArr;
    private static final int headPatternNum;
    private static final int selfAppPatternNum;
    private static final int ctrlPatternNum;
    private static final int kindDePatternNum;
    private static final Pattern allNumPattern;

    private static final Pattern allZhsNumPattern;
    private static final Pattern dePattern;
    private static final Pattern seekTimePattern;
    private String category;
    private CategoryTab categoryType;
    private String jumpAppName;
    private String jumpAppPck;
    private ContentType mainAppType;
    private VoiceIntent meanType;
    private TargetType mediaType;
    private PlayerAction playCtrlType;
    private String queryDBCon;
    private String srcText;
    private String timestamp;
    private String title;
    private String titleTextTypeName;
    private int dbLimit;
    /**
     * -1 after reset; set to a parsed number, or to 0 when only a favourites or history tab is
     * named.
     */
    private long itemIndex;
    private int itemNum;
    private int pageIndex;
    private int pageNum;
    /**
     * -1 after reset; makeSeekMs adds each parsed duration to it instead of overwriting it.
     */
    private long seekMs;

    static {
        allZhsNumPattern = Pattern.compile("^[零一二三四五六七八九十百千万亿]+$");
        dePattern = Pattern.compile("(^的)|(的$)");
        // Reads one number-plus-unit chunk such as 30分钟, with the digits in group 1 and the unit
        // in group 2; any number of 个 may precede 小时.
        seekTimePattern = Pattern.compile("^(\\d+)((个*小时|分钟|毫秒|秒))");
        allNumPattern = Pattern.compile("^[0-9]+$");
        // Matches a leading 我 optionally followed by up to two of 想 or 要, so 我, 我想 and 我想要 are all
        // stripped.
        wantPattern = Pattern.compile("^(我[想要]{0,2})");
        // The lookbehind makes the match start right after the first command verb found, so
        // group() is everything that follows it; for 打开电影 it is 电影.
        openPattern = Pattern.compile("(?<=(有没有|切换到|播放|回到|打开|看一下|跳转到|搜索|启动|显示|演示|展示))(.*)");
        // Keeps what follows a leading 看, applied after openPattern so 看 on its own also works as
        // a verb.
        kanPattern = Pattern.compile("(?<=^(看))(.*)");
        kindDePatternArr = new Pattern[]{Pattern.compile("分类的"), Pattern.compile("分类"), Pattern.compile("类的"), Pattern.compile("的")};
        // Pattern 0 captures the text before a trailing media word, allowing 的 or 地 in between,
        // and leaves the word out of the match. Pattern 1 matches any single-line text because its
        // middle group can take everything. Pattern 4 reuses dePattern.
        headPatternArr = new Pattern[]{Pattern.compile("(.*)(?=[的|地]*(电影|电视剧|影片|节目|频道|台)$)"), Pattern.compile("^(第*)(.*)([集个页台部]{0,5})$"), Pattern.compile("^([0-9零一二三四五六七八九十百千万亿]{1,25})$"), Pattern.compile("^([0-9零一二三四五六七八九十百千万亿]{1,25})(.+)"), dePattern};
        // Each lookbehind anchors a section word at the start, so the match, later used as the
        // title, is only the text after it, with one optional 的 skipped. The 成人 forms need their
        // own entries because entries 0 and 1 need the section word at position 0.
        selfAppPatternArr = new Pattern[]{Pattern.compile("(?<=^(电视|直播|节目)的?)(.*)"), Pattern.compile("(?<=^(电影|电视剧|剧|影片|视频|点播)的?)(.*)"), Pattern.compile("(?<=^(成人)(电视|直播|节目)的?)(.*)"), Pattern.compile("(?<=^(成人)(电影|电视剧|剧|影片|视频|点播)的?)(.*)"), Pattern.compile("(?<=^(回看|直播回放|回放)的?)(.*)"), Pattern.compile("(?<=^((下载)?应用市场)的?)(.*)")};
        // The rewind and forward entries keep each hours, minutes and seconds chunk in its own
        // group so makeSeekMs can read them; a repeated group keeps only its last repetition.
        ctrlPatternArr = new Pattern[]{Pattern.compile("^(播放)$"), Pattern.compile("^(退出)$"), Pattern.compile("(退出|取消)全屏"), Pattern.compile("(恢复|进入)*全屏"), Pattern.compile("(暂停|扇平)(播放)?"), Pattern.compile("(停止|结束)(播放)?"), Pattern.compile("(开始|恢复)(播放)?"), Pattern.compile("(快退|会退所|会退)(\\d+(个*小时))*(\\d+(分钟*))*(\\d+(秒))*"), Pattern.compile("(快进|会进|外径|爱静|会计)(\\d+(个*小时))*(\\d+(分钟*))*(\\d+(秒))*"), Pattern.compile("(上一)(页|部|个|台|频道|节目|影片|集)"), Pattern.compile("(下一)(页|部|个|台|频道|节目|影片|集)"), Pattern.compile("^(收藏|历史)的*(.*)(节目|影片|列表|记录)*")};
        headPatternNum = headPatternArr.length;
        selfAppPatternNum = selfAppPatternArr.length;
        ctrlPatternNum = ctrlPatternArr.length;
        kindDePatternNum = kindDePatternArr.length;
        // CREATOR is a static final declared further down, so it is assigned here in the static
        // block.
        CREATOR = new Creator<MeanParser>() {
            @Override
            public MeanParser createFromParcel(Parcel in) {
                return new MeanParser(in);
            }

            @Override
            public MeanParser[] newArray(int size) {
                return new MeanParser[size];
            }
        };
    }

    /**
     * Starts from the same blank state as reset, so the new object is ready for parseMeanBK.
     */
    public MeanParser(ContentType mainAppType) {
        reset(mainAppType);
    }

    /**
     * Tries each section prefix in order. On the first match it stores the text after the prefix
     * as title and picks the section name from the pattern index. When that text is not empty, it
     * parses it again with parseMeanBK on this same object. Each recursion gets a strictly shorter
     * string because the prefix is dropped, so it ends. Returns false for empty input or when no
     * prefix matches, and leaves the fields untouched in that case.
     */
    private boolean checkAppType(String data, boolean isFirst) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        for (int index = 0; index < selfAppPatternNum; index++) {
            String group;
            Matcher matcher = selfAppPatternArr[index].matcher(data);
            if (matcher.find()) {
                group = matcher.group();
                if (TextUtils.isEmpty(group)) {
                    group = "";
                }
                this.title = group;
                int num = matcher.groupCount();
                for (int i = 0; i < num; i++) {
                    group = matcher.group(i);
                    String.format("test regex checkAppType pattern%d group[%d]=%s", new Object[]{Integer.valueOf(index), Integer.valueOf(i), group});
                }
                switch (index) {
                    case 0:
                        this.jumpAppName = "LIVE";
                        break;
                    case 1:
                        this.jumpAppName = "VOD";
                        break;
                    case 2:
                        this.jumpAppName = "CR_LIVE";
                        break;
                    case 3:
                        this.jumpAppName = "CR_VOD";
                        break;
                    case 4:
                        this.jumpAppName = "PLAYBACK";
                        break;
                    case 5:
                        this.jumpAppName = "MARKET";
                        break;
                    default:
                        break;
                }
                // For the first piece of a split command the remainder becomes the category; it is
                // read after the recursive parse, which may have replaced title.
                if (!TextUtils.isEmpty(this.title)) {
                    parseMeanBK(this.title);
                    if (isFirst) {
                        this.category = this.title;
                        this.title = "";
                    }
                }
                // Every case above sets a name, so after a match this chooses between a plain jump
                // to the section and opening content inside it, overriding any intent the
                // recursive parse chose. 直播 alone gives LIVE with MEAN_JUMP_OTH_APP, while 电影喜剧
                // gives VOD, title 喜剧 and MEAN_OPEN.
                if (!TextUtils.isEmpty(this.jumpAppName)) {
                    if (TextUtils.isEmpty(this.title) && TextUtils.isEmpty(this.category)) {
                        this.meanType = VoiceIntent.MEAN_JUMP_OTH_APP;
                    } else {
                        this.meanType = VoiceIntent.MEAN_OPEN;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true on the first control pattern that matches anywhere in the text, since only
     * entries 0, 1 and 11 are anchored. It sets meanType to MEAN_PLAY_CTRL and playCtrlType from
     * the pattern index; entry 11 instead opens the favourites or history tab. Because
     * parseItemMeanBK calls this first, a piece containing one of these words is treated as a
     * control even when other text surrounds it.
     */
    private boolean checkCtrl(String data, boolean isFirst) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        for (int index = 0; index < ctrlPatternNum; index++) {
            Matcher matcher = ctrlPatternArr[index].matcher(data);
            if (matcher.find()) {
                this.meanType = VoiceIntent.MEAN_PLAY_CTRL;
                String group;
                switch (index) {
                    case 0:
                    case 6:
                        this.playCtrlType = PlayerAction.PLAY;
                        break;
                    case 1:
                        this.playCtrlType = PlayerAction.EXIT;
                        break;
                    case 2:
                        this.playCtrlType = PlayerAction.SCALE_SMALL;
                        break;
                    case 3:
                        this.playCtrlType = PlayerAction.SCALE_BIG;
                        break;
                    case 4:
                        this.playCtrlType = PlayerAction.PAUSE;
                        break;
                    case 5:
                        this.playCtrlType = PlayerAction.STOP;
                        break;
                    case 7:
                        this.playCtrlType = PlayerAction.REWIND;
                        makeSeekMs(matcher);
                        break;
                    case 8:
                        this.playCtrlType = PlayerAction.FORWARD;
                        makeSeekMs(matcher);
                        break;
                    case 9:
                        this.playCtrlType = PlayerAction.UP;
                        break;
                    case 10:
                        this.playCtrlType = PlayerAction.DOWN;
                        break;
                    // Walks group 0, the whole match, up to the middle group. The greedy (.*)
                    // takes any trailing 列表 or 记录, so that word turns up in group 2 and switches
                    // the intent to MEAN_SHOW. For 收藏列表 the result is CATEGORY_FAV with MEAN_SHOW.
                    case 11:
                        this.meanType = VoiceIntent.MEAN_OPEN;
                        int num = matcher.groupCount();
                        for (int i = 0; i < num; i++) {
                            group = matcher.group(i);
                            String.format("test regex favhistoryPattern group[%d]=%s", new Object[]{Integer.valueOf(i), group});
                            if (!TextUtils.isEmpty(group)) {
                                if (group.contains("收藏")) {
                                    this.categoryType = CategoryTab.CATEGORY_FAV;
                                    if (!isFirst) {
                                        this.mediaType = TargetType.MEDIA_MOVIE_CHAL;
                                    }
                                } else if (group.contains("历史")) {
                                    this.categoryType = CategoryTab.CATEGORY_HISTORY;
                                    if (!isFirst) {
                                        this.mediaType = TargetType.MEDIA_MOVIE_CHAL;
                                    }
                                } else {
                                    if (group.contains("列表") || group.contains("记录")) {
                                        this.meanType = VoiceIntent.MEAN_SHOW;
                                    }
                                }
                            }
                        }
                        break;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Sums every hours, minutes and seconds chunk captured by the rewind or forward pattern into
     * seekMs. Group 0 is the whole match and starts with the verb, so the digit-anchored
     * seekTimePattern only succeeds on the chunk groups. A chunk such as 5分 passes the control
     * pattern but not seekTimePattern, so it adds nothing. Example: 快退1小时30分钟 adds 3600000 for
     * 1小时, then 1800000 for 30分钟, 5400000 in all.
     */
    private void makeSeekMs(Matcher matcher) {
        String group;
        int num = matcher.groupCount();
        long ms = 1;
        for (int i = 0; i < num; i++) {
            group = matcher.group(i);
            if (!TextUtils.isEmpty(group)) {
                Matcher timeMatcher = seekTimePattern.matcher(group);
                if (timeMatcher.find()) {
                    // the unit group comes after the number, so walk backwards to set the multiplier first
                    int index = timeMatcher.groupCount() - 1;
                    while (index >= 0) {
                        group = timeMatcher.group(index);
                        if (!TextUtils.isEmpty(group)) {
                            if (allNumPattern.matcher(group).find()) {
                                this.seekMs += Long.parseLong(group) * ms;
                            } else if (group.equals("毫秒")) {
                                ms = 1;
                            } else if (group.equals("秒")) {
                                ms = 1000;
                            } else if (group.equals("分钟")) {
                                ms = 60000;
                            } else {
                                if (group.endsWith("小时")) {
                                    ms = 3600000;
                                }
                            }
                        }
                        index--;
                    }
                }
            }
        }
    }

    /**
     * Parses one piece of the command, and a control match returns at once. Otherwise the head
     * patterns peel a media suffix, a leading 第 and a number off the working copy dataBK. A
     * recognized number sets itemIndex with MEAN_NUM_SWITCH and empties dataBK. The rest goes to
     * checkAppType; if that does not claim it, it becomes the category for the first piece or the
     * title for later ones, with intent and media type defaulted when still unset.
     */
    private MeanParser parseItemMeanBK(String data, boolean isFirstData) {
        TargetType targetType = TargetType.MEDIA_MOVIE_CHAL;
        if (checkCtrl(data, isFirstData)) {
            return this;
        }
        int index = 0;
        // isDiNum records a leading 第 and isTaiPinDao a matched media suffix; only with one of
        // them does pattern 3 cut a number off leading text. isTai and isDao remember a stripped 台
        // or 频道 so a title can get it back.
        boolean isDiNum = false;
        boolean isTaiPinDao = false;
        boolean isTai = false;
        boolean isDao = false;
        String dataBK = data;
        // The loop also stops once dataBK is empty, which is how a parsed number ends the scan.
        while (index < headPatternNum && !TextUtils.isEmpty(dataBK)) {
            Matcher matcher;
            int i;
            String group;
            long temNum;
            Pattern pattern = headPatternArr[index];
            matcher = pattern.matcher(dataBK);
            if (matcher.find()) {
                if (index != 0) {
                    if (index == 1) {
                        // Takes the first non-empty group scanning down from group 2. The greedy
                        // middle group takes everything after the 第 run, so a trailing 集 or 台
                        // stays: 第3集 becomes 3集, which pattern 3 splits next.
                        isDiNum = dataBK.startsWith("第");
                        for (i = matcher.groupCount() - 1; i >= 0; i--) {
                            group = matcher.group(i);
                            String.format("test regex pattern3 group[%d]=%s", new Object[]{Integer.valueOf(i), group});
                            if (!TextUtils.isEmpty(group)) {
                                dataBK = group;
                                break;
                            }
                        }
                    } else if (index != 2) {
                        if (index != 3) {
                            if (index == 4) {
                                dataBK = dataBK.replaceAll(pattern.pattern(), "");
                            }
                        } else {
                            String.format("test regex isDiNum=%b isTaiPinDao=%b", new Object[]{Boolean.valueOf(isDiNum), Boolean.valueOf(isTaiPinDao)});
                            // For 第3集 this keeps 3, and the index reset sends it back through
                            // pattern 2, giving itemIndex 3. Without a 第 or a media suffix, a
                            // number followed by text is left whole.
                            if (isDiNum || isTaiPinDao) {
                                for (i = matcher.groupCount() - 1; i >= 0; i--) {
                                    group = matcher.group(i);
                                    String.format("test regex pattern5 group[%d]=%s", new Object[]{Integer.valueOf(i), group});
                                    if (!TextUtils.isEmpty(group)) {
                                        dataBK = group;
                                        break;
                                    }
                                }
                                // run the number pattern again on the leading number
                                index = 1;
                            }
                        }
                    } else {
                        String.format("test regex pattern4 dataBK=%s", new Object[]{dataBK});
                        // Mixed input has each run of ASCII digits replaced through
                        // Assertions.digitsToChinese so the Chinese-numeral path below can read
                        // the whole string; an all-digit string skips this and is parsed directly
                        // further down.
                        if (!allNumPattern.matcher(dataBK).find()) {
                            StringBuilder dataStr = new StringBuilder();
                            StringBuilder numStr = new StringBuilder();
                            int length = dataBK.length();
                            int y = 0;
                            while (y < length) {
                                int next = y + 1;
                                group = dataBK.substring(y, next);
                                if (allNumPattern.matcher(group).find()) {
                                    dataStr.append(group);
                                } else {
                                    if (dataStr.length() > 0) {
                                        numStr.append(Assertions.digitsToChinese(dataStr.toString()));
                                        dataStr.setLength(0);
                                    }
                                    numStr.append(group);
                                }
                                y = next;
                            }
                            if (dataStr.length() > 0) {
                                numStr.append(Assertions.digitsToChinese(dataStr.toString()));
                                dataStr.setLength(0);
                            }
                            dataBK = numStr.toString();
                        }
                        String.format("test regex pattern4 mid dataBK=%s", new Object[]{dataBK});
                        if (allZhsNumPattern.matcher(dataBK).find()) {
                            // four 4-digit slots: 万亿, 亿, 万 and units
                            String temStr = "0000000000000000";
                            StringBuffer temBuf = new StringBuffer(temStr);
                            ArrayList<VoiceResult> group2 = new ArrayList<>();
                            // Each VoiceResult pairs a slot index with the numeral text for that
                            // slot. 五万三千 gives 五 in slot 2 and 三千 in slot 3. 三亿五千万 gives 三 in slot
                            // 1 and 五千 in slot 2, because split drops the empty text after the
                            // last 万.
                            if (dataBK.contains("亿")) {
                                String[] strs = dataBK.split("亿");
                                int num = strs.length;
                                for (i = 0; i < num; i++) {
                                    group = strs[i];
                                    if (group.contains("万")) {
                                        String[] zhsArr = group.split("万");
                                        int zhsLen = zhsArr.length;
                                        for (int idx = 0; idx < zhsLen; idx++) {
                                            group2.add(new VoiceResult((i * 2) + idx, zhsArr[idx]));
                                        }
                                    } else {
                                        // A one-character part after 亿 goes to slot 2, so 三亿五 puts
                                        // 五 there. A longer part without 万 goes to i*2+1, so 三亿零五
                                        // puts 零五 in slot 3.
                                        boolean isRight = i == 1 && group.length() == 1;
                                        group2.add(new VoiceResult((i * 2) + (isRight ? 0 : 1), group));
                                    }
                                }
                            } else if (dataBK.contains("万")) {
                                String[] strs = dataBK.split("万");
                                int len = strs.length;
                                for (i = 0; i < len; i++) {
                                    group2.add(new VoiceResult(i + 2, strs[i]));
                                }
                            } else {
                                group2.add(new VoiceResult(3, dataBK));
                            }
                            // Only the first part is marked, so its leading digit is read with no
                            // preceding character; later parts pass 万 in that position.
                            if (group2.size() > 0) {
                                ((VoiceResult) group2.get(0)).selected = true;
                            }
                            for (i = 0; i < group2.size(); i++) {
                                VoiceResult result = (VoiceResult) group2.get(i);
                                int start = result.index * 4;
                                int end = start + 4;
                                String str = result.text;
                                int sum = 0;
                                int len2 = str.length();
                                int y2 = 0;
                                while (y2 < len2) {
                                    String t;
                                    int value;
                                    int next = y2 + 1;
                                    String line = str.substring(y2, next);
                                    if ("一二三四五六七八九".contains(line)) {
                                        if (y2 == 0) {
                                            t = result.selected ? null : "万";
                                        } else {
                                            t = str.substring(y2 - 1, y2);
                                        }
                                        String target = null;
                                        if (y2 < str.length() - 1) {
                                            int afterNext = y2 + 2;
                                            target = str.substring(next, afterNext);
                                        }
                                        ChineseNumberParser z = new ChineseNumberParser(line, t, target);
                                        if (target != null) {
                                            // A digit followed by another character is multiplied
                                            // by the NUMERALS value of that next character. The 三
                                            // of 三千 uses the value of 千, and the 千 itself then
                                            // adds nothing.
                                            value = ((Integer) ChineseNumberParser.NUMERALS.get(line)).intValue() * ((Integer) ChineseNumberParser.NUMERALS.get(z.target)).intValue();
                                        } else if (t != null) {
                                            if (t.equals("零")) {
                                                value = ((Integer) ChineseNumberParser.NUMERALS.get(z.text)).intValue();
                                            } else {
                                                value = (((Integer) ChineseNumberParser.NUMERALS.get(z.text)).intValue() * ((Integer) ChineseNumberParser.NUMERALS.get(z.source)).intValue()) / 10;
                                            }
                                        } else {
                                            value = ((Integer) ChineseNumberParser.NUMERALS.get(line)).intValue();
                                        }
                                        sum += value;
                                    } else if (line.equals("十") && (y2 == 0 || !"一二三四五六七八九".contains(str.substring(y2 - 1, y2)))) {
                                        sum += 10;
                                    }
                                    y2 = next;
                                }
                                // Each slot sum is left-padded with zeros to four characters and
                                // written over its slot, so slot 3 fills characters 12 to 15.
                                String padded = Integer.toString(sum);
                                while (padded.length() < 4) {
                                    padded = StringUtils.concat("0", padded);
                                }
                                temBuf.replace(start, end, padded);
                            }
                            // Strips leading zeros but keeps one character, so an all-zero buffer
                            // still parses to 0.
                            while (temBuf.length() > 1 && temBuf.substring(0, 1).equals("0")) {
                                temBuf.delete(0, 1);
                            }
                            temNum = Long.parseLong(temBuf.toString());
                        } else if (allNumPattern.matcher(dataBK).find()) {
                            temNum = Long.parseLong(dataBK);
                        } else {
                            // Long.MIN_VALUE marks that no number was recognized, which leaves
                            // dataBK and the intent unchanged.
                            temNum = Long.MIN_VALUE;
                        }
                        if (temNum != Long.MIN_VALUE) {
                            itemIndex = temNum;
                            meanType = VoiceIntent.MEAN_NUM_SWITCH;
                            // Clearing dataBK ends the head-pattern loop and leaves nothing for
                            // category or title.
                            dataBK = "";
                        }
                        String.format("test regex pattern4 end dataBK=%s", new Object[]{dataBK});
                    }
                } else {
                    // Index 0 matched a trailing media word. The media type becomes MEDIA_SERIES
                    // when the piece names 电视剧, and the working text becomes the part before the
                    // suffix. A bare suffix such as 节目 keeps the whole piece so checkAppType can
                    // still see it. For 体育频道, dataBK becomes 体育 and isDao is set.
                    String.format("test regex pattern2 dataBK=%s", new Object[]{dataBK});
                    TargetType targetType2;
                    if (dataBK.contains("电视剧")) {
                        targetType2 = TargetType.MEDIA_SERIES;
                    } else {
                        targetType2 = targetType;
                    }
                    mediaType = targetType2;
                    dataBK = matcher.group();
                    if (TextUtils.isEmpty(dataBK)) {
                        dataBK = data;
                    }
                    String.format("test regex pattern2 group[0]=%s", new Object[]{dataBK});
                    int length = matcher.groupCount();
                    for (i = 1; i <= length; i++) {
                        group = matcher.group(i);
                        String.format("test regex pattern2 group[%d]=%s", new Object[]{Integer.valueOf(i), group});
                        if (!TextUtils.isEmpty(group)) {
                            if (group.contains("台")) {
                                isTai = true;
                            } else if (group.contains("频道")) {
                                isDao = true;
                            }
                        }
                    }
                    // For 3号台, the suffix strip leaves 3号, and this flag lets pattern 3 cut it to
                    // 3, ending with itemIndex 3.
                    isTaiPinDao = true;
                }
            }
            index++;
        }
        // Runs on what is left, so a section word left over from the stripping above, such as 节目
        // on its own, can still select an app; returning here skips the defaults below.
        if (checkAppType(dataBK, isFirstData)) {
            return this;
        }
        if (meanType == null) {
            meanType = VoiceIntent.MEAN_OPEN;
        }
        if (mediaType == null) {
            mediaType = targetType;
        }
        // The first piece of a split command is the category and other pieces are titles. A 台 or
        // 频道 stripped by pattern 0 is put back, so 体育频道 stays 体育频道 as a title.
        if (isFirstData) {
            category = dataBK;
        } else {
            if (!TextUtils.isEmpty(dataBK)) {
                if (isTai) {
                    dataBK = StringUtils.concat(dataBK, "台");
                } else if (isDao) {
                    dataBK = StringUtils.concat(dataBK, "频道");
                }
            }
            title = dataBK;
        }
        return this;
    }

    /**
     * Entry point for one command string, which must not be null because the first regex call
     * reads it. It narrows src step by step: it drops a leading 我, 我想 or 我要, keeps what follows a
     * command verb and drops a leading 看. It then splits the text at the first separator kind
     * found and parses the pieces in order, the first one as category. Finally it applies fix-ups
     * to the combined result.
     */
    public void parseMeanBK(String src) {
        String[] items = null;
        VoiceIntent voiceIntent = VoiceIntent.MEAN_OPEN;
        if (wantPattern.matcher(src).find()) {
            src = src.replaceAll(wantPattern.pattern(), "");
        }
        Matcher matcher = openPattern.matcher(src);
        // An opening verb sets MEAN_OPEN even when nothing follows it; in that case src keeps the
        // full text.
        if (matcher.find()) {
            String data = matcher.group();
            if (!TextUtils.isEmpty(data)) {
                src = data;
            }
            this.meanType = voiceIntent;
        }
        matcher = kanPattern.matcher(src);
        if (matcher.find()) {
            src = matcher.group();
        }
        // Only the first separator kind that occurs is used. The split drops trailing empty pieces
        // and keeps a leading one, so a separator at the start yields an empty category.
        for (int index = 0; index < kindDePatternNum; index++) {
            Pattern pattern = kindDePatternArr[index];
            if (pattern.matcher(src).find()) {
                items = pattern.split(src);
                break;
            }
        }
        // An empty split result, as for 的 alone, or no separator at all both lead to parsing the
        // whole text as a title.
        int number = items == null ? 0 : items.length;
        if (number == 0) {
            parseItemMeanBK(src, false);
        } else {
            // For 体育分类的节目 the pieces are 体育 and 节目. The first becomes the category. The second, a
            // bare 节目, reaches checkAppType and yields LIVE with MEAN_OPEN because the category is
            // set.
            for (int i = 0; i < number; i++) {
                parseItemMeanBK(items[i], i == 0);
            }
        }
        // MEAN_SHOW from a list or record request falls back to the opening intent when only a
        // title, and no category, came out of the parse.
        VoiceIntent voiceIntent2 = this.meanType;
        if (voiceIntent2 != null) {
            if (voiceIntent2.equals(VoiceIntent.MEAN_SHOW) && !TextUtils.isEmpty(this.title) && TextUtils.isEmpty(this.category)) {
                this.meanType = voiceIntent;
            }
        }
        // A named category without a tab from the favourites or history path gets CATEGORY_OTH.
        if (!TextUtils.isEmpty(this.category) && this.categoryType == null) {
            this.categoryType = CategoryTab.CATEGORY_OTH;
        }
        // A tab with nothing to look for inside it means showing the tab from index 0. 收藏 alone
        // ends as CATEGORY_FAV with MEAN_NUM_SWITCH and itemIndex 0, while 收藏列表 keeps MEAN_SHOW
        // and still gets itemIndex 0.
        if (this.categoryType != null && TextUtils.isEmpty(this.title) && TextUtils.isEmpty(this.category)) {
            this.itemIndex = 0;
            if (this.meanType == null || this.meanType.equals(voiceIntent)) {
                this.meanType = VoiceIntent.MEAN_NUM_SWITCH;
            }
        }
    }

    /**
     * Clears the parse results and sets the main app type, returning this for chaining. pageIndex,
     * itemIndex and seekMs go to -1 to mark them unset, and queryDBCon is left as it was.
     */
    public MeanParser reset(ContentType mainAppType) {
        this.mainAppType = mainAppType;
        this.srcText = "";
        this.titleTextTypeName = "";
        this.timestamp = "";
        this.jumpAppPck = "";
        this.jumpAppName = "";
        this.title = "";
        this.category = "";
        this.meanType = null;
        this.mediaType = null;
        this.playCtrlType = null;
        this.categoryType = null;
        this.pageIndex = -1;
        this.itemIndex = -1;
        this.seekMs = -1;
        this.dbLimit = 0;
        this.pageNum = 0;
        this.itemNum = 0;
        return this;
    }

    /**
     * Lists the fields on one bracketed line, with srcText added last through StringUtils.wrap.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[MeanParser:");
        sb.append(" mainAppType=");
        sb.append(this.mainAppType);
        sb.append(" category=");
        sb.append(this.category);
        sb.append(" title=");
        sb.append(this.title);
        sb.append(" titleTextTypeName=");
        sb.append(this.titleTextTypeName);
        sb.append(" itemIndex=");
        sb.append(this.itemIndex);
        sb.append(" jumpAppName=");
        sb.append(this.jumpAppName);
        sb.append(" jumpAppPck=");
        sb.append(this.jumpAppPck);
        sb.append(" meanType=");
        sb.append(this.meanType);
        sb.append(" mediaType=");
        sb.append(this.mediaType);
        sb.append(" playCtrlType=");
        sb.append(this.playCtrlType);
        sb.append(" categoryType=");
        sb.append(this.categoryType);
        sb.append(" seekMs=");
        sb.append(this.seekMs);
        sb.append(" timestamp=");
        sb.append(this.timestamp);
        sb.append(" itemNum=");
        sb.append(this.itemNum);
        sb.append(" pageNum=");
        sb.append(this.pageNum);
        sb.append(" dbLimit=");
        sb.append(this.dbLimit);
        sb.append(" queryDBCon=");
        sb.append(this.queryDBCon);
        sb.append(" pageIndex=");
        sb.append(this.pageIndex);
        sb.append(" srcText=");
        return StringUtils.wrap(sb, this.srcText, " ]");
    }

    /**
     * Writes the five enums first as their names, using an empty string for null, then eight
     * strings, two longs and three ints. The Parcel constructor must read in exactly this order
     * and with the same types.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        ContentType contentType = this.mainAppType;
        out.writeString(contentType == null ? "" : contentType.name());
        VoiceIntent voiceIntent = this.meanType;
        out.writeString(voiceIntent == null ? "" : voiceIntent.name());
        CategoryTab categoryTab = this.categoryType;
        out.writeString(categoryTab == null ? "" : categoryTab.name());
        TargetType targetType = this.mediaType;
        out.writeString(targetType == null ? "" : targetType.name());
        PlayerAction playerAction = this.playCtrlType;
        out.writeString(playerAction == null ? "" : playerAction.name());
        out.writeString(this.category);
        out.writeString(this.title);
        out.writeString(this.timestamp);
        out.writeString(this.jumpAppName);
        out.writeString(this.jumpAppPck);
        out.writeString(this.queryDBCon);
        out.writeString(this.titleTextTypeName);
        out.writeString(this.srcText);
        out.writeLong(this.itemIndex);
        out.writeLong(this.seekMs);
        out.writeInt(this.itemNum);
        out.writeInt(this.pageNum);
        out.writeInt(this.dbLimit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MeanParser> CREATOR;

    /**
     * Mirrors writeToParcel field for field. An empty enum name leaves the field null, while a
     * name the enum does not know makes valueOf throw IllegalArgumentException.
     */
    public MeanParser(Parcel in) {
        String mainName = in.readString();
        if (!TextUtils.isEmpty(mainName)) {
            this.mainAppType = ContentType.valueOf(mainName);
        }
        String meanName = in.readString();
        if (!TextUtils.isEmpty(meanName)) {
            this.meanType = VoiceIntent.valueOf(meanName);
        }
        String categoryName = in.readString();
        if (!TextUtils.isEmpty(categoryName)) {
            this.categoryType = CategoryTab.valueOf(categoryName);
        }
        String mediaName = in.readString();
        if (!TextUtils.isEmpty(mediaName)) {
            this.mediaType = TargetType.valueOf(mediaName);
        }
        String playerName = in.readString();
        if (!TextUtils.isEmpty(playerName)) {
            this.playCtrlType = PlayerAction.valueOf(playerName);
        }
        this.category = in.readString();
        this.title = in.readString();
        this.timestamp = in.readString();
        this.jumpAppName = in.readString();
        this.jumpAppPck = in.readString();
        this.queryDBCon = in.readString();
        this.titleTextTypeName = in.readString();
        this.srcText = in.readString();
        this.itemIndex = in.readLong();
        this.seekMs = in.readLong();
        this.itemNum = in.readInt();
        this.pageNum = in.readInt();
        this.dbLimit = in.readInt();
    }

    public String getCategory() {
        return this.category;
    }

    public CategoryTab getCategoryType() {
        return this.categoryType;
    }

    public int getDbLimit() {
        return this.dbLimit;
    }

    /**
     * -1 means no number was parsed since the last reset.
     */
    public long getItemIndex() {
        return this.itemIndex;
    }

    public int getItemNum() {
        return this.itemNum;
    }

    public String getJumpAppName() {
        return this.jumpAppName;
    }

    public String getJumpAppPck() {
        return this.jumpAppPck;
    }

    public ContentType getMainAppType() {
        return this.mainAppType;
    }

    public VoiceIntent getMeanType() {
        return this.meanType;
    }

    public TargetType getMediaType() {
        return this.mediaType;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public int getPageNum() {
        return this.pageNum;
    }

    public PlayerAction getPlayCtrlType() {
        return this.playCtrlType;
    }

    public String getQueryDBCon() {
        return this.queryDBCon;
    }

    /**
     * -1 after reset; otherwise the sum built by makeSeekMs on top of that stored value.
     */
    public long getSeekMs() {
        return this.seekMs;
    }

    public String getSrcText() {
        return this.srcText;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTitleTextTypeName() {
        return this.titleTextTypeName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryType(CategoryTab categoryType) {
        this.categoryType = categoryType;
    }

    public void setDbLimit(int dbLimit) {
        this.dbLimit = dbLimit;
    }

    public void setItemIndex(long itemIndex) {
        this.itemIndex = itemIndex;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public void setJumpAppName(String jumpAppName) {
        this.jumpAppName = jumpAppName;
    }

    public void setJumpAppPck(String jumpAppPck) {
        this.jumpAppPck = jumpAppPck;
    }

    public void setMainAppType(ContentType mainAppType) {
        this.mainAppType = mainAppType;
    }

    public void setMeanType(VoiceIntent meanType) {
        this.meanType = meanType;
    }

    public void setMediaType(TargetType mediaType) {
        this.mediaType = mediaType;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPlayCtrlType(PlayerAction playCtrlType) {
        this.playCtrlType = playCtrlType;
    }

    /**
     * The only shown way this field gets a value, since neither reset nor parsing touches it.
     */
    public void setQueryDBCon(String queryDBCon) {
        this.queryDBCon = queryDBCon;
    }

    /**
     * Replaces the stored value; a later makeSeekMs adds onto whatever is stored here.
     */
    public void setSeekMs(long seekMs) {
        this.seekMs = seekMs;
    }

    /**
     * parseMeanBK never reads or sets this text; it is only carried through toString and the
     * parcel.
     */
    public void setSrcText(String srcText) {
        this.srcText = srcText;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleTextTypeName(String titleTextTypeName) {
        this.titleTextTypeName = titleTextTypeName;
    }
}
