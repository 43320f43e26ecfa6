/*
 * Application subclass that stores itself in a static field during onCreate, so static helpers can
 * reach a Context and Resources from anywhere. It starts utilcode and the VOD task manager, and
 * holds two pieces of process-wide state: the current live channel and the translate switch.
 */
package com.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;

import com.melmeria.db.datas.TitleData;

import app.vod.tasks.VodTaskManager;

import ui.ViewUtils;

/**
 * The application: it keeps itself for the static helpers and the channel playing now.
 */
public class AppMain extends Application {

    private static AppMain app;

    /**
     * The live channel on screen; the live screen sets it and the recommendation lists find it.
     */
    public static TitleData curChal;

    /**
     * Starts on, so texts are translated until setTranslateOpen is called.
     */
    private static Boolean translateOpen = Boolean.TRUE;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so ctx, res and showToast work for the init calls below; before onCreate, ctx
        // returns null.
        app = this;
        // utilcode must be initialised before SPUtils or the Utils.getApp wrapper is used.
        com.blankj.utilcode.util.Utils.init(this);
        ViewUtils.followTranslate(ViewUtils.storedTag());
        VodTaskManager.getInstance().init(this);
    }

    public static Context ctx() {
        return app;
    }

    public static Resources res() {
        return app.getResources();
    }

    public static void showToast(String text) {
        // Default position: bottom centre, x offset 0, y offset 100.
        showToast(text, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
    }

    public static void showToast(String text, int gravity, int xOff, int yOff) {
        ViewUtils.showToast(app, text, gravity, xOff, yOff,
                app.getResources().getDimensionPixelSize(com.android.super7.R.dimen.toast_text_size));
    }

    /**
     * Whether texts from the server are translated into the app's language; off for Chinese.
     */
    public static boolean getTranslateOpen() {
        return translateOpen;
    }

    public static void setTranslateOpen(Boolean open) {
        translateOpen = open;
    }
}
