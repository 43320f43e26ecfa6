/*
 * Callback set shared by several network tasks, one method per kind of result; a task calls only
 * the methods that fit it, and OnSimpleActListener gives empty defaults for the rest.
 */
package com.rendara.interfaces;

import java.io.File;
import java.util.List;

/**
 * What the login, heartbeat, payment and update tasks of LinkManager report.
 */
public interface OnActListener {
    void onSuccess();

    void onFailed();

    void onInfo(String notice, long durMs);

    void onImg(List<String> urls);

    void onToken();

    void onFeedBackLogNotify(String desc);

    void onPay(boolean ok, String tips);

    void onUpdate(File apk, String tips);

    void onPubIpAddOver();

    void onGetDataOver();
}
