/*
 * Runs the video-on-demand screens' background work as Runnable tasks handed to submitTask, each
 * replying to the screen only through Handler messages and Bundles keyed by string resources. Kind
 * lists flow in three steps: InitKindTask fetches and stores a first server page, KindMoviesTask
 * shows the previous or next stored page, and KindScanServerTask fetches further pages when that
 * stored page is empty, then hands control back. Other tasks cover movie details, play urls,
 * favourite and history paging, speech titles, update and notice checks, stream playlist selection
 * and a download-speed ticker. The singleton manager keeps the latest task and Future of each
 * kind, so starting one cancels the one before. Every task nulls its references in clearRefs when
 * it ends.
 */
package app.vod.tasks;

import android.content.Context;
import android.content.res.Resources;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import app.link.LinkManager;
import app.listeners.VodKindListener;
import app.listeners.VodMovieListener;
import app.update.UpdateJsonParser;
import ui.ViewUtils;
import app.vod.parser.DetailParser;
import app.vod.parser.MovieListParser;
import app.vod.store.VodDatabaseManager;
import speech.SpeechTaskManager;

import com.android.super7.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.googletranslationer.db.GoogleTranslationer;
import com.rendara.data.Params;
import com.rendara.data.REGCls;
import com.rendara.data.UpdateApp;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.VODMovieUrl;
import com.utils.AppMain;
import com.melmeria.datas.MeanParser;
import com.melmeria.db.datas.TitleData;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * All tasks are static nested classes that hold the manager, context and handler as explicit
 * fields instead of capturing an outer instance. Each nulls them in clearRefs, called from its own
 * finally block and sometimes by the manager on cancel, so a finished or cancelled task no longer
 * references them.
 */
public final class VodTaskManager extends LinkManager {
    /**
     * Empties the stored kinds and movies, then initializes the translator singleton, replying
     * with message 53 only when that initialization reports success.
     */
    public static final class InitDbTask implements Runnable {
        public Handler replyHandler;
        public Context appContext;

        public InitDbTask(Context context, Handler replyHandler) {
            this.replyHandler = replyHandler;
            this.appContext = context;
        }

        public final void clearRefs() {
            this.replyHandler = null;
            this.appContext = null;
        }

