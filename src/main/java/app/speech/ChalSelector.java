/*
 * Holds the live channels grouped by kind, the selected kind and channel, and a ready flag, and
 * runs four Runnables on VodTaskManager's pool that report to a Handler through message codes.
 * ScanChalListTask fetches and parses the kind and channel list into the selector and sets ready.
 * SpeechResultTask matches a spoken channel name against those lists and moves the selection.
 * TitleQueryTask pages titles from the database, and TitleTranslateTask fills each title's display
 * name from stored or online translations. The speech and query submit methods cancel the previous
 * future of their kind before submitting a new task.
 */
package app.speech;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.super7.R;
import com.vallarex.live.Chal;
import com.vallarex.live.Kind;
import com.googletranslationer.db.GoogleTranslationer;
import com.googletranslationer.db.cls.TranslationDBMgr;
import com.googletranslationer.db.datas.TranslationEntry;
import com.googletranslationer.db.utils.TransUtils;
import com.rendara.interfaces.OnActListener;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.utils.AppMain;
import com.melmeria.datas.MeanParser;
import com.melmeria.db.datas.TitleData;

import org.greenrobot.greendao.query.Query;
import app.link.LinkManager;
import app.vod.tasks.VodTaskManager;
import androidx.collection.ArrayMap;
import liveparser.KindChalParser;
import speech.SpeechTaskManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ChalSelector {
    public static final int ZERO = 0;
    /**
     * Kind name to the channels of that kind; replaced as a whole by each scan.
     */
    public ArrayMap<String, ArrayList<Chal>> chalsByKind;
    public ArrayList<Kind> kinds;
    /**
     * Atomic so a name read on another thread sees the last channel chosen by updateCurrentChal.
     */
    public AtomicReference<Chal> currentChal = new AtomicReference<>();

    /**
     * Position of the selected channel in its kind's list. A speech match sets it together with
     * currentKindIndex.
     */
    public int chalIndex;
    public int chalListSize;
    /**
     * defaultKindIndex and currentKindIndex both start from the parser's default kind. kindIndex
     * comes from a separate parser value and is the kind updateCurrentChal reads.
     */
    public int defaultKindIndex;
    public int currentKindIndex;
    public int kindIndex;
    public int totalChalCount;

    public int kindCount;
    /**
     * Size of kinds as last assigned; getKindName checks it instead of calling kinds.size().
     */
    public int kindsSize;

    public AtomicBoolean ready = new AtomicBoolean(false);

    /**
     * Picks the channel at chalIndex in the kind at kindIndex. The result is null when chalIndex
     * is negative or that kind has no list or an empty one. chalIndex must be below the list size.
     */
    public final Chal updateCurrentChal() {
        List<Chal> chalList = getChalsForKind(getDefaultKindName());
        chalListSize = chalList == null ? 0 : chalList.size();
        Chal finalChal = null;
        if (chalIndex >= 0 && chalListSize > 0) {
            finalChal = chalList.get(chalIndex);
        }
        currentChal.set(finalChal);
        return currentChal.get();
    }

    /**
     * Returns an empty string instead of null when there is no channel or no name.
     */
    public final String getCurrentChalName() {
        Chal chal = currentChal.get();
        String chalName = chal == null ? "" : chal.getName();
        if (TextUtils.isEmpty(chalName)) {
            chalName = "";
        }
        return chalName;
    }

    /**
     * Returns an empty list for a blank name or before the first scan, but null for a name that is
     * not in the map, so callers must handle both cases.
     */
    public final List<Chal> getChalsForKind(String kindName) {
        if (!TextUtils.isEmpty(kindName) && chalsByKind != null) {
            return chalsByKind.getOrDefault(kindName, null);
        }
        return Collections.emptyList();
    }

    /**
     * Guards only against a negative index and an empty list; an index at or past kindsSize throws
     * from ArrayList.get.
     */
    public final String getKindName(int kindIndex) {
        Kind kind = kindIndex >= 0 && kinds != null && kindsSize > 0 ? kinds.get(kindIndex) : null;
        String kindName = kind == null ? "" : kind.getName();
        if (TextUtils.isEmpty(kindName)) {
            kindName = "";
        }
        return kindName;
    }

    public final String getDefaultKindName() {
        return getKindName(kindIndex);
    }

    public final String getCurrentKindName() {
        return getKindName(currentKindIndex);
    }

    public final boolean isReady() {
        return ready.get();
    }

    public Future<?> queryFuture;
    public ScanChalListTask scanTask;

    public Future<?> speechResultFuture;

    public Future<?> scanFuture;
    public Future<?> translateFuture;

    /**
     * Cancelling with interruption stops a previous match still running, so only the latest speech
     * result changes the selection.
     */
    public final void submitSpeechResult(final Handler handler, MeanParser meanParser, TitleData titleData) {
        if (speechResultFuture != null) {
            speechResultFuture.cancel(true);
            speechResultFuture = null;
        }
        speechResultFuture = VodTaskManager.getInstance().submitTask(new SpeechResultTask(this, handler, meanParser, titleData));
    }

    /**
     * Sets a display name on every title in the bundle and sends the bundle back as message 64.
     */
    public static final class TitleTranslateTask implements Runnable {

        public Context context;
        public Handler handler;
        public Bundle bundle;

        public TitleTranslateTask(Context context, Handler handler, Bundle bundle) {
            this.context = context;
            this.handler = handler;
            this.bundle = bundle;
        }

        public final void clearFields() {
            context = null;
            handler = null;
            bundle = null;
        }

        @Override
        public final void run() {
            try {
                // One query is reused for every title, with parameter 0 set to the source text and
                // parameter 1 to the target language.
                Query<TranslationEntry> entryQuery = TranslationDBMgr.Ins().getTranslationEntryQuery("", "");
                String dstLang = TransUtils.getDstLang(context, "");
                MLog.d("b", "dstLang=" + dstLang);
                ArrayList<StringBuilder> chineseBatches = new ArrayList<>(0);
                ArrayList<StringBuilder> otherBatches = new ArrayList<>(0);
                StringBuilder chineseText = new StringBuilder();
                StringBuilder otherText = new StringBuilder();
                String resultKey = context.getString(R.string.speech_final_page_result);
                ArrayList<TitleData> titles = bundle.getParcelableArrayList(resultKey);
                int count = titles == null ? 0 : titles.size();
                // titles without a stored translation are collected in batches of about 1500 chars
                for (int i = 0; i < count; i++) {
                    // A batch is closed at the start of the next title, so it can run past 1500: a
                    // batch of 1490 chars plus a 30-char title reaches 1520 before the next title
                    // closes it.
                    if (chineseText.length() >= 1500) {
                        chineseBatches.add(chineseText);
                        chineseText = new StringBuilder();
                    }
                    if (otherText.length() >= 1500) {
                        otherBatches.add(otherText);
                        otherText = new StringBuilder();
                    }
                    TitleData data = titles.get(i);
                    String srcText = data.getSrcText();
                    entryQuery.setParameter(0, srcText);
                    entryQuery.setParameter(1, dstLang);
                    TranslationEntry entry = entryQuery.unique();
                    // Untranslated Chinese text goes to the Chinese batches. Other text goes to
                    // the other batches only if it contains a lowercase letter; anything else is
                    // never sent. The source text is shown until a translation arrives.
                    if (entry == null) {
                        if (TransUtils.isContainChinese(srcText)) {
                            chineseText.append(srcText);
                            chineseText.append("\n");
                        } else if (TransUtils.isContainLowerCase(srcText)) {
                            otherText.append(srcText);
                            otherText.append("\n");
                        }
                        data.setShowName(data.getSrcText());
                    } else {
                        data.setShowName(entry.getTranslationText());
                    }
                }
                if (chineseText.length() > 0) {
                    chineseBatches.add(chineseText);
                }
                if (otherText.length() > 0) {
                    otherBatches.add(otherText);
                }
                if (!chineseBatches.isEmpty() || !otherBatches.isEmpty()) {
                    String srcLang = AppMain.ctx().getString(R.string.google_translation_def_src_lang);
                    ArrayMap<String, String> translations = new ArrayMap<>();
                    GoogleTranslationer translationer = GoogleTranslationer.Ins();
                    int size = chineseBatches.size();
                    for (int i = 0; i < size; i++) {
                        // Chinese batches use the default source language and other batches pass
                        // an empty source language. Lines are split on newline, and the merged
                        // results are looked up below by each title's source text.
                        Map<String, String> result = translationer.translation(chineseBatches.get(i).toString(),
                                srcLang, dstLang, "\n");
                        if (result != null) {
                            translations.putAll(result);
                        }
                    }
                    int otherSize = otherBatches.size();
                    for (int i = 0; i < otherSize; i++) {
                        Map<String, String> result = translationer.translation(otherBatches.get(i).toString(),
                                "", dstLang, "\n");
                        if (result != null) {
                            translations.putAll(result);
                        }
                    }
                    for (int i = 0; i < count; i++) {
                        TitleData data = titles.get(i);
                        String showName = translations.getOrDefault(data.getSrcText(), null);
                        if (!TextUtils.isEmpty(showName)) {
                            data.setShowName(showName);
                        }
                    }
                    // The list is written back under the same key so the receiver reads the
                    // updated display names.
                    bundle.remove(resultKey);
                    bundle.putParcelableArrayList(resultKey, titles);
                    Thread.sleep(1L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Sent from finally, so the receiver gets message 64 even when translation fails,
                // with the titles as far as they got.
                Utils.sendMsg(handler, bundle, 64);
                clearFields();
            }
        }
    }

    /**
     * Turns a parsed speech result into either a hand-off to another app (message 45) or a channel
     * switch (message 9). It always ends with message 44, which carries the sentence to speak.
     */
    public static final class SpeechResultTask implements Runnable {

        public ChalSelector owner;
        public Handler handler;
        public MeanParser parser;
        public TitleData titleData;

        public SpeechResultTask(ChalSelector owner, Handler handler, MeanParser parser, TitleData titleData) {
            this.owner = owner;
            this.handler = handler;
            this.parser = parser;
            this.titleData = titleData;
        }

        @Override
        public final void run() {
            String finalSpeak = "";
            try {
                MLog.d("b", "HandleSpeechFinalResultTask " + parser);
                String category = parser.getCategory();
                String chalName = parser.getTitle();
                String titleTextTypeName = parser.getTitleTextTypeName();
                // A type name not starting with "LIVE" goes to another app, named by the text
                // before the last underscore, so "ABC_MOVIE" gives "ABC". A name with no
                // underscore throws, which leaves finalSpeak empty.
                if (!TextUtils.isEmpty(titleTextTypeName) && !titleTextTypeName.startsWith("LIVE")) {
                    Bundle bundle = new Bundle();
                    String jumpApp = titleTextTypeName.substring(0, titleTextTypeName.lastIndexOf("_"));
                    parser.setJumpAppName(jumpApp);
                    parser.setJumpAppPck("");
                    bundle.putParcelable(AppMain.ctx().getString(R.string.speech_mean_parser), parser);
                    bundle.putParcelable(AppMain.ctx().getString(R.string.speech_oth_app_submit_titledata), titleData);
                    Utils.sendMsg(handler, bundle, 45);
                    // Returning still runs finally, so message 44 follows message 45 with an empty
                    // sentence.
                    return;
                }
                int chalIndexMatch = -1;
                // A Kind holding only the category name is searched with indexOf, so the match
                // depends on Kind's equals.
                if (!TextUtils.isEmpty(category)) {
                    Kind kind = new Kind();
                    kind.setName(category);
                    chalIndexMatch = owner.kinds.indexOf(kind);
                }
                // With no category or no matching kind, the search starts in the kind at
                // kindIndex.
                int kindMatchIndex = chalIndexMatch >= 0 ? chalIndexMatch : this.owner.kindIndex;
                String kindMatchName = this.owner.kinds.get(kindMatchIndex).getName();
                Chal chal = new Chal();
                chal.setName(chalName);
                List<Chal> thisKindChals = this.owner.chalsByKind.getOrDefault(kindMatchName, null);
                chalIndexMatch = thisKindChals.indexOf(chal);
                // not found in the matched kind: look it up in every kind in turn
                for (int k = 0; chalIndexMatch < 0 && k < this.owner.kindsSize; k++) {
                    kindMatchName = this.owner.kinds.get(k).getName();
                    thisKindChals = this.owner.chalsByKind.getOrDefault(kindMatchName, null);
                    chalIndexMatch = thisKindChals.indexOf(chal);
                    kindMatchIndex = k;
                }
                String chalName1 = "";
                if (chalIndexMatch >= 0) {
                    chal = thisKindChals.get(chalIndexMatch);
                    chalName1 = chal.getName();
                }
                // The selection moves only when a channel with a non-empty name was found;
                // otherwise the old channel stays and the reply is the bad-channel sentence.
                if (!TextUtils.isEmpty(chalName1)) {
                    owner.currentKindIndex = kindMatchIndex;
                    owner.chalIndex = chalIndexMatch;
                }
                Utils.sendMsg(handler, 9);
                finalSpeak = TextUtils.isEmpty(chalName1) ?
                        AppMain.ctx().getString(R.string.speech_chal_bad) :
                        AppMain.ctx().getString(R.string.speech_jump_chal_fmt, chalName1);
                String.format("HandleSpeechFinalResultTask chalName=%s kindIndex=%d  kindName=%s chalIndex=%d"
                        , chalName1, owner.kindIndex, kindMatchName, chalIndexMatch);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Sent from finally, so an exception still produces message 44, with an empty
                // sentence.
                Bundle bundle = new Bundle();
                bundle.putString(AppMain.ctx().getString(R.string.speech_final_speak), finalSpeak);
                Utils.sendMsg(handler, bundle, 44);
                this.clearFields();
            }
        }

        public final void clearFields() {
            titleData = null;
            owner = null;
            parser = null;
            handler = null;
        }

    }


    /**
     * Any earlier query still running is cancelled with interruption, so only the latest page
     * request reports back.
     */
    public final void submitTitleQuery(Handler handler, MeanParser meanParser) {
        if (queryFuture != null) {
            queryFuture.cancel(true);
            queryFuture = null;
        }
        queryFuture = VodTaskManager.getInstance().submitTask(new TitleQueryTask(handler, meanParser));
    }

    public static final class TitleQueryTask implements Runnable {

        public Handler handler;
        public int msgWhat;
        public MeanParser parser;

        public TitleQueryTask(Handler handler, MeanParser parser) {
            this.handler = handler;
            // Query results are always reported as message 43.
            this.msgWhat = 43;
            this.parser = parser;
        }

        @Override
        public final void run() {
            try {
                // Rows are selected by the parser's condition, page index, row limit and
                // timestamp, and are sent with the condition string so the receiver can tell which
                // query they answer.
                ArrayList<TitleData> vodDatasBatch =
                        (ArrayList<TitleData>) SpeechTaskManager.getInstance().queryTitles(parser.getQueryDBCon()
                                , parser.getPageIndex(), parser.getDbLimit(), parser.getTimestamp());
                Bundle bundle = new Bundle();
                bundle.putString(AppMain.ctx().getString(R.string.speech_query_con), parser.getQueryDBCon());
                bundle.putParcelableArrayList(AppMain.ctx().getString(R.string.speech_final_page_result), vodDatasBatch);
                Utils.sendMsg(handler, bundle, msgWhat);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Only the handler is dropped after the run; the parser stays referenced.
                this.handler = null;
            }
        }
    }

    /**
     * Loads the kind and channel list into its owner, sets ready and notifies VodTaskManager's
     * activity listeners.
     */
    public static final class ScanChalListTask implements Runnable {

        public ChalSelector owner;

        public ScanChalListTask(ChalSelector owner) {
            this.owner = owner;
        }

        @Override
        public final void run() {
            LinkManager mLinkMgr = VodTaskManager.getInstance();
            ArrayMap<String, ArrayList<Chal>> chalsByKind = owner.chalsByKind;
            try {
                String valStr = "";
                int retry = 0;
                // Makes at most four requests: the first, then a retry while the reply is empty
                // and retry++ < 3 holds for retry values 0, 1 and 2.
                do {
                    valStr = mLinkMgr.requestMethod("1-1-4");
                } while (TextUtils.isEmpty(valStr) && retry++ < 3);
                String debug = String.format("ScanChalListTask valStr = %s", valStr);
                MLog.d("b", debug);
                KindChalParser parser = new KindChalParser();
                parser.parse(valStr);

                // New collections are assigned instead of refilling the old ones, so code still
                // holding the previous map or list does not see it change.
                owner.chalsByKind = new ArrayMap<>();
                owner.kinds = new ArrayList<>();

                owner.chalsByKind.putAll(parser.chalMap);
                owner.kinds.addAll(parser.kindList);
                owner.chalIndex = parser.chalIndex;
                owner.currentKindIndex = owner.defaultKindIndex = parser.defaultKindIndex;
                owner.kindIndex = parser.kindIndex;
                owner.chalListSize = parser.chalCount;
                owner.kindCount = parser.kindCount;
                owner.kindsSize = owner.kinds.size();

                // Set after every other field, so a caller that checks isReady first reads a
                // complete selector; it needs at least one parsed and one listed kind.
                owner.ready.set(owner.kindCount > 0 && owner.kindsSize > 0);

                if (owner != null) {
                    ArrayList<OnActListener> listeners = mLinkMgr.actListeners;
                    int count = mLinkMgr.actListenerCount;
                    OnActListener listener;
                    for (int i = ZERO; i < count; i++) {
                        listener = listeners.get(i);
                        listener.onGetDataOver();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // The owner reference is dropped even when parsing fails, so the task keeps no
                // selector alive afterwards.
                this.owner = null;
            }
        }
    }


}
