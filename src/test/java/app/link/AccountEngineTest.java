package app.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.super7.R;
import com.rendara.data.UsrInfo;
import com.rendara.utils.AppAdapter;
import com.renbevia.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.login.LoginParser;
import app.vod.tasks.VodTaskManager;
import server.StandInServer;

/**
 * The network engine as the app starts it: login, heartbeat rules, recharge and the speed monitor,
 * against the stand-in server, which refuses every login.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountEngineTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        freshEngine(app);
    }

    /**
     * Each test has a new Application: the engine starts again with it, as AppMain does, once the
     * last test's engine has stopped its work, and the user is the initial one.
     */
    public static void freshEngine(Application app) throws InterruptedException {
        VodTaskManager old = VodTaskManager.instance;
        if (old != null) {
            // AppMain started the last test's engine with this app too.
            app.unregisterActivityLifecycleCallbacks(old.activityTracker);
            old.netExecutor.shutdownNow();
            old.netExecutor.awaitTermination(10, TimeUnit.SECONDS);
        }
        UsrInfo.Ins().reset();
        VodTaskManager.instance = null;
        VodTaskManager.getInstance().init(app);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The network change at start logs in with the stored account; the refusal leaves the expired state the dialogs read. */
    @Test
    public void loginAtStartIsRefusedAsExpired() throws Exception {
        UsrInfo usr = UsrInfo.Ins();
        usr.setUsrSN("12345678tv");
        usr.setUsrPS("123456");
        usr.writeUserInfo(app);
        usr.reset();

        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> act.payExpireDialog != null);
        assertEquals(-3, UsrInfo.Ins().getState());
        assertFalse(UsrInfo.Ins().isLoginOK());
        assertEquals("12345678tv", UsrInfo.Ins().getUsrSN());
    }

    /** A login reply with a live token starts the heartbeat after the token's time less two minutes; an expired token asks for a new login. */
    @Test
    public void heartbeatWaitsForTheTokenAndExpiredTokenLogsInAgain() {
        long now = System.currentTimeMillis() / 1000L;
        LoginParser parser = new LoginParser(app, "1001", "123456");
        assertTrue(parser.parseLoginResponse(reply(0, now + 3600, now), "1-1-3"));
        assertTrue(UsrInfo.Ins().isLoginOK());
        assertFalse(parser.isTokenEmpty());
        long wait = parser.getTimeDiff();
        assertTrue(wait > 3400_000L && wait <= 3480_000L);
        assertFalse(UsrInfo.Ins().tokenExpired());

        parser.parseLoginResponse(reply(0, now - 10, now), "1-1-3");
        assertTrue(parser.isTokenEmpty());
        assertTrue(UsrInfo.Ins().tokenExpired());

        // The expiry code is a refusal even though the reply parses.
        parser.parseLoginResponse(reply(10016, now + 3600, now), "1-1-2");
        assertTrue(UsrInfo.Ins().isExpireErr());
        assertFalse(UsrInfo.Ins().isLoginOK());
    }

    private static String reply(int code, long tokenExpiry, long serverTime) {
        return "{\"code\":" + code + ",\"msg\":\"ok\",\"data\":{\"client\":{\"expire_time\":\"" + tokenExpiry
                + "\",\"client_id\":\"1001\",\"password\":\"123456\",\"duration\":\"30\",\"token\":\"t-"
                + tokenExpiry + "-a-b-c\",\"time\":" + serverTime + "}}}";
    }

    /** The login's image list replaces the cached one whenever it differs, a shorter list too. */
    @Test
    public void changedImageListReplacesTheCachedOne() {
        LoginParser parser = new LoginParser(app, "1001", "123456");
        parser.parseLoginResponse(imageReply("\"a.png\",\"b.png\""), "1-1-3");
        assertTrue(parser.isImageChanged());
        parser.parseLoginResponse(imageReply("\"a.png\",\"b.png\""), "1-1-3");
        assertFalse(parser.isImageChanged());
        parser.parseLoginResponse(imageReply("\"a.png\""), "1-1-3");
        assertTrue(parser.isImageChanged());
        assertEquals(Collections.singletonList("a.png"), AppAdapter.getInstance().getSysImgUrls(app));
    }

    private String imageReply(String urls) {
        return "{\"code\":0,\"msg\":\"ok\",\"data\":{\"app\":{\"img\":{\""
                + app.getString(R.string.content_tag) + "\":[" + urls + "]}}}}";
    }

    /** The speed monitor reports a download speed until it is stopped. */
    @Test
    public void speedMonitorReportsASpeed() throws Exception {
        LinkedBlockingQueue<String> speeds = new LinkedBlockingQueue<>();
        VodTaskManager engine = VodTaskManager.getInstance();
        engine.addSpeedListener(speeds::add);
        engine.startSpeedMonitor();
        String speed = speeds.poll(5, TimeUnit.SECONDS);
        assertNotNull(speed);
        assertTrue(speed, speed.endsWith("KB/S") || speed.endsWith("MB/S"));
        engine.stopSpeedMonitor();
    }
}
