/*
 * Builds the launcher screen. It has a live entry, a horizontal row of VOD entries fed from a
 * string array, a CR chooser dialog and buttons for the account and the settings. Engine reports
 * come through ActListener, and messages come through MainHandler. Both run on the main looper and
 * open or dismiss the many dialog fields, each of which holds at most one showing dialog. A show
 * method always dismisses its own earlier dialog first, and hide returns null so the field is
 * cleared in the same statement. onExecDestroy unhooks the listener, dismisses the dialogs and
 * disconnects the handler before the screen is finished.
 */
package com.renbevia;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.models.vod.base.BaseActivity;
import com.models.vod.datas.VODKind;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.Utils;
import com.utils.AppMain;

import app.dialog.ChangePsDialog;
import app.dialog.DownloadUpdateDialog;
import app.dialog.LanguageWindow;
import app.dialog.PayExpireDialog;
import app.dialog.PayInputCardDialog;
import app.dialog.PayLoginErrTipsDialog;
import app.dialog.PayLoginOpDialog;
import app.dialog.PayPersonalCenterDialog;
import app.dialog.PayRegOpDialog;
import app.dialog.PayRegTipsDialog;
import app.dialog.RegisterCardDialog;
import app.dialog.SignInRegisterDialog;
import app.dialog.UserInfoDialog;
import app.home.ModeClickListener;
import app.home.top.HomeTopAdapter;
import app.vod.loader.VodLoader;
import app.vod.tasks.VodTaskManager;
import mainactions.BackPressDialogListener;
import mainactions.ConfirmDialogListener;
import mainactions.DialogDismissListener;
import mainactions.MainActivityRunnable;
import mainactions.MainPlayCallback;
import mainactions.OpenLiveClickListener;
import mainactions.OpenVodClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the live preview, the top row of VOD entries, the CR chooser, and the account,
 * payment and update dialogs that follow the state the login leaves.
 */
public class MainActivity extends BaseActivity {

    /** The kid of the search entry and the pid of the hot entry, as the VOD screen reads them. */
    public static final int SEARCH_KID = 2147483645;
    public static final int HOT_PID = 2147483646;

    /**
     * Shared with the start-up task and the kinds scan. Its activity field is emptied on destroy,
     * so late messages are dropped.
     */
    public MainHandler handler;
    public View liveV;
    public RecyclerView homeTopRv;
    public HomeTopAdapter homeTopRvAdapter;
    public TopItemListener topItemListener;
    public ActListener actListener;

    public ChangePsDialog changePsDialog;
    public PayInputCardDialog payInputCardDialog;
    public PayExpireDialog payExpireDialog;
    public PayLoginOpDialog payLoginOpDialog;
    public PayLoginErrTipsDialog payLoginErrTipsDialog;
    public PayRegOpDialog payRegOpDialog;
    public PayRegTipsDialog payRegTipsDialog;
    /**
     * Holds whichever of the user-info, personal-centre or sign-in dialogs is showing.
     */
    public Dialog accountDialog;
    public RegisterCardDialog registerCardDialog;
    public DownloadUpdateDialog downloadUpdateDialog;
    /**
     * The one AlertDialog at a time, either the settings or the logout question. clearActDialog
     * always runs before a new one is built.
     */
    public AlertDialog actDialog;
    public Dialog crDialog;
    public LanguageWindow languageWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        handler = new MainHandler(this);
        liveV = findViewById(R.id.main_live_v);
        liveV.setOnClickListener(v -> startActivity(new android.content.Intent(this, com.renbevia.live.LiveAct.class)));

        homeTopRv = findViewById(R.id.main_top_rv);
        homeTopRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        homeTopRvAdapter = new HomeTopAdapter(this);
        // kinds is filled before itemCount is read from its size. With three titles the row has
        // three entries.
        homeTopRvAdapter.kinds = topKinds();
        homeTopRvAdapter.itemCount = homeTopRvAdapter.kinds.size();
        homeTopRvAdapter.recyclerView = homeTopRv;
        topItemListener = new TopItemListener(this);
        // The selection and click listener is attached before the adapter goes onto the
        // RecyclerView.
        homeTopRvAdapter.addRvItemListener(topItemListener);
        homeTopRv.setAdapter(homeTopRvAdapter);

