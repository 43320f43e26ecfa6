/*
 * Runs an app's account session on background threads. LoginTask sends request "1-1-2", then
 * repeats request "1-1-3" on the interval the parser returns, switching API hosts on empty replies
 * and reporting through the OnActListener list. ActivityTracker ties this to visibility. When the
 * first activity starts it registers NetChangeReceiver, whose connectivity events fetch the public
 * IP and start a login. When the last activity stops it cancels login, pay, feedback, speed
 * monitoring and downloads. Login passes may start one DownloadUpdateTask per package, and a
 * failed login uploads the local log over FTP. init must run before any login.
 */
package app.link;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rendara.R;
import com.rendara.data.Dev;
import com.rendara.data.HttpResult;
import com.rendara.data.Params;
import com.rendara.data.PingHelper;
import com.rendara.data.REGCls;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.interfaces.OnActListener;
import com.rendara.interfaces.OnSpeedListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.CYUtil;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;

import okhttp3.ResponseBody;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import app.login.LoginParser;
import app.login.RechargeParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every task it starts shares this instance: the tasks read its listener lists, counters and host
 * state through it, and the Future fields hold the running handles so each start method can cancel
 * the previous run first.
 */
public class LinkManager {

    /**
     * The UsrInfo, Dev and HostUtil kept here are the same singletons the tasks also reach through
     * Ins(), so both paths see one state. Short network jobs (login, pay, feedback, pings, public
     * IP, speed) share the ten-thread pool, while APK downloads get their own twenty-thread pool,
     * so downloads don't take threads from login.
     */
    public LinkManager() {
        dev = Dev.Ins();
        usrInfo = UsrInfo.Ins();
        hostUtil = HostUtil.Ins();
        actListeners = new ArrayList<>();
        speedListeners = new ArrayList<>();
        netExecutor = Executors.newFixedThreadPool(10);
        downloadExecutor = Executors.newFixedThreadPool(20);
        netReceiver = new NetChangeReceiver(this);
        activityTracker = new ActivityTracker(this);
        appAdapter = AppAdapter.getInstance();
        busy = new AtomicBoolean(false);
        // Both maps are keyed by package name; startDownload keeps them in step, holding at most
        // one task and one future per package.
        downloadFutures = new androidx.collection.ArrayMap<>();
        downloadTasks = new androidx.collection.ArrayMap<>();
    }

    /**
     * Set once by init; startLogin throws while it is false.
     */
    public boolean inited;
    /**
     * Handle of the running LoginTask; startLogin checks isDone on it to decide whether a login is
     * still under way, and stopLogin cancels it with interrupt.
     */
    public Future<?> loginFuture;
    public Future<?> speedFuture;
    /**
     * Kept together with payFuture so stopPay can both interrupt the run and clear the card data
     * it holds.
     */
    public PayTask payTask;
    /**
     * Kept in step with actListeners by addActListener and delActListener; the tasks loop up to
     * this count instead of the list size.
     */
    public int actListenerCount;
    public int speedListenerCount;
    /**
     * Handle of the latest PubIpTask; NetChangeReceiver cancels it before submitting a new one, so
     * only the newest network change fetches the IP.
     */
    public Future<?> netChangeFuture;
    public UsrInfo usrInfo;
    public Dev dev;
    public ArrayList actListeners;
    public ArrayList speedListeners;
    public Future<?> payFuture;
    public ExecutorService netExecutor;
    public ExecutorService downloadExecutor;
    public androidx.collection.ArrayMap<String, Future<DownloadUpdateTask>> downloadFutures;
    public androidx.collection.ArrayMap<String, DownloadUpdateTask> downloadTasks;
    public HostUtil hostUtil;
    public NetChangeReceiver netReceiver;
    public ActivityTracker activityTracker;
    /**
     * Kept with feedbackFuture so stopFeedback can interrupt the upload and drop its references.
     */
    public FeedbackLogTask feedbackTask;
    public Future<?> feedbackFuture;
    public AppAdapter appAdapter;
    /**
     * startLogin refuses to submit a new LoginTask while this is true.
     */
    public AtomicBoolean busy;

    public static final int ZERO = 0;

    private static final String T = "a";

    /**
     * One run of the session loop: it sets up device, hosts and account, then sends login or
     * follow-up requests until the account fails, cleanup clears looping, or the future is
     * cancelled. It reads and writes shared state on the manager and on the UsrInfo singleton.
     */
    public static final class LoginTask implements Runnable {

        private static final String T = "a";

        public LinkManager manager;
        public Context context;
        public String usrId;
        public String usrPs;
        public PingHelper pingCurHost;
        public PingHelper pingDns;
        /**
         * Condition of the do-while loop in run; only cleanup sets it false, so the loop otherwise
         * ends through return, exception or interrupt.
         */
        public boolean looping;
        /**
         * Passed to regJsonOf; when true, request "1-1-2" is serialized as if the account were
         * complete even with an empty id or password.
         */
        public boolean skipCheck;

        /**
         * Makes onSuccess fire once per task: the first good "1-1-3" reply sets it, and later
         * passes only send onInfo, onImg and onToken.
         */
        public boolean successNotified;

        public LoginTask(LinkManager manager, Context context,
                         String usrId, String usrPs,
                         boolean skipCheck) {
            this.manager = manager;
            this.context = context;
            this.usrId = usrId;
            this.usrPs = usrPs;
            this.skipCheck = skipCheck;
            this.looping = true;
        }

        /**
         * Logs the transcript each ping job stored in its helper; a null helper throws and is
         * swallowed, and empty text is not logged, so logging never stops the retry path.
         */
        public final void logPingQueues() {
            try {
                String qCurHost = pingCurHost.getQueue();
                if (!TextUtils.isEmpty(qCurHost)) {
                    MLog.dWithLog(T, String.format("%s", qCurHost));
                }
            } catch (Exception ignore) {
            }
            try {
                String qDns = pingDns.getQueue();
                if (!TextUtils.isEmpty(qDns)) {
                    MLog.dWithLog(T, String.format("%s", qDns));
                }
            } catch (Exception ignore) {
            }
        }

        /**
         * Called from run's finally: it stops the loop condition, releases both ping helpers and
         * drops the context and manager, so the task can't be run again afterwards.
         */
        public final void cleanup() {
            looping = false;
            try {
                pingCurHost.release();
            } catch (Exception ignore) {
            }
            try {
                pingDns.release();
            } catch (Exception ignore) {
            }
            pingDns = null;
            pingCurHost = null;
            context = null;
            manager = null;
        }

