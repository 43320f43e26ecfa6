/*
 * Runs the video-on-demand catalogue work off the UI thread and keeps a local database in step
 * with a remote server. Each job is a Runnable handed to VodTaskManager's submitTask. Most jobs
 * build a "1-1-13" request, retry it, parse the reply into the VodDatabaseManager tables, read a
 * page back out and pass a Bundle to the caller's Handler under an integer message code. The state
 * these jobs share lives in the stored VODKind rows: uiPageIndex is the page on screen, and
 * cachePageIndex is the last server page fetched. The main browse chain is: initKindMovies loads
 * server page 1 and then calls scanMovies. scanMovies pages through the cached rows and, when a
 * page is empty, starts ScanMoviesForServerTask, which fetches further server pages and calls
 * scanMovies again.
 */
package app.vod.loader;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;

import app.link.LinkManager;
import app.listeners.VodKindListener;
import app.listeners.VodMovieListener;
import app.vod.parser.DetailParser;
import app.vod.parser.KindParser;
import app.vod.parser.MovieListParser;
import app.vod.store.VodDatabaseManager;
import app.vod.parser.TagParser;
import app.vod.tasks.VodTaskManager;

import com.android.super7.R;
import com.rendara.data.OrderbyItem;
import com.rendara.data.Params;
import com.rendara.data.REGCls;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.VODMovieUrl;
import ui.ViewUtils;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * Singleton coordinator that keeps one task and one Future per kind of job, so that starting a job
 * of a given kind first cancels the previous one of that kind.
 */
public final class VodLoader {
    public static VodLoader instance;
    
    /**
     * Creates the instance lazily. It checks again inside the class lock, so two threads that both
     * pass the first null check do not each construct a loader.
     */
    public static VodLoader getInstance() {
        if(instance == null) {
            synchronized(VodLoader.class) {
                if(instance == null) {
                    instance = new VodLoader();
                }
            }
        }
        return instance;
    }
    
    /**
     * Ignores null and ignores a listener that is already registered; indexOf compares with
     * equals, so adding the same listener twice leaves one entry.
     */
    public void addVodKindListener(VodKindListener listener) {
        if(listener == null || kindListeners == null) {
            return;
        }
        if(kindListeners.indexOf(listener) < 0) {
            kindListeners.add(listener);
        }
    }
    
    /**
     * Adds to movieListeners with the same null and duplicate handling as the kind-listener
     * variant.
     */
    public void addVodMovieListener(VodMovieListener listener) {
        if(listener == null || kindListeners == null) {
            return;
        }
        if(movieListeners.indexOf(listener) < 0) {
            movieListeners.add(listener);
        }
    }
    
    /**
     * Removes the listener only if indexOf finds it. A null or unknown listener leaves the list
     * unchanged.
     */
    public void delVodKindListener(VodKindListener listener) {
        if(listener == null || kindListeners == null) {
            return;
        }
        if(kindListeners.indexOf(listener) >= 0) {
            kindListeners.remove(listener);
        }
    }
    
    /**
     * Counterpart of addVodMovieListener: removes the listener from movieListeners if it is
     * present.
     */
    public void delVodMovieListener(VodMovieListener listener) {
        if(listener == null || kindListeners == null) {
            return;
        }
        if(movieListeners.indexOf(listener) >= 0) {
            movieListeners.remove(listener);
        }
    }
    
    /**
     * Replaces any pending kind load. The old task's references are cleared and its Future is
     * cancelled with interruption before a new LoadKindsTask for vodKind's children is stored and
     * submitted.
     */
    public final void loadKinds(Context context, Handler handler, VODKind vodKind) {
        LoadKindsTask loadKindsTask1;  
        
        // Clearing the old task nulls its handler and context, so a late run of that task cannot
        // hand its result to this caller's handler.
        if(loadKindsTask != null) {
            loadKindsTask.clear();
            loadKindsTask = null;
        }
        
        if(loadKindsFuture != null) {
            loadKindsFuture.cancel(true);
            loadKindsFuture = null;
        }
        
        loadKindsTask1 = new LoadKindsTask(context, handler, vodKind);
        loadKindsTask = loadKindsTask1;
        loadKindsFuture= VodTaskManager.getInstance().submitTask(loadKindsTask);
    }
    
    /**
     * Cancels the previous initial load, then submits an InitKindMoviesTask. That task fetches
     * server page 1 for vodKind and chains into scanMovies itself.
     */
    public final void initKindMovies(VODKind vodKind, Context context, Handler handler, int type, String cat) {
        InitKindMoviesTask initKindMoviesTask1;
        cancelInitKindMovies();
        initKindMoviesTask1 = new InitKindMoviesTask(this, vodKind, context, handler, type, cat);
        initKindMoviesTask = initKindMoviesTask1;
        initKindMoviesFuture = VodTaskManager.getInstance().submitTask(initKindMoviesTask1);
    }
    
    /**
     * Returns the new Future so the caller can stop it later through cancel(Future). nextOrPre
     * true moves the page index down by one and false moves it up by one. serverOrDb becomes the
     * task's allowServer flag.
     */
    public final Future<?> scanMovies(VODKind vodKind, Context context, boolean nextOrPre, boolean serverOrDb, Handler handler, int type, String cat) {
        ScanMoviesTask scanMoviesTask1;
        cancelScanMovies();
        scanMoviesTask1 = new ScanMoviesTask(this, vodKind, context, nextOrPre, serverOrDb, handler, type, cat);
        scanMoviesTask = scanMoviesTask1;
        scanMoviesFuture = VodTaskManager.getInstance().submitTask(scanMoviesTask);
        return scanMoviesFuture;
    }
    
    /**
     * Starts resolving the play URL for vodMovie, after cancelling any lookup still in flight.
     */
    public final void loadMovieUrl(Context context, VODMovie vodMovie, VODMovieDetail vodDetail, Handler handler) {
        LoadMovieUrlTask loadMovieUrlTask1;
        cancelMovieUrl();
        loadMovieUrlTask1 = new LoadMovieUrlTask(context, vodMovie, vodDetail, handler);
        movieUrlTask = loadMovieUrlTask1;
        movieUrlFuture = VodTaskManager.getInstance().submitTask(loadMovieUrlTask1);
    }
    
    /**
     * Pages the favourites or history list of vodKind. refresh true reloads the current page
     * instead of moving it.
     */
    public final void changePage(Context context, Handler handler, VODKind vodKind, boolean nextOrPre, boolean refresh) {
        ChangePageTask changePageTask1;
        cancelPageChange();
        changePageTask1 = new ChangePageTask(this, context, vodKind, handler, nextOrPre, refresh);
        pageChangeTask = changePageTask1;
        pageChangeFuture = VodTaskManager.getInstance().submitTask(changePageTask1);
    }
    