        // Built once and shown again on each CR button press; it is dismissed only on destroy.
        crDialog = new Dialog(this, R.style.DialogMenu);
        crDialog.setContentView(R.layout.cr_chooser_layout);
        crDialog.findViewById(R.id.cr_live_btn).setOnClickListener(new OpenLiveClickListener(this));
        crDialog.findViewById(R.id.cr_vod_btn).setOnClickListener(new OpenVodClickListener(this));
        findViewById(R.id.main_cr_btn).setOnClickListener(v -> crDialog.show());
        findViewById(R.id.main_usr_btn).setOnClickListener(v -> showAccountDialog());
        findViewById(R.id.main_set_btn).setOnClickListener(v -> showSettingsDialog());

        actListener = new ActListener(this);
        VodTaskManager tasks = VodTaskManager.getInstance();
        // Registered for the screen's lifetime and removed first thing in onExecDestroy.
        tasks.addActListener(actListener);
        // The start-up tasks: the data store and the translator, then the update check.
        tasks.initDbTask = new VodTaskManager.InitDbTask(getApplicationContext(), handler);
        // The futures are kept on the shared task manager, not on this screen.
        tasks.initDbFuture = tasks.submitTask(tasks.initDbTask);
        tasks.updateFuture = tasks.submitTask(new VodTaskManager.UpdateCheckTask(tasks, getApplicationContext()));