        /**
         * Cancellation works through interrupt: stopLogin's cancel(true) makes a sleep or blocking
         * call throw, the catch swallows it and the finally runs cleanup.
         */
        @Override
        public final void run() {
            try {
                try {
                    // Hardware is checked first because the inner host passed to HostUtil.init and
                    // the hardware field of the request both come from Dev.
                    manager.getDev(manager).checkHardware(context);
                    manager.getHostUtil(manager).init(context, manager.getDev(manager).getInnerHost());
                    // The account is reset before reloading it; explicit credentials replace the
                    // stored ones, and empty ones (as passed by startInit) make it read the saved
                    // account instead.
                    manager.getUsrInfo(manager).reset();
                    if (!TextUtils.isEmpty(usrId) && !TextUtils.isEmpty(usrPs)) {
                        manager.getUsrInfo(manager).setUsrSN(usrId);
                        manager.getUsrInfo(manager).setUsrPS(usrPs);
                    } else {
                        manager.getUsrInfo(manager).readUserInfo(context);
                        manager.getUsrInfo(manager).tokenExpired();
                    }
                    // 用户基本信息有误，需要提醒
                    if (!UsrInfo.Ins().isUsrBaseInfoOK()) {
                        UsrInfo.Ins().setState(-5);
                        UsrInfo.Ins().setMsgStr("");
                        UsrInfo.Ins().setErrTipsHead(context.getString(R.string.login_info_err_tips));
                        UsrInfo.Ins().setErrTips(context.getString(R.string.no_act_tips,
                                UsrInfo.Ins().getUsrID(), String.valueOf(-5),
                                UsrInfo.Ins().getMsgStr(), String.valueOf(-5), manager.getDev(manager).getHardware()));
                        for (int i = 0; i < manager.getActListenerCount(manager); i++) {
                            OnActListener l = (OnActListener) manager.getActListeners(manager).get(i);
                            if (l != null) l.onFailed();
                        }
                        return;
                    }
                    // 登录信息
                    String method = "1-1-2";
                    // params, system and regCls are built once and refilled on each pass, since
                    // token, time, sign and nonce change between passes.
                    Params params = new com.rendara.data.Params();
                    params.setDevice_id(manager.getUsrInfo(manager).getUsrSN());
                    params.setSn(manager.getUsrInfo(manager).getUsrSN());
                    params.setVersion(manager.getDev(manager).getVerCode());
                    params.setHardware(manager.getDev(manager).getHardware());
                    com.rendara.data.System system = new com.rendara.data.System();
                    system.setFrom(manager.getDev(manager).getAppID());
                    system.setVersion("V1");
                    REGCls regCls = new REGCls();
                    regCls.setSystem(system);
                    regCls.setParams(params);
                    // 可切换的api host数量
                    int retryTimes = manager.getHostUtil(manager).getApiHostNum();
                    // 登录用解码器
                    LoginParser parser = new LoginParser(context,
                            manager.getUsrInfo(manager).getUsrID(), manager.getUsrInfo(manager).getUsrPS());
                    // 刚登录成功，尚未走心跳
                    boolean justLoggedIn = false;
                    do {
                        // token过期且不是刚登录成功时，重新走登录接口
                        if (manager.getUsrInfo(manager).tokenExpired() && !justLoggedIn) {
                            method = "1-1-2";
                        }
                        // 时间戳
                        UsrInfo.Ins().toString();
                        Dev.Ins().toString();
                        // genS returns the sign at index 0 and the time at index 1, both for the
                        // current method, so it is called only after method is settled for this
                        // pass.
                        String[] ss = CYUtil.genS(method);
                        // 添加参数
                        params.setClient_id(manager.getUsrInfo(manager).getUsrID());
                        params.setPassword(parser.getPassword());
                        params.setRpassword(parser.getPassword());
                        system.setTime(ss[1]);
                        system.setSign(ss[0]);
                        system.setNonce(Utils.genNonceStr());
                        params.setToken(manager.getUsrInfo(manager).getUsrTOKEN());
                        regCls.setMethod(method);
                        // 必要时跳过校验
                        String jsonStr = manager.regJsonOf(manager, method, regCls, skipCheck);
                        // Ping helpers from the previous pass are released before new ones start,
                        // so at most two run per task.
                        cleanupPingsHelper();
                        // 当前host
                        String curApiHost = manager.getHostUtil(manager).getCurApiHost();
                        // ping curApiHost and dns
                        pingCurHost = manager.startPing(manager, curApiHost);
                        pingDns = manager.startPing(manager, manager.getHostUtil(manager).getSettingHost());
                        // 请求
                        int tr = 0;
                        HttpResult httpResult = null;
                        String valStr = null;
                        while (true) {
                            httpResult = OKHttpUtils.getIns().getJsonUrlStrNew(curApiHost, jsonStr);
                            valStr = httpResult.getResult();
                            if (!TextUtils.isEmpty(valStr)) {
                                break;
                            }
                            if (tr >= 3) break;
                            tr += 1;
                        }
                        // Status and error text come from the last attempt only.
                        final int httpStatus = httpResult.getCode();
                        final String httpErrMsg = httpResult.getErrMsg();
                        String logStr = String.format(Locale.getDefault(),
                                "ipaddr=%s %s\nhost=%s\nmethod=%s\ncode:%d\nerr:%s\nvalStr=%s",
                                manager.getUsrInfo(manager).getIpStr(), manager.getUsrInfo(manager).getAddStr(),
                                curApiHost, method, httpStatus, httpErrMsg,
                                valStr);
                        MLog.dWithLog(T, logStr);
                        // Example with three API hosts: retryTimes goes 3→2, 2→1 and 1→0 on the
                        // first three failures, each sleeping and switching host; the fourth
                        // failure makes it -1 and the reply falls through to the switch. A status
                        // above 602 skips the retry at once.
                        if (TextUtils.isEmpty(valStr) || Utils.jsonIsErr(valStr)) {
                            long now = System.currentTimeMillis();
                            logPingQueues();
                            // The 7000 ms pause between hosts is shortened by the time spent
                            // logging, and never goes below zero.
                            long diff = System.currentTimeMillis() - now;
                            retryTimes -= 1;
                            if (retryTimes >= 0 && httpStatus <= 602) {
                                long rsTime = Math.max(7000 - diff, 0);
                                MLog.eWithLog(T, "server data empty, sleep " + rsTime);
                                Thread.sleep(rsTime);
                                manager.getHostUtil(manager).switchNextApiHost();
                                justLoggedIn = false;
                                // continue in a do-while jumps to the looping check, so the pass
                                // restarts with the next host and the same method.
                                continue;
                            }
                            MLog.eWithLog(T, "server data empty, timeout, needn't retry");
                        }
                        // Reset so each reply that gets here gives a fresh budget; after a
                        // fall-through on an empty reply this also lets the "1-1-2" branch start a
                        // new full round of hosts.
                        retryTimes = manager.getHostUtil(manager).getApiHostNum();
                        switch (method) {
                            case "1-1-3": {
                                // 首次登陆，清除缓存
                                String flag = context.getString(R.string.app_inited);
                                if (!manager.getAppAdapter(manager).getB(flag)) {
                                    manager.getAppAdapter(manager).remove(context.getString(R.string.notice_text));
                                    manager.getAppAdapter(manager).remove(context.getString(R.string.notice_duration));
                                    manager.getAppAdapter(manager).remove(context.getString(R.string.cache_img_urls));
                                    manager.getAppAdapter(manager).saveB(flag, true);
                                }
                                // 无脑，解析一次看看
                                parser.parseLoginResponse(valStr, method);
                                // 第一次登录，成功
                                UsrInfo.Ins().isLoginOK();
                                {
                                    if (UsrInfo.Ins().isLoginOK()) {
                                        // 记录有效host
                                        String hostUsed = curApiHost;
                                        // When getApiHostsNoDataApi is true, the host that
                                        // answered is pinned as the API host and saved under
                                        // cache_spec_api_hosts.
                                        if (manager.getHostUtil(manager).getApiHostsNoDataApi()) {
                                            manager.getHostUtil(manager).setHostForCurApi(hostUsed);
                                            manager.getAppAdapter(manager).saveStr(context.getString(R.string.cache_spec_api_hosts), hostUsed);
                                        }
                                        // onSuccess, onInfo, onImg and onToken go out per listener
                                        // inside one loop, and successNotified is set only after
                                        // all listeners are served, so every listener gets
                                        // onSuccess on the first good reply.
                                        for (int i = 0; i < manager.getActListenerCount(manager); i++) {
                                            OnActListener listener = (OnActListener) manager.getActListeners(manager).get(i);
                                            if (listener != null) {
                                                if (!successNotified) {
                                                    listener.onSuccess();
                                                }
                                                {
                                                    if (parser.isNoticeChanged())
                                                        listener.onInfo(parser.getNoticeText(), parser.getNoticeDuration());
                                                    if (parser.isImageChanged())
                                                        listener.onImg(manager.getAppAdapter(manager).getSysImgUrls(context));
                                                }
                                                listener.onToken();
                                            }
                                        }
                                        successNotified = true;
                                    }
                                }
                                // A missing token or failed login on the follow-up falls back to
                                // "1-1-2" and continues, which skips the feedback upload below;
                                // only a failed "1-1-2" pass reaches it.
                                if (parser.isTokenEmpty() || !UsrInfo.Ins().isLoginOK()) {
                                    // token无效，重新走登录接口
                                    method = "1-1-2";
                                    justLoggedIn = false;
                                    continue;
                                }
                                // Data requests are pointed at the API host that just answered.
                                manager.getHostUtil(manager).syncApiAndDataHost(manager.getHostUtil(manager).getCurApiHost());
                                // token有效，检测心跳
                                method = "1-1-3";
                                // The wait before the next "1-1-3" is the interval the parser read
                                // from the reply; an interrupt here ends the task.
                                Thread.sleep(parser.getTimeDiff());
                                justLoggedIn = false;
                            }
                            break;
                            case "1-1-2": {
                                // 无脑，解析一次看看
                                parser.parseLoginResponse(valStr, method);
                                // 登录结果
                                if (parser.isTokenEmpty() && TextUtils.isEmpty(valStr) && httpStatus <= 602) {
                                    MLog.eWithLog(T, "loginLog. failure, login again");
                                    // token无效，重新走登录接口
                                    justLoggedIn = false;
                                    continue;
                                }
                                UsrInfo.Ins().isLoginOK();
                                if (UsrInfo.Ins().isLoginOK()) {
                                    // 记录有效host
                                    String hostUsed = curApiHost;
                                    if (manager.getHostUtil(manager).getApiHostsNoDataApi()) {
                                        manager.getHostUtil(manager).setHostForCurApi(hostUsed);
                                        manager.getAppAdapter(manager).saveStr(context.getString(R.string.cache_spec_api_hosts), hostUsed);
                                    }
                                    // 登录成功，转入心跳
                                    method = "1-1-3";
                                    justLoggedIn = true;
                                } else {
                                    // 结果有误，提示错误
                                    if (pingDns != null && pingDns.getLossPkgNum() == 100) {
                                        parser.setMessage(context.getString(R.string.net_bad));
                                    }
                                    String errTipsHead = null;
                                    // The state the parse left in UsrInfo chooses the error
                                    // heading: -3, -8, -7, -6 and -5 have their own texts, any
                                    // other value gets the generic one.
                                    switch (UsrInfo.Ins().getState()) {
                                        case -3: {
                                            errTipsHead = context.getString(R.string.login_expire_err_tips);
                                        }
                                        break;
                                        case -8: {
                                            errTipsHead = context.getString(R.string.login_duplicate_err_tips);
                                        }
                                        break;
                                        case -7: {
                                            errTipsHead = context.getString(R.string.login_exists_err_tips);
                                        }
                                        break;
                                        case -6: {
                                            errTipsHead = context.getString(R.string.login_ser_err_tips);
                                        }
                                        break;
                                        case -5: {
                                            errTipsHead = context.getString(R.string.login_info_err_tips);
                                        }
                                        break;
                                        default:
                                            errTipsHead = context.getString(R.string.login_oth_err_tips);
                                            break;
                                    }
                                    UsrInfo.Ins().setErrTipsHead(errTipsHead);
                                    // The tip text carries the user id, the parser's code, the
                                    // message, the HTTP status and the hardware.
                                    UsrInfo.Ins().setErrTips(context.getString(R.string.no_act_tips,
                                            UsrInfo.Ins().getUsrID(), String.valueOf(parser.getCode()),
                                            UsrInfo.Ins().getMsgStr(), String.valueOf(httpStatus),
                                            manager.getDev(manager).getHardware()));
                                    for (int i = 0; i < manager.getActListenerCount(manager); i++) {
                                        OnActListener l = (OnActListener) manager.getActListeners(manager).get(i);
                                        if (l != null) l.onFailed();
                                    }
                                    justLoggedIn = false;
                                }
                            }
                            break;
                            default:
                                justLoggedIn = false;
                                break;
                        }
                        {
                            // 登录失败，反馈应用日志
                            if (!UsrInfo.Ins().isLoginOK()) {
                                manager.startFeedback(context);
                                String desc = context.getString(R.string.feedback_start_tips);
                                for (int i = 0; i < manager.getActListenerCount(manager); i++) {
                                    OnActListener l = (OnActListener) manager.getActListeners(manager).get(i);
                                    if (l != null) l.onFeedBackLogNotify(desc);
                                }
                                manager.stopLogin();
                                return;
                            }
                        }
                        // 处理需要更新的应用
                        List<UpdateApp> updateApps = parser.getUpdateApps();
                        int updateAppNum = updateApps == null ? ZERO : updateApps.size();
                        for (int i = 0; i < updateAppNum; i++) {
                            UpdateApp app = (UpdateApp) updateApps.get(i);
                            manager.startDownload(context, app);
                        }
                    } while (looping);
                    Thread.sleep(1L);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            } finally {
                cleanup();
            }
        }

        /**
         * Same release as cleanup but leaves the task running: only the two helpers are released
         * and nulled, each in its own try so a null or failing one doesn't block the other.
         */
        public final void cleanupPingsHelper() {
            try {
                pingCurHost.release();
            } catch (Exception ignore) {
            }
            try {
                pingDns.release();
            } catch (Exception ignore) {
            }
            pingDns = null;
            pingCurHost = null;
        }
    }

