/*
 * Runs voice searches in the background. A recognized phrase is parsed into a meaning. When the
 * phrase asks to open a title with no specific category, it is searched across the live and VOD
 * sources in parallel, the rows are stored in the speech result database under one request
 * timestamp, and one result table is chosen. startHandleResult cancels earlier work and queues a
 * HandleSpeechResultTask on the single-thread executor; that task fans out ResultWaitTask jobs on
 * the worker pool through submitSourceTask and waits for one queue token per job before querying
 * the database. IdleTask must run first, since it opens the databases and fills sources and
 * pendingCount, which the result task reads.
 */
package speech;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.TextUtils;

import com.melmeria.R;
import com.melmeria.datas.MeanParser;
import com.melmeria.datas.SearchTextObj;
import com.melmeria.db.cls.DBQueryHelper;
import com.melmeria.db.cls.SpeechDBMgr;
import com.melmeria.db.cls.SpeechDBMgr.DB_TYPE;
import com.melmeria.db.datas.TitleData;
import com.melmeria.db.gens.TitleDataDao;
import com.rendara.data.Params;
import com.rendara.data.REGCls;
import com.rendara.utils.JsonHelper;
import com.utils.AppMain;
import com.vallarex.live.Chal;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import androidx.collection.ArrayMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import app.voice.CategoryTab;
import app.voice.ContentType;
import app.voice.MediaFileFilter;
import app.voice.SearchScope;
import app.voice.VoiceIntent;
import liveparser.KindChalParser;
import app.vod.tasks.VodTaskManager;

/**
 * 负责语音任务管理
 */
public final class SpeechTaskManager {
    /**
     * Lazily created by getInstance and shared by every task, which reach it through their manager
     * fields.
     */
    public static SpeechTaskManager instance;
    public Future<?> initFuture;
    /**
     * Set to true by IdleTask only after the databases are open and the sources are listed; read
     * through isRunning.
     */
    public AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Future of the latest HandleSpeechResultTask, kept so startHandleResult can interrupt it
     * before queuing another.
     */
    public Future<?> resultFuture;
    /**
     * Holds at most one in-flight source search per SearchScope name, because submitSourceTask
     * replaces the entry for a name instead of adding a second.
     */
    public ArrayMap<String, Future<?>> taskMap;
    /**
     * Runs the per-source ResultWaitTask searches in parallel.
     */
    public ExecutorService workerPool;
    /**
     * Serializes result handling, so only one HandleSpeechResultTask runs at a time.
     */
    public ExecutorService singleExecutor;

    /**
     * Sources a search walks through in order; IdleTask fills it with LIVE_TITLE then VOD_TITLE.
     */
    public ArrayList<SearchScope> sources;
    /**
     * Number of sources the result task walks and the capacity of its token queue; it stays 0
     * until IdleTask runs.
     */
    public AtomicInteger pendingCount;