        @Override
        public final void run() {
            try {
                try {
                    VodDatabaseManager db = VodDatabaseManager.getInstance();
                    // Kinds are cleared before movies, and each delete is followed by its detach
                    // call, so the tables start empty for the next list load.
                    db.dataDb.session.getVODKindDao().deleteAll();
                    db.detachKinds();
                    db.deleteAllMovies();
                    db.detachDataMovies();

                    // Initialization runs on this worker thread after the wipe; if isInited stays
                    // false no message is sent at all, so the receiver gets no failure reply.
                    GoogleTranslationer.Ins().init(appContext, true, false);

                    if (GoogleTranslationer.Ins().isInited()) {
                        Handler handler = this.replyHandler;
                        if (handler != null) {
                            handler.sendEmptyMessage(53);
                        }
                    }

                    Thread.sleep(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                // Runs whether the work succeeded or threw, so the context and handler are always
                // released.
                clearRefs();
            }
        }
    }

    /**
     * Loads one page of TitleData rows for the parser's query and, when a title is given, finds
     * the page that contains it; replies with replyWhat, fixed at 43, carrying the parser, the
     * title and the chosen page.
     */
    public static final class PageResultTask implements Runnable {
        public Handler replyHandler;
        public int replyWhat;
        public TitleData titleData;
        public MeanParser parser;

        public PageResultTask(Handler handler, MeanParser meanParser, TitleData titleData) {
            replyHandler = handler;
            replyWhat = 43;
            parser = meanParser;
            this.titleData = titleData;
        }

        public final void clearRefs() {
            replyHandler = null;
            titleData = null;
            parser = null;
        }

        @Override
        public final void run() {
            try {
                // The first query uses the parser's current page index, limit and timestamp; this
                // result is the one sent when no title is given or the title is on no page.
                ArrayList<TitleData> pageResult = (ArrayList<TitleData>) SpeechTaskManager.getInstance().queryTitles(
                        parser.getQueryDBCon(), parser.getPageIndex(), parser.getDbLimit(), parser.getTimestamp());

                Objects.toString(parser);
                Objects.toString(pageResult);
                Objects.toString(titleData);

                int itemIndex = -1;
                // Pages are scanned from 0 to getPageNum() - 1, one query each, stopping at the
                // first page where indexOf finds the title. For example, with a limit of 10 and
                // the title as the 13th row, the match is page 1 at index 2, and both numbers are
                // written into the parser so the receiver can focus that row.
                if (titleData != null) {
                    // look through every page for the one holding the submitted title
                    for (int i = 0; i < parser.getPageNum(); ++i) {
                        ArrayList<TitleData> testPage = (ArrayList<TitleData>) SpeechTaskManager.getInstance().queryTitles(
                                parser.getQueryDBCon(), i, parser.getDbLimit(), parser.getTimestamp());

                        if (testPage != null && !testPage.isEmpty()) {
                            itemIndex = testPage.indexOf(titleData);
                            if (itemIndex >= 0) {
                                parser.setItemIndex(itemIndex);
                                parser.setPageIndex(i);
                                pageResult = testPage;
                                break;
                            }
                        }
                    }
                }

                // The receiver must read these entries with the same string resources; the title
                // entry is left out when no title was passed, so its absence means none was
                // submitted.
                Bundle bundle = new Bundle();
                bundle.putParcelable(AppMain.ctx().getString(R.string.speech_mean_parser), parser);
                if (titleData != null) {
                    bundle.putParcelable(AppMain.ctx().getString(R.string.speech_oth_app_submit_titledata), titleData);
                }

                bundle.putParcelableArrayList(AppMain.ctx().getString(R.string.speech_final_page_result), pageResult);

                // Reached only if every query succeeded; any exception goes to the catch below and
                // no message is sent.
                Utils.sendMsg(replyHandler, bundle, replyWhat);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clearRefs();
            }
        }
    }

    /**
     * Fetches the update description from the current data host, parses the download url out of it
     * and asks the owner to start downloading this app's package from it.
     */
    public static final class UpdateCheckTask implements Runnable {
        public VodTaskManager owner;
        public Context appContext;

        public UpdateCheckTask(VodTaskManager vodTaskManager, Context context) {
            owner = vodTaskManager;
            appContext = context;
        }

        public final void clearRefs() {
            appContext = null;
            owner = null;
        }

        @Override
        public final void run() {
            try {
                try {
                    // The loop makes at most four calls: after each empty reply the counter is
                    // checked at 0, 1 and 2 and the loop goes on, and at 3 it stops. A still-empty
                    // response is then handed to the parser as it is.
                    int retryAttemptCount = 0;
                    String response;
                    while (true) {
                        // The host is read from HostUtil on every attempt, so a host change
                        // between attempts is used by the next call.
                        response = OKHttpUtils.getIns().getUrlStr(String.format("%s/static/ug2ydw78/20324/update.json",
                                HostUtil.Ins().getCurDataHost()));
                        if (!TextUtils.isEmpty(response)) {
                            break;
                        }
                        if (retryAttemptCount++ >= 3) {
                            break;
                        }
                    }

                    UpdateJsonParser updateJsonParser = new UpdateJsonParser();

                    updateJsonParser.parse(response);
                    String downloadUrl = updateJsonParser.downloadUrl;

                    // The UpdateApp pairs this app's own package name with the parsed url, and
                    // owner.startDownload receives it together with the saved context.
                    UpdateApp updateApp = new UpdateApp();
                    updateApp.setPackageName(AppMain.ctx().getPackageName());
                    updateApp.setUrl(downloadUrl);
                    owner.startDownload(appContext, updateApp);

                    Thread.sleep(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                clearRefs();
            }
        }
    }

    /**
     * Routes a recognised speech title: titles of this app become a movie selection plus a spoken
     * reply, and titles of another type become a request to jump to that app.
     */
    public static final class SpeechTitleTask implements Runnable {
        public Handler replyHandler;
        public Handler mainHandler;
        public TitleData titleData;
        public MeanParser parser;

        public SpeechTitleTask(Handler handler, Handler handler2, MeanParser meanParser, TitleData titleData) {
            replyHandler = handler;
            mainHandler = handler2;
            parser = meanParser;
            this.titleData = titleData;
        }

        public final void clearRefs() {
            parser = null;
            titleData = null;
            replyHandler = null;
        }

        @Override
        public final void run() {
            try {
                // With no TitleData both srcText and textType stay null, which leads into the
                // this-app branch and its "nothing found" reply.
                TitleData titleData = this.titleData;
                String srcText = null;
                String textType = null;
                if (titleData != null) {
                    srcText = titleData.getSrcText();
                    textType = this.titleData.getTextType();
                }

                // whatMsg chooses the branch below and is also the message code later sent to
                // mainHandler.
                int whatMsg = 44;

                // titles without a type or with a "VOD" type belong to this app
                if (!TextUtils.isEmpty(textType) && !textType.startsWith("VOD")) {
                    whatMsg = 45;
                }

                Bundle bundle = new Bundle();
                Bundle speechBundle;
                if (whatMsg == 44) {
                    speechBundle = new Bundle();
                    // An empty source text means only the speech_nono_chal phrase is spoken and no
                    // movie is selected.
                    if (TextUtils.isEmpty(srcText)) {
                        speechBundle.putString(AppMain.res().getString(R.string.speech_final_speak),
                                AppMain.res().getString(R.string.speech_nono_chal));
                    } else {
                        // A minimal VODMovie is built from the title, its mid and an image url
                        // resolved through HostUtil.dataUrl; message 46 with the movie goes to
                        // replyHandler before message 44 with the spoken text goes to mainHandler.
                        VODMovie vodMovie = new VODMovie();
                        vodMovie.setTitle(this.titleData.getSrcText());
                        vodMovie.setMid(this.titleData.getMid());
                        vodMovie.setImg(HostUtil.Ins().dataUrl(this.titleData.getImg()));
                        speechBundle.putString(AppMain.res().getString(R.string.speech_final_speak),
                                AppMain.res().getString(R.string.speech_open_chal_fmt, vodMovie.getTitle()));
                        bundle.putParcelable(AppMain.res().getString(R.string.speech_sel_movie), vodMovie);

                        Utils.sendMsg(replyHandler, bundle, 46);
                    }

                    Utils.sendMsg(mainHandler, speechBundle, 44);
                } else {
                    speechBundle = new Bundle();

                    // The target app name is textType up to its last underscore, so "ABC_1" gives
                    // "ABC". A type with no underscore makes substring(0, -1) throw, which the
                    // catch absorbs, and then nothing is sent.
                    this.parser.setJumpAppName(textType.substring(0, textType.lastIndexOf("_")));
                    this.parser.setJumpAppPck("");
                    this.parser.setTitle(srcText);
                    this.parser.setTitleTextTypeName(textType);
                    speechBundle.putParcelable(AppMain.res().getString(R.string.speech_mean_parser), this.parser);

                    Utils.sendMsg(mainHandler, speechBundle, 45);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clearRefs();
            }
        }
    }

    /**
     * Loads the first server page of a kind into an emptied movie table, then starts
     * KindMoviesTask to display it.
     */
    public static final class InitKindTask implements Runnable {
        public VodTaskManager owner;
        public VODKind kind;
        public Handler replyHandler;
        /**
         * The default 3 matches none of the 0, 1 or 2 branches below, so a kind with kid -1 sends
         * neither letter nor title unless the caller changes this field; filterValue stays empty
         * unless set.
         */
        public int filterType = 3;
        public String filterValue = "";
        public Context appContext;

        public InitKindTask(VodTaskManager vodTaskManager, VODKind vODKind, Context context, Handler handler) {
            owner = vodTaskManager;
            kind = vODKind;
            replyHandler = handler;
            appContext = context;
        }

        public final void clearRefs() {
            replyHandler = null;
            kind = null;
            owner = null;
            appContext = null;
        }

        @Override
        public final void run() {
            // owner is null when startKindInit cancelled this task and called clearRefs before it
            // started; returning here avoids dereferencing the nulled fields.
            if (owner == null) {
                return;
            }
            try {
                long ms = System.currentTimeMillis();

                // A missing kind is inserted and a kind whose name changed is updated; in both
                // cases foundKind becomes the caller's object, so parsed movies attach to the kind
                // that was passed in.
                VODKind foundKind = VodDatabaseManager.getInstance().findKindById(kind.getKid());

                // Hot search is recognised by comparing the kind name with a localized string, so
                // the check depends on the current resources' language.
                boolean hotSearchKind = kind.getName().equals(appContext.getString(R.string.hot_search));
                ViewUtils.checkNetState(appContext);
                if (foundKind == null) {
                    VODKind saveKind = kind;
                    VodDatabaseManager.getInstance().dataDb.session.getVODKindDao().insert(saveKind);
                    foundKind = kind;
                } else if (!foundKind.getName().equals(kind.getName())) {
                    VodDatabaseManager.getInstance().updateKind(kind);
                    foundKind = kind;
                }

                // The request is built on the Params object inside regCls and filled in place
                // before sending.
                REGCls regCls = owner.buildRegCls("1-1-13");
                Params params = regCls.getParams();
                params.setGet("list");
                // There are three request shapes: a regular kind sends its kid as category; a
                // filter kind (pid -4) sends a category from filterValue plus area, language and
                // year from its name; a kid -1 kind sends a letter or a title depending on
                // filterType, or nothing for hot search.
                if (kind.getKid() != -1) {
                    if (kind.getPid() == -4) {
                        // filter kinds carry "category|area|language|year" in their name
                        String string = appContext.getString(R.string.all);
                        // The default empty filterValue makes parseInt throw
                        // NumberFormatException, which ends the task in the catch below, so a
                        // filter kind needs a numeric filterValue set.
                        int parseInt = Integer.parseInt(filterValue);
                        params.setCategory(parseInt);
                        // The pattern is a character class because a bare "|" regex would match
                        // the empty string. For a name "x|East|all|2020", where "all" equals
                        // R.string.all, the request sends area "East", an empty language and year
                        // "2020"; index 0 is not read, and a name with fewer than four parts
                        // throws.
                        String[] split = kind.getName().split("[|]");
                        String area = split[1];
                        String language = split[2];
                        String year = split[3];
                        boolean areaInvalid = area.equals(string);
                        boolean languageInvalid = language.equals(string);
                        boolean yearInvalid = year.equals(string);
                        params.setArea(areaInvalid ? "" : area);
                        params.setLanguage(languageInvalid ? "" : language);
                        params.setYear(yearInvalid ? "" : year);
                    } else {
                        params.setCategory(kind.getKid());
                    }
                } else if (!hotSearchKind) {
                    if (filterType == 0 || filterType == 1) {
                        params.setLetter(kind.getName());
                    } else if (filterType == 2) {
                        params.setTitle(kind.getName());
                    }
                }

                params.setPage(1);
                // Kind -1 uses 80 movies per page and every other kind 100; KindScanServerTask
                // computes the same sizes, so page numbers mean the same rows in both tasks.
                params.setNumber(kind.getKid() == -1 ? 80 : 100);
                String response;
                int retryAttemptCount = 0;
                // Same four-call retry as the update check; an empty response after that still
                // reaches the parser.
                while (true) {
                    response = owner.sendRegCls(regCls);
                    if (!TextUtils.isEmpty(response)) {
                        break;
                    }
                    if (retryAttemptCount++ >= 3) {
                        break;
                    }
                }

                // Stored movies are wiped only after the request returns, so a request that throws
                // leaves the previous movies in place.
                VodDatabaseManager.getInstance().deleteAllMovies();
                VodDatabaseManager.getInstance().detachDataMovies();

                MovieListParser vodMovieListParser = new MovieListParser();

                // The response is parsed into foundKind, the stored or freshly inserted kind, and
                // reset then releases the parser's state.
                vodMovieListParser.parseMovies(appContext, response, foundKind, true);

                vodMovieListParser.reset();

                // Display goes through startKindScan with isPrev false and noRetry false, so
                // KindMoviesTask shows the page after the stored ui index and may start a server
                // scan if that page is empty.
                owner.startKindScan(kind, appContext, false, false, replyHandler, filterType, filterValue);

                String.format("InitCkindMoviesTask cost %d ms", System.currentTimeMillis() - ms);
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clearRefs();
            }
        }
    }

    /**
     * Fetches more server pages for a kind when KindMoviesTask found the wanted page empty, stores
     * them, and then asks KindMoviesTask again to show the page.
     */
    public static final class KindScanServerTask implements Runnable {
        public VodTaskManager owner;
        public VODKind kind;
        public boolean isPrev;
        public int filterType;
        public Handler replyHandler;
        public String filterValue;
        public Context appContext;

        public KindScanServerTask(VodTaskManager vodTaskManager, VODKind vODKind, Context context, boolean z, Handler handler, int i, String str) {
            owner = vodTaskManager;
            kind = vODKind;
            isPrev = z;
            filterType = i;
            replyHandler = handler;
            filterValue = str;
            this.appContext = context;
        }

        public final void clearRefs() {
            replyHandler = null;
            kind = null;
            owner = null;
            appContext = null;
        }

        @Override
        public final void run() {
            try {
                long ms = System.currentTimeMillis();
                ViewUtils.checkNetState(appContext);
                MovieListParser parser = new MovieListParser();
                int retryAttemptCount = 0;
                VODKind foundKind;
                // keep loading pages from the server while the parser asks for more
                do {
                    // The kind is read from the database again on every pass, then used both to
                    // build the request and to receive the parsed movies.
                    foundKind = VodDatabaseManager.getInstance().findKindById(kind.getKid());
                    int cachePageIndex = foundKind.getCachePageIndex();
                    foundKind.getCachePageMod();
                    // Negative cache indices count as 0: an index of -1 going forward asks for
                    // page 1, and an index of 3 going back asks for page 2. A page beyond
                    // getCachePageTotalNum is not requested in that pass.
                    int uiPageIndex = Math.max(cachePageIndex, 0);
                    int nextPage = uiPageIndex + (isPrev ? -1 : 1);
                    if (nextPage <= foundKind.getCachePageTotalNum()) {
                        int pageSize = kind.getKid() == -1 ? 80 : 100;

                        REGCls regCls = owner.buildRegCls("1-1-13");
                        Params params = regCls.getParams();
                        params.setGet("list");
                        // Same three request shapes as InitKindTask, except that the filter
                        // category goes through Integer.valueOf and a regular kind takes its kid
                        // from the stored copy, which is the same id it was looked up by.
                        if (kind.getKid() != -1) {
                            if (kind.getPid() == -4) {
                                String filterAll = appContext.getString(R.string.all);
                                params.setCategory(Integer.valueOf(filterValue));
                                String[] split = kind.getName().split("[|]");
                                String area = split[1];
                                String language = split[2];
                                String year = split[3];
                                boolean areaInvalid = area.equals(filterAll);
                                boolean languageInvalid = language.equals(filterAll);
                                boolean yearInvalid = year.equals(filterAll);
                                params.setArea(areaInvalid ? "" : area);
                                params.setLanguage(languageInvalid ? "" : language);
                                params.setYear(yearInvalid ? "" : year);
                            } else {
                                params.setCategory(foundKind.getKid());
                            }
                        } else if (!foundKind.getName().equals(appContext.getString(R.string.hot_search))) {
                            if (filterType == 0 || filterType == 1) {
                                params.setLetter(kind.getName());
                            } else if (filterType == 2) {
                                params.setTitle(kind.getName());
                            }
                        }

                        params.setPage(nextPage);
                        params.setNumber(pageSize);

                        String response;
                        while (true) {
                            response = owner.sendRegCls(regCls);
                            if (!TextUtils.isEmpty(response)) {
                                break;
                            }
                            if (retryAttemptCount++ >= 3) {
                                break;
                            }
                        }

                        // The cache page index is advanced only after parseMovies returns without
                        // throwing, so a failed parse leaves the index where it was.
                        parser.parseMovies(appContext, response, foundKind, false);

                        foundKind.setCachePageIndex(nextPage);
                    }
                } while (parser.fromCache);

                parser.reset();
                // The kind is read once more after the loop; when its ui page index still equals
                // foundKind's, the page view is restarted with noRetry true, so if that page is
                // still empty KindMoviesTask will not start another server scan and the two tasks
                // cannot trigger each other endlessly.
                VODKind foundKind2 = VodDatabaseManager.getInstance().findKindById(kind.getKid());
                MLog.d("ExActer", String.format("uiPageIndex=%d new uiPageIndex=%d", new Object[]{Integer.valueOf(foundKind.getUiPageIndex()), Integer.valueOf(foundKind2.getUiPageIndex())}));
                // Stores foundKind with the cache page index advanced by the last parsed page.
                VodDatabaseManager.getInstance().updateKind(foundKind);
                if (foundKind2.getUiPageIndex() == foundKind.getUiPageIndex()) {
                    owner.startKindScan(kind, appContext, isPrev, true, replyHandler, filterType, filterValue);
                }
                MLog.d("ExActer", String.format("ScanMoviesForServerTask cost %d ms", System.currentTimeMillis() - ms));
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clearRefs();
            }
        }
    }

    /**
     * Applies a favourite or history change for one movie, or clears a whole list, and then
     * redraws the current list page.
     */
    public static final class MovieRefreshTask implements Runnable {
        public VodTaskManager owner;
        public VODKind kind;
        public Handler replyHandler;
        public boolean isFav;
        public VODMovie movie;
        public int movieIndex;
        public boolean isHistory;
        public Context appContext;

        public MovieRefreshTask(VodTaskManager vodTaskManager, Context context, VODKind vODKind, VODMovie vODMovie, int i, boolean z, boolean z2, Handler handler) {
            owner = vodTaskManager;
            kind = vODKind;
            replyHandler = handler;
            isFav = z;
            movie = vODMovie;
            movieIndex = i;
            isHistory = z2;
            appContext = context;
        }

        public final void clearRefs() {
            replyHandler = null;
            owner = null;
            movie = null;
            appContext = null;
        }

        @Override
        public final void run() {
            try {
                // isHistory true routes to the favourite methods and false to the history methods;
                // a null movie clears that whole list, otherwise isFav picks add over remove.
                if (isHistory) {
                    if (movie == null) {
                        VodDatabaseManager.getInstance().clearFavorites();
                    } else if (isFav) {
                        VodDatabaseManager.getInstance().addFavorite(movie);
                    } else {
                        VodDatabaseManager.getInstance().removeFavorite(movie);
                    }
                } else if (movie == null) {
                    VodDatabaseManager.getInstance().clearHistory();
                } else if (isFav) {
                    VodDatabaseManager.getInstance().addHistory(movie);
                } else {
                    VodDatabaseManager.getInstance().removeHistory(movie);
                }

                Handler handler = replyHandler;
                if (handler != null) {
                    // The redraw passes isHistory as KindPageTask's isSearch, so the same list
                    // that was changed is read back, with skipBounds true so the page index is
                    // only clamped. For example, with 11 entries on page index 1, one removal
                    // leaves 10 entries, one page, and the index clamped to 0.
                    owner.startKindMovies(appContext, handler, kind, movieIndex, isHistory, false, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clearRefs();
            }
        }
    }

    /**
     * Resolves the url for the movie's chosen play position, attaches resumable progress, replies
     * with message 35 and records the movie in history.
     */
    public static final class PlayUrlTask implements Runnable {
        public VODMovie movie;
        public Handler replyHandler;
        public VODMovieDetail detail;
        public Context appContext;

        public PlayUrlTask(Context context, VODMovie vODMovie, VODMovieDetail vODMovieDetail, Handler handler) {
            movie = vODMovie;
            replyHandler = handler;
            detail = vODMovieDetail;
            appContext = context;
        }

        public final void clearRefs() {
            detail = null;
            replyHandler = null;
            movie = null;
            appContext = null;
        }

        @Override
        public final void run() {
            try {
                // A movie with no chosen position (negative playPos) starts at position 0 when the
                // detail lists any urls; with none it keeps its negative position. A null movie or
                // detail throws here and no reply is sent.
                if (movie.getPlayPos() < 0 && detail.getPlayUrlNum() > 0) {
                    movie.setPlayPos(0);
                }

                VODMovieUrl findMovieUrlByPlayPos = VodDatabaseManager.getInstance().findMovieUrlByPlayPos(movie);

                int i = 0;
                // The stored match supplies saved progress and total length; without a match both
                // become 0.
                VODMovieUrl findMovieUrlByUrlId = VodDatabaseManager.getInstance().findMatchingMovieUrl(findMovieUrlByPlayPos);
                int playProgress = findMovieUrlByUrlId == null ? 0 : findMovieUrlByUrlId.getPlayProgress();
                // only resume from a stored progress inside the video's length
                if (playProgress > 0 && playProgress < findMovieUrlByUrlId.getPlayTotalProgress()) {
                    i = playProgress;
                }
                // Progress of 300 out of 1200 resumes at 300, while 0, 1200 or 1500 out of 1200
                // start again at 0; the total is copied from the match.
                findMovieUrlByPlayPos.setPlayProgress(i);
                findMovieUrlByPlayPos.setPlayTotalProgress(findMovieUrlByUrlId == null ? 0 : findMovieUrlByUrlId.getPlayTotalProgress());

                // The url is saved early only when stored progress was discarded, so the reset is
                // written even if the reply step fails.
                if (i != playProgress) {
                    VodDatabaseManager.getInstance().saveMovieUrl(findMovieUrlByPlayPos);
                }

                Bundle bundle = new Bundle();
                bundle.putParcelable(appContext.getString(R.string.load_datas), findMovieUrlByPlayPos);
                // The reply goes out before addHistory and the final save, so the receiver gets
                // the url even if those later writes throw.
                Utils.sendMsg(replyHandler, bundle, 35);

                VodDatabaseManager.getInstance().addHistory(movie);
                VodDatabaseManager.getInstance().saveMovieUrl(findMovieUrlByPlayPos);

                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clearRefs();
            }
        }
    }

    /**
     * Fetches one movie's detail from the server into emptied detail and url tables, restores the
     * movie's stored favourite, history and play position, and replies with message 34.
     */
    public static final class MovieDetailTask implements Runnable {
        public VodTaskManager owner;
        public VODMovie movie;
        public Handler replyHandler;
        public Context appContext;

        public MovieDetailTask(VodTaskManager vodTaskManager, Context context, VODMovie vODMovie, Handler handler) {
            owner = vodTaskManager;
            movie = vODMovie;
            replyHandler = handler;
            appContext = context;
        }

        public final void clearRefs() {
            owner = null;
            movie = null;
            replyHandler = null;
            appContext = null;
        }

        @Override
        public final void run() {
            try {
                long ms = System.currentTimeMillis();
                VodDatabaseManager db = VodDatabaseManager.getInstance();
                // Both tables are emptied before the request, so afterwards they hold only what
                // parseDetail stores for this movie.
                db.dataDb.session.getVODMovieDetailDao().deleteAll();
                db.dataDb.session.getVODMovieDetailDao().detachAll();
                db.dataDb.session.getVODMovieUrlDao().deleteAll();
                db.dataDb.session.getVODMovieUrlDao().detachAll();

                REGCls regCls = owner.buildRegCls("1-1-13");
                Params params = regCls.getParams();
                params.setGet("detail");
                // The movie's mid is sent as its decimal string as the id.
                params.setId(String.valueOf(movie.getMid()));
                int retryAttemptCount = 0;
                String response;
                while (true) {
                    response = owner.sendRegCls(regCls);
                    if (!TextUtils.isEmpty(response)) {
                        break;
                    }
                    if (retryAttemptCount++ >= 3) {
                        break;
                    }
                }

                DetailParser detailParser = new DetailParser();
                detailParser.parseDetail(appContext, movie, response);
                // The parser field is nulled right after use, releasing it before the database
                // lookup and the reply.
                detailParser.parser = null;

                // carry over the stored favourite, history and play position
                VODMovie savedMovie = db.findMovie(movie);
                if (savedMovie != null) {
                    movie.setIsFav(savedMovie.getIsFav());
                    movie.setIsHistory(savedMovie.getIsHistory());
                    movie.setPlayPos(savedMovie.getPlayPos());
                }
                // Message 34 carries no data of its own.
                Utils.sendMsg(replyHandler, 34);

                String.format("ScanMovieDetailsTask cost %d ms", System.currentTimeMillis() - ms);
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clearRefs();
            }
        }
    }

    /**
     * Moves the kind's displayed page one step back or forward using stored movies, shows a
     * page-end tip at the limits, and starts a server scan when the wanted page is not stored yet.
     */
    public static final class KindMoviesTask implements Runnable {
        public VodTaskManager owner;
        public VODKind kind;
        /**
         * noRetry true stops this task from starting a server scan on an empty page;
         * KindScanServerTask sets it when it restarts this task.
         */
        public boolean isPrev, noRetry;
        public Handler replyHandler;
        public int filterType;
        public String searchKeyword;
        public Context appContext;

        public KindMoviesTask(VodTaskManager vodTaskManager, VODKind vODKind, Context context, boolean z, boolean z2, Handler handler, int i, String str) {
            owner = vodTaskManager;
            kind = vODKind;
            isPrev = z;
            noRetry = z2;
            replyHandler = handler;
            filterType = i;
            searchKeyword = str;
            this.appContext = context;
        }

        public final void clearRefs() {
            replyHandler = null;
            kind = null;
            owner = null;
            appContext = null;
        }

        @Override
        public final void run() {
            if (owner == null) {
                return;
            }
            try {
                // Any pending page-end tip (message 33) is removed first, so a tip queued by an
                // earlier press is replaced rather than shown twice.
                Utils.removeMsg(replyHandler, 33);

                long ms = System.currentTimeMillis();
                VODKind foundKind = VodDatabaseManager.getInstance().findKindById(kind.getKid());
                int totalMovieNum = foundKind.getTotalMovieNum();
                int uiPageIndex = foundKind.getUiPageIndex();
                Resources resources = appContext.getResources();
                if (totalMovieNum > 0) {
                    // Limits are checked only when the kind has movies: going back from index 0,
                    // or going forward when index + 1 equals the page count (index 4 of 5 pages),
                    // sends a tip delayed by 200 ms and leaves the page unchanged.
                    if (uiPageIndex == 0 && isPrev) {
                        Bundle bundle = new Bundle();
                        bundle.putString(appContext.getString(R.string.info_key), appContext.getString(R.string.first_page_tips));
                        // 53 = Gravity.TOP | Gravity.RIGHT
                        int[] iArr = {53, (int) resources.getDimension(R.dimen.main_movie_first_page_tips_xoffset), (int) resources.getDimension(R.dimen.main_movie_first_page_tips_yoffset), (int) resources.getDimension(R.dimen.main_movie_page_tips_textsize)};
                        bundle.putIntArray(appContext.getString(R.string.toast_params_key), iArr);
                        Utils.sendMsg(replyHandler, bundle, 33, 200L);
                        return;
                    } else if (uiPageIndex + 1 == foundKind.getUiPageTotalNum() && !isPrev) {
                        Bundle bundle = new Bundle();
                        bundle.putString(appContext.getString(R.string.info_key), appContext.getString(R.string.last_page_tips));
                        // 85 = Gravity.BOTTOM | Gravity.RIGHT
                        int[] iArr2 = {85, (int) resources.getDimension(R.dimen.main_movie_last_page_tips_xoffset), (int) resources.getDimension(R.dimen.main_movie_last_page_tips_yoffset), (int) resources.getDimension(R.dimen.main_movie_page_tips_textsize)};
                        bundle.putIntArray(appContext.getString(R.string.toast_params_key), iArr2);
                        Utils.sendMsg(replyHandler, bundle, 33, 200L);
                        return;
                    }
                }

                // The target page is the stored ui index moved by one; index 2 going back queries
                // page 1.
                ArrayList<VODMovie> queryMoviePage = (ArrayList<VODMovie>) VodDatabaseManager.getInstance().queryMoviePage(kind.getKid(), uiPageIndex + (isPrev ? -1 : 1));
                int size = queryMoviePage != null ? queryMoviePage.size() : 0;
                // On an empty page the previous scan is cancelled and the new task and Future are
                // both stored on the manager, so cancelKindScanServerTask can stop it; the ui
                // index is not moved in this case.
                if (size == 0 && !noRetry) {
                    // page not cached yet: fetch it from the server
                    owner.cancelKindScanServerTask();
                    owner.kindServerFuture = owner.submitTask(owner.kindServerTask = new KindScanServerTask(owner, kind, appContext, isPrev, replyHandler, filterType, searchKeyword));
                } else {
                    // The caller's kind and the stored kind both get the new index, and only the
                    // stored one is written back.
                    kind.setUiPageIndex(uiPageIndex + (isPrev ? -1 : 1));
                    foundKind.setUiPageIndex(uiPageIndex + (isPrev ? -1 : 1));
                    VodDatabaseManager.getInstance().updateKind(foundKind);
                    int totalMovieNum2 = foundKind.getTotalMovieNum();
                    // The parent kind is looked up with pid 0 and the child's pid as kid, and its
                    // name is used in the main_kind_fmt title.
                    VODKind foundKind2 = VodDatabaseManager.getInstance().findKindByPidAndKid(0, foundKind.getPid());
                    String string;
                    if (kind.getKid() == -1) {
                        // Hot search shows only the count; other kid -1 kinds show searchKeyword
                        // when it is set, otherwise the kind name.
                        string = kind.getName().equals(appContext.getString(R.string.hot_search)) ? appContext.getString(R.string.hot_search_fmt, Integer.valueOf(totalMovieNum2)) : appContext.getString(R.string.search_kind_fmt, TextUtils.isEmpty(searchKeyword) ? kind.getName() : searchKeyword, Integer.valueOf(totalMovieNum2));
                    } else if (kind.getKid() == -4) {
                        // join the chosen filter parts, leaving out the "all" entries
                        String filterAll = appContext.getString(R.string.all);
                        StringBuilder builder = new StringBuilder();
                        for (String part : kind.getName().split("[|]")) {
                            if (!part.equals(filterAll)) {
                                builder.append(part);
                                builder.append("|");
                            }
                        }
                        if (builder.length() == 0) {
                            builder.append(appContext.getString(R.string.all));
                        } else {
                            // For "A|all|B|all" the builder holds "A|B|" and the trailing pipe is
                            // removed, giving "A|B"; when every part equals "all", the title is
                            // the "all" string itself.
                            int lastIndexOf = builder.lastIndexOf("|");
                            if (lastIndexOf > 0) {
                                builder.deleteCharAt(lastIndexOf);
                            }
                        }
                        string = appContext.getString(R.string.filter_kind_fmt, builder, Integer.valueOf(totalMovieNum2));
                    } else {
                        string = appContext.getString(R.string.main_kind_fmt, foundKind2.getName(), foundKind.getName(), Integer.valueOf(totalMovieNum2));
                    }
                    Object[] objArr = new Object[2];
                    // The page label is 1-based, and a kind with no movies shows page 0 because -1
                    // + 1 is 0.
                    objArr[0] = Integer.valueOf((totalMovieNum2 > 0 ? foundKind.getUiPageIndex() : -1) + 1);
                    objArr[1] = Integer.valueOf(foundKind.getUiPageTotalNum());
                    String string2 = appContext.getString(R.string.main_page_fmt, objArr);

                    Bundle bundle2 = new Bundle();
                    bundle2.putParcelableArrayList(appContext.getString(R.string.load_datas), queryMoviePage);
                    bundle2.putString(appContext.getString(R.string.page_info_key), string2);
                    bundle2.putString(appContext.getString(R.string.kind_info_key), string);
                    Utils.sendMsg(replyHandler, bundle2, 30);
                }

                String.format("ScanMoviesTask cost %d ms", System.currentTimeMillis() - ms);
                Thread.sleep(1L);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                clearRefs();
            }
        }
    }

    /**
     * Pages through favourites or history, ten movies per page, moving one page per call unless
     * skipBounds is set, and replies with message 30 or a page-end tip.
     */
    public static final class KindPageTask implements Runnable {
        public VodTaskManager owner;
        public Handler replyHandler;
        public VODKind kind;
        public int initPos;
        public boolean isSearch;
        public boolean isPrev;
        public boolean skipBounds;
        public Context appContext;

        public KindPageTask(VodTaskManager vodTaskManager, Context context, Handler handler, VODKind vODKind, int i, boolean z, boolean z2, boolean z3) {
            owner = vodTaskManager;
            replyHandler = handler;
            kind = vODKind;
            initPos = i;
            isSearch = z;
            isPrev = z2;
            skipBounds = z3;

            appContext = context;
        }

        public final void clearRefs() {
            owner = null;
            replyHandler = null;
            appContext = null;
        }

        @Override
        public final void run() {
            if (owner == null) {
                return;
            }
            try {
                VodDatabaseManager db = VodDatabaseManager.getInstance();
                ArrayList<VODMovie> movies;
                Resources resources = appContext.getResources();
                // isSearch true counts favourites, false counts history; the same flag later picks
                // which page is read.
                int totalCount = isSearch ? db.countFavorites() : db.countHistory();
                // Page count is rounded up: 23 entries give 2 full pages plus 1, that is 3, while
                // 20 give exactly 2.
                int totalPages = totalCount / 10;

                if (totalCount % 10 != 0) {
                    totalPages++;
                }

                // The kind's counts are rewritten only when the total changed; the page count is
                // updated together with it.
                if (kind.getTotalMovieNum() != totalCount) {
                    kind.setTotalMovieNum(totalCount);
                    kind.setUiPageTotalNum(totalPages);
                }

                int uiPageIndex = kind.getUiPageIndex();
                if (totalCount > 0) {
                    if (!skipBounds) {
                        // With skipBounds the step and the tips are skipped, and the clamp below
                        // still applies.
                        uiPageIndex += isPrev ? -1 : 1;

                        Bundle bundle;
                        // Index 0 going back becomes -1 and shows the first-page tip; index 2 of 3
                        // pages going forward becomes 3 and shows the last-page tip. Both return
                        // before setUiPageIndex, so the stored index does not move.
                        if (uiPageIndex < 0 && isPrev) {
                            MLog.e("ExActer", "first page, needn't load data again");
                            bundle = new Bundle();
                            String string = appContext.getString(R.string.first_page_tips);
                            bundle.putString(appContext.getString(R.string.info_key), string);
                            // 53 = Gravity.TOP | Gravity.RIGHT
                            int[] iArr = {53,
                                    (int) resources.getDimension(R.dimen.main_movie_first_page_tips_xoffset),
                                    (int) resources.getDimension(R.dimen.main_movie_first_page_tips_yoffset),
                                    (int) resources.getDimension(R.dimen.main_movie_page_tips_textsize)};

                            bundle.putIntArray(appContext.getString(R.string.toast_params_key), iArr);
                            Utils.sendMsg(replyHandler, bundle, 33, 200L);

                            return;
                        } else if (uiPageIndex >= totalPages && !isPrev) {
                            MLog.e("ExActer", "last page, needn't load data again");

                            bundle = new Bundle();
                            String string2 = appContext.getString(R.string.last_page_tips);
                            bundle.putString(appContext.getString(R.string.info_key), string2);
                            // 85 = Gravity.BOTTOM | Gravity.RIGHT
                            int[] iArr2 = {85,
                                    (int) resources.getDimension(R.dimen.main_movie_last_page_tips_xoffset),
                                    (int) resources.getDimension(R.dimen.main_movie_last_page_tips_yoffset),
                                    (int) resources.getDimension(R.dimen.main_movie_page_tips_textsize)};
                            bundle.putIntArray(appContext.getString(R.string.toast_params_key), iArr2);
                            Utils.sendMsg(replyHandler, bundle, 33, 200L);

                            return;
                        }
                    }
                    // A negative index becomes 0 and one at or past the page count becomes the
                    // last page; with 3 pages, index 5 becomes 2.
                    uiPageIndex = uiPageIndex >= 0 ?
                            (uiPageIndex < totalPages ? uiPageIndex : totalPages - 1) : 0;
                } else {
                    // An empty list always shows page index 0.
                    uiPageIndex = 0;
                }

                kind.setUiPageIndex(uiPageIndex);
                movies = (ArrayList<VODMovie>) (isSearch ? db.getFavoritesPage(uiPageIndex) : db.getHistoryPage(uiPageIndex));

                Bundle bundle3 = new Bundle();
                // A null page is replaced with an empty list, so the receiver always gets a list.
                if (movies == null) {
                    movies = new ArrayList<>();
                }
                bundle3.putParcelableArrayList(appContext.getString(R.string.load_datas), movies);
                bundle3.putString(appContext.getString(R.string.kind_info_key), appContext.getString(R.string.fav_history_kind_fmt, kind.getName(), totalCount));
                bundle3.putInt(appContext.getString(R.string.load_datas_init_pos), initPos);
                // With no pages the label shows 0 of 0.
                bundle3.putString(appContext.getString(R.string.page_info_key), appContext.getString(R.string.main_page_fmt, totalPages == 0 ? 0 : kind.getUiPageIndex() + 1, totalPages));
                Utils.sendMsg(replyHandler, bundle3, 30);

                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clearRefs();
            }
        }
    }

    /**
     * Reports the device's receive rate with message 37 about once a second until cancelled.
     */
    public static final class SpeedTask implements Runnable {
        /**
         * Set true when run starts and false by clearRefs; the loop checks it once per second.
         */
        public boolean running;
        public Handler replyHandler;

        public SpeedTask(Handler handler) {
            replyHandler = handler;
        }

        public final void clearRefs() {
            running = false;
            replyHandler = null;
        }

        @Override
        public final void run() {
            running = true;
            StringBuilder sb = new StringBuilder();
            long lastTotalBytes = 0;
            try {
                long lastTime = 0;
                try {
                    // report the download speed once a second
                    while (running) {
                        // TrafficStats gives a running total of received bytes; the difference
                        // from the previous pass divided by the elapsed time gives the rate.
                        long totalBytes = TrafficStats.getTotalRxBytes();
                        long time = System.currentTimeMillis();
                        long deltaBytes = totalBytes - lastTotalBytes;
                        // When no bytes or no time have passed, the previous text is left in the
                        // builder and is sent again.
                        if (deltaBytes != 0) {
                            long deltaTime = time - lastTime;
                            if (deltaTime != 0) {
                                sb.setLength(0);
                                // Bytes per ms are scaled to KB per second: 2,048,000 bytes over
                                // 1000 ms is 2048 bytes per ms, times 1000 and divided by 1024
                                // gives 2000 KB/S, which reaches 1000 and prints as "1.95MB/S".
                                long j2 = (((deltaBytes / deltaTime) * 1000) / 1024);
                                if (j2 >= 1000) {
                                    sb.append(new DecimalFormat("#.##").format(j2 / 1024.0d));
                                    sb.append("MB/S");
                                } else {
                                    sb.append(j2);
                                    sb.append("KB/S");
                                }
                            }
                        }
                        MLog.d("ExActer", "SpeedTask " + sb);
                        // The text is sent on every pass, even when it did not change.
                        Utils.sendMsg(replyHandler, sb.toString(), 37);
                        // cancel(true) interrupts this sleep; the InterruptedException reaches the
                        // catch and the loop ends.
                        Thread.sleep(1000L);
                        lastTotalBytes = totalBytes;
                        lastTime = time;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                clearRefs();
            }
        }
    }

    /**
     * Fetches a JSON array of notices and sends the "notice" text of its last element with message
     * 57, or an empty string when the array is empty.
     */
    public static final class NoticeTask implements Runnable {
        public Handler replyHandler;

        public NoticeTask(Handler handler) {
            replyHandler = handler;
        }

        @Override
        public final void run() {
            String noticeString = "";

            OkHttpClient okHttpClient = new OkHttpClient();
            Request.Builder builder = new Request.Builder();
            builder.url("http://www.notice-host.example/static/ug2ydw78/20242/notice.json");
            Request request = builder.build();
            String result;
            try {
                // A failed request leaves result empty instead of ending the task.
                result = okHttpClient.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
                result = "";
            }

            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(result).getAsJsonArray();
            JsonObject jsonObject;
            // Each element overwrites noticeString, so only the last element's text is sent.
            for (int i = 0; i < array.size(); i++) {
                jsonObject = array.get(i).getAsJsonObject();
                noticeString = jsonObject.get("notice").getAsString();
            }

            Message message = new Message();
            message.what = 57;
            message.obj = noticeString.toString();
            Utils.sendMsg(replyHandler, message.obj.toString(), 57);
        }
    }

    /**
     * Downloads a page, pulls out its HLS manifest url, fetches that master playlist and sends the
     * chosen variant stream url with message 35.
     */
    public static final class VideoStreamTask implements Runnable {
        public String url;
        public Handler replyHandler;

        public VideoStreamTask(String str, Handler handler) {
            url = str;
            replyHandler = handler;
        }

        public final void clearRefs() {
            url = null;
            replyHandler = null;
        }

        @Override
        public final void run() {
            try {
                try {
                    int retryAttemptCount = 0;
                    String response;
                    while (true) {
                        response = OKHttpUtils.getIns().getUrlStr(url);
                        // At most four calls; if the response is still empty the task returns
                        // without sending anything.
                        if (!TextUtils.isEmpty(response) || retryAttemptCount++ >= 3) {
                            break;
                        }
                    }

                    if (TextUtils.isEmpty(response)) {
                        return;
                    }

                    // The text from "hlsManifestUrl" through the end of "m3u8" is cut out, then
                    // everything before "https" is dropped and backslashes are removed, turning
                    // escaped "\/" into "/". If either marker is missing, substring throws and
                    // nothing is sent.
                    response = response.substring(response.indexOf("hlsManifestUrl"), response.indexOf("m3u8") + 4);
                    String playListStr = response.substring(response.indexOf("https")).replaceAll("\\\\", "");

                    MLog.d("ExActer", "playListStr = " + playListStr);

                    // retryAttemptCount is not reset, so if the first fetch used n retries this
                    // loop makes at most max(1, 4 - n) calls.
                    while (true) {
                        response = OKHttpUtils.getIns().getUrlStr(playListStr);
                        if (!TextUtils.isEmpty(response) || retryAttemptCount++ >= 3) {
                            break;
                        }
                    }

                    // The raw playlist text is saved through Utils.saveDataToSD before it is
                    // parsed.
                    Utils.saveDataToSD(AppMain.ctx(), "youtube.m3u8", response);
                    String[] split = response.split("\n");

                    ArrayList<String> vodUrls = new ArrayList<>(split.length);
                    ArrayList<String> videoGroup = new ArrayList<>(split.length);
                    String max = null;
                    String single = null;
                    int find = 0;
                    // pick the 720 stream, or else the last listed one
                    for (String v : split) {
                        if (!TextUtils.isEmpty(v)) {
                            int len = v.length();
                            // A stream-info line keeps its RESOLUTION value up to the first comma,
                            // so "RESOLUTION=1280x720,CODECS=..." gives "1280x720". The continue
                            // skips the reset at the loop's end, so the next line still sees find
                            // set.
                            if (v.startsWith("#EXT-X-STREAM-INF")) {
                                int idx = v.indexOf("RESOLUTION=") + 11;
                                if (idx < len) {
                                    single = v.substring(idx);
                                    idx = single.indexOf(",");
                                    if (idx >= 0 && idx < single.length()) {
                                        single = single.substring(0, idx).trim();
                                    }
                                }

                                find = 1;
                                continue;
                            }
                            // A url line is accepted only right after a stream-info line with a
                            // resolution; any other line, including an empty one, clears find and
                            // single.
                            if (find == 0 || TextUtils.isEmpty(single)) {
                                continue;
                            }
                            vodUrls.add(single);
                            videoGroup.add(v.trim());
                            // "1280x720" ends with "720" and stops the scan; the untrimmed line is
                            // kept as the choice.
                            if (single.endsWith("720")) {
                                max = v;
                                break;
                            }
                        }
                        find = 0;
                        single = null;
                    }

                    MLog.d("ExActer", vodUrls.toString());
                    MLog.d("ExActer", videoGroup.toString());

                    // Without a 720 match, the last listed variant is used, and with no variants
                    // the master playlist url itself is sent.
                    if (TextUtils.isEmpty(max)) {
                        int len = videoGroup.size();
                        max = len > 0 ? videoGroup.get(len - 1) : playListStr;
                    }
                    Utils.sendMsg(replyHandler, max, 35);

                    Thread.sleep(1L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                clearRefs();
            }
        }
    }

    /**
     * Set once by getInstance; every task reaches the manager through its owner field.
     */
    public static VodTaskManager instance;
    /**
     * Each Future is paired with the task field of the same kind; the start methods cancel(true)
     * the held Future and clearRefs the held task before submitting a new one, so at most one task
     * of each kind is tracked.
     */
    public VideoStreamTask streamTask;
    public Future<?> streamFuture;
    public InitKindTask initKindTask;
    public Future<?> initKindFuture;
    public KindMoviesTask kindMoviesTask;
    public Future<?> kindMoviesFuture;
    public KindScanServerTask kindServerTask;
    public Future<?> kindServerFuture;
    public MovieDetailTask movieDetailTask;
    public Future<?> movieDetailFuture;
    public Future<?> refreshFuture;
    public SpeedTask speedTask;
    public Future<?> speedFuture2;
    public Future<?> kindPageFuture;
    public Future<?> updateFuture;
    public InitDbTask initDbTask;
    public Future<?> initDbFuture;
    public Future<?> pageResultFuture;
    public Future<?> titleFuture;
    public Future<?> noticeFuture;
    /**
     * The add and remove methods below keep these lists free of nulls and duplicates.
     */
    public ArrayList<VodKindListener> kindListeners;
    public ArrayList<VodMovieListener> movieListeners;

    public VodTaskManager() {
        new AtomicBoolean(false);
        kindListeners = new ArrayList<>();
        movieListeners = new ArrayList<>();
    }

    /**
     * Creates the shared manager lazily; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static VodTaskManager getInstance() {
        if (instance == null) {
            synchronized (VodTaskManager.class) {
                if (instance == null) {
                    instance = new VodTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Cancelling with interruption before submitting means only the newest page query is tracked;
     * an already running one may still finish and send its reply.
     */
    public final void queryPages(Handler handler, MeanParser meanParser, TitleData titleData) {
        if (pageResultFuture != null) {
            pageResultFuture.cancel(true);
            pageResultFuture = null;
        }
        pageResultFuture = submitTask(new PageResultTask(handler, meanParser, titleData));
    }

    /**
     * The old task's references are also cleared, so if it had not started yet it returns at its
     * owner check.
     */
    public final void startKindInit(VODKind vODKind, Context context, Handler handler) {
        if (initKindFuture != null) {
            initKindFuture.cancel(true);
            initKindFuture = null;
        }

        if (initKindTask != null) {
            initKindTask.clearRefs();
            initKindTask = null;
        }

        initKindTask = new InitKindTask(this, vODKind, context, handler);
        initKindFuture = submitTask(initKindTask);
    }

    /**
     * KindPageTask is tracked only through its Future; cancel(true) stops a queued one and
     * interrupts a running one.
     */
    public final void startKindMovies(Context context, Handler handler, VODKind vODKind, int i, boolean z, boolean z2, boolean z3) {
        if (kindPageFuture != null) {
            kindPageFuture.cancel(true);
            kindPageFuture = null;
        }

        kindPageFuture = submitTask(new KindPageTask(this, context, handler, vODKind, i, z, z2, z3));
    }

    /**
     * The previous detail task is cleared and cancelled before the new one is created, so only the
     * latest movie request is tracked.
     */
    public final void startMovieDetail(Context context, VODMovie vODMovie, Handler handler) {
        if (movieDetailTask != null) {
            movieDetailTask.clearRefs();
            movieDetailTask = null;
        }

        if (movieDetailFuture != null) {
            movieDetailFuture.cancel(true);
            movieDetailFuture = null;
        }
        movieDetailTask = new MovieDetailTask(this, context, vODMovie, handler);
        movieDetailFuture = submitTask(movieDetailTask);
    }

    /**
     * Called from InitKindTask and KindScanServerTask on worker threads as well as from screens;
     * the previous KindMoviesTask is always cancelled first.
     */
    public final void startKindScan(VODKind vODKind, Context context, boolean z, boolean z2, Handler handler, int i, String str) {
        cancelKindMovies();
        kindMoviesTask = new KindMoviesTask(this, vODKind, context, z, z2, handler, i, str);

        kindMoviesFuture = submitTask(kindMoviesTask);
    }

    public final void cancelKindMovies() {
        if (kindMoviesFuture != null) {
            kindMoviesFuture.cancel(true);
            kindMoviesFuture = null;
        }

        if (kindMoviesTask != null) {
            kindMoviesTask.clearRefs();
            kindMoviesTask = null;
        }
    }

    /**
     * KindMoviesTask calls this before it starts a new server scan, so only one scan per manager
     * is tracked at a time.
     */
    public final void cancelKindScanServerTask() {
        if (kindServerFuture != null) {
            kindServerFuture.cancel(true);
            kindServerFuture = null;
        }

        if (kindServerTask != null) {
            kindServerTask.clearRefs();
            kindServerTask = null;
        }
    }

    /**
     * clearRefs runs first and sets running to false, so the loop ends after its current sleep
     * even if the interrupt does not arrive.
     */
    public final void cancelSpeedTask() {
        if (speedTask != null) {
            speedTask.clearRefs();
            speedTask = null;
        }
        if (speedFuture2 != null) {
            speedFuture2.cancel(true);
            speedFuture2 = null;
        }
    }

    /**
     * Null listeners are ignored and a listener already present (by equals) is not added twice.
     */
    public void addVodKindListener(VodKindListener vodKindListener) {
        if (vodKindListener != null && kindListeners != null && kindListeners.indexOf(vodKindListener) < 0) {
            kindListeners.add(vodKindListener);
        }
    }

    public void addVodMovieListener(VodMovieListener vodMovieListener) {
        if (vodMovieListener != null) {
            if (kindListeners != null && movieListeners.indexOf(vodMovieListener) < 0) {
                movieListeners.add(vodMovieListener);
            }
        }
    }

    /**
     * Removes the listener only when indexOf finds it; null is ignored.
     */
    public void delVodKindListener(VodKindListener vodKindListener) {
        if (vodKindListener != null) {
            if (kindListeners != null && kindListeners.indexOf(vodKindListener) >= 0) {
                kindListeners.remove(vodKindListener);
            }
        }
    }

    public void delVodMovieListener(VodMovieListener vodMovieListener) {
        if (vodMovieListener != null) {
            if (kindListeners != null && movieListeners.indexOf(vodMovieListener) >= 0) {
                movieListeners.remove(vodMovieListener);
            }
        }
    }

    /**
     * Cancels with interruption whatever refreshFuture holds and then forgets it.
     */
    public final void cancelPlayUrlTask() {
        if (refreshFuture != null) {
            refreshFuture.cancel(true);
            refreshFuture = null;
        }
    }

    /**
     * Any earlier speed loop is stopped before a new one starts, so only one speed ticker reports
     * to a handler.
     */
    public final void prepareSpeedTask(Handler handler) {
        cancelSpeedTask();
        speedTask = new SpeedTask(handler);
        speedFuture2 = submitTask(speedTask);
    }

    // The names the screens call these by.
    public final Future<?> submit(Runnable r) {
        return submitTask(r);
    }

    public final void loadMovieDetail(Context context, VODMovie vODMovie, Handler handler) {
        startMovieDetail(context, vODMovie, handler);
    }

    public final void loadMovies(VODKind vODKind, Context context, Handler handler) {
        startKindInit(vODKind, context, handler);
    }

    public final void cancelKindScan() {
        cancelKindScanServerTask();
    }

    /**
     * Passes genXak straight through to buildInnerHeaders with the given context.
     */
    public final Map<String, String> getHeaders(Context context, boolean genXak) {
        return buildInnerHeaders(context, genXak);
    }

    /**
     * The returned Future is not kept, so refresh tasks are never cancelled from here and several
     * may run at the same time.
     */
    public final void startMovieRefresh(Context context, VODKind vODKind, VODMovie vODMovie, int i, boolean z, boolean z2, Handler handler) {
        submitTask(new MovieRefreshTask(this, context, vODKind, vODMovie, i, z, z2, handler));
    }
}