    /**
     * Any previous upload is cancelled first, so only one FeedbackLogTask runs; the application
     * context is kept instead of the caller's.
     */
    public final void startFeedback(Context context) {
        stopFeedback();
        feedbackTask = new FeedbackLogTask(this, context.getApplicationContext());
        feedbackFuture = netExecutor.submit(feedbackTask);
    }

    /**
     * cancel(true) interrupts a run in progress, and clear drops the manager and context the task
     * still holds.
     */
    public final void stopFeedback() {
        if (feedbackTask != null) {
            feedbackTask.clear();
            feedbackTask = null;
        }
        if (feedbackFuture != null) {
            feedbackFuture.cancel(true);
            feedbackFuture = null;
        }
    }

    /**
     * 应用日志反馈
     */
    public static final class FeedbackLogTask implements Runnable {

        public LinkManager manager;
        public Context context;

        public FeedbackLogTask(LinkManager manager, Context context) {
            this.manager = manager;
            this.context = context;
        }

        public final void clear() {
            context = null;
            manager = null;
        }

        /**
         * Up to four upload attempts (i from 3 down to 0), stopping at the first success;
         * listeners then get the feedback text with the OK or failed wording.
         */
        @Override
        public final void run() {
            try {
                try {
                    boolean ok = false;
                    for (int i = 3; i >= 0; i--) {
                        ok = uploadLog(context);
                        if (ok) break;
                    }
                    String desc = String.format("%s %s\n\n\n\n",
                            context.getString(R.string.feedback),
                            ok ? context.getString(R.string.feedback_ok) : context.getString(R.string.feedback_bad));
                    for (int i = 0; i < manager.getActListenerCount(manager); i++) {
                        OnActListener l = (OnActListener) manager.getActListeners(manager).get(i);
                        if (l != null) l.onFeedBackLogNotify(desc);
                    }
                    Thread.sleep(1L);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            } finally {
                clear();
            }
        }
    }

