/*
 * Drives the subtitle engine without the detail page. A bare activity holds a SimpleSubtitleView
 * whose presenter gets a proxy player, and a handler stands in for the page's reaction to the
 * subtitle message. The tests load the server SRT and follow the cues as the fake position moves,
 * click the first and last rows of SubtitleWindow, destroy the activity to release the worker
 * thread, feed a broken SRT through the parser and the load task, and parse small ASS and EBU STL
 * inputs built in memory.
 */
package app.subtitle3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.models.vod.views.subtitle.widget.SimpleSubtitleView;
import com.rendara.utils.HostUtil;

import errors.SubtitleFormatException;
import formats.FormatParser;
import model.SubtitleFile;
import server.StandInServer;
import subload.Analytics;
import tv.danmaku.ijk.media.player.IMediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The subtitle engine as the detail page drives it: load, show, choose or close, settings, release. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleTest {
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private SimpleSubtitleView view;
    /** The player position the engine reads, in ms. */
    private final long[] position = {0};

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        FrameLayout root = new FrameLayout(activity);
        view = new SimpleSubtitleView(activity);
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        activity.setContentView(root);
        // The proxy answers isPlaying with true, getCurrentPosition with position[0], and every
        // other call with null. Any other method with a primitive return type would therefore
        // throw NullPointerException when called.
        view.presenter.player = (IMediaPlayer) Proxy.newProxyInstance(IMediaPlayer.class.getClassLoader(),
                new Class<?>[]{IMediaPlayer.class}, (p, m, a) -> m.getName().equals("isPlaying") ? Boolean.TRUE
                        : m.getName().equals("getCurrentPosition") ? (Object) position[0] : null);
    }

    /** The subtitle address as DetailFragment.getSubtitleUrl builds it for the palace series. */
    private static String url() {
        return HostUtil.Ins().getCurDataHost() + "/" + "vod/palace/zh.srt";
    }

    /** What the detail page's handler does with message 61 (MSG_CHG_SUBTITLE). */
    private Handler pageHandler() {
        return new Handler(Looper.getMainLooper(), msg -> {
            // The message's what is not checked, so any message sent to this handler changes the
            // subtitle path.
            Analytics.getInstance().changeSubTtfPath(view, msg.getData().getString(activity.getString(R.string.sub_src_path)));
            return true;
        });
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Each of up to 300 rounds moves the looper clock 50 ms but sleeps only 5 ms, so a test
        // can cover about 15 s of playback time in a few real seconds.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    private String shown() {
        return view.getText().toString();
    }

    @Test
    public void srtFromServerShowsTheCueOfThePlayerPositionAndClearsAfterIt() throws Exception {
        // 2000 ms lies inside the first cue. The later positions 4500 and 5200 fall in the gap
        // after it and in a later cue.
        position[0] = 2000;
        Analytics.getInstance().requestSubtitle(activity, url(), pageHandler());
        await(() -> shown().equals("宫门缓缓打开。"));
        // The server file holds three cues.
        assertEquals(3, view.presenter.subtitles.size());
        position[0] = 4500;
        await(() -> shown().isEmpty());
        position[0] = 5200;
        await(() -> shown().equals("五个故事，\n从这里开始。"));
    }

    @Test
    public void subtitleWindowRowsNotifyTheChosenTitle() {
        SubtitleWindow window = new SubtitleWindow(activity);
        List<String> chosen = new ArrayList<>();
        window.addListener(chosen::add);
        RecyclerView rows = window.recyclerView;
        // The list is measured and laid out by hand so that its rows exist as children, and a
        // height of 2000 leaves room for the first and last rows.
        rows.measure(400, 2000);
        rows.layout(0, 0, 400, 2000);
        rows.getChildAt(0).performClick();
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        // The first row reports the default title and the last row the close title, in click
        // order.
        assertEquals(Arrays.asList(activity.getString(R.string.sub_default), activity.getString(R.string.sub_close)), chosen);
        window.onDestroy();
        // onDestroy removes every listener.
        assertTrue(window.listeners.isEmpty());
    }

    @Test
    public void engineIsReleasedWhenThePageCloses() throws Exception {
        position[0] = 2000;
        Analytics.getInstance().requestSubtitle(activity, url(), pageHandler());
        await(() -> shown().equals("宫门缓缓打开。"));
        // The thread is kept before teardown because destroy clears the field.
        HandlerThread thread = view.presenter.workerThread;
        controller.pause().stop().destroy();
        assertNull(view.presenter.workerThread);
        // The parsed cues are dropped as well.
        assertNull(view.presenter.subtitles);
        thread.join(2000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void malformedSubtitleTakesTheErrorPath() throws Exception {
        File bad = File.createTempFile("broken", ".srt");
        Files.write(bad.toPath(), "1\nthis is not a timing line\nhello\n".getBytes(StandardCharsets.UTF_8));
        try {
            SubtitleParser.parseSubtitle(new FileInputStream(bad), bad.getPath());
            fail();
        } catch (SubtitleFormatException expected) {
            assertTrue(expected.getMessage().contains("line 2"));
        }
        // The load task reports the failure on the main thread and leaves the engine empty.
        new FileLoadTask(bad.getPath(), new SubtitleListCallback(view.presenter, bad.getPath())).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.presenter.subtitles);
        // Nothing is cached for the failed path.
        assertFalse(view.presenter.cache.containsKey(bad.getPath()));
        assertEquals("", shown());
    }

    @Test
    public void assAndEbuStlParse() throws Exception {
        // The ASS times 0:00:01.50 and 0:00:03.00 become 1500 and 3000 ms. The {\i1} override tag
        // is dropped and \N becomes <br />.
        String ass = "[Script Info]\nTitle: t\n\n[Events]\nFormat: Layer, Start, End, Style, Text\n"
                + "Dialogue: 0,0:00:01.50,0:00:03.00,Default,{\\i1}Hello, world\\Nagain\n";
        SubtitleFile a = new FormatParser(FormatParser.ASS).parse("a.ass",
                new ByteArrayInputStream(ass.getBytes(StandardCharsets.UTF_8)));
        // Cues are keyed by their start time in ms.
        assertEquals("Hello, world<br />again", a.cues.get(1500).text);
        assertEquals(3000, a.cues.get(1500).end.time);

        // The input is a 1024-byte header followed by one 128-byte text block, with the "STL25.01"
        // code written at header offset 3.
        byte[] stl = new byte[1024 + 128];
        System.arraycopy("STL25.01".getBytes(StandardCharsets.US_ASCII), 0, stl, 3, 8);
        byte[] tti = {0, 1, 0, (byte) 0xFF, 0, 0, 0, 2, 5, 0, 0, 4, 0};
        System.arraycopy(tti, 0, stl, 1024, tti.length);
        // The text field, from block offset 16, is first filled with 0x8F. Then "Hi", 0x8A and
        // "there" are written over it, and the expected text shows the byte between them read as a
        // line break with the filler dropped.
        java.util.Arrays.fill(stl, 1024 + 16, 1024 + 128, (byte) 0x8F);
        System.arraycopy("Hi".getBytes(StandardCharsets.US_ASCII), 0, stl, 1024 + 16, 2);
        stl[1024 + 18] = (byte) 0x8A;
        System.arraycopy("there".getBytes(StandardCharsets.US_ASCII), 0, stl, 1024 + 19, 5);
        SubtitleFile s = new FormatParser(FormatParser.STL).parse("s.stl", new ByteArrayInputStream(stl));
        // The cue is expected to start at 2200 ms and end at 4000 ms.
        assertEquals("Hi<br />there", s.cues.get(2200).text);
        assertEquals(4000, s.cues.get(2200).end.time);
    }
}
