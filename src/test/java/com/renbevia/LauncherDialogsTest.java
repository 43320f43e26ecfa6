/*
 * Tests MainActivity's dialogs end to end, driven by taps and connectivity broadcasts. A
 * connectivity broadcast sets off the launcher's login against StandInServer, and the dialog the
 * refusal opens is then tapped through. setUp resets the account engine and stores the current
 * UsrInfo before each new launcher is built, so every test starts from the same account. Work on
 * background threads is awaited by polling with waitFor. Taps go through click, which idles the
 * main looper so posted results land before the next assertion.
 */
package com.renbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.super7.R;
import com.rendara.data.Dev;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.dialog.BaseDialog;
import app.link.AccountEngineTest;
import app.vod.tasks.VodTaskManager;
import server.StandInServer;

/**
 * The launcher's account, payment, language and chooser dialogs, against the stand-in server,
 * which refuses every login and takes a card only once the test marks it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherDialogsTest {

    /**
     * Held so tests can pass it to broadcasts and resource lookups and compare against the root
     * path.
     */
    private Application app;
    /**
     * Kept so a test can fetch the launcher instance again after a language change.
     */
    private ActivityController<MainActivity> launcher;
    private MainActivity act;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        AccountEngineTest.freshEngine(app);
        UsrInfo.Ins().writeUserInfo(app);
        // Built only after the user info is written, so the launcher reads that account at start.
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        act = launcher.get();
    }

    /**
     * Polls up to 1500 times, each time advancing the main looper 10 ms and sleeping 10 ms of real
     * time. The sleep lets work on other threads progress while the looper step delivers what they
     * posted. After about 15 s the final assertTrue fails the test if the condition still does not
     * hold.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Idles after the click so dialogs or toasts posted by the handler exist before the caller
     * reads them.
     */
    private static void click(android.app.Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text only; no looper work is needed until the following click.
     */
    private static void type(android.app.Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * Null before any toast; otherwise the latest toast's view is read as a TextView.
     */
    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** With no account the login shows the not-registered tips; registering logs in, which the server refuses as expired; Exit then closes the launcher. */
    @Test
    public void notRegisteredThenRegisterIsRefusedAsExpired() throws Exception {
        // The broadcast starts the launcher's login; with no account it ends in the tips dialog
        // awaited next.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> act.payRegTipsDialog != null);
        assertEquals(-5, UsrInfo.Ins().getState());

        click(act.payRegTipsDialog, R.id.pay_reg_tips_reg_v);
        type(act.payRegOpDialog, R.id.pay_reg_op_dev_id_edit_v, "12345678");
        type(act.payRegOpDialog, R.id.pay_reg_op_dev_ps_edit_v, "123456");
        click(act.payRegOpDialog, R.id.pay_reg_op_ok_v);
        waitFor(() -> act.payExpireDialog != null);
        assertTrue(UsrInfo.Ins().isExpireErr());
        // The stored serial is the typed id with the device_id_suffix string appended.
        assertEquals("12345678" + act.getString(R.string.device_id_suffix), UsrInfo.Ins().getUsrSN());

        click(act.payExpireDialog, R.id.pay_expire_tips_exit_v);
        assertTrue(act.execDestroyed && act.isFinishing());
    }

    /** The refused login uploads the app's log to the server's FTP folder, and the launcher shows that it is done. */
    @Test
    public void refusedLoginUploadsTheLog() throws Exception {
        UsrInfo.Ins().setUsrSN("12345678tv");
        UsrInfo.Ins().setUsrPS("123456");
        UsrInfo.Ins().writeUserInfo(app);
        // The FTP folder is emptied so exactly one upload is counted below.
        for (File old : StandInServer.FTP_ROOT.listFiles()) {
            old.delete();
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Expected text: feedback, a space, feedback_ok, then four newlines.
        String ok = act.getString(R.string.feedback) + " " + act.getString(R.string.feedback_ok) + "\n\n\n\n";
        waitFor(() -> ok.equals(lastToast()));

        File[] uploaded = StandInServer.FTP_ROOT.listFiles();
        assertEquals(1, uploaded.length);
        String name = uploaded[0].getName();
        // The upload is named app id, user id and serial, joined by dashes, then more text and the
        // log file name.
        assertTrue(name, name.startsWith(Dev.Ins().getAppID() + "-" + UsrInfo.Ins().getUsrID() + "-12345678tv-")
                && name.endsWith("-dream_log.txt"));
        String log = Utils.getFileContentForPath(uploaded[0]);
        assertTrue(log.contains("method=1-1-2"));
        // The uploaded bytes must match the local dream_log.txt under the app's root path.
        assertEquals(Utils.getFileContentForPath(new File(Utils.getRootPath(app), "dream_log.txt")), log);
    }

    /** Empty id or password fields are refused before anything is sent. */
    @Test
    public void loginWithEmptyFieldsIsRefused() {
        act.findViewById(R.id.main_usr_btn).performClick();
        click(act.accountDialog, R.id.register);
        click(act.payLoginOpDialog, R.id.pay_login_op_ok_v);
        assertEquals(act.getString(R.string.num_and_ps_no_right), lastToast());
        // A null future shows no login task was started for the empty fields.
        assertNull(VodTaskManager.getInstance().loginFuture);
    }

    /** The refusal as expired leads to the card recharge: an unpaid card is refused, a paid one adds its days. */
    @Test
    public void rechargeCardUnpaidThenPaid() throws Exception {
        UsrInfo.Ins().setUsrSN("12345678tv");
        UsrInfo.Ins().setUsrPS("123456");
        UsrInfo.Ins().writeUserInfo(app);
        // onPay results are queued and polled with a 20 s timeout, each as the success flag
        // followed by the expiry now stored.
        LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
        VodTaskManager.getInstance().addActListener(new OnSimpleActListener() {
            @Override
            public void onPay(boolean ok, String tips) {
                results.add(ok + " " + UsrInfo.Ins().getExpire());
            }
        });
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> act.payExpireDialog != null);

        click(act.payExpireDialog, R.id.pay_expire_tips_ok_v);
        BaseDialog card = act.payInputCardDialog;
        type(card, R.id.pay_input_card_id_edit_v, "88880001");
        type(card, R.id.pay_input_card_ps_edit_v, "654321");
        click(card, R.id.pay_input_card_ok_v);
        // Unpaid card: refused, expiry stays 0.
        assertEquals("false 0", results.poll(20, TimeUnit.SECONDS));

        // Once the server marks the card paid with 30 days, the same dialog's OK is tapped again.
        StandInServer.setCardPaid("88880001", "654321", 30);
        click(card, R.id.pay_input_card_ok_v);
        assertEquals("true 30", results.poll(20, TimeUnit.SECONDS));
        waitFor(() -> act.payInputCardDialog == null);
        // the log upload that the refused login started may toast after it
        String success = act.getString(R.string.pay_success);
        // All shown toasts are searched, not only the latest, since another toast may follow the
        // success one.
        assertTrue(shadowOf(app).getShownToasts().stream().anyMatch(t -> success.equals(((TextView) t.getView()).getText().toString())));
    }

    /** A logged-in user's info offers logout: changing account asks for a new login, logging out forgets the account. */
    @Test
    public void userInfoChangeAccountAndLogout() throws Exception {
        // Set in memory only; the launcher reads them when the user button is tapped.
        UsrInfo.Ins().setUsrID("1001");
        UsrInfo.Ins().setUsrSN("12345678tv");
        UsrInfo.Ins().setUsrPS("123456");
        UsrInfo.Ins().setState(-2);
        act.findViewById(R.id.main_usr_btn).performClick();
        TextView id = act.accountDialog.findViewById(R.id.user_dev_id_index);
        assertTrue(id.getText().toString().endsWith("1001"));

        click(act.accountDialog, R.id.user_logout_v);
        // The negative button asks for another account: the change dialog opens and actDialog is
        // cleared.
        act.actDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(act.changePsDialog);
        assertNull(act.actDialog);

        act.showUsrLogoutDialog(act);
        // The positive button logs out, clearing the serial while the account dialog stays shown.
        act.actDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", UsrInfo.Ins().getUsrSN());
        assertFalse(UsrInfo.Ins().isLoginOK());
        assertTrue(act.accountDialog.isShowing());
    }

    /** A refused login for another reason shows the login-error tips, whose OK asks for the account again. */
    @Test
    public void loginErrorTipsAskForTheAccount() {
        UsrInfo.Ins().setState(-6);
        // The failure callback is called directly, with no server round trip.
        act.actListener.onFailed();
        shadowOf(Looper.getMainLooper()).idle();
        click(act.payLoginErrTipsDialog, R.id.pay_login_err_tips_ok_v);
        assertTrue(act.changePsDialog.isShowing());
    }

    /** The language window's last row opens the card recharge; choosing 简体中文 shows the launcher again in Chinese; a language row stores the language. */
    @Test
    public void languageWindowAndItsRechargeRow() {
        String[] tags = act.getResources().getStringArray(R.array.lang_tag);
        openLanguageWindow(act);
        // Position tags.length is one past the last language tag, the recharge row.
        act.languageWindow.itemListener.onItemClick(act.liveV, tags.length);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.registerCardDialog.isShowing());

        openLanguageWindow(act);
        // After row 1 the launcher is fetched again from the controller; the instance the row was
        // chosen on must not be finishing.
        act.languageWindow.itemListener.onItemClick(act.liveV, 1);
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity chosen = act;
        act = launcher.get();
        assertFalse(chosen.isFinishing());
        assertEquals("账号", ((TextView) act.findViewById(R.id.main_usr_btn)).getText().toString());
        assertEquals("点播", act.homeTopRvAdapter.kinds.get(0).getName());

        openLanguageWindow(act);
        // No idle follows: the chosen tag is stored under app_language during the click itself.
        act.languageWindow.itemListener.onItemClick(act.liveV, tags.length - 1);
        assertEquals(tags[tags.length - 1], AppAdapter.getInstance().getStr(act.getString(R.string.app_language)));
    }

    /** Settings, then the dialog's positive button: the launcher's language window. */
    public static void openLanguageWindow(MainActivity act) {
        act.findViewById(R.id.main_set_btn).performClick();
        act.actDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.languageWindow.popupWindow.isShowing());
    }

    /** With an update offered, the update check at start downloads it from the data host and shows the forced update, whose install hands the package to the installer. */
    @Test
    public void updateCheckAtStartDownloadsAndInstalls() throws Exception {
        StandInServer.offerUpdate("/update/super7.apk");
        // A second launcher is built after the offer, so its start-up check sees the update.
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> act.downloadUpdateDialog != null);
        // The offer is server state, so it is withdrawn once the dialog is up.
        StandInServer.offerUpdate(null);
        assertTrue(act.downloadUpdateDialog.isShowing());

        click(act.downloadUpdateDialog, R.id.download_update_install);
        // The install hands over an APK by content URI from the app's file provider.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.android.super7.fileprovider", install.getData().getAuthority());
    }

    /** A CR VOD screen whose login check fails hands its tips back; the launcher then shows the state dialog. */
    @Test
    public void failedCrVodLoginComesBackAsTheStateDialog() throws Exception {
        act.findViewById(R.id.main_cr_btn).performClick();
        act.crDialog.findViewById(R.id.cr_vod_btn).performClick();
        ShadowActivity.IntentForResult vod = shadowOf(act).getNextStartedActivityForResult();
        // The CR VOD screen is built from the captured intent, since Robolectric does not start
        // it.
        com.models.crvod.newvod.MainActivity cr = Robolectric.buildActivity(com.models.crvod.newvod.MainActivity.class, vod.intent).setup().get();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(cr::isFinishing);
        // The launcher heard the refusal too: its dialog is put away to see what the result shows.
        shadowOf(Looper.getMainLooper()).idle();
        // Dialogs opened by the launcher's own refusal are hidden so the assertion sees only what
        // the result opens.
        act.hideAllDialogs();
        // Delivers the CR screen's result code and intent back to the launcher.
        shadowOf(act).receiveResult(vod.intent, shadowOf(cr).getResultCode(), shadowOf(cr).getResultIntent());
        assertTrue(act.payRegTipsDialog.isShowing());
    }

    /** The CR chooser opens the CR VOD and CR live screens; the settings switch the DNS engine. */
    @Test
    public void crChooserAndDnsSwitch() {
        act.findViewById(R.id.main_cr_btn).performClick();
        act.crDialog.findViewById(R.id.cr_vod_btn).performClick();
        ShadowActivity.IntentForResult vod = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(com.models.crvod.newvod.MainActivity.class.getName(), vod.intent.getComponent().getClassName());
        // Request code 0 tells the launcher this result came from CR VOD.
        assertEquals(0, vod.requestCode);
        assertFalse(act.crDialog.isShowing());

        act.findViewById(R.id.main_cr_btn).performClick();
        act.crDialog.findViewById(R.id.cr_live_btn).performClick();
        assertEquals(com.renbevia.taltenia.TalteNiaAct.class.getName(),
                shadowOf(act).getNextStartedActivityForResult().intent.getComponent().getClassName());

        boolean dns = Utils.getDnsStatus(act);
        act.findViewById(R.id.main_set_btn).performClick();
        // The settings dialog's neutral button flips the stored DNS switch.
        act.actDialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!dns, Utils.getDnsStatus(act));
    }
}