    /**
     * Each cancel method below clears the task's references and cancels its Future with
     * interruption. The order differs between methods, but all of them leave both slots null
     * afterwards, so a later start finds nothing left to cancel.
     */
    public final void cancelInitKindMovies() {
        if(initKindMoviesFuture != null) {
            initKindMoviesFuture.cancel(true);
            initKindMoviesFuture = null;
        }
        if(initKindMoviesTask != null) {
            initKindMoviesTask.clear();
            initKindMoviesTask = null;
        }
    }
    
    /**
     * Stops the pending favourites or history paging, for example before changePage submits a new
     * one.
     */
    public final void cancelPageChange() {
        if(pageChangeTask != null) {
            pageChangeTask.clear();
            pageChangeTask = null;
        }
        if(pageChangeFuture != null) {
            pageChangeFuture.cancel(true);
            pageChangeFuture = null;
        }
    }
    
    /**
     * Stops a pending detail fetch. No start method is shown for this slot; the method only
     * empties it.
     */
    public final void cancelMovieDetails() {
        if(movieDetailsTask != null) {
            movieDetailsTask.clear();
            movieDetailsTask = null;
        }
        if(movieDetailsFuture != null) {
            movieDetailsFuture.cancel(true);
            movieDetailsFuture = null;
        }
    }
    
    /**
     * Called by scanMovies first, so at most one tracked ScanMoviesTask is pending at a time.
     */
    public final void cancelScanMovies() {
        if(scanMoviesFuture != null) {
            scanMoviesFuture.cancel(true);
            scanMoviesFuture = null;
        }
        if(scanMoviesTask != null) {
            scanMoviesTask.clear();
            scanMoviesTask = null;
        }
    }
    
    /**
     * ScanMoviesTask calls this before it stores and submits a new server fetch, so an older fetch
     * for a different page is interrupted.
     */
    public final void cancelScanMoviesForServer() {
        if(scanMoviesForServerFuture != null) {
            scanMoviesForServerFuture.cancel(true);
            scanMoviesForServerFuture = null;
        }
        if(scanMoviesForServerTask != null) {
            scanMoviesForServerTask.clear();
            scanMoviesForServerTask = null;
        }
    }
    
    /**
     * Empties the play-URL slot. loadMovieUrl calls it before starting a new lookup.
     */
    public final void cancelMovieUrl() {
        if(movieUrlFuture != null) {
            movieUrlFuture.cancel(true);
            movieUrlFuture = null;
        }
        if(movieUrlTask != null) {
            movieUrlTask.clear();
            movieUrlTask = null;
        }
    }
    
    /**
     * This task is submitted without being stored in a slot, so it cannot be cancelled here, and
     * several updates may run at the same time.
     */
    public final void updateMovieFav(Context context, VODKind vodKind, VODMovie vodMovie, Handler handler) {
        UpdateMovieFavTask updateMovieFavTask1 = new UpdateMovieFavTask(this, context, vodKind, vodMovie, handler);
        VodTaskManager.getInstance().submitTask(updateMovieFavTask1);
    }
    
    /**
     * Cancels any Future the caller passes in, ignoring null. It does not touch the stored slots,
     * so the matching task keeps its references until its own run finishes.
     */
    public final void cancel(Future<?> scanMediaKindsFuture) {
        if(scanMediaKindsFuture != null) {
            scanMediaKindsFuture.cancel(true);
        }
    }
    
    /**
     * Raw, unsynchronized lists. Deduplication happens in the add methods, not in the list itself.
     */
    public ArrayList kindListeners = new ArrayList<>();
    public ArrayList movieListeners = new ArrayList<>();
    
    /**
     * Task and Future pairs, one per job kind. A start method fills a pair and the matching cancel
     * method empties it.
     */
    public ScanMediaKindsTask scanKindsTask;
    public Future<?> scanKindsFuture;
    
    public LoadKindsTask loadKindsTask;
    public Future<?> loadKindsFuture;
    
    public InitKindMoviesTask initKindMoviesTask;
    public Future<?> initKindMoviesFuture;
    
    public ScanMoviesTask scanMoviesTask;
    public Future<?> scanMoviesFuture;
    
    public ScanMoviesForServerTask scanMoviesForServerTask;
    public Future<?> scanMoviesForServerFuture;
    
    public ScanMovieDetailsTask movieDetailsTask;
    public Future<?> movieDetailsFuture;
    
    public LoadMovieUrlTask movieUrlTask;
    public Future<?> movieUrlFuture;
    
    public ChangePageTask pageChangeTask;
    public Future<?> pageChangeFuture;
    
    public LoadFiltersTask filtersTask;
    public Future<?> filtersFuture;
    
    public RecommendTask recommendTask;
    public Future<?> recommendFuture;
    