    /**
     * 定时检测网络流量
     */
    public static final class SpeedMonitorTask implements Runnable {

        public LinkManager manager;

        public boolean running;

        public SpeedMonitorTask(LinkManager manager) {
            this.manager = manager;
        }

        public final void clear() {
            manager = null;
            running = false;
        }

        /**
         * Samples the total received bytes every 1.5 s and sends each listener a rate string; it
         * runs until cancel(true) interrupts the sleep, after which clear sets running false.
         */
        @Override
        public final void run() {
            try {
                try {
                    StringBuilder sb = new StringBuilder();
                    running = true;
                    long oldRx = 0;
                    long now;
                    long oldTime = 0;
                    while (running) {
                        long rx = TrafficStats.getTotalRxBytes();
                        now = System.currentTimeMillis();
                        // When no new bytes arrived or no time passed, sb is left unchanged, so
                        // listeners get the previous text again and no division by zero happens.
                        if (!(rx - oldRx == 0 || now - oldTime == 0)) {
                            sb.setLength(0);
                            // 计算网络速度
                            long speed = (rx - oldRx) / (now - oldTime) * 1000 / 1024;/* KB/S */
                            // 2000 KB/s is shown as 2000/1024.0 = 1.953125, formatted with "#.##"
                            // as "1.95MB/S"; below 1000 the integer value is shown, such as
                            // "512KB/S".
                            if (speed >= 1000) {/* >= 1000KB/S */
                                DecimalFormat df = new DecimalFormat("#.##");/* 保留小数点后两位 */
                                sb.append(df.format(speed / 1024.0));/* MB */
                                sb.append("MB/S");/* M/S */
                            } else {/* < 1000KB/S */
                                sb.append(speed);/* KB */
                                sb.append("KB/S");/* K/S */
                            }
                        }
                        // Baselines move on every pass, including when nothing changed.
                        oldRx = rx;
                        oldTime = now;
                        // Reads the manager's counter and list directly rather than through the
                        // static getters.
                        for (int i = 0; i < manager.speedListenerCount; i++) {
                            OnSpeedListener l = (OnSpeedListener) manager.speedListeners.get(i);
                            if (l != null) l.onSpeed(sb.toString());
                        }
                        Thread.sleep(1500L);
                    }
                    Thread.sleep(1L);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            } finally {
                clear();
            }
        }
    }

    /**
     * 充值任务
     */
    public static final class PayTask implements Runnable {

        public LinkManager manager;
        public Context context;
        public String cardSn;
        public String cardPwd;

        public PayTask(LinkManager manager, Context context, String cardSn, String cardPwd) {
            this.context = context;
            this.cardSn = cardSn;
            this.cardPwd = cardPwd;
            this.manager = manager;
        }

        public final void clear() {
            context = null;
            manager = null;
            cardPwd = null;
            cardSn = null;
        }

        /**
         * Builds request "1-1-6" with the account and the card, serializes it with version 1.4,
         * and tries the current host up to four times until a reply is non-empty; there is no host
         * switching here.
         */
        @Override
        public final void run() {
            try {
                try {
                    String method = "1-1-6";
                    REGCls regCls = new REGCls();
                    Params params = new com.rendara.data.Params();
                    params.setClient_id(manager.usrInfo.getUsrID());
                    params.setPassword(manager.usrInfo.getUsrPS());
                    params.setSn(manager.usrInfo.getUsrSN());
                    params.setToken(manager.usrInfo.getUsrTOKEN());
                    params.setCard_sn(cardSn);
                    params.setCard_pwd(cardPwd);
                    params.setDevice_id(manager.usrInfo.getUsrSN());
                    params.setHardware(Dev.Ins().getHardware());
                    params.setVersion(Dev.Ins().getVerCode());
                    com.rendara.data.System system = new com.rendara.data.System();
                    system.setFrom(manager.dev.getAppID());
                    system.setVersion("V1");
                    regCls.setMethod(method);
                    regCls.setSystem(system);
                    regCls.setParams(params);
                    String[] ss = CYUtil.genS(method);
                    regCls.getSystem().setTime(ss[1]);
                    regCls.getSystem().setSign(ss[0]);
                    String jsonStr = manager.regJson(method, regCls, false);
                    String curApiHost = manager.hostUtil.getCurApiHost();
                    String valStr = null;
                    for (int i = ZERO; i < 4; i++) {
                        valStr = OKHttpUtils.getIns().getJsonUrlStr(curApiHost, jsonStr);
                        if (!TextUtils.isEmpty(valStr)) {
                            break;
                        }
                    }
                    RechargeParser payParser = new RechargeParser();
                    payParser.parseRecharge(valStr);
                    boolean ok = true;
                    String tips = context.getString(R.string.pay_success);
                    // Success means the parsed message equals the fixed text "成功"; anything else,
                    // including no reply, reports failure with a text made of the host, the
                    // request JSON and the reply.
                    if (TextUtils.isEmpty(payParser.message) || !payParser.message.equals("成功")) {
                        ok = false;
                        tips = String.format("%s\n%s\n%s", curApiHost, jsonStr, valStr);
                    }
                    for (int i = 0; i < manager.actListenerCount; i++) {
                        OnActListener l = (OnActListener) manager.actListeners.get(i);
                        if (l != null) l.onPay(ok, tips);
                    }
                    // The parser's fields are nulled only after every listener has been told.
                    payParser.message = null;
                    payParser.data = null;
                    Thread.sleep(1L);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            } finally {
                // clear drops the card number and password along with the context and manager,
                // whatever the outcome.
                clear();
            }
        }
    }

    /**
     * apk的下载任务
     */
    public static final class DownloadUpdateTask implements Runnable {

        /**
         * True from construction until clear runs in run's finally; startDownload treats a task as
         * running while it stays true.
         */
        public boolean active;/* 下载中 */

        public Context context;/* 应用上下文 */

        public UpdateApp app;/* apk信息 */

        public LinkManager manager;

        public DownloadUpdateTask(UpdateApp app, Context context,
                                  LinkManager manager) {
            this.app = app;
            this.context = context;
            this.manager = manager;
            this.active = true;
        }

        public final void clear() {
            this.context = null;
            this.active = false;
            this.app = null;
            this.manager = null;
        }

