/*
 * Static helpers with no state of their own apart from one shared SecureRandom. They cover Handler
 * message senders, file and app helpers from utilcode, random text and numbers, a JSON check, APK
 * install and version lookups, a public IP lookup and the DNS flag. Each send helper ends in
 * obtainMessage plus a send call, so messages come from the Handler's pool.
 */
package com.rendara.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.android.super7.R;

import app.login.IpInfo;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Small helpers shared by the whole app: handler messages, focus, files, network state.
 * Every message helper ignores a null handler.
 */
public final class Utils {

    /**
     * Shared by genNonceStr and genDiffNum.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Kept in the same AppAdapter preferences as the other flags; DNSCtrlActivity.execDNS writes
     * it through setDnsStatus.
     */
    private static final String DNS_KEY = "dns_status_key";

    public static void sendMsg(Handler handler, int what) {
        if (handler != null) handler.sendEmptyMessage(what);
    }

    public static void sendMsg(Handler handler, int what, long delayMs) {
        if (handler != null) handler.sendEmptyMessageDelayed(what, delayMs);
    }

    public static void sendMsg(Handler handler, Object obj, int what) {
        // obj travels in msg.obj, and the message is sent at once.
        if (handler != null) handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public static void sendMsg(Handler handler, Bundle data, int what) {
        sendMsg(handler, data, what, 0L);
    }

    public static void sendMsg(Handler handler, Bundle data, int what, long delayMs) {
        if (handler == null) return;
        Message msg = handler.obtainMessage(what);
        // The Bundle is attached as the message data, which the handler side reads back with
        // getData.
        msg.setData(data);
        handler.sendMessageDelayed(msg, delayMs);
    }

    public static void sendMsgArg1(Handler handler, int arg1, int what) {
        sendMsgArg1(handler, arg1, what, 0L);
    }

    public static void sendMsgArg1(Handler handler, int arg1, int what, long delayMs) {
        // arg2 is always 0 on this path.
        sendMsgArg12(handler, arg1, 0, what, delayMs);
    }

    public static void sendMsgArg12(Handler handler, int arg1, int arg2, int what, long delayMs) {
        if (handler != null) handler.sendMessageDelayed(handler.obtainMessage(what, arg1, arg2), delayMs);
    }

    public static void removeMsg(Handler handler, int what) {
        // Removes every pending message with that what code, whatever its args or data.
        if (handler != null) handler.removeMessages(what);
    }

    public static void changeViewFocus(View view, boolean focusable, boolean request) {
        ui.ViewUtils.changeViewFocus(view, focusable, request);
    }

    public static boolean isNetAvailable(Context context) {
        return NetworkUtils.isConnected();
    }

    public static Application getApp() {
        return com.blankj.utilcode.util.Utils.getApp();
    }

    public static String getRootPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files dir is used then, so a path is still returned.
        if (dir == null) dir = context.getFilesDir();
        return dir.getAbsolutePath();
    }

    public static void saveDataToSD(Context context, String name, String data) {
        // Writes to name under getRootPath and replaces any existing file; whether the write
        // succeeded is not returned.
        FileIOUtils.writeFileFromString(new File(getRootPath(context), name), data);
    }

    public static String getFileContentForPath(File file) {
        String content = FileIOUtils.readFile2String(file);
        // A missing or unreadable file reads as empty text, not null.
        return content == null ? "" : content;
    }

    public static String genNonceStr() {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        // 16 characters, each drawn at random from 62 letters and digits.
        for (int i = 0; i < 16; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }

    public static String genGMT8_FullTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Formatted in GMT+8 whatever the device's time zone, and in the US locale so the digits
        // stay ASCII.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date());
    }

    /**
     * A random number of len digits whose first digit is not 0.
     */
    public static String genDiffNum(int len) {
        // The first digit is 1 to 9, and a len of 1 or less still gives that one digit. Example:
        // len 4 gives a number from 1000 to 9999.
        StringBuilder sb = new StringBuilder().append(1 + RANDOM.nextInt(9));
        for (int i = 1; i < len; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    /**
     * True when the text is not one JSON object, which makes the login move to the next host.
     */
    public static boolean jsonIsErr(String json) {
        try {
            // Valid JSON that is an array or a single value also counts as an error. Any parse
            // exception, null input included, gives true.
            return !JsonParser.parseString(json).isJsonObject();
        } catch (Exception e) {
            return true;
        }
    }

    public static void installAPKF(Context context, String authority, File apk) {
        // The authority must match a FileProvider declared by the app, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, authority, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content Uri, and NEW_TASK allows starting
        // from a context that is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int getVerCode(Context context, String pkg) {
        return AppUtils.getAppVersionCode(pkg);
    }

    public static PackageInfo getDiskApkPackageInfo(Context context, String path) {
        // Parses an APK file on disk without installing it; PackageManager returns null when the
        // file is not a package it can parse.
        return context.getPackageManager().getPackageArchiveInfo(path, 0);
    }

    /**
     * The public address and the place it belongs to, as {address, ip}; empty where the lookup
     * service does not answer.
     */
    public static String[] getPubIPInfo() {
        // Asks the /ip path of the server_url host, and Gson parses the body as IpInfo.
        String body = OKHttpUtils.getIns().getUrlStr(getApp().getString(R.string.server_url) + "/ip");
        IpInfo info = null;
        try {
            info = new Gson().fromJson(body, IpInfo.class);
        } catch (Exception ignore) {
        }
        if (info == null) {
            return new String[]{"", ""};
        }
        // Missing parts become empty before the join, and trim drops spaces at the ends only.
        // Example: country A, region null and city C give "A  C", with two spaces inside.
        String address = TextUtils.join(" ", new String[]{nonNull(info.country), nonNull(info.regionName), nonNull(info.city)}).trim();
        return new String[]{address, nonNull(info.ip)};
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public static boolean getDnsStatus(Context context) {
        // Context is not used; the flag lives in the AppAdapter preferences.
        return AppAdapter.getInstance().getB(DNS_KEY);
    }

    public static void setDnsStatus(boolean on) {
        AppAdapter.getInstance().saveB(DNS_KEY, on);
    }
}