    /**
     * Rebuilds the whole kind tree from the server. It wipes the local kinds and movies, fetches
     * categories and then tags, and hands the top-level kinds to the handler.
     */
    public static final class ScanMediaKindsTask implements Runnable {
        @Override
        public final void run() { 
            // A task whose clear() ran before the executor reached it has a null vodLoader and
            // returns here without doing anything.
            if(vodLoader == null) {
                return;
            }
            try {            
                VodDatabaseManager vdm = VodDatabaseManager.getInstance();
                // The wipe happens before any request, so if every attempt fails, the kind and
                // movie tables stay empty until the next successful scan.
                vdm.dataDb.session.getVODKindDao().deleteAll();
                vdm.detachKinds();
                vdm.deleteAllMovies();
                vdm.detachDataMovies();
                // 频道分类加载
                int tryTime = 0;
                String regResult;
                LinkManager msm = VodTaskManager.getInstance();
                REGCls regCls = msm.buildRegCls("1-1-13");
                Params params = regCls.getParams();
                params.setGet("category");
                params.setOrder("sort:asc");
                // The loop sends at most four times. tryTime is compared before it is incremented,
                // so attempts run at tryTime 0, 1, 2 and 3 and the loop stops when 3 < 3 fails. An
                // empty last reply is still passed to the parser.
                do {
                    regResult = msm.sendRegCls(regCls);
                    if(!TextUtils.isEmpty(regResult)) {
                        break;
                    }
                } while((tryTime ++) < 3);
                MLog.d("a", String.format("ScanMediaKindsForServerTask rVal=%s", regResult));
                // The top-level list, pid 0, is read right after the kinds are parsed and before
                // the tags are, so anything TagParser stores is not part of the list sent below.
                new KindParser().parseKinds(context, regResult);
                ArrayList list = null;
                list = vdm.listKindsByPid(0);
                
                tryTime = 0;
                REGCls regCls1 = msm.buildRegCls("1-1-13");
                Params params1 = regCls1.getParams();
                params1.setGet("tag");
                params1.setOrder("sort:asc");
                String QueryTag;
                do {
                    QueryTag = msm.sendRegCls(regCls1);
                    if(!TextUtils.isEmpty(QueryTag)) {
                        break;
                    }
                } while((tryTime ++) < 3);
                MLog.d("a", "ScanMediaKindsForServerTask filter" + " " + QueryTag);
                // The tag reply is retried the same way, with tryTime reset to 0, and then parsed
                // with TagParser(13).
                new TagParser(13).parseTags(context, QueryTag);
                Bundle data = new Bundle();
                data.putParcelableArrayList(context.getString(R.string.load_datas), list);
                // The handler receives message code 28 with the pid-0 kinds stored under the
                // load_datas key.
                Utils.sendMsg(handler, data, 28);
                Thread.sleep(1L); 
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
        
        /**
         * Drops the handler, context and loader so the executor's finished task does not hold on
         * to them. The run method calls it in finally on every path.
         */
        public final void clear() {
            handler = null;
            context = null;
            vodLoader = null;
        }

        public ScanMediaKindsTask(VodLoader vl, Context context, Handler handler) {
            super();
            this.vodLoader = vl;
            this.handler = handler;
            this.context = context;
        }

        public VodLoader vodLoader;
        public Handler handler;
        public Context context;
    }
    
    /**
     * Reads the child kinds of one kind straight from the local database; it makes no network
     * request.
     */
    public static final class LoadKindsTask implements Runnable {

        @Override
        public final void run() {
            try {
                VodDatabaseManager vm = VodDatabaseManager.getInstance();
                // kind.getKid() is the parent id here, so the list holds the rows whose pid equals
                // this kind's kid.
                ArrayList datas = vm.listKindsByPid(kind.getKid());
                Bundle data = new Bundle();
                data.putParcelableArrayList(context.getString(R.string.load_datas), datas);
                // Sent to the handler with message code 29.
                Utils.sendMsg(handler, data, 29);
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }

        public LoadKindsTask(Context context, Handler handler, VODKind vodKind) {
            super();
            this.handler = handler;
            this.kind = vodKind;
            this.context = context;
        }
        
        public final void clear() {
            handler = null;
            kind = null;
            context = null;
        }
        public Handler handler;
        public VODKind kind;
        public Context context;
        
    }
    
    /**
     * Loads the first server page of movies for one kind into a freshly emptied movie table, then
     * starts a ScanMoviesTask to display it.
     */
    public static final class InitKindMoviesTask implements Runnable {

        @Override
        public final void run() { 
            if(vodLoader == null) {
                return;
            }
            try {
                long costTime = System.currentTimeMillis();
                VodDatabaseManager dm = VodDatabaseManager.getInstance();
                int parentKindId = kind.getPid();
                int kindId = kind.getKid();
                // Reconciles the stored row with the requested kind. A missing row is inserted and
                // a renamed row is updated. In both cases the in-memory kind becomes dbStoreKind,
                // so the parse below attaches movies to it.
                VODKind dbStoreKind = dm.findKindByPidAndKid(parentKindId, kindId); 
                boolean isHotSearch = kind.getName().equals(context.getString(R.string.hot_search));
                ViewUtils.showLoading(context);
                if(dbStoreKind == null) {
                    dm.dataDb.session.getVODKindDao().insert(kind);
                    dbStoreKind = kind;
                }
                else if(!dbStoreKind.getName().equals(kind.getName())) {
                    dm.updateKind(kind);
                    dbStoreKind = kind;
                } 
                int tryTime = 0;
                LinkManager msm = VodTaskManager.getInstance();
                REGCls regCls = msm.buildRegCls("1-1-13");
                Params params = regCls.getParams();
                params.setGet("list");
                // kid -1 is the search case. Types 0 and 1 filter by letter, type 2 by title, and
                // the hot-search kind sends neither filter. All search cases ask for 80 items.
                if(kindId == -1) {
                    if(!isHotSearch) {
                        if(type == 0 || type == 1) {
                            params.setLetter(kind.getName());
                        }
                        else if(type == 2){
                            params.setTitle(kind.getName());
                        }
                    }
                    params.setNumber(80);
                }
                else {
                    // Filter case: the kind name holds pipe-separated parts, and parts 1 to 3 give
                    // area, language and year. A part equal to the "all" string is sent as "". For
                    // example, with parts x, all, zh, 2020 the area is blank, the language is zh
                    // and the year is 2020. cat must parse as an integer. Fewer than four parts or
                    // a non-numeric cat throws, and the catch below ends the task.
                    if(kind.getPid() == -4) {
                        String strAll = context.getString(R.string.all);
                        params.setCategory(Integer.valueOf(cat));
                        String filterName[] = kind.getName().split("[|]");
                        String filterArea = filterName[1];
                        String filterLang = filterName[2];
                        String filterYear = filterName[3];
                        boolean filterAreaIsAll = filterArea.equals(strAll);
                        boolean filterLangIsAll = filterLang.equals(strAll);
                        boolean filterYearIsAll = filterYear.equals(strAll);
                        params.setArea(filterAreaIsAll ? "" : filterArea);
                        params.setLanguage(filterLangIsAll ? "" : filterLang);
                        params.setYear(filterYearIsAll ? "" : filterYear);
                        params.setNumber(100);
                    }
                    else {
                        // Under parent 0x7ffffffe the kind's own kid is the category, and its hot
                        // count sets the page size.
                        if(parentKindId == 0x7ffffffe) {
                            params.setCategory(kindId);
                            params.setNumber(kind.getHotNum());
                            params.addOrderBy(new OrderbyItem("ctime", "desc"));
                        }
                        else if(kindId == 0x7ffffffb) {
                            params.setCategory(parentKindId);
                            params.setNumber(kind.getHotNum());
                            params.addOrderBy(new OrderbyItem("ctime", "desc"));
                        }
                        else {
                            params.setCategory(kindId);
                            params.setNumber(100);
                            params.addOrderBy(new OrderbyItem("ctime", "desc"));
                        }
                    }
                }
                // An initial load starts at server page 1, whatever page the kind was on before.
                params.setPage(1);
                String regResult;
                do {
                    regResult = msm.sendRegCls(regCls);
                    if(!TextUtils.isEmpty(regResult)) {
                        break;
                    }
                } while((tryTime ++) < 3);
                // The whole movie table is cleared, not only this kind's movies, and the clear
                // happens after the request, whether or not a reply came back.
                dm.deleteAllMovies();
                dm.detachDataMovies();
                MovieListParser mlp = new MovieListParser();
                mlp.parseMovies(context, regResult, dbStoreKind, true);
                mlp.reset();
                // Chains into scanMovies with nextOrPre false and allowServer false. The scan
                // steps one page up from the uiPageIndex the stored kind holds after parsing, and
                // it may fall back to a server fetch if that page is empty.
                vodLoader.scanMovies(kind, context, false, false, handler, type, cat);
                MLog.d("a", String.format("InitCkindMoviesTask cost %d ms", 
                        System.currentTimeMillis() - costTime));
                Thread.sleep(1L);
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
        
        public final void clear() {
            handler = null;
            kind = null;
            vodLoader = null;
            context = null;
        }

        public InitKindMoviesTask(VodLoader vl, VODKind vodKind, Context context, Handler handler, int type, String cat) {
            super();
            this.vodLoader = vl;
            this.kind = vodKind;
            this.handler = handler;
            this.type = type;
            this.cat = cat;
            this.context = context;
        }
        
        public VodLoader vodLoader;
        public VODKind kind;
        public Handler handler;
        public int type;
        public String cat;
        public Context context;
    }
    
    /**
     * Shows one page of cached movies for a kind. It first checks for the page edges, then either
     * asks the server for more rows or sends the page with its header texts.
     */
    public static final class ScanMoviesTask implements Runnable {

        @Override
        public final void run() { 
            if(vodLoader == null) {
                return;
            }
            try {
                Resources rs = context.getResources();
                // Removes any code-33 tip still queued from an earlier scan, so an old first-page
                // or last-page toast does not show over the new page.
                Utils.removeMsg(handler, 33);
                VodDatabaseManager vdm = VodDatabaseManager.getInstance();
                long startTime = System.currentTimeMillis();
                int parentKindId = kind.getPid();
                int kindId = kind.getKid();
                VODKind dbStoreKind = vdm.findKindByPidAndKid(parentKindId, kindId);
                // A kind with no stored row makes dbStoreKind null. The getter then throws, and
                // the catch ends the task.
                int totalMovieNum = dbStoreKind.getTotalMovieNum();
                int uiPageIndex = dbStoreKind.getUiPageIndex();
                // The edge checks run only when the kind has movies. An empty kind goes on to the
                // query, where an empty page can start a server fetch.
                if(totalMovieNum > 0) {
                    if(uiPageIndex == 0 && nextOrPre == true) {
                        MLog.e("a", "first page, needn't load data again");
                        Bundle toastParams = new Bundle();
                        toastParams.putString(context.getString(R.string.info_key),
                                context.getString(R.string.first_page_tips));
                        int[] layoutParams = new int[] {
                            Gravity.TOP | Gravity.RIGHT,
                            (int) rs.getDimension(R.dimen.vod_main_movie_first_page_tips_xoffset),
                            (int) rs.getDimension(R.dimen.vod_main_movie_first_page_tips_yoffset),
                            (int) rs.getDimension(R.dimen.vod_main_movie_page_tips_textsize),
                        };
                        toastParams.putIntArray(context.getString(R.string.toast_params_key), layoutParams);
                        // The tip goes out as code 33, delayed 200 ms, and the method returns, so
                        // the page index is not changed at an edge.
                        Utils.sendMsg(handler, toastParams, 33, 200L);
                        return;
                    }
                    else if(uiPageIndex + 1 == dbStoreKind.getUiPageTotalNum() && nextOrPre == false) {
                        MLog.e("a", "last page, needn't load data again");
                        Bundle toastParams = new Bundle();
                        toastParams.putString(context.getString(R.string.info_key),
                                context.getString(R.string.last_page_tips));
                        int[] layoutParams = new int[] {
                            Gravity.BOTTOM | Gravity.RIGHT,
                            (int) rs.getDimension(R.dimen.vod_main_movie_last_page_tips_xoffset),
                            (int) rs.getDimension(R.dimen.vod_main_movie_last_page_tips_yoffset),
                            (int) rs.getDimension(R.dimen.vod_main_movie_page_tips_textsize),
                        };
                        toastParams.putIntArray(context.getString(R.string.toast_params_key), layoutParams);
                        Utils.sendMsg(handler, toastParams, 33, 200L);
                        return;
                    }
                }
                // For example, index 2 becomes 1 when nextOrPre is true and 3 when it is false.
                int newUiPageIndex = uiPageIndex + (nextOrPre ? -1 : 1);
                kind.toString();
                // For this parent id the page total is set to 2 on the in-memory row. The row is
                // saved below only when the page has data or allowServer is set.
                if(0x7ffffffe == (parentKindId)) {
                    dbStoreKind.setUiPageTotalNum(2);
                }
                ArrayList datas = (ArrayList) vdm.queryMoviePageByPid(parentKindId, kindId, newUiPageIndex);
                int dataSize = datas == null ? 0 : datas.size();
                // An empty page with allowServer false hands off to a server fetch and leaves the
                // page index unchanged. That fetch calls scanMovies again with allowServer true,
                // so an empty page on that second pass goes to the else branch instead of fetching
                // again.
                if(dataSize == 0 && allowServer == false) {
                    // nothing cached for this page, fetch it from the server
                    vodLoader.cancelScanMoviesForServer();
                    vodLoader.scanMoviesForServerFuture = VodTaskManager.getInstance().submitTask(vodLoader.scanMoviesForServerTask
                            = new ScanMoviesForServerTask(vodLoader, kind, context, nextOrPre, handler, type, cat));
                }
                else {
                    // The new index is written to both the caller's kind and the stored row, and
                    // the row is saved, so the next scan starts from this page.
                    kind.setUiPageIndex(newUiPageIndex);
                    dbStoreKind.setUiPageIndex(newUiPageIndex);
                    vdm.updateKind(dbStoreKind);
                    String kindInfo = null;
                    String pageInfo = null;
                    int currentMovieNum = dbStoreKind.getTotalMovieNum();
                    vdm.findKindById(dbStoreKind.getPid());
                    // Picks the top-level kind whose name heads the header. Under parent
                    // 0x7ffffffe the kind itself is looked up at pid 0; otherwise its parent is.
                    VODKind currentKind = 0x7ffffffe == (parentKindId) ?
                            vdm.findKindByPidAndKid(0, kindId) : vdm.findKindByPidAndKid(0, parentKindId);
                    boolean isTextEmpty = false;
                    // Search header: hot search shows its own format with the count. Other
                    // searches show cat, or the kind name when cat is empty.
                    if(kindId == -1) {
                        if(kind.getName().
                                equals(context.getString(R.string.hot_search))) {
                            kindInfo = context.getString(R.string.hot_search_fmt,
                                    currentMovieNum);
                        }
                        else {
                            isTextEmpty = TextUtils.isEmpty(cat);
                            kindInfo = context.getString(R.string.search_kind_fmt, isTextEmpty ? kind.getName() : cat
                                    , currentMovieNum);
                        }
                        // The page text is 1-based, and an empty kind shows page 0. For example,
                        // index 2 with movies gives 3, and a count of 0 gives -1 + 1 = 0.
                        pageInfo = context.getString(R.string.main_page_fmt,
                            (currentMovieNum <= 0 ? -1 : dbStoreKind.getUiPageIndex()) + 1
                            ,dbStoreKind.getUiPageTotalNum());
                    }
                    else {
                        // Filter header: joins the name parts that are not the "all" text with "|"
                        // and drops the last "|". For example, parts A, all, C, all give "A|C". If
                        // every part is "all", the header shows "all".
                        if(kindId == -4) {
                            String all = context.getString(R.string.all);
                            StringBuilder filterSb = new StringBuilder();
                            String filterList[] = kind.getName().split("[|]");
                            for(String f : filterList) {
                                if(!f.equals(all)) {
                                    filterSb.append(f).append("|");
                                }
                            }
                            if(filterSb.length() == 0) {
                                filterSb.append(context.getString(R.string.all));
                            }
                            else {
                                int index = filterSb.lastIndexOf("|");
                                // The index > 0 guard leaves a lone "|" in place; that happens
                                // when the only kept part is an empty string at position 0.
                                if(index > 0) {
                                    filterSb.deleteCharAt(index);
                                }
                            }
                            kindInfo = context.getString(R.string.filter_kind_fmt,
                                    filterSb, currentMovieNum);
                        }
                        else {
                            // Normal header: top-level kind name, this kind's name and the movie
                            // count. A missing top-level row makes currentKind null, and the
                            // getter then throws into the catch.
                            kindInfo = context.getString(R.string.main_kind_fmt,
                                    currentKind.getName(), dbStoreKind.getName(), currentMovieNum);
                        }
                        pageInfo = context.getString(R.string.main_page_fmt,
                                (currentMovieNum <= 0 ? -1 : dbStoreKind.getUiPageIndex()) + 1
                                ,dbStoreKind.getUiPageTotalNum());
                    }
                    // The page rows and both header texts go to the handler as code 30.
                    Bundle data = new Bundle();
                    data.putParcelableArrayList(context.getString(R.string.load_datas), datas);
                    data.putString(context.getString(R.string.page_info_key), pageInfo);
                    data.putString(context.getString(R.string.kind_info_key), kindInfo);
                    Utils.sendMsg(handler, data, 30);
                }
                MLog.d("a", String.format("ScanMoviesTask cost %d ms", 
                        System.currentTimeMillis() - startTime));
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
            return;
        }
        
        public final void clear() {
            handler = null;
            kind = null;
            vodLoader = null;
            context = null;
        }
        
        public ScanMoviesTask(VodLoader vl, VODKind vodKind, Context context, boolean nextOrPre, boolean serverOrDb, Handler handler,
                int type, String cat) {
            super();
            this.vodLoader = vl;
            this.kind = vodKind;
            this.nextOrPre = nextOrPre;
            this.allowServer = serverOrDb;
            this.handler = handler;
            this.type = type;
            this.cat = cat;
            this.context = context;
        }
        
        public int type;
        
        public VodLoader vodLoader;
        public String cat;
        
        public VODKind kind;
        public boolean nextOrPre;
        public boolean allowServer;
        public Handler handler;
        public Context context;
    }
    
    /**
     * Fetches server pages for a kind into the cache until the parser reports a page that is not
     * served from cache. It saves the new cache position and, if the user has not paged meanwhile,
     * shows the result through a new scan.
     */
    public static final class ScanMoviesForServerTask implements Runnable {
        @Override
        public final void run() { 
            try {
                long startTime = System.currentTimeMillis();
                VodDatabaseManager vdm = VodDatabaseManager.getInstance();
                // The kind's kid is the id used to look up the stored row on each pass.
                int parentKindId = kind.getKid();
                ViewUtils.showLoading(context);
                int parentKid = parentKindId;
                int tryTime = 0;
                String regResult;
                MovieListParser movieListParser = new MovieListParser();
                LinkManager msm = VodTaskManager.getInstance();
                VODKind dbStoreKind;
                // Each pass reloads the stored row, requests the page next to its cachePageIndex
                // and parses it. The loop repeats for as long as the parser's fromCache flag is
                // set after a pass.
                do {
                    dbStoreKind = vdm.findKindById(parentKid);
                    int cachePageIndex = dbStoreKind.getCachePageIndex();
                    int cachePageMod = dbStoreKind.getCachePageMod();
                    // A negative or zero cache index is treated as 0, so moving forward first asks
                    // for page 1.
                    if(cachePageIndex <= 0) {
                        cachePageIndex = 0;
                    }
                    // For example, a cache index of 3 requests page 2 when isPrevious is true and
                    // page 4 when it is false. Pages beyond getCachePageTotalNum are not
                    // requested.
                    int reqPage = cachePageIndex + (isPrevious ? -1 : 1);
                    if(reqPage <= dbStoreKind.getCachePageTotalNum()) {
                        REGCls regCls = msm.buildRegCls("1-1-13");
                        Params params = regCls.getParams();
                        params.setGet("list");
                        // The search, filter and category request shapes match InitKindMoviesTask.
                        // The differences are that the category comes from the stored row and that
                        // page reqPage is requested instead of 1.
                        if(parentKid == -1) {
                            boolean isHotSearch = dbStoreKind.getName().
                                    equals(context.getString(R.string.hot_search));
                            if(!isHotSearch) {
                                if(filterType == 0 || filterType == 1) {
                                    params.setLetter(kind.getName());
                                }
                                else if(filterType == 2){
                                    params.setTitle(kind.getName());
                                }
                            }
                            params.setNumber(80);
                        }
                        else {
                            // Uses the same pipe-separated name layout as the initial load, with
                            // parts 1 to 3 giving area, language and year and "all" sent as "". A
                            // short name or non-numeric category throws into the catch.
                            if(kind.getPid() == -4) {
                                String strAll = context.getString(R.string.all);
                                params.setCategory(Integer.valueOf(category));
                                String filterName[] = kind.getName().split("[|]");
                                String filterArea = filterName[1];
                                String filterLang = filterName[2];
                                String filterYear = filterName[3];
                                boolean filterAreaIsAll = filterArea.equals(strAll);
                                boolean filterLangIsAll = filterLang.equals(strAll);
                                boolean filterYearIsAll = filterYear.equals(strAll);
                                params.setArea(filterAreaIsAll ? "" : filterArea);
                                params.setLanguage(filterLangIsAll ? "" : filterLang);
                                params.setYear(filterYearIsAll ? "" : filterYear);
                                params.setNumber(100);
                            }
                            else {
                                params.setCategory(dbStoreKind.getKid());
                                params.setNumber(100);
                                params.addOrderBy(new OrderbyItem("ctime", "desc"));
                            }
                        }
                        params.setPage(reqPage);
                        do {
                            regResult = msm.sendRegCls(regCls);
                            if(!TextUtils.isEmpty(regResult)) {
                                break;
                            }
                        } while((tryTime ++) < 3);
                        // Parsed with false, unlike the initial load. The cache index is advanced
                        // only after a request was actually sent.
                        movieListParser.parseMovies(context, regResult, dbStoreKind, false);
                        dbStoreKind.setCachePageIndex(reqPage);
                    }
                } while(movieListParser.fromCache);
                movieListParser.reset();
                // The row is read again before this task saves, so uiPageIndex is compared against
                // any paging that happened while the request was running.
                VODKind newStoreKind = vdm.findKindById(parentKid);
                MLog.d("a", String.format("uiPageIndex=%d new uiPageIndex=%d", dbStoreKind.getUiPageIndex(), newStoreKind.getUiPageIndex()));
                vdm.updateKind(dbStoreKind);
                if(newStoreKind.getUiPageIndex() == dbStoreKind.getUiPageIndex()) {
                    // Shows the page only if the user's page index did not move during the fetch.
                    // allowServer is true, so the follow-up scan will not start another server
                    // fetch.
                    vodLoader.scanMovies(kind, context, isPrevious, true, handler, filterType, category);
                }
                MLog.d("a", String.format("ScanMoviesForServerTask cost %d ms", 
                        System.currentTimeMillis() - startTime));
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
        
        public final void clear() {
            handler = null;
            kind = null;
            vodLoader = null;
            context = null;
        }

        public ScanMoviesForServerTask(VodLoader vl, VODKind vodKind, Context context, boolean previous, Handler handler, int type, String cat) {
            super();
            this.vodLoader = vl;
            this.kind = vodKind;
            this.isPrevious = previous;
            this.filterType = type;
            this.handler = handler;
            this.category = cat;
            this.context = context;
        }
        
        public VODKind kind;
        public boolean isPrevious;
        public int filterType;
        public Handler handler;
        public String category;
        public Context context;
        public VodLoader vodLoader;
    }
    
    /**
     * Pages the favourites or history list, chosen by the kind's name, at 10 rows per page. It
     * keeps the kind's counters up to date and sends the page with its header texts.
     */
    public static final class ChangePageTask implements Runnable {

        @Override
        public final void run() { 
            if(vodLoader == null) {
                return;
            }
            try {
                Resources rs = context.getResources();
                VodDatabaseManager vm = VodDatabaseManager.getInstance();
                boolean isFavorite = kind.getName().equals(context.getString(R.string.fav_jl));
                int totalMovieNum = isFavorite ? vm.countFavorites() : vm.countHistory();
                // Rounds up to whole pages of 10. For example, 25 items give 2 + 1 = 3 pages, 20
                // items give 2 pages and 0 items give 0 pages.
                int totalPage = totalMovieNum / 10 + (totalMovieNum % 10 == 0 ? 0 : 1);
                // The counters are rewritten only when the count changed, for example after a
                // favourite was added or removed.
                if(kind.getTotalMovieNum() != totalMovieNum) {
                    kind.setTotalMovieNum(totalMovieNum);
                    kind.setUiPageTotalNum(totalPage);
                }
                int newUiPageIndex = kind.getUiPageIndex();
                if(totalMovieNum > 0) {
                    // A refresh keeps the current index and skips the edge tips, so after a
                    // deletion it only clamps into range.
                    if(!refresh) {
                        newUiPageIndex = nextOrPre ? newUiPageIndex - 1 : newUiPageIndex + 1;
                        // Moving back from index 0 gives -1. A code-33 tip is sent and the task
                        // returns without changing the page.
                        if(newUiPageIndex < 0 && nextOrPre == true) {
                            MLog.e("a", "first page, needn't load data again");
                            Bundle toastParams = new Bundle();
                            toastParams.putString(context.getString(R.string.info_key),
                                    context.getString(R.string.first_page_tips));
                            int[] layoutParams = new int[] {
                                Gravity.TOP | Gravity.RIGHT,
                                (int) rs.getDimension(R.dimen.vod_main_movie_first_page_tips_xoffset),
                                (int) rs.getDimension(R.dimen.vod_main_movie_first_page_tips_yoffset),
                                (int) rs.getDimension(R.dimen.vod_main_movie_page_tips_textsize),
                            };
                            toastParams.putIntArray(context.getString(R.string.toast_params_key), layoutParams);
                            Utils.sendMsg(handler, toastParams, 33, 200L);
                            return;
                        }
                        else if(newUiPageIndex >= totalPage && nextOrPre == false) {
                            MLog.e("a", "last page, needn't load data again");
                            Bundle toastParams = new Bundle();
                            toastParams.putString(context.getString(R.string.info_key),
                                    context.getString(R.string.last_page_tips));
                            int[] layoutParams = new int[] {
                                Gravity.BOTTOM | Gravity.RIGHT,
                                (int) rs.getDimension(R.dimen.vod_main_movie_last_page_tips_xoffset),
                                (int) rs.getDimension(R.dimen.vod_main_movie_last_page_tips_yoffset),
                                (int) rs.getDimension(R.dimen.vod_main_movie_page_tips_textsize),
                            };
                            toastParams.putIntArray(context.getString(R.string.toast_params_key), layoutParams);
                            Utils.sendMsg(handler, toastParams, 33, 200L);
                            return;
                        }
                    }
                    // Clamps a refreshed index. For example, index 3 with 3 pages becomes 2, a
                    // negative index becomes 0, and an empty list uses 0.
                    if(newUiPageIndex >= 0) {
                        if(newUiPageIndex >= totalPage) {
                            newUiPageIndex = totalPage - 1;
                        }
                    }
                    else {
                        newUiPageIndex = 0;
                    }
                } else {
                    newUiPageIndex = 0;
                }
                kind.setUiPageIndex(newUiPageIndex);
                ArrayList data = null;
                if(isFavorite) {
                    data = (ArrayList) VodDatabaseManager.getInstance().getFavoritesPage(newUiPageIndex);
                }
                else {
                    data = (ArrayList) vm.getHistoryPage(newUiPageIndex);
                }
                String kindInfo = context.getString(R.string.fav_history_kind_fmt,
                        kind.getName(), totalMovieNum);
                // The page text is 1-based, and an empty list shows 0 of 0.
                String pageInfo = context.getString(R.string.main_page_fmt,
                        totalPage == 0 ? 0 : (kind.getUiPageIndex() + 1)
                        ,totalPage);
                Bundle bundle = new Bundle();
                // A null page is replaced with an empty list, so the handler receives a list under
                // load_datas either way.
                bundle.putParcelableArrayList(context.getString(R.string.load_datas),
                        (ArrayList) (data == null ? new ArrayList() : data));
                
                bundle.putString(context.getString(R.string.kind_info_key), kindInfo);
                bundle.putString(context.getString(R.string.page_info_key), pageInfo);
                Utils.sendMsg(handler, bundle, 30);
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
        
        public final void clear() {
            kind = null;
            vodLoader = null;
            handler = null;
            context = null;
        }
        
        public ChangePageTask(VodLoader vl, Context context, VODKind vodKind, Handler handler, boolean nextOrPre, boolean refresh) {
            super();
            this.vodLoader = vl;
            this.handler = handler;
            this.kind = vodKind;
            this.nextOrPre = nextOrPre;
            this.refresh = refresh;
            this.context = context;
        }
        
        public VODKind kind;
        public VodLoader vodLoader;
        public Handler handler;
        public boolean nextOrPre;
        public boolean refresh;
        public Context context;
    }
    
    /**
     * Fetches one movie's detail from the server into freshly emptied detail and URL tables, then
     * restores the movie's local favourite, history and position fields.
     */
    public static final class ScanMovieDetailsTask implements Runnable {

        @Override
        public final void run() { 
            try {
                long startTime = System.currentTimeMillis();
                VodDatabaseManager vdm = VodDatabaseManager.getInstance();
                // Every stored detail and URL row is deleted and detached before the request, so
                // the tables hold only this movie's data afterwards.
                vdm.dataDb.session.getVODMovieDetailDao().deleteAll();
                vdm.dataDb.session.getVODMovieDetailDao().detachAll();
                vdm.dataDb.session.getVODMovieUrlDao().deleteAll();
                vdm.dataDb.session.getVODMovieUrlDao().detachAll();
                int tryTime = 0;
                String regResult;
                LinkManager msm = VodTaskManager.getInstance();
                REGCls regCls = msm.buildRegCls("1-1-13");
                Params params = regCls.getParams();
                params.setGet("detail");
                params.setId(String.valueOf(movie.getMid()));
                do {
                    regResult = msm.sendRegCls(regCls);
                    if(!TextUtils.isEmpty(regResult)) {
                        break;
                    }
                } while((tryTime ++) < 3);
                DetailParser dp = new DetailParser();
                // Fills the detail tables from the reply. If all four attempts came back empty,
                // the empty reply is parsed anyway.
                dp.parseDetail(context, movie, regResult);
                dp.parser = null;
                // Copies favourite, history and play position from the stored copy of the movie,
                // so fetched data does not reset them. With no stored copy, the fields keep
                // whatever the passed movie held.
                VODMovie dbStore = vdm.findMovie(movie);
                if(dbStore != null) {
                    movie.setIsFav(dbStore.getIsFav());
                    movie.setIsHistory(dbStore.getIsHistory());
                    movie.setPlayPos(dbStore.getPlayPos());
                }
                // Sends code 34 with no bundle. The results are in the database and in the movie
                // object the caller passed in.
                Utils.sendMsg(handler, 34);
                MLog.d("a", String.format("ScanMovieDetailsTask cost %d ms", 
                        System.currentTimeMillis() - startTime));
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }

        public final void clear() {
            movie = null;
            handler = null;
            context = null;
        }

        public ScanMovieDetailsTask(Context context, VODMovie vodMovie, Handler handler) {
            super();
            this.movie = vodMovie;
            this.handler = handler;
            this.context = context;
        }
        
        public VODMovie movie;
        public Handler handler;
        public Context context;
    }
    
    /**
     * Picks the play URL for the movie's current position, restores a saved progress that is still
     * usable, hands the URL to the handler and records the movie in history.
     */
    public static final class LoadMovieUrlTask implements Runnable {

        @Override
        public final void run() { 
            try {
                VodDatabaseManager vdm = VodDatabaseManager.getInstance();
                // A movie with no position yet starts at entry 0, but only when the detail has at
                // least one play URL.
                if(movie.getPlayPos() < 0 && detail.getPlayUrlNum() > 0) {
                    movie.setPlayPos(0);
                }
                VODMovieUrl vodMovieUrl = vdm.findMovieUrlByPlayPos(movie);
                VODMovieUrl store = vdm.findMatchingMovieUrl(vodMovieUrl);
                int storeProgress = store == null ? 0 : store.getPlayProgress();
                int progress = storeProgress;
                // Progress is kept only when it lies strictly between 0 and the total. For
                // example, 1200 of 5400 is kept, while 5400 of 5400 resets to 0. When store is
                // null, storeProgress is 0, so the first test is already true and
                // store.getPlayTotalProgress is not called.
                if(progress <= 0 || progress >= store.getPlayTotalProgress()) {
                    progress = 0;
                }
                vodMovieUrl.setPlayProgress(progress);
                vodMovieUrl.setPlayTotalProgress(store == null ? 0 : store.getPlayTotalProgress());
                // Saves right away only when the progress was reset, so the stored row no longer
                // holds a finished or invalid value.
                if(progress != storeProgress) {
                    VodDatabaseManager.getInstance().saveMovieUrl(vodMovieUrl);
                }
                Bundle data = new Bundle();
                data.putParcelable(context.getString(R.string.load_datas), vodMovieUrl);
                // The URL is sent as code 35 before the history and URL writes, so the handler
                // gets it without waiting for them.
                Utils.sendMsg(handler, data, 35);
                vdm.addHistory(movie);
                vdm.saveMovieUrl(vodMovieUrl);
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }

        public LoadMovieUrlTask(Context context, VODMovie vodMovie, VODMovieDetail vodMovieDetail, Handler handler) {
            super();
            this.movie = vodMovie;
            this.handler = handler;
            this.detail = vodMovieDetail;
            this.context = context;
        }
        
        public final void clear() {
            detail = null;
            handler = null;
            movie = null;
            context = null;
        }
        
        public VODMovieDetail detail;
        public VODMovie movie;
        public Handler handler;
        public Context context;
    }
    
    /**
     * Adds or removes a movie in favourites or history, or clears a whole list when no movie is
     * given, then reloads the current page if a handler was supplied.
     */
    public static final class UpdateMovieFavTask implements Runnable {

        @Override
        public final void run() { 
            try {
                VodDatabaseManager vm = VodDatabaseManager.getInstance();
                // With a kind, the tab is chosen by comparing its name with fav_jl. Without one,
                // isFavKind decides, and it is false by default, which selects history.
                boolean isFavTab = kind == null ? isFavKind == true : 
                    kind.getName().equals(context.getString(R.string.fav_jl));
                if(movie == null) {
                    if(isFavTab) {
                        vm.clearFavorites(); // 清空收藏
                    }
                    else {
                        vm.clearHistory(); // 清空历史记录
                    }
                }
                else {
                    // isFav picks add or remove. With the constructor's default of false, a
                    // non-null movie is removed from the chosen list.
                    if(isFavTab) {
                        if(isFav) {
                            vm.addFavorite(movie);
                        }
                        else {
                            vm.removeFavorite(movie);
                        }
                    }
                    else {
                        if(isFav) {
                            vm.addHistory(movie);
                        }
                        else {
                            vm.removeHistory(movie);
                        }
                    }
                }
                // Reloads through changePage with refresh true, so the list stays on its page,
                // clamped if that page no longer exists. This runs before finally clears
                // vodLoader.
                if(handler != null) {
                    vodLoader.changePage(context, handler, kind, false, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }

        public UpdateMovieFavTask(VodLoader vl, Context context, VODKind vodKind, VODMovie vodMovie, Handler handler) {
            super();
            this.vodLoader = vl;
            this.kind = vodKind;
            this.handler = handler;
            // Both flags start false. The constructor takes no argument for them, so any other
            // value has to be set on the public fields before the task runs.
            this.isFav = false;
            this.movie = vodMovie;
            this.isFavKind = false; 
            this.context = context;
        }

        public final void clear() {
            handler = null;
            vodLoader= null;
            kind = null;
            movie = null;
            context = null;
        }
        
        public VodLoader vodLoader;
        public VODKind kind;
        public VODMovie movie;
        public boolean isFav;
        public boolean isFavKind;
        public Handler handler;
        public Context context;
    }
    
    /**
     * Loads the language, area and category choices for the filter screen and puts an "all" entry
     * first in each list.
     */
    public static final class LoadFiltersTask implements Runnable {

        @Override
        public final void run() { 
            try {
                VodDatabaseManager vm = VodDatabaseManager.getInstance();
                ArrayList langs = vm.listSubKinds(-3);
                ArrayList areas = vm.listSubKinds(-2);
                ArrayList cates = vm.listKindsByPid(0);
                ViewUtils.showLoading(context);
                String strAll = context.getString(R.string.all);
                // Each list gets its own "all" entry at index 0 when the list exists. Languages
                // use pid -4 with kid -3, areas pid -4 with kid -2, and categories pid 0 with kid
                // 0. A null list is sent as null.
                if(langs != null) {
                    VODKind lang = new VODKind();
                    lang.setName(strAll);
                    lang.setPid(-4);
                    lang.setKid(-3);
                    langs.add(0, lang);
                }
                if(areas != null) {
                    VODKind area = new VODKind();
                    area.setName(strAll);
                    area.setPid(-4);
                    area.setKid(-2);
                    areas.add(0, area);
                }
                if(cates != null) {
                    VODKind cate = new VODKind();
                    cate.setName(strAll);
                    cate.setPid(0);
                    cate.setKid(0);
                    cates.add(0, cate);
                }
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(context.getString(R.string.load_filter_area_datas),
                        areas);
                bundle.putParcelableArrayList(context.getString(R.string.load_filter_language_datas),
                        langs);
                bundle.putParcelableArrayList(context.getString(R.string.load_filter_category_datas),
                        cates);
                // The three lists go out together as code 46, each under its own key.
                Utils.sendMsg(handler, bundle, 46);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
        
        /**
         * Clears only the handler and context, since this task holds nothing else.
         */
        public final void clear() {
            handler = null;
            context = null;
        }

        public LoadFiltersTask(Context context, Handler handler) {
            super();
            this.handler = handler;
            this.context = context;
        }
        
        public Handler handler;
        public Context context;
    }
    
    /**
     * Supplies a kind's recommended movies. It uses the cached page under parent 0x7ffffffc when
     * that page has at least 4 rows, and otherwise fetches the 4 newest from the server.
     */
    public static final class RecommendTask implements Runnable {

        @Override
        public final void run() { 
            try {
                int kindId = kind.getKid();
                VodDatabaseManager dm = VodDatabaseManager.getInstance();
                ArrayList datas = (ArrayList) dm.queryMoviePageByPid(0x7ffffffc, kindId, 0);
                // For example, 3 cached rows trigger a fetch, while 4 or more are sent as they
                // are.
                if(datas == null || datas.size() < 4) {
                    // not enough cached movies, load the newest ones from the server
                    LinkManager msm = VodTaskManager.getInstance();
                    REGCls regCls = msm.buildRegCls("1-1-13");
                    Params params = regCls.getParams();
                    params.setGet("list");
                    params.setCategory(kindId);
                    params.setPage(1);
                    params.setNumber(4);
                    params.addOrderBy(new OrderbyItem("ctime", "desc"));
                    int tryTime = 0;
                    String regResult;
                    do {
                        regResult = msm.sendRegCls(regCls);
                        if(!TextUtils.isEmpty(regResult)) {
                            break;
                        }
                    } while((tryTime ++) < 3);
                    // Only this kind's movies are deleted, unlike the initial load, which clears
                    // the whole movie table.
                    dm.deleteMoviesOfKind(kindId);
                    dm.detachDataMovies();
                    int parentKindId = kind.getPid();
                    MovieListParser mlp = new MovieListParser();
                    mlp.parseMovies(context, regResult, kind, true);
                    mlp.reset();
                    // Restores the pid saved before parsing, so whatever parseMovies did to the
                    // kind's pid is undone before the query below uses it.
                    kind.setPid(parentKindId);
                    dm.detachKinds();
                    // Reads page 0 back under the kind's own parent id and sends it as code 30,
                    // then returns before the cached-data path.
                    ArrayList movies = (ArrayList) dm.queryMoviePageByPid(parentKindId, kindId, 0);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList(context.getString(R.string.load_datas), movies);
                    Utils.sendMsg(handler, bundle, 30);
                    Thread.sleep(1L);
                    return;
                }
                // The cached rows under 0x7ffffffc are sent unchanged, also as code 30.
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(context.getString(R.string.load_datas), datas);
                Utils.sendMsg(handler, bundle, 30);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
        
        /**
         * Drops the kind, handler and context after the run, on both the cached path and the
         * fetched path.
         */
        public final void clear() {
            kind = null;
            handler = null;
            context = null;
        }

        public RecommendTask(Context context, VODKind vodKind, Handler handler) {
            super();
            this.kind = vodKind;
            this.handler = handler;
            this.context = context;
        }
        
        public VODKind kind;
        public Handler handler;
        public Context context;
    }
    
}