        /**
         * Each outer pass first checks the cached APK and downloads only when needed; retry is
         * shared between the fetch loop and the outer loop, so together they stop once it reaches
         * 3.
         */
        @Override
        public final void run() {
            try {
                try {
                    int retry = ZERO;
                    int bufferSize = 512000;
                    String url = app.getUrl();
                    // Without a URL the task ends at once; finally still clears it, so the next
                    // startDownload for the package replaces it.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if (!url.startsWith("http")) {
                        String host = HostUtil.Ins().getCurDataHost();
                        url = String.format(
                                url.startsWith("/") ? "%s%s" : "%s/%s",
                                host, url);
                    }
                    // 文件名，带后缀
                    String fileName = url.substring(url.lastIndexOf("/")).replaceAll("\\s", "");
                    String filePath = Utils.getRootPath(context) + File.separator + fileName;
                    File cacheFile = new File(filePath);
                    while (true) {
                        ResponseBody response = null;
                        InputStream inputStream = null;
                        FileOutputStream fileOutputStream = null;
                        try {
                            // 已有文件且版本足够时直接通知，否则重新下载
                            if (cacheFile.exists()) {
                                PackageInfo fPack = Utils.getDiskApkPackageInfo(context, filePath);
                                int cacheAppVersion = fPack == null ? 0 : fPack.versionCode;
                                int apkVersion = app.getVersion();
                                if (fPack != null && cacheAppVersion >= apkVersion) {
                                    //动作消息
                                    for (int i = 0; i < manager.getActListenerCount(manager); i++) {
                                        OnActListener l = (OnActListener) manager.getActListeners(manager).get(i);
                                        if (l != null) l.onUpdate(cacheFile, app.getTips());
                                    }
                                    break;
                                }
                                cacheFile.delete();
                            }
                            byte[] data = new byte[bufferSize];
                            int count;
                            // Fetches up to four times until a body comes back; if retry has
                            // reached 3 and the body is still null, response stays null and
                            // byteStream throws into the catch below.
                            while (true) {
                                response = OKHttpUtils.getIns().pUrl(url).body();
                                if (response != null || retry >= 3) {
                                    break;
                                }
                                retry += 1;
                            }
                            inputStream = response.byteStream();
                            fileOutputStream = new FileOutputStream(cacheFile);
                            // Copies in chunks of 512,000 bytes; a new FileOutputStream overwrites
                            // the file rather than appending.
                            while ((count = inputStream.read(data)) > 0) {
                                fileOutputStream.write(data, ZERO, count);
                            }
                            fileOutputStream.flush();
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        } finally {
                            // Each close has its own try, since any of the three may still be null
                            // when an earlier step failed.
                            try {
                                fileOutputStream.close();
                            } catch (Exception ignore) {
                            }
                            try {
                                inputStream.close();
                            } catch (Exception ignore) {
                            }
                            try {
                                response.close();
                            } catch (Exception ignore) {
                            }
                        }
                        // 下一轮再检查下载到的文件
                        if (retry >= 3) {
                            Thread.sleep(1L);
                            break;
                        }
                        retry += 1;
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            } finally {
                clear();
            }
        }
    }

    /**
     * 手机连接互联网状态 监听器
     */
    public static final class NetChangeReceiver extends BroadcastReceiver {

        public LinkManager manager;

        public NetChangeReceiver(LinkManager manager) {
            this.manager = manager;
        }

        /**
         * Only connectivity changes with a usable network act: the previous public-IP job is
         * cancelled and a new one submitted, and a login starts when UsrInfo is not logged in;
         * startInit with false leaves an unfinished login running.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (manager == null) {
                return;
            }
            String intentAction = intent.getAction();
            if (TextUtils.isEmpty(intentAction)) {
                return;
            }
            if (intentAction.equals("android.net.conn.CONNECTIVITY_CHANGE")
                    && Utils.isNetAvailable(context)) {
                //取消上次
                if (manager.netChangeFuture != null) {
                    manager.netChangeFuture.cancel(true);
                    manager.netChangeFuture = null;
                }
                //提交当前
                manager.netChangeFuture = manager.submitTask(new PubIpTask(manager, context));
                //开启登录
                boolean needInit = !UsrInfo.Ins().isLoginOK();
                if (needInit) {
                    MLog.d(T, "onReceive startInitTask");
                    // Synchronizing on the manager uses the same lock as its synchronized start
                    // methods.
                    synchronized (manager) {
                        manager.startInit(context, false);
                    }
                }
            }
        }
    }

    /**
     * activity生命周期监听器
     */
    public static final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        public LinkManager manager;

        public boolean firstStart;

        public WeakReference<Activity> lastActivity;

        /**
         * Counts activities that are started and not yet stopped; the receiver is registered when
         * the count rises from zero and unregistered when it falls back to zero.
         */
        public AtomicInteger startedCount;

        /**
         * Holds activities seen by create or start and not yet destroyed; stop events for
         * activities missing from it are ignored, so the count isn't lowered for them.
         */
        public CopyOnWriteArrayList<Activity> activities;

        public ActivityTracker(LinkManager manager) {
            this.manager = manager;
            this.firstStart = false;
            this.lastActivity = null;
            this.startedCount = new AtomicInteger(0);
            new AtomicInteger(0);
            this.activities = new CopyOnWriteArrayList<>();
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            //创建
            if (lastActivity != null) {
                lastActivity = new WeakReference<>(activity);
            }
            activities.add(activity);
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            // 可见
            // 开启
            if (activities.indexOf(activity) < 0) {
                activities.add(activity);
            }
            // Example: the first activity finds the count at 0, registers the receiver and raises
            // the count to 1; a second activity only raises it to 2.
            if (startedCount.get() <= 0) {
                // 首次执行
                if (!firstStart) {
                    // 应用己初始化,清除此标志
                    if (manager.appAdapter != null) {
                        manager.appAdapter.remove(activity.getString(R.string.app_inited));
                    }
                    firstStart = true;
                }
                // 注册网络变化监听器
                if (manager != null) {
                    Context appContext = activity.getApplicationContext();
                    if (appContext != null && manager.netReceiver != null) {
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                        appContext.registerReceiver(manager.netReceiver, filter);
                    }
                }
            }
            startedCount.incrementAndGet();
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            // 获得焦点
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            // 失去焦点
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            // 不可见
            MLog.d(T, "onActivityStopped " + activity);
            if (activities.indexOf(activity) < 0) {
                return;
            }
            // 退出
            if (startedCount.decrementAndGet() <= 0) {
                // 注销网络变化监听器
                try {
                    Context appContext = activity.getApplicationContext();
                    MLog.d(T, "unRegReceiver");
                    if (appContext != null) {
                        // unregisterReceiver throws when the receiver isn't registered; the catch
                        // absorbs that.
                        appContext.unregisterReceiver(manager.netReceiver);
                    }
                } catch (Exception ignore) {
                }
                if (manager != null) {
                    // 取消可能有的登录连接
                    manager.stopFeedback();
                    manager.stopLogin();
                    manager.stopPay();
                    // 关闭监控线程
                    manager.stopSpeedMonitor();
                    // Download futures are cancelled but left in the map; startDownload replaces
                    // them later, once the task is no longer active.
                    if (manager.downloadFutures == null || manager.downloadFutures.isEmpty()) return;
                    Set<String> pkgs = manager.downloadFutures.keySet();
                    for (String pkg : pkgs) {
                        Future<DownloadUpdateTask> future = manager.downloadFutures.getOrDefault(pkg, null);
                        if (future != null) future.cancel(true);
                    }
                }
            }
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            //销毁
            if (activities.indexOf(activity) >= 0) {
                activities.remove(activity);
            }
        }
    }