        handler.post(new MainActivityRunnable(handler, 0));
    }

    /**
     * The settings: the app's language (whose last row is the recharge) and the DNS switch.
     */
    public void showSettingsDialog() {
        clearActDialog(this);
        actDialog = new AlertDialog.Builder(this)
                .setPositiveButton(R.string.language, (dialog, which) -> {
                    languageWindow = new LanguageWindow(this, handler);
                    languageWindow.popupWindow.showAtLocation(liveV, Gravity.CENTER, 0, 0);
                })
                .setNeutralButton(Utils.getDnsStatus(this) ? R.string.main_dns_on : R.string.main_dns_off,
                        new ModeClickListener(this, 1))
                .setOnDismissListener(new DialogDismissListener(this))
                .show();
    }

    /**
     * The account entry: the user's info when logged in, the personal centre when expired, else
     * the sign-in chooser.
     */
    public void showAccountDialog() {
        hideAccountDialog();
        UsrInfo usrInfo = UsrInfo.Ins();
        // Login is tested before expiry, so a logged-in user gets the info dialog even when
        // isExpireErr is also true.
        accountDialog = usrInfo.isLoginOK() ? new UserInfoDialog(this)
                : usrInfo.isExpireErr() ? new PayPersonalCenterDialog(this) : new SignInRegisterDialog(this);
        accountDialog.show();
    }

    public void hideAccountDialog() {
        accountDialog = hide(accountDialog);
    }

    /**
     * Null-tolerant. It always returns null, so callers assign the result back to clear their
     * field.
     */
    private static <T extends Dialog> T hide(T dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        return null;
    }

    /**
     * Shows the dialog the login's result calls for: -5 (not registered) the register tips, -3
     * (expired) the expiry tips, else the login-error tips.
     */
    public void showStateDialog() {
        hideAllDialogs();
        // Example: state -3 shows the expiry tips. State -5 shows the register tips. Any other
        // value, such as -1, falls through to the login-error tips.
        switch (UsrInfo.Ins().getState()) {
            case -5:
                payRegTipsDialog = new PayRegTipsDialog(this);
                payRegTipsDialog.show();
                break;
            case -3:
                payExpireDialog = new PayExpireDialog(this);
                payExpireDialog.show();
                break;
            default:
                payLoginErrTipsDialog = new PayLoginErrTipsDialog(this);
                payLoginErrTipsDialog.show();
                break;
        }
    }

    /**
     * The CR VOD screen comes back with RESULT_OK and the login's error tips when its login check
     * fails: the launcher shows the dialog the login state calls for.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from a started screen counts, whatever the request code, and shows the
        // state dialog.
        if (resultCode == RESULT_OK) {
            showStateDialog();
        }
    }

    public void hideAllDialogs() {
        hideChangePsDialog();
        hidePayInputCardDialog();
        hidePayExpireTipsDialog();
        hidePayLoginOpDialog();
        hidePayLoginErrTipsDialog();
        hidePayRegOpDialog();
        hidePayRegTipsDialog();
        hideAccountDialog();
        // There is no separate hide method for the recharge card dialog. crDialog, actDialog and
        // the update dialog are not touched here.
        registerCardDialog = hide(registerCardDialog);
    }

    public void showChangePsDialog() {
        hideChangePsDialog();
        changePsDialog = new ChangePsDialog(this);
        changePsDialog.show();
        // Each pay dialog gets a MainPlayCallback with its own number, registered after the dialog
        // is shown.
        changePsDialog.regListener(new MainPlayCallback(this, 3));
    }

    public void hideChangePsDialog() {
        changePsDialog = hide(changePsDialog);
    }

    public void showPayInputCardDialog() {
        hidePayInputCardDialog();
        payInputCardDialog = new PayInputCardDialog(this);
        payInputCardDialog.show();
        payInputCardDialog.regListener(new MainPlayCallback(this, 0));
    }

    public void hidePayInputCardDialog() {
        payInputCardDialog = hide(payInputCardDialog);
    }

    public void hidePayExpireTipsDialog() {
        payExpireDialog = hide(payExpireDialog);
    }

    public void showPayLoginOpDialog() {
        hidePayLoginOpDialog();
        payLoginOpDialog = new PayLoginOpDialog(this);
        payLoginOpDialog.show();
        payLoginOpDialog.regListener(new MainPlayCallback(this, 1));
    }

    public void hidePayLoginOpDialog() {
        payLoginOpDialog = hide(payLoginOpDialog);
    }

    public void hidePayLoginErrTipsDialog() {
        payLoginErrTipsDialog = hide(payLoginErrTipsDialog);
    }

    public void showPayRegOpDialog() {
        hidePayRegOpDialog();
        payRegOpDialog = new PayRegOpDialog(this);
        payRegOpDialog.show();
        payRegOpDialog.regListener(new MainPlayCallback(this, 2));
    }

    public void hidePayRegOpDialog() {
        payRegOpDialog = hide(payRegOpDialog);
    }

    public void hidePayRegTipsDialog() {
        payRegTipsDialog = hide(payRegTipsDialog);
    }

    /**
     * The card recharge: a submitted card is paid through the server.
     */
    public void showRegisterCardDialog() {
        registerCardDialog = hide(registerCardDialog);
        registerCardDialog = new RegisterCardDialog(this);
        // The result listener is set before show, so no result from this dialog arrives without
        // it.
        registerCardDialog.setOnResultListener(new CardResultListener(this));
        registerCardDialog.show();
    }

    /**
     * Asks whether to log out: log out, the way on (recharge when expired, else change account),
     * or leave the app.
     */
    public void showUsrLogoutDialog(MainActivity activity) {
        // Works on the passed activity, not on this, for both the old dialog and the new one.
        clearActDialog(activity);
        activity.actDialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.main_logout_tips)
                .setPositiveButton(R.string.logout, new ConfirmDialogListener(activity, activity))
                .setNegativeButton(UsrInfo.Ins().isExpireErr() ? R.string.main_recharge : R.string.main_change_account,
                        new MainActivityDialogListener(activity))
                .setNeutralButton(R.string.main_exit, new BackPressDialogListener(activity))
                .setOnDismissListener(new DialogDismissListener(activity))
                .show();
    }

    /**
     * Forgets the account on this device and offers the sign-in chooser again.
     */
    public static void logoutUser(MainActivity activity, MainActivity owner) {
        VodTaskManager.getInstance().stopLogin();
        // The login is stopped before the info is reset. The reset info is then written to storage
        // with owner as the context.
        UsrInfo.Ins().reset();
        UsrInfo.Ins().writeUserInfo(owner);
        owner.hideAllDialogs();
        // Assigned after hideAllDialogs, since that call would otherwise dismiss the new sign-in
        // dialog.
        owner.accountDialog = new SignInRegisterDialog(owner);
        owner.accountDialog.show();
    }

    public static void clearActDialog(MainActivity activity) {
        if (activity.actDialog != null) {
            AlertDialog dialog = activity.actDialog;
            // The field is emptied before dismiss, so it never points at a dialog that is being
            // dismissed.
            activity.actDialog = null;
            dialog.dismiss();
        }
    }

    public static Dialog getCrDialog(MainActivity activity) {
        return activity.crDialog;
    }

    /**
     * The entries of the top row: the VOD home menu, hot movies and search.
     */
    private List<VODKind> topKinds() {
        String[] titles = getResources().getStringArray(R.array.home_top_title_arr);
        List<VODKind> kinds = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            VODKind kind = new VODKind();
            kind.setName(titles[i]);
            // Only index 1 gets HOT_PID and only index 2 gets SEARCH_KID. Any further titles get 0
            // for both.
            kind.setPid(i == 1 ? HOT_PID : 0);
            kind.setKid(i == 2 ? SEARCH_KID : 0);
            kinds.add(kind);
        }
        return kinds;
    }

    @Override
    public void onExecDestroy() {
        // The listener goes first so the engine posts nothing new. The pending posts and messages
        // are then dropped, and the handler's activity is cleared so anything still arriving is
        // ignored.
        VodTaskManager.getInstance().delActListener(actListener);
        hideAllDialogs();
        clearActDialog(this);
        crDialog = hide(crDialog);
        downloadUpdateDialog = hide(downloadUpdateDialog);
        if (homeTopRvAdapter != null) {
            // Guarded against null, like the handler below, in case onCreate did not get that far.
            homeTopRvAdapter.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.activity = null;
        }
        // A screen recreated for a new language is not closed.
        if (!isActRestarted()) {
            finish();
        }
    }

    public static Handler getHandler(MainActivity activity) {
        return activity.handler;
    }

    public static View getLiveV(MainActivity activity) {
        return activity.liveV;
    }

    public static HomeTopAdapter getHomeTopRvAdapter(MainActivity activity) {
        return activity.homeTopRvAdapter;
    }

    public static void focusLiveButton(MainActivity activity) {
        activity.liveV.requestFocus();
    }

    /**
     * The launcher's messages.
     */
    public static final class MainHandler extends Handler {
        public MainActivity activity;

        public MainHandler(MainActivity activity) {
            // Bound to the main looper, so messages and every runnable posted through this handler
            // run on the UI thread.
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Null only after onExecDestroy, when the screen's views may already be gone.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_PAY:
                    activity.showRegisterCardDialog();
                    break;
                case MSG_CHANGE_ACCOUNT:
                    activity.showChangePsDialog();
                    break;
                case MSG_KINDS:
                    // The scanned top-level categories, by sort descending: the hot entry takes the
                    // server's first (the last here) and opens.
                    ArrayList<VODKind> kinds = msg.getData().getParcelableArrayList(activity.getString(R.string.load_datas));
                    if (kinds != null && !kinds.isEmpty()) {
                        // Example: a scan of [kid 7, kid 3] gives the hot entry kid 3. The click
                        // on entry 1 then finds a nonzero kid and opens the VOD screen with that
                        // kind.
                        activity.homeTopRvAdapter.kinds.get(1).setKid(kinds.get(kinds.size() - 1).getKid());
                        activity.topItemListener.onItemClick(null, 1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static final int MSG_PAY = 1;
    public static final int MSG_CHANGE_ACCOUNT = 26;
    public static final int MSG_KINDS = 28;

    /**
     * What the engine reports, handled on the main thread: a failed login shows the dialog for the
     * user's state, the log feedback its notices, a recharge its result, an update the forced-update
     * dialog.
     */
    public static final class ActListener extends OnSimpleActListener {
        public final MainActivity activity;

        public ActListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess() {
            activity.handler.post(activity::hideAllDialogs);
        }

        @Override
        public void onFailed() {
            activity.handler.post(activity::showStateDialog);
        }

        @Override
        public void onFeedBackLogNotify(String desc) {
            activity.handler.post(() -> AppMain.showToast(desc));
        }

        @Override
        public void onPay(boolean ok, String tips) {
            activity.handler.post(() -> {
                // A failed recharge only shows the server's tips and leaves the dialogs as they
                // are.
                if (!ok) {
                    AppMain.showToast(tips);
                    return;
                }
                AppMain.showToast(activity.getString(R.string.pay_success));
                activity.hideAllDialogs();
                // A paid recharge dismisses every dialog and starts the engine's init again, with
                // true.
                VodTaskManager.getInstance().startInit(activity, true);
            });
        }

        @Override
        public void onUpdate(File apk, String tips) {
            activity.handler.post(() -> {
                // A later update report replaces the dialog that is showing, rather than stacking
                // a second one.
                activity.downloadUpdateDialog = hide(activity.downloadUpdateDialog);
                activity.downloadUpdateDialog = new DownloadUpdateDialog(activity, tips);
                activity.downloadUpdateDialog.apkFile = apk;
                activity.downloadUpdateDialog.show();
            });
        }
    }

    /**
     * A card submitted in the recharge dialog is paid; a closed one is not.
     */
    public static final class CardResultListener implements RegisterCardDialog.ResultListener {
        public final MainActivity activity;
        /**
         * False until onResult says otherwise, so onLogin pays only when the last onResult passed
         * true.
         */
        public boolean paying;

        public CardResultListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(boolean paying) {
            this.paying = paying;
        }

        @Override
        public void onLogin(String id, String ps) {
            if (paying) {
                AppMain.showToast(activity.getString(R.string.paying));
                VodTaskManager.getInstance().startPay(activity, id, ps);
            }
        }
    }

    /**
     * Marks the focused entry of the top row as the chosen one.
     */
    public static final class TopItemListener implements OnAdapterItemListener {
        public final MainActivity activity;

        public TopItemListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(View view, int position) {
            // Entry 0 opens the VOD home menu; hot movies and search go by their kind.
            android.content.Intent vod = new android.content.Intent(activity, com.models.vod.newvod.MainActivity.class);
            VODKind kind = activity.homeTopRvAdapter.kinds.get(position);
            // A kid of 0 on entry 1 means the categories have not been scanned. The scan's
            // MSG_KINDS sets the kid and calls this again, so later clicks go straight on.
            if (position == 1 && kind.getKid() == 0) {
                // Hot lists a top-level category's movies: the categories are scanned first (MSG_KINDS).
                VodTaskManager.getInstance().submitTask(new VodLoader.ScanMediaKindsTask(VodLoader.getInstance(), activity, activity.handler));
                return;
            }
            if (position == 0) {
                vod.putExtra(activity.getString(R.string.vod_main), kind.getName());
            } else {
                vod.putExtra(activity.getString(R.string.load_datas), kind);
            }
            // Request code 0; whatever comes back is handled by onActivityResult.
            activity.startActivityForResult(vod, 0);
        }

        @Override
        public void onItemLongClick(View view, int position) {
        }

        @Override
        public void onItemSelected(View view, int position) {
            RecyclerView rv = activity.homeTopRv;
            // Stored on the adapter too, since only the rows attached now are updated in the loop
            // below.
            activity.homeTopRvAdapter.selectedPosition = position;
            for (int i = 0; i < rv.getChildCount(); i++) {
                View child = rv.getChildAt(i);
                child.setActivated(rv.getChildAdapterPosition(child) == position);
            }
        }

        @Override
        public void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
        }
    }
}
