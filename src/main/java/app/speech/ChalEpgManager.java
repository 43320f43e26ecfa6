/*
 * Keeps a channel list, a seven-day date table and a guide cache keyed by channel id and then day
 * key, and fills them through two Runnables that do network work off the caller's thread.
 * WeekLoadTask replaces the cache, rebuilds the dates from today back six days, fetches and parses
 * the channel list, sets hasEpg, clears loading and notifies VodTaskManager's activity listeners.
 * EpgFetchTask reads one channel's day from the cache and downloads and parses it only on a miss.
 * It stores the result under the manager's lock and passes it to every registered guide listener.
 * epgCache is created by WeekLoadTask, so a fetch needs a week load to have run first.
 */
package app.speech;

import android.text.TextUtils;
import android.util.SparseArray;

import com.vallarex.playback.Chal;
import com.vallarex.playback.ChalDate;
import com.vallarex.playback.EpgObj;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.rendara.interfaces.OnActListener;
import com.rendara.utils.HostUtil;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;
import com.utils.AppMain;

import app.epg.OnEpgLoadedListener;
import app.link.LinkManager;
import app.vod.tasks.VodTaskManager;
import androidx.collection.ArrayMap;
import epgparser.EpgParser;
import playbackparser.ChalListParser;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ChalEpgManager extends LinkManager {
    /**
     * Bound for indexOf checks: indexOf returns -1 for an absent listener, so below zero means
     * absent and zero or more means present.
     */
    public static final int ZERO2 = 0;

    /**
     * Holds OnEpgLoadedListener objects. listenerCount must stay equal to its size, because
     * EpgFetchTask loops up to the count rather than the list size.
     */
    public ArrayList epgListeners;
    public int listenerCount;
    /**
     * Channel id to day key to that day's guide items; stays null until a WeekLoadTask runs.
     */
    public ArrayMap<String, ArrayMap<String, SparseArray<EpgObj>>> epgCache;

    /**
     * Keyed 0 to 6, where 0 is today and each higher key is one day earlier.
     */
    public SparseArray<ChalDate> dates;

    public SparseArray<Chal> chalList;

    public int dayCount;

    /**
     * True only after a week load parsed at least one channel.
     */
    public AtomicBoolean hasEpg;

    /**
     * Set back to false when a week load finishes, including when it fails.
     */
    public AtomicBoolean loading;

    public ChalEpgManager() {
        super();
        epgListeners = new ArrayList<>();
        listenerCount = 0;
        hasEpg = new AtomicBoolean(false);
        loading = new AtomicBoolean(false);
    }

    /**
     * Null and already registered listeners are ignored, and the count rises only when an add
     * really happens.
     */
    public void addOnEpgListener(OnEpgLoadedListener listener) {
        if (listener != null && this.epgListeners.indexOf(listener) < ZERO2) {
            this.epgListeners.add(listener);
            listenerCount++;
        }
    }

    /**
     * The count falls only when a registered listener is removed, so removing the same listener
     * twice changes it once.
     */
    public void delOnEpgListener(OnEpgLoadedListener listener) {
        if (listener != null && this.epgListeners.indexOf(listener) >= ZERO2) {
            this.epgListeners.remove(listener);
            listenerCount--;
        }
    }

    /**
     * The cached guide of a channel's day, or null while it is not fetched: a screen shows a reply
     * only when it is the guide it asked for last, since the pool's fetches finish out of order.
     */
    public SparseArray<EpgObj> getCachedEpg(String channelId, String dayKey) {
        synchronized (this) {
            ArrayMap<String, SparseArray<EpgObj>> days = epgCache == null ? null : epgCache.get(channelId);
            return days == null ? null : days.get(dayKey);
        }
    }

    /**
     * Loads one channel's guide for one day. It serves it from epgCache when present and otherwise
     * fetches it, caches it and reports it to the manager's guide listeners.
     */
    public final class EpgFetchTask implements Runnable {

        public String channelId;
        public String dayKey;
        public ChalEpgManager owner;

        public EpgFetchTask(String channelId, String dayKey) {
            this.owner = ChalEpgManager.this;
            this.channelId = channelId;
            this.dayKey = dayKey;
        }

        @Override
        public final void run() {
            // owner is nulled at the end of run, so running the same instance a second time
            // returns at once.
            if (owner == null) return;

            SparseArray<EpgObj> epgObjArr = null;
            if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(dayKey)) {
                ArrayMap<String, SparseArray<EpgObj>> days;
                int maxCount;
                // An inner map is created for a channel seen for the first time, so the day lookup
                // below always has a map to read.
                synchronized (owner) {
                    days = owner.epgCache.getOrDefault(channelId, null);
                    maxCount = days == null ? 0 : days.size();
                    if (maxCount <= 0) {
                        owner.epgCache.put(channelId, new ArrayMap<>());
                    }

                    days = owner.epgCache.getOrDefault(channelId, null);
                    epgObjArr = days.getOrDefault(dayKey, null);
                }
                // -1 marks a cache miss. A cached array, even an empty one, gives 0 or more and
                // skips the download.
                maxCount = epgObjArr == null ? -1 : epgObjArr.size();

                if (maxCount < 0) {
                    // The URL is built from the current data host, the channel id and the day key.
                    String url = String.format("%s/dvr/mt9txb8x/epg/%s/%s.json", HostUtil.Ins().getCurDataHost(), channelId, dayKey);
                    String resultBodyStr = OKHttpUtils.getIns().getJsonUrlStr(url,
                            (ArrayMap) owner.buildInnerHeaders(AppMain.ctx(), false), null);
                    String fileName = String.format("%s_list.txt", dayKey);
                    // The raw body is saved to a file named after the day key, for example
                    // "<dayKey>_list.txt".
                    Utils.saveDataToSD(AppMain.ctx(), fileName, resultBodyStr);
                    EpgParser epgParser = new EpgParser();

                    if (!TextUtils.isEmpty(resultBodyStr)) {
                        StringReader stringReader = new StringReader(resultBodyStr);
                        JsonReader reader = new JsonReader(stringReader);
                        try {
                            // Streams the reply's top-level object and feeds each element of its
                            // "list" array to epgParser, which keeps the parsed items in epgs.
                            reader.beginObject();
                            while (reader.hasNext()) {
                                JsonToken tk = reader.peek();
                                if (JsonToken.NAME.equals(tk)) {
                                    String name = reader.nextName();
                                    // only the "list" array holds the day's programmes
                                    if (name.equals("list")) {
                                        try {
                                            reader.beginArray();
                                            while (reader.hasNext()) {
                                                epgParser.parseItem(reader);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            try {
                                                reader.endArray();
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    } else {
                                        reader.skipValue();
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            try {
                                // The end and close calls in this block can fail after an early
                                // stop; those failures are ignored so cleanup continues.
                                reader.endObject();
                            } catch (Exception ignored) {
                            }
                            try {
                                reader.close();
                            } catch (Exception ignored) {
                            }
                            try {
                                stringReader.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }

                    // The download and parse happen outside the lock. The channel map is read
                    // again here because WeekLoadTask can replace epgCache while the fetch runs.
                    synchronized (owner) {
                        days = owner.epgCache.getOrDefault(channelId, null);
                        if (days == null) {
                            days = new ArrayMap<>();
                            owner.epgCache.put(channelId, days);
                        }
                        days.put(dayKey, (SparseArray<EpgObj>) epgParser.epgs);
                    }
                    epgObjArr = (SparseArray<EpgObj>) epgParser.epgs;
                }

            }
            // Every listener gets the result; it is null when the channel id or day key is empty.
            OnEpgLoadedListener listener;
            for (int i = ZERO2; i < owner.listenerCount; i++) {
                listener = (OnEpgLoadedListener) owner.epgListeners.get(i);
                listener.onEpgReady(epgObjArr);
            }
            owner = null;
        }
    }

    /**
     * Rebuilds the week for its owner. Exceptions are swallowed, and the finally block always
     * clears the loading flag.
     */
    public static final class WeekLoadTask implements Runnable {

        public ChalEpgManager owner;

        public WeekLoadTask(ChalEpgManager owner) {
            this.owner = owner;
        }

        @Override
        public final void run() {
            try {
                // The cache and channel list are reset under the same lock that fetch tasks use,
                // so no fetch sees a half-cleared cache.
                synchronized (owner) {
                    if (owner.epgCache != null) owner.epgCache.clear();
                    if (owner.chalList != null) owner.chalList.clear();
                    owner.epgCache = new ArrayMap<>();
                }
                // The pattern gives dates as year.month.day, with a two-digit month and day.
                DateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                Calendar calendar = Calendar.getInstance();

                // today followed by the six days before it
                owner.dates = new SparseArray<>();
                ChalDate chalDate = new ChalDate();
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so weekId runs from 0 for
                // Sunday to 6 for Saturday.
                chalDate.setWeekId(calendar.get(Calendar.DAY_OF_WEEK) - 1);
                chalDate.setDate(format.format(calendar.getTime()));
                owner.dates.put(0, chalDate);
                for (int i = 1; i < 7; i++) {
                    // Steps back one day; Calendar carries the change across month and year
                    // boundaries.
                    calendar.add(Calendar.DATE, -1);
                    chalDate = new ChalDate();
                    chalDate.setWeekId(calendar.get(Calendar.DAY_OF_WEEK) - 1);
                    chalDate.setDate(format.format(calendar.getTime()));
                    owner.dates.put(i, chalDate);
                }

                owner.dayCount = 7;
                // The channel list is parsed before the emptiness check, so the parser also
                // receives an empty reply.
                String resultBodyStr = VodTaskManager.getInstance().requestMethod("1-1-8");
                ChalListParser parser = new ChalListParser();
                parser.parse(resultBodyStr);
                if (!TextUtils.isEmpty(resultBodyStr)) {
                    String path = "chalList.txt";
                    Utils.saveDataToSD(AppMain.ctx(), path, resultBodyStr);
                }
                if (owner != null) {
                    owner.chalList = parser.chalArray;
                    int count = parser.chalCount;
                    // hasEpg needs at least one parsed channel and a positive dayCount, which is 7
                    // here.
                    owner.hasEpg.set(count > 0 && owner.dayCount > 0);
                    OnActListener listener;
                    // Listeners are taken from VodTaskManager, bounded by its own listener count.
                    count = VodTaskManager.getInstance().actListenerCount;
                    ArrayList<OnActListener> listenerArrayList = VodTaskManager.getInstance().actListeners;
                    for (int i = ZERO2; i < count; i++) {
                        listener = listenerArrayList.get(i);
                        listener.onGetDataOver();
                    }
                }
                parser.chalArray = null;
            } catch (Exception ignored) {
            } finally {
                if (owner != null) {
                    owner.loading.set(false);
                    owner = null;
                }
            }
        }
    }
}