    public SpeechTaskManager() {
        taskMap = new ArrayMap<>(SearchScope.values().length);
        singleExecutor = Executors.newSingleThreadExecutor();
        sources = new ArrayList<>();
        pendingCount = new AtomicInteger(0);
        // Stays 1 when the directory cannot be listed, for example when listFiles returns null and
        // reading its length throws.
        int coreCount = 1;
        try {
            Pattern CPU_PATTERN = Pattern.compile("cpu\\d+");
            // Counts the kernel CPU directory entries that MediaFileFilter accepts with the
            // cpu-number pattern; if it accepts cpu0 to cpu7 the count is 8.
            coreCount = new File("/sys/devices/system/cpu/").listFiles(
                    new MediaFileFilter(CPU_PATTERN)).length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Leaves one core free: 8 entries give 7 workers, while 1 or 0 entries give a single
        // worker.
        workerPool = Executors.newFixedThreadPool(Math.max(1, coreCount - 1));
    }

    /**
     * Double-checked locking on the class, so threads racing the first call build only one
     * manager.
     */
    public static SpeechTaskManager getInstance() {
        if (instance == null) {
            synchronized (SpeechTaskManager.class) {
                if (instance == null) {
                    instance = new SpeechTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * 处理语音识别结果管理类
     */
    public static final class HandleSpeechResultTask implements Runnable {
        /**
         * clear drops these references once a run ends, so each instance serves a single run.
         */
        public SpeechTaskManager taskManager;
        public Context context;
        public ContentType contentType;
        public Handler handler;
        /**
         * Message code 41 that the receiving handler matches on; only the constructor sets it.
         */
        public int messageWhat;
        public List<String> keywords; //原始搜索关键字
        /**
         * The constructor sets this false. When true, an open-title request is passed on as
         * MEAN_OTH_APP_SEARCH_MEDIA without any search.
         */
        public boolean fromOtherApp;

        public HandleSpeechResultTask(SpeechTaskManager stm, Context context, ContentType contentType, Handler handler, List<String> keywords) {
            this.taskManager = stm;
            this.context = context;
            this.contentType = contentType;
            this.handler = handler;
            this.messageWhat = 41;
            this.keywords = keywords;
            this.fromOtherApp = false;
        }

        @Override
        public final void run() {
            // Stays MEAN_NOTHING when there are no keywords; meanParser then stays null, and the
            // message carries a null parcelable.
            VoiceIntent meanType = VoiceIntent.MEAN_NOTHING;
            long startMs = System.currentTimeMillis();
            MeanParser meanParser = null;
            try {
                if (keywords != null && keywords.size() > 0) {
                    // The start time as a string tags every row this request writes, so later
                    // queries see only this request's results.
                    String timestamp = String.valueOf(startMs);
                    SpeechDBMgr speechDBMgr = SpeechDBMgr.Ins();
                    DBQueryHelper dbQueryHelper = new DBQueryHelper(DB_TYPE.RESULT_DB);
                    // Only the first keyword is parsed; any further keywords are ignored.
                    String key = keywords.get(0);
                    // Converts Traditional to Simplified Chinese with OpenCC, so the parser sees
                    // one script whatever the recognizer returned.
                    String text = ChineseConverter.convert(key, ConversionType.T2S, context);
                    meanParser = new MeanParser(contentType);
                    meanParser.parseMeanBK(text);
                    meanParser.setTimestamp(timestamp);
                    meanType = meanParser.getMeanType();
                    CategoryTab meanCategory = meanParser.getCategoryType();
                    // A parser that finds no meaning is reported as MEAN_UNKNOWN instead of null.
                    if (meanType == null) {
                        meanType = VoiceIntent.MEAN_UNKNOWN;
                        meanParser.setMeanType(meanType);
                    } else if (meanType.equals(VoiceIntent.MEAN_OPEN) &&
                            (meanCategory == null || meanCategory.equals(CategoryTab.CATEGORY_OTH))) {
                        // Reached only for an open request whose category is missing or the other
                        // category; with neither a category nor a title there is nothing to
                        // search, so the result is MEAN_NOTHING.
                        String category = meanParser.getCategory();
                        String keyname = meanParser.getTitle();
                        if (TextUtils.isEmpty(category) && TextUtils.isEmpty(keyname)) {
                            meanType = VoiceIntent.MEAN_NOTHING;
                            meanParser.setMeanType(meanType);
                        } else {
                            if (fromOtherApp) {
                                meanParser.setSrcText(text);
                                meanParser.setMeanType(VoiceIntent.MEAN_OTH_APP_SEARCH_MEDIA);
                            } else {
                                // Table names ending in this resource suffix mark the sources
                                // searched in the second pass and the table the result is finally
                                // read from.
                                String suffix = context.getString(R.string.title_suffix);
                                String tableName;
                                String sourceName;
                                ArrayList<TitleData> tdList;
                                String queryDBCon = "";
                                int count;
                                // Reads the count set by IdleTask; if it is still 0, the queue
                                // constructor below throws IllegalArgumentException, the catch
                                // handles it, and no message is sent.
                                int sourceLen = taskManager.pendingCount.get();
                                // Each source job puts one token here when it ends; capacity
                                // equals the number of sources, and a pass submits at most that
                                // many jobs, so put never has to wait.
                                LinkedBlockingQueue<Float> queue = new LinkedBlockingQueue<>(sourceLen);
                                ArrayList<Callable<List<TitleData>>> calls = new ArrayList<>();
                                // Searches for the parsed title when there is one, otherwise for
                                // the category.
                                SearchTextObj textObj = new SearchTextObj(context, null,
                                        !TextUtils.isEmpty(keyname) ? keyname : category);
                                boolean isAllSourcce;
                                // Pass 0 queries every source and pass 1 only the sources whose
                                // names end with the suffix; the loop stops as soon as a pass
                                // settles on a result table.
                                for (int i = 0; i < 2; i++) {
                                    isAllSourcce = i == 0 ? true : false;
                                    calls.clear();
                                    queue.clear();
                                    //多线程搜索合并结果
                                    int count_query = 0;
                                    // Going through submitSourceTask cancels any job still
                                    // registered for the same source.
                                    for (int index = 0; index < sourceLen; index++) {
                                        SearchScope searchScope = taskManager.sources.get(index);
                                        sourceName = searchScope.name();
                                        boolean ytfilm = sourceName.endsWith(suffix);
                                        if ((isAllSourcce || ytfilm)) {
                                            submitSourceTask(taskManager, context, taskManager.workerPool, searchScope, textObj, queue, isAllSourcce, meanParser.getTimestamp());
                                            count_query++;
                                        }
                                    }
                                    // Blocks until every submitted job has put its token, so all
                                    // rows are stored before the query; an interrupt from
                                    // startHandleResult ends the wait with InterruptedException,
                                    // the catch handles it, and nothing is sent.
                                    for (int index = 0; index < count_query; index++) {
                                        if (queue != null) {
                                            queue.take();
                                        }
                                    }
                                    // Finds this request's highest-scored row to learn which table
                                    // it came from.
                                    dbQueryHelper.reset(DB_TYPE.RESULT_DB);
                                    dbQueryHelper.setOrderProperty(TitleDataDao.Properties.Secore);
                                    dbQueryHelper.setDesc(true);
                                    dbQueryHelper.addToEqMap(TitleDataDao.Properties.Timestamp, timestamp);
                                    TitleData td = speechDBMgr.queryTitleData(dbQueryHelper);
                                    String tupleQueryDbcon = td == null ? "" : td.getTextType();
                                    //第一次没查到结果的话，我们交给第二次进行新的规则查询
                                    if (TextUtils.isEmpty(tupleQueryDbcon)) {
                                        continue;
                                    }

                                    // Drops everything from the last underscore, so a text type of
                                    // VOD_TITLE gives the prefix VOD; with no underscore,
                                    // lastIndexOf returns -1 and substring throws, which ends the
                                    // run without a message.
                                    tupleQueryDbcon = tupleQueryDbcon.substring(0, tupleQueryDbcon.lastIndexOf("_"));
                                    //遍历每个分表，我们筛选符合我们标题条件的记录
                                    List<String> tableNames = speechDBMgr.queryTextTypeList(DB_TYPE.RESULT_DB, timestamp);
                                    // Collects the rows of every table of this request that starts
                                    // with the prefix and does not end with the suffix.
                                    tdList = new ArrayList<>();
                                    count = tableNames.size();
                                    dbQueryHelper.reset(DB_TYPE.RESULT_DB);
                                    for (int index = 0; index < count; index++) {
                                        tableName = tableNames.get(index);
                                        if (tableName.startsWith(tupleQueryDbcon) && !tableName.endsWith(suffix)) {
                                            List<TitleData> datas = null;
                                            dbQueryHelper.emptyEqMap();
                                            dbQueryHelper.addToEqMap(TitleDataDao.Properties.TextType, tableName);
                                            datas = speechDBMgr.queryTitleDataList(dbQueryHelper);
                                            if (datas != null && !datas.isEmpty()) {
                                                tdList.addAll(datas);
                                            }
                                        }
                                    }
                                    if (!tdList.isEmpty()) {
                                        // matching tables lead to no further search; this ends in a
                                        // NullPointerException that is handled below
                                        Objects.requireNonNull(taskManager);
                                        throw null;
                                    } else {
                                        // With no such rows, the result table is the prefix plus
                                        // the suffix, and the pass loop ends.
                                        tupleQueryDbcon = String.format("%s%s", tupleQueryDbcon, suffix);
                                        meanParser.setQueryDBCon(tupleQueryDbcon);
                                        break;
                                    }
                                }

                                // Stays empty when neither pass found a row; the count is then 0
                                // without a query, and the meaning becomes MEAN_NOTHING.
                                queryDBCon = meanParser.getQueryDBCon();
                                dbQueryHelper.reset(DB_TYPE.RESULT_DB);
                                dbQueryHelper.addToEqMap(TitleDataDao.Properties.TextType, meanParser.getQueryDBCon());
                                dbQueryHelper.addToEqMap(TitleDataDao.Properties.Timestamp, timestamp);
                                // Counts the chosen table's rows under this request's timestamp.
                                count = TextUtils.isEmpty(queryDBCon) ? 0 : speechDBMgr.countTitleData(dbQueryHelper);
                                if (count == 0) {
                                    meanType = VoiceIntent.MEAN_NOTHING;
                                    meanParser.setMeanType(meanType);
                                } else {
                                    meanParser.setItemNum(count);//结果列表数量
                                    // The whole result is treated as one page: 12 rows give an
                                    // item count of 12, a last-page limit of 12 and page 1.
                                    meanParser.setDbLimit(meanParser.getItemNum());//最后一页记录条数
                                    if (count > 0) {
                                        meanParser.setPageNum(1);//第一页
                                    }
                                    dbQueryHelper.setOrderProperty(TitleDataDao.Properties.Secore);
                                    dbQueryHelper.setDesc(true);
                                    // Same filter, now ordered by score, so the best row of the
                                    // chosen table supplies the title shown.
                                    TitleData titleData = speechDBMgr.queryTitleData(dbQueryHelper);
                                    if (titleData != null) {
                                        meanParser.setTitle(titleData.getSrcText());
                                        meanParser.setTitleTextTypeName(titleData.getTextType());
                                    }
                                    // Also throws InterruptedException if a newer request has
                                    // cancelled this task, which stops the message from being
                                    // sent.
                                    Thread.sleep(1);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Any failure, including an interrupt from a newer request, nulls the context so
                // the finally block sends nothing.
                ex.printStackTrace();
                // a failed parse is not reported to the handler
                context = null;
            } finally {
                // Sends the parser to the handler as message 41 under the resource key; a task
                // with no handler only updates the database.
                if (handler != null && context != null) {
                    Bundle data = new Bundle();
                    data.putParcelable(context.getString(R.string.speech_mean_parser), meanParser);
                    Message message = Message.obtain(handler, messageWhat);
                    message.setData(data);
                    handler.sendMessage(message);
                }
                // Drops every reference, so the finished task holds neither the context nor the
                // handler.
                clear();
            }
        }

        /**
         * After this, a second run finds no keywords and no handler and does nothing.
         */
        public final void clear() {
            taskManager = null;
            context = null;
            handler = null;
            contentType = null;
            keywords = null;
        }
    }

    /**
     * Cancels, with interruption, the previous future stored under the scope name, then submits
     * and stores the new job; with a null taskMap or service no job starts.
     */
    public static void submitSourceTask(SpeechTaskManager taskManager, final Context context, ExecutorService service, SearchScope searchScope, SearchTextObj textObj, LinkedBlockingQueue<Float> queue, boolean isAllSourcce, String timstamp) {
        if (taskManager.taskMap != null) {
            String sourceName = searchScope.name();
            Future<?> oldTask = taskManager.taskMap.remove(sourceName);
            if (oldTask != null) {
                oldTask.cancel(true);
            }
            if (service != null) {
                taskManager.taskMap.put(searchScope.name(), service.submit(new SpeechTaskManager.
                        ResultWaitTask(taskManager, context, searchScope, textObj, queue, isAllSourcce, timstamp)));
            }
        }
    }

    /**
     * Starts handling a new recognition result; every source job and the previous result task are
     * cancelled with interruption, so only the newest request can deliver a message.
     */
    public final void startHandleResult(Context context, ContentType contentType, Handler handler, List<String> keywords) {
        if (taskMap != null) {
            for (Future<?> task : taskMap.values()) {
                if (task != null) {
                    task.cancel(true);
                }
            }
            // Emptied so submitSourceTask starts from a map with no stale futures.
            taskMap.clear();
        }
        if (resultFuture != null) {
            resultFuture.cancel(true);
            resultFuture = null;
        }
        if (singleExecutor != null) {
            // Queued on the single thread behind any earlier task still winding down after its
            // cancellation.
            resultFuture = singleExecutor.submit(new HandleSpeechResultTask(this, context, contentType, handler, keywords));
        }
    }

    /**
     * Reads one page of a table's rows for one request, best score first; the paging follows
     * DBQueryHelper.
     */
    public final List<TitleData> queryTitles(String tableName, int pageIndex, int limit, String timestamp) {
        DBQueryHelper dbQueryHelper = new DBQueryHelper(DB_TYPE.RESULT_DB);
        dbQueryHelper.addToEqMap(TitleDataDao.Properties.TextType, tableName);
        dbQueryHelper.addToEqMap(TitleDataDao.Properties.Timestamp, timestamp);
        dbQueryHelper.setOrderProperty(TitleDataDao.Properties.Secore);
        dbQueryHelper.setDesc(true);
        dbQueryHelper.setPageIndex(pageIndex);
        dbQueryHelper.setLimit(limit);
        return SpeechDBMgr.Ins().queryTitleDataList(dbQueryHelper);
    }

    /**
     * 开启语音搜索活动页面
     */
    public final boolean startVoiceRecognition(Activity activity) {
        // Returns true once the recognizer activity is launched; its result comes back to the
        // activity's onActivityResult with request code 65534.
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, activity.getPackageName());
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Asks for Mandarin in Traditional script as used in Taiwan.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "cmn-Hant-TW");
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, activity.getString(R.string.speech_tips));
            activity.startActivityForResult(intent, 65534);
            return true;
        } catch (ActivityNotFoundException anf) {
            anf.printStackTrace();
        }
        // Reached when no installed activity handles the recognizer intent.
        return false;
    }

    /**
     * Shows a voice feedback text to the user; callers may be on any thread.
     */
    public final void toAsrTask(String tips) {
        // Null or empty tips show nothing.
        if (!TextUtils.isEmpty(tips)) {
            // Posts the toast to the main looper, since it must be shown from the UI thread.
            new Handler(Looper.getMainLooper()).post(() -> AppMain.showToast(tips));
        }
    }

    /**
     * Finds the items of one source whose title holds the text, as TitleData rows of this
     * request: the VOD list request with a title, or the channels of the live list. An exact
     * title scores 1, a title that only holds the text 0.5.
     */
    public final ArrayList<TitleData> searchSource(SearchScope scope, String text, String timestamp) {
        // Empty text returns this list empty, and so does a scope with no case below.
        ArrayList<TitleData> datas = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return datas;
        }
        switch (scope) {
            case VOD_TITLE: {
                VodTaskManager vodTaskManager = VodTaskManager.getInstance();
                // Builds the VOD list request from the VOD manager; a page size of 80 caps the
                // rows per search.
                REGCls regCls = vodTaskManager.buildRegCls("1-1-13");
                Params params = regCls.getParams();
                params.setGet("list");
                params.setTitle(text);
                params.setPage(1);
                params.setNumber(80);
                String response = vodTaskManager.sendRegCls(regCls);
                // An empty response, or a missing data object or list, gives zero rows; a body
                // that is not a JSON object throws to the caller.
                JsonObject dataObj = TextUtils.isEmpty(response) ? null
                        : JsonHelper.getAsObject(JsonParser.parseString(response).getAsJsonObject(), "data");
                JsonArray list = dataObj == null ? null : JsonHelper.getAsArray(dataObj, "list");
                int count = list == null ? 0 : list.size();
                for (int i = 0; i < count; i++) {
                    JsonObject item = list.get(i).getAsJsonObject();
                    TitleData td = newTitleData(scope, text, JsonHelper.getAsString(item, "title"), timestamp);
                    td.setMid(JsonHelper.getAsInt(item, "id"));
                    // The path stays relative: the voice results' adapters put the data host in front.
                    td.setImg(JsonHelper.getAsString(item, "img"));
                    datas.add(td);
                }
                break;
            }
            case LIVE_TITLE: {
                // The live list request and parser of the channel selector, without its scan
                // task, which would tell the live screen that its list was reloaded.
                KindChalParser parser = new KindChalParser();
                // Fetches the channel list and checks the channels of every kind in the parser's
                // map.
                parser.parse(VodTaskManager.getInstance().requestMethod("1-1-4"));
                for (ArrayList<Chal> chals : parser.chalMap.values()) {
                    for (Chal chal : chals) {
                        String name = chal.getName();
                        // Substring match: searching news matches a channel named news with score
                        // 1 and one named world news with score 0.5.
                        if (name != null && name.contains(text)) {
                            datas.add(newTitleData(scope, text, name, timestamp));
                        }
                    }
                }
                break;
            }
        }
        return datas;
    }

    /**
     * Builds one result row: the scope name serves as its table name, the timestamp ties it to the
     * request, and the title is both source text and shown name.
     */
    private static TitleData newTitleData(SearchScope scope, String text, String title, String timestamp) {
        TitleData td = new TitleData();
        td.setTextType(scope.name());
        td.setTimestamp(timestamp);
        td.setSrcText(title);
        td.setShowName(title);
        // Case-sensitive comparison, so News against news scores 0.5, and so does a null title.
        td.setSecore(text.equals(title) ? 1f : 0.5f);
        return td;
    }

    /**
     * True once IdleTask has finished; a failed initialization leaves it false.
     */
    public final boolean isRunning() {
        return (running != null && running.get());
    }

    /**
     * Searches one source, stores the rows it finds, and always signals the waiting result task
     * through the queue.
     */
    public static final class ResultWaitTask implements Runnable {
        public SpeechTaskManager manager;
        public SearchScope scope;
        public SearchTextObj textObj;
        public LinkedBlockingQueue<Float> queue;
        /**
         * Set from the pass flag, true for the all-sources pass.
         */
        public boolean first;
        public String timestamp;

        /**
         * The context argument is not stored.
         */
        public ResultWaitTask(SpeechTaskManager manager, Context context, SearchScope scope, SearchTextObj textObj, LinkedBlockingQueue<Float> queue, boolean first,
                              String timestamp) {
            this.manager = manager;
            this.scope = scope;
            this.textObj = textObj;
            this.queue = queue;
            this.first = first;
            this.timestamp = timestamp;
        }

        public final void clear() {
            manager = null;
            scope = null;
            textObj = null;
            queue = null;
        }

        @Override
        public final void run() {
            try {
                if (scope != null) {
                    // Both passes search the scope's own source; the rows found are this
                    // request's results.
                    List<TitleData> datas = manager.searchSource(scope, textObj.getSearchText(), timestamp);
                    // Rows are written only when the source found some; the result task later
                    // finds them by timestamp.
                    if (!datas.isEmpty()) {
                        DBQueryHelper dbQueryHelper = new DBQueryHelper(DB_TYPE.RESULT_DB);
                        dbQueryHelper.setData(datas);
                        SpeechDBMgr.Ins().insertTitleDatas(dbQueryHelper);
                    }
                }
            } catch (Exception ex) {
                // Failures in the search or the insert are only logged; the token below is still
                // put.
                ex.printStackTrace();
            } finally {
                if (queue != null) {
                    try {
                        // One token per job, on success or failure, matching the take calls of the
                        // result task, which discards the value.
                        queue.put(0.0f);
                    } catch (Exception ex) {
                    }

                }
                // Drops the references, so the pool thread keeps neither the queue nor the
                // manager.
                clear();
            }
        }
    }

    /**
     * Initializes voice search once, on whichever executor runs it.
     */
    public static final class IdleTask implements Runnable {
        public SpeechTaskManager manager;
        public Context context;

        /**
         * The handler argument is not kept.
         */
        public IdleTask(SpeechTaskManager manager, Context context, Handler mHandler) {
            // The manager and context are held only until the run ends.
            this.manager = manager;
            this.context = context;
        }

        public final void clear() {
            manager = null;
            context = null;
        }

        @Override
        public final void run() {
            try {
                // Opens the speech databases, names the sources a search goes through, and then
                // marks voice as ready.
                SpeechDBMgr.Ins().initDBs(context.getApplicationContext(), null);
                // The sources list is filled before pendingCount is set, because the result task
                // reads that many entries from the list; live comes before VOD.
                manager.sources.clear();
                manager.sources.add(SearchScope.LIVE_TITLE);
                manager.sources.add(SearchScope.VOD_TITLE);
                manager.pendingCount.set(manager.sources.size());
                // Set last, so isRunning turns true only when every earlier step succeeded.
                manager.running.set(true);
            } catch (Exception ex) {
                // A failure, such as a null context, leaves running false.
                ex.printStackTrace();
            } finally {
                clear();
            }
        }
    }
}
