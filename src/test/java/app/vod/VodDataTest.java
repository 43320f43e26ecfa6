package app.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.android.super7.R;
import com.googletranslationer.db.cls.TranslationDBMgr;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.VODMovieUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.cache.AppDbHolder;
import app.vod.loader.VodLoader;
import app.vod.store.VodDatabaseManager;
import app.vod.tasks.KindScanTask;
import app.vod.tasks.VodTaskManager;
import io.reactivex.Observable;
import com.renbevia.live.LiveTvTest;
import server.StandInServer;
import server.VodApi;
import vod.cache.VodCacheManager;

/** The VOD data layer's jobs through the app's own loaders, tasks and stores, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VodDataTest {

    /**
     * The replies thread fills this queue and the test thread drains it.
     */
    private final LinkedBlockingQueue<Message> replies = new LinkedBlockingQueue<>();
    private Context ctx;
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Each test has a fresh app: the stores are opened again in it.
        VodDatabaseManager.instance = null;
        AppDbHolder.instance = null;
        VodLoader.instance = null;
        VodCacheManager.s_instance = null;
        VodTaskManager.instance = null;
        TranslationDBMgr.ins = null;
        // What a successful login leaves.
        LiveTvTest.logInForTest();
        HandlerThread thread = new HandlerThread("replies");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied with Message.obtain because the looper recycles the
                // original after handleMessage returns.
                replies.add(Message.obtain(msg));
            }
        };
    }

    private Message await(int what) throws InterruptedException {
        // Each poll waits up to 20 s, and the loop gives up only when 20 s pass with no message at
        // all. Messages with another what are dropped, so replies must be awaited in the order
        // they arrive.
        for (Message m; (m = replies.poll(20, TimeUnit.SECONDS)) != null; ) {
            if (m.what == what) {
                return m;
            }
        }
        throw new AssertionError("no message " + what);
    }

    private <T extends android.os.Parcelable> ArrayList<T> list(Message m) {
        // The list is read under the R.string.load_datas key, and its element type follows the
        // caller's variable unchecked.
        return m.getData().getParcelableArrayList(ctx.getString(R.string.load_datas));
    }

    private List<VODKind> scanKinds() throws InterruptedException {
        VodTaskManager.getInstance().submitTask(new VodLoader.ScanMediaKindsTask(VodLoader.getInstance(), ctx, handler));
        // The scan's reply is the message with what 28, whose list holds the top-level kinds.
        return list(await(28));
    }

    private static String titles(List<VODMovie> movies) {
        StringBuilder sb = new StringBuilder();
        for (VODMovie m : movies) {
            // Every title, the last included, is followed by ';', so a single movie gives "Star
            // Voyage;".
            sb.append(m.getTitle()).append(';');
        }
        return sb.toString();
    }

    private VODMovie movie(int mid, int kid, int pid) {
        VODMovie m = new VODMovie();
        m.setMid(mid);
        m.setKid(kid);
        m.setPid(pid);
        // Every movie starts at play position -1, and playUrlWithSavedResumePosition later sets it
        // to 2.
        m.setPlayPos(-1);
        return m;
    }

    private VODMovieDetail loadDetail(VODMovie m) throws InterruptedException {
        VodTaskManager.getInstance().submitTask(new VodLoader.ScanMovieDetailsTask(ctx, m, handler));
        // The test waits for reply 34 and then reads the first detail row from the database rather
        // than the message, so it relies on the table holding only this detail.
        await(34);
        return VodDatabaseManager.getInstance().dataDb.session.getVODMovieDetailDao().queryBuilder().list().get(0);
    }

    @Test
    public void scanCategoriesAndTags() throws Exception {
        List<VODKind> top = scanKinds();
        assertEquals(2, top.size());
        VodDatabaseManager db = VodDatabaseManager.getInstance();
        assertEquals(2, db.listKindsByPid(1).size());
        assertEquals(2, db.listSubKinds(-2).size());
        assertEquals(2, db.listSubKinds(-3).size());
    }

    @Test
    public void openKindAndPageThroughIt() throws Exception {
        scanKinds();
        // Kind 11 under parent 1 has to exist after the scan.
        VODKind action = VodDatabaseManager.getInstance().findKindByPidAndKid(1, 11);
        VodLoader.getInstance().initKindMovies(action, ctx, handler, 3, "");
        Message first = await(30);
        assertEquals(10, list(first).size());
        // The first page holds ten movies and begins with Action Movie 110.
        assertTrue(titles(list(first)).startsWith("Action Movie 110;"));
        // Pages 2..10 come from the first server page kept in the database; page 11 is fetched.
        Message page = first;
        // Ten more requests, for i = 2 to 11, leave the last reply in page.
        for (int i = 2; i <= 11; i++) {
            VodLoader.getInstance().scanMovies(action, ctx, false, false, handler, 3, "");
            page = await(30);
        }
        // Worked example: page n runs from 110 - 10(n-1) down to 101 - 10(n-1), so page 11 is 10
        // down to 1, which fits 110 movies at ten per page in descending order.
        assertEquals("Action Movie 10;Action Movie 9;Action Movie 8;Action Movie 7;Action Movie 6;"
                + "Action Movie 5;Action Movie 4;Action Movie 3;Action Movie 2;Action Movie 1;", titles(list(page)));
        assertEquals(ctx.getString(R.string.main_page_fmt, 11, 11),
                page.getData().getString(ctx.getString(R.string.page_info_key)));
    }

    @Test
    public void searchByTitle() throws Exception {
        scanKinds();
        VODKind search = new VODKind();
        // A kind with kid -1 carries the search query in its name.
        search.setKid(-1);
        search.setName("star");
        VodLoader.getInstance().initKindMovies(search, ctx, handler, 2, "");
        assertEquals("Star Voyage;", titles(list(await(30))));
    }

    @Test
    public void movieDetailWithEpisodes() throws Exception {
        VODMovieDetail detail = loadDetail(movie(201, 21, 2));
        assertEquals("宫廷往事", detail.getTitle());
        // The five play URLs are also stored as five rows, and the page titles cover them as the
        // single range [1-5].
        assertEquals(5, detail.getPlayUrlNum());
        assertEquals("[1-5]", detail.getPageTitles().toString());
        assertEquals(5, VodDatabaseManager.getInstance().dataDb.session.getVODMovieUrlDao().queryBuilder().list().size());
    }

    @Test
    public void playUrlWithSavedResumePosition() throws Exception {
        VodDatabaseManager db = VodDatabaseManager.getInstance();
        VODMovie series = movie(201, 21, 2);
        VODMovieDetail detail = loadDetail(series);
        // Position 2 finds the third URL, 03.m3u8, so positions count from 0.
        series.setPlayPos(2);
        VODMovieUrl third = db.findMovieUrlByPlayPos(series);
        third.setPlayProgress(1200);
        third.setPlayTotalProgress(2700);
        // The progress is saved before loadMovieUrl so that the reply carries the stored 1200.
        db.saveMovieUrl(third);
        VodLoader.getInstance().loadMovieUrl(ctx, series, detail, handler);
        VODMovieUrl url = await(35).getData().getParcelable(ctx.getString(R.string.load_datas));
        // The URL holds the path only, without a host.
        assertEquals("/vod/palace/03.m3u8", url.getUrl());
        assertEquals(1200, url.getPlayProgress());
    }

    @Test
    public void addAndRemoveFavouriteAndClearHistory() throws Exception {
        VodDatabaseManager db = VodDatabaseManager.getInstance();
        VODKind fav = new VODKind();
        fav.setName(ctx.getString(R.string.fav_jl));
        VODKind history = new VODKind();
        history.setName(ctx.getString(R.string.history_jl));
        VODMovie series = movie(201, 21, 2);
        series.setTitle("宫廷往事");
        VodTaskManager.getInstance().startMovieRefresh(ctx, fav, series, 0, true, true, handler);
        // The reply lists the kind's movies after the change.
        assertEquals("宫廷往事;", titles(list(await(30))));
        VodTaskManager.getInstance().startMovieRefresh(ctx, history, movie(101, 12, 1), 0, true, false, handler);
        assertEquals(1, list(await(30)).size());
        // With the movie, updateMovieFav takes it out of favourites. With null on history it
        // empties the whole history.
        VodLoader.getInstance().updateMovieFav(ctx, fav, series, handler);
        assertEquals(0, list(await(30)).size());
        VodLoader.getInstance().updateMovieFav(ctx, history, null, handler);
        assertEquals(0, list(await(30)).size());
        // The stores are read directly so the database is checked as well as the replies.
        assertEquals(0, db.countFavorites() + db.countHistory());
    }

    @Test
    public void crStackScanPageAndDetail() throws Exception {
        VodCacheManager cr = VodCacheManager.getInstance();
        VodTaskManager.getInstance().submitTask(new VodCacheManager.ScanMediaKindsForServerTask(cr, ctx, handler));
        List<VODKind> top = list(await(28));
        // The second stack keeps its kinds in AppDbHolder, and its top-level scan finds three
        // kinds.
        assertEquals(3, top.size());
        VODKind action = AppDbHolder.getInstance().findKind(11);
        cr.startInitKindTask(action, ctx, handler, 3, "");
        // This stack lists movies in ascending order.
        assertTrue(titles(list(await(30))).startsWith("Action Movie 1;Action Movie 2;"));
        cr.startScanMoviesTask(action, ctx, false, false, handler, 3, "");
        List<VODMovie> second = list(await(30));
        // The first page holds movies 1 to 12, so the next page of 12 starts at Action Movie 13.
        assertEquals(12, second.size());
        assertEquals("Action Movie 13", second.get(0).getTitle());
        VodTaskManager.getInstance().submitTask(new VodCacheManager.ScanMovieDetailsTask(ctx, second.get(0), handler));
        await(34);
        VODMovieDetail detail = AppDbHolder.getInstance().vodDataDb.session.getVODMovieDetailDao().queryBuilder().list().get(0);
        assertEquals("Action Movie 13", detail.getTitle());
        assertEquals(1, detail.getPlayUrlNum());
    }

    @Test
    public void emptyReplyIsTheScanError() throws Exception {
        // The empty answer replaces the handler for request 1-1-13, and the finally block puts
        // VodApi::answer back so that later tests get normal replies.
        StandInServer.register("1-1-13", request -> "");
        try {
            // test() subscribes at once, and awaitDone waits up to 20 s for the task to end with
            // an IOException.
            Observable.create(new KindScanTask(VodTaskManager.getInstance(), ctx)).test()
                    .awaitDone(20, TimeUnit.SECONDS).assertError(IOException.class);
        } finally {
            StandInServer.register("1-1-13", VodApi::answer);
        }
    }
}