    public static final class PubIpTask implements Runnable {

        public LinkManager manager;
        public Context context;

        public PubIpTask(LinkManager manager, Context context) {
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
                try {
                    // getPubIPInfo gives the address text at index 0 and the IP at index 1; each
                    // is saved only when UsrInfo reports it valid, and listeners are told
                    // afterwards in either case.
                    String[] ipInfo = Utils.getPubIPInfo();
                    UsrInfo.Ins().setIpStr(ipInfo[1]);
                    UsrInfo.Ins().setAddStr(ipInfo[0]);
                    AppAdapter adapter = AppAdapter.getInstance();
                    if (UsrInfo.Ins().ipIsOK()) {
                        adapter.saveStr(context.getString(R.string.uip), UsrInfo.Ins().getIpStr());
                    }
                    if (UsrInfo.Ins().addrIsOK()) {
                        adapter.saveStr(context.getString(R.string.uaddr), UsrInfo.Ins().getAddStr());
                    }
                    for (int i = 0; i < manager.actListenerCount; i++) {
                        OnActListener l = (OnActListener) manager.actListeners.get(i);
                        l.onPubIpAddOver();
                    }
                    Thread.sleep(1L);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            } finally {
                clear();
            }
        }
    }

    /**
     * Null and duplicate listeners are ignored, so the counter only rises when the list really
     * grows.
     */
    public void addActListener(OnActListener actListener) {
        if (actListener == null
                || actListeners == null
                || actListeners.contains(actListener)) {
            return;
        }
        actListeners.add(actListener);
        actListenerCount += 1;
    }

    /**
     * Only a listener actually in the list is removed, which keeps actListenerCount equal to the
     * list size.
     */
    public void delActListener(OnActListener actListener) {
        if (actListener == null
                || actListeners == null
                || !actListeners.contains(actListener)) {
            return;
        }
        actListeners.remove(actListener);
        actListenerCount -= 1;
    }

    /**
     * Same rules as for act listeners, keeping speedListenerCount equal to the list size that
     * SpeedMonitorTask loops over.
     */
    public void addSpeedListener(OnSpeedListener speedListener) {
        if (speedListener == null
                || speedListeners == null
                || speedListeners.contains(speedListener)) {
            return;
        }
        speedListeners.add(speedListener);
        speedListenerCount += 1;
    }

    /**
     * 删除网络速度监听器
     *
     * @param speedListener 速度监听器
     */
    public void delSpeedListener(OnSpeedListener speedListener) {
        if (speedListener == null
                || speedListeners == null
                || !speedListeners.contains(speedListener)) {
            return;
        }
        speedListeners.remove(speedListener);
        speedListenerCount -= 1;
    }

    public static final class PingHostTask implements Runnable {

        private static final String T = "a";

        public PingHelper helper;

        public PingHostTask(PingHelper helper) {
            this.helper = helper;
        }

        /**
         * Pulls the bare host out of the URL, runs a four-packet ping, stores the transcript in
         * the helper's queue and the loss as a percentage, and marks the helper as no longer
         * running.
         */
        @Override
        public final void run() {
            Process process = null;
            BufferedReader reader = null;
            String ip = "";
            try {
                int begGet = 0;
                ip = helper.getHost();
                if (ip.startsWith("http://")) {
                    begGet = 7;
                } else if (ip.startsWith("https://")) {
                    begGet = 8;
                }
                char[] c_srcip = ip.toCharArray();
                int length = c_srcip.length;
                StringBuilder sb = new StringBuilder();
                for (int i = begGet; i < length; i++) {
                    char c = c_srcip[i];
                    if (c == ':' || c == '/') {
                        break;
                    }
                    sb.append(c);
                }
                ip = sb.toString().trim();
                MLog.d(T, "PingHostTask " + ip);
                if (!TextUtils.isEmpty(ip)) {
                    // Runtime.exec with a single string splits it on whitespace, so the
                    // surrounding newlines don't reach the command.
                    String ping = String.format("\nping -c 4 %s\n", ip);
                    process = Runtime.getRuntime().exec(ping);
                    // The output is read only after ping exits.
                    process.waitFor();
                    reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    sb.setLength(0);
                    sb.append("\n").append(ping);
                    List<String> validLines = new ArrayList<>();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        MLog.d(T, "PingHostTask result: " + line);
                        sb.append("\t").append(line).append("\n");
                        validLines.add(line);
                    }
                    ip = sb.toString();
                    if (TextUtils.isEmpty(ip)) {
                        ip = "ping null";
                    }
                    sb.setLength(0);
                    // Lines are scanned from the end; on a summary such as "4 packets transmitted,
                    // 3 received, 25% packet loss", the comma part holding "packet loss" yields
                    // the digits before '%', here "25".
                    for (int i = validLines.size() - 1; i >= 0; i--) {
                        line = validLines.get(i);
                        if (!TextUtils.isEmpty(line) && line.contains("packet loss")) {
                            String[] results = line.split(",");
                            for (String result : results) {
                                if (result.contains("packet loss")) {
                                    char[] chars = result.toCharArray();
                                    for (char c : chars) {
                                        if (c == '%') break;
                                        if (c >= '0' && c <= '9') sb.append(c);
                                    }
                                }
                            }
                        }
                    }
                    // With no loss line, or digits that don't parse, the loss is taken as 100,
                    // which LoginTask treats as the network being down.
                    int lossPkg = 100;
                    if (sb.length() > 0) {
                        try {
                            lossPkg = Integer.parseInt(sb.toString());
                        } catch (Exception ignore) {
                            lossPkg = 100;
                        }
                    }
                    helper.setLossPkgNum(lossPkg);
                    MLog.d(T, "lossPkgNum = " + lossPkg);
                    Thread.sleep(1L);
                } else {
                    ip = "ping null";
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            } finally {
                // finally always stores the transcript (or "ping null" for an empty host) and
                // clears running, even after an exception; process and reader may be null, hence
                // the separate tries.
                try {
                    process.destroy();
                } catch (Exception ignore) {
                }
                try {
                    reader.close();
                } catch (Exception ignore) {
                }
                if (helper != null) {
                    try {
                        helper.setQueue(ip);
                    } catch (Exception ignore) {
                    }
                    helper.setRunning(false);
                }
                helper = null;
            }
        }
    }

    /**
     * Returns null for an empty host; otherwise the helper is marked running before the job is
     * submitted and keeps the job's future.
     */
    public static PingHelper startPing(LinkManager manager, String host) {
        PingHelper helper = null;
        if (!TextUtils.isEmpty(host)) {
            helper = new PingHelper();
            helper.setRunning(true);
            helper.setHost(host);
            Future<?> pingFuture = manager.submitTask(new PingHostTask(helper));
            helper.setTask(pingFuture);
        }
        return helper;
    }

    /**
     * Connects to the settings host over FTP, logs in anonymously, switches to binary and passive
     * mode, and stores dream_log.txt under app id, user id, SN, the genGMT8_FullTime value and
     * file name joined by '-'; any failure returns false.
     */
    public static boolean uploadLog(Context context) {
        if (context == null) return false;
        FTPClient client = new FTPClient();
        FileInputStream inputStream = null;
        try {
            client.connect(HostUtil.Ins().getSettingHost());
            if (!FTPReply.isPositiveCompletion(client.getReplyCode())) return false;
            if (!client.login("anonymous", "")) return false;
            // The file type is set only if the server accepts TYPE I.
            if (FTPReply.isPositiveCompletion(client.sendCommand("TYPE", "I"))) {
                client.setFileType(FTP.BINARY_FILE_TYPE);
            }
            client.enterLocalPassiveMode();
            String filePath = Utils.getRootPath(context);
            File file = new File(filePath, "dream_log.txt");
            inputStream = new FileInputStream(file);
            String fileName = String.format("%s-%s-%s-%s-%s",
                    Dev.Ins().getAppID(),
                    UsrInfo.Ins().getUsrID(),
                    UsrInfo.Ins().getUsrSN(),
                    Utils.genGMT8_FullTime(),
                    file.getName());
            return client.storeFile(fileName, inputStream);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        } finally {
            // The finally block closes the stream and ends the session on every path, including
            // the early returns.
            try {
                inputStream.close();
            } catch (Exception ignore) {
            }
            try {
                client.logout();
            } catch (Exception ignore) {
            }
            try {
                client.disconnect();
            } catch (Exception ignore) {
            }
        }
        return false;
    }

    /**
     * Appends a block with time, package name, version code and the given text to dream_log.txt,
     * the same file uploadLog sends.
     */
    public static void writeLog(Context context, String content) {
        if (context == null) return;
        String filePath = Utils.getRootPath(context);
        File file = new File(filePath, "dream_log.txt");
        // Past 2,000,000 bytes the file is deleted and recreated empty, so the log starts over
        // instead of growing.
        if (file.length() > 2000000L) {
            file.delete();
            try {
                file.createNewFile();
            } catch (Exception ignore) {
            }
        }
        FileOutputStream outputStream = null;
        try {
            StringBuilder sb = new StringBuilder();
            content = sb.append("\n")
                    .append("\ntime: ").append(Utils.genGMT8_FullTime())
                    .append("\napp: ").append(context.getPackageName())
                    .append("\nversion: ").append(Utils.getVerCode(context, context.getPackageName()))
                    .append("\nlog: ").append(content).toString();
            outputStream = new FileOutputStream(file, true);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            outputStream.write(content.getBytes());
            outputStream.flush();
        } catch (Exception ignore) {
            ignore.printStackTrace();
            MLog.e(T, "wLog error");
        } finally {
            try {
                outputStream.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Starts the engine with the app: the log, the HTTP client, and the tracker of the activities,
     * whose first start listens for the network, whose change starts the login.
     */
    public final synchronized void init(Application app) {
        // Repeated calls return at once, so the lifecycle callbacks are registered only once.
        if (inited) {
            return;
        }
        MLog.init(app);
        OKHttpUtils.getIns().initNetTools(app);
        app.registerActivityLifecycleCallbacks(activityTracker);
        inited = true;
    }

    /**
     * These static getters let the nested tasks read fields through the manager reference they
     * hold.
     */
    public static Dev getDev(LinkManager manager) {
        return manager.dev;
    }

    public static HostUtil getHostUtil(LinkManager manager) {
        return manager.hostUtil;
    }

    public static UsrInfo getUsrInfo(LinkManager manager) {
        return manager.usrInfo;
    }

    public static int getActListenerCount(LinkManager manager) {
        return manager.actListenerCount;
    }

    public static List getActListeners(LinkManager manager) {
        return manager.actListeners;
    }

    /**
     * Static wrapper so LoginTask can serialize through its manager reference.
     */
    public static String regJsonOf(LinkManager manager, String method, REGCls regCls, boolean ignoreLoginTokenCheck) {
        return manager.regJson(method, regCls, ignoreLoginTokenCheck);
    }

    public static AppAdapter getAppAdapter(LinkManager manager) {
        return manager.appAdapter;
    }

    /**
     * 初始化
     *
     * @param context 应用上下文
     * @param usrSN   登录任务已存在时是否重新开始
     * @return 登录任务已存在且未重新开始时为true
     */
    public final synchronized boolean startInit(Context context, boolean usrSN) {
        // Empty id and password make LoginTask read the saved account, and true skips the
        // completeness check when the login request is serialized.
        return startLogin(context, "", "", true, usrSN);
    }

    /**
     * Keeps the account just entered, so the login that follows reads it, and logs in again.
     */
    public final synchronized boolean onAccountChanged(Context context, boolean restart) {
        // Saved first because the login started next reads the account back from storage.
        usrInfo.writeUserInfo(context);
        return startInit(context, restart);
    }

    /**
     * 开始登录
     *
     * @param context    应用上下文
     * @param usrId      用户序列号
     * @param usrPs      用户密码
     * @param rawPkgData 生成登录请求时不检查账号信息是否齐全
     * @param usrSN      登录任务已存在时是否重新开始
     * @return 登录任务已存在且未重新开始时为true
     */
    public final synchronized boolean startLogin(Context context, String usrId, String usrPs, boolean rawPkgData, boolean usrSN) {
        if (!inited) {
            throw new IllegalArgumentException("must first call init method");
        }
        // An unfinished login is kept unless a restart is asked for; that is the only case that
        // returns true.
        if (loginFuture != null && !loginFuture.isDone() && !usrSN) {
            return true;
        }
        // Otherwise the old login is cancelled first, even when busy then prevents a new one from
        // starting.
        stopLogin();
        if (busy != null && busy.get()) {
            return false;
        }
        // false is returned both here and when busy blocked the start, so the result doesn't tell
        // those two cases apart.
        loginFuture = netExecutor.submit(new LoginTask(this, context, usrId, usrPs, rawPkgData));
        return false;
    }

    /**
     * 中断登录
     */
    public final synchronized void stopLogin() {
        // cancel(true) interrupts the task; LoginTask also calls this on itself after a failed
        // login.
        if (loginFuture != null) {
            loginFuture.cancel(true);
            loginFuture = null;
        }
    }

    /**
     * 在线充值
     *
     * @param context 应用上下文
     * @param cardSn  充值序列号
     * @param cardPwd 充值密码
     */
    public final synchronized void startPay(Context context, String cardSn, String cardPwd) {
        // The previous payment is cancelled and cleared before the new one starts.
        stopPay();
        payTask = new PayTask(this, context, cardSn, cardPwd);
        payFuture = netExecutor.submit(payTask);
    }

    /**
     * 终止充值
     */
    public final void stopPay() {
        // The future is cancelled first so the run is interrupted, then the task's card data and
        // references are cleared.
        if (payFuture != null) {
            payFuture.cancel(true);
            payFuture = null;
        }
        if (payTask != null) {
            payTask.clear();
            payTask = null;
        }
    }

    /**
     * 启动apk下载任务
     */
    public final void startDownload(Context context, UpdateApp app) {
        //检测任务是否在进行
        boolean running = false;
        // One download per package name: a task that is still active is left alone, while an ended
        // one is cleared, its future cancelled, and both are replaced by a new task on the
        // download pool.
        String pkgName = app.getPackageName();
        DownloadUpdateTask task = null;
        try {
            // A failing lookup is swallowed and treated as no task.
            task = (DownloadUpdateTask) downloadTasks.getOrDefault(pkgName, null);
        } catch (Exception ignore) {
        }
        if (task != null) {
            running = task.active;
        }
        if (!running) {
            //取消
            if (task != null) {
                task.clear();
                downloadTasks.remove(pkgName);
            }
            Future<DownloadUpdateTask> ft = downloadFutures.getOrDefault(pkgName, null);
            if (ft != null) {
                ft.cancel(true);
                downloadFutures.remove(pkgName);
            }
            //创建
            task = new DownloadUpdateTask(app, context, this);
            Future<?> future = downloadExecutor.submit(task);
            //放入
            downloadTasks.put(pkgName, task);
            downloadFutures.put(pkgName, (Future<DownloadUpdateTask>) future);
        }
    }

    /**
     * 生成指定method的通用请求结构，用户信息不全时返回null
     */
    public final REGCls buildRegCls(String method) {
        // body
        REGCls regCls = new REGCls();
        // If any of id, password, SN or token is empty the result is null, which requestMethod
        // turns into an empty string.
        String usrId = usrInfo.getUsrID();
        String usrPs = usrInfo.getUsrPS();
        String usrSN = usrInfo.getUsrSN();
        String usrToken = usrInfo.getUsrTOKEN();
        if (TextUtils.isEmpty(usrId) || TextUtils.isEmpty(usrPs) || TextUtils.isEmpty(usrSN) || TextUtils.isEmpty(usrToken)) {
            return null;
        }
        // params
        Params params = new Params();
        params.setClient_id(usrId);
        params.setPassword(usrPs);
        params.setSn(usrSN);
        params.setToken(usrToken);
        params.setHardware(dev.getHardware());
        params.setVersion(dev.getVerCode());
        params.setDevice_id(usrSN);
        // Method "1-1-31" also carries a fixed app id.
        if (method.equals("1-1-31")) {
            params.setApp_id("104");
        }
        // system
        com.rendara.data.System system = new com.rendara.data.System();
        system.setFrom(dev.getAppID());
        system.setVersion("V1");
        system.setNonce(Utils.genNonceStr());
        regCls.setMethod(method);
        regCls.setSystem(system);
        regCls.setParams(params);
        // genS for this method gives the sign at index 0 and the time at index 1.
        String[] ss = CYUtil.genS(method);
        regCls.getSystem().setTime(ss[1]);
        regCls.getSystem().setSign(ss[0]);
        MLog.d(T, String.format("genCommonREGClsForMethod method=%s", method));
        return regCls;
    }

    /**
     * regCls to json
     */
    public final String regJson(String method, REGCls regCls, boolean ignoreLoginTokenCheck) {
        // Gson's setVersion leaves out fields marked @Since with a higher version, so the number
        // picked per method controls which REGCls fields are written.
        Gson gson;
        switch (method) {
            case "1-1-2": {
                // For "1-1-2": without the skip and with an empty id or password the version is
                // 1.1; otherwise an empty token gives 1.2, else 1.3. Example: skip false, id set,
                // password empty gives 1.1; skip true and no token gives 1.2.
                gson = new GsonBuilder().setVersion((!ignoreLoginTokenCheck
                        && (TextUtils.isEmpty(usrInfo.getUsrID()) || TextUtils.isEmpty(usrInfo.getUsrPS()))) ? 1.1 :
                        TextUtils.isEmpty(usrInfo.getUsrTOKEN()) ? 1.2 : 1.3).create();
            }
            break;
            case "1-1-6": {
                gson = new GsonBuilder().setVersion(1.4).create();
            }
            break;
            case "1-1-13":
            case "1-1-30": {
                gson = new GsonBuilder().setVersion(1.5).create();
            }
            break;
            case "1-1-31": {
                gson = new GsonBuilder().setVersion(1.6).create();
            }
            break;
            // Methods not listed use 1.3.
            default:
                gson = new GsonBuilder().setVersion(1.3).create();
                break;
        }
        return gson.toJson(regCls);
    }

    /**
     * 以method 1-1-13发送请求
     */
    public final String sendRegCls(REGCls regCls) {
        // Always serializes as "1-1-13" (version 1.5), whatever method regCls holds, and sends
        // once to the current API host with no retry.
        String method = "1-1-13";
        String jsonStr = regJson(method, regCls, false);
        String curApiHost = HostUtil.Ins().getCurApiHost();
        String valStr = OKHttpUtils.getIns().getJsonUrlStr(curApiHost, jsonStr);
        MLog.d(T, String.format("method=%s valStr -> %s", method, valStr));
        return valStr;
    }

    /**
     * 请求指定method的数据
     */
    public final String requestMethod(String method) {
        // 请求结构
        REGCls regCls = buildRegCls(method);
        if (regCls == null) {
            MLog.d(T, String.format("method=%s usrInfo data member null -> %s", method, usrInfo));
            return "";
        }
        // A single attempt at the current API host; an empty reply is passed straight back.
        String jsonStr = regJson(method, regCls, false);
        String curApiHost = HostUtil.Ins().getCurApiHost();
        String valStr = OKHttpUtils.getIns().getJsonUrlStr(curApiHost, jsonStr);
        MLog.d(T, String.format("method=%s valStr -> %s", method, valStr));
        return valStr;
    }

    /**
     * Returns null when there is no UsrInfo, or when no key is asked for and the token has
     * expired; otherwise it adds user id and token headers when non-empty and the key header when
     * genXak is true, and returns null if nothing was added.
     */
    public final Map<String, String> buildInnerHeaders(Context context, boolean genXak) {
        if (usrInfo == null) {
            return null;
        }
        if (!genXak && usrInfo.tokenExpired()) {
            MLog.e(T, "reqInnerHeaders tokenExpired");
            return null;
        }
        Map<String, String> headers = new androidx.collection.ArrayMap<>();
        boolean headerPut = false;
        try {
            String reqUserId = usrInfo.getUsrID();
            String reqUserToken = usrInfo.getUsrTOKEN();
            if (!TextUtils.isEmpty(reqUserId)) {
                headers.put(context.getString(R.string.http_headers_userid), usrInfo.getUsrID());
                headerPut = true;
            }
            if (!TextUtils.isEmpty(reqUserToken)) {
                headers.put(context.getString(R.string.http_headers_usertoken), usrInfo.getUsrTOKEN());
                headerPut = true;
            }
            if (genXak) {
                // genXak stores the key in usrInfo, where getXak reads it back.
                CYUtil.genXak(usrInfo);
                headers.put(context.getString(R.string.http_headers_xapikey), usrInfo.getXak());
                headerPut = true;
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
            MLog.e(T, "reqInnerHeaders err: " + ignore.getMessage());
        }
        MLog.d(T, "reqInnerHeaders over");
        return headerPut ? headers : null;
    }

    /**
     * The previous monitor is cancelled first, so at most one samples at a time.
     */
    public final void startSpeedMonitor() {
        stopSpeedMonitor();
        speedFuture = netExecutor.submit(new SpeedMonitorTask(this));
    }

    /**
     * 关闭速度监测
     */
    public final void stopSpeedMonitor() {
        // cancel(true) interrupts the monitor's sleep, which ends its loop.
        if (speedFuture != null) {
            speedFuture.cancel(true);
            speedFuture = null;
        }
    }

    /**
     * A null runnable returns null; PubIpTask and ping jobs are submitted here to the shared
     * network pool.
     */
    public final Future<?> submitTask(Runnable r) {
        if (r == null) {
            return null;
        }
        return netExecutor.submit(r);
    }
}
