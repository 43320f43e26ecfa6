/*
 * Routes the four *WithLog calls to LinkManager.writeLog with the context stored by init(),
 * dropping the tag, while d, e and i discard their arguments. init() must come first; after
 * release() the writeLog calls receive a null context.
 */
package com.rendara.utils;

import android.content.Context;

import app.link.LinkManager;

public class MLog {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void release() {
        context = null;
    }

    public static void vWithLog(String tag, String msg) {
        LinkManager.writeLog(context, msg);
    }

    public static void dWithLog(String tag, String msg) {
        LinkManager.writeLog(context, msg);
    }

    public static void iWithLog(String tag, String msg) {
        LinkManager.writeLog(context, msg);
    }

    public static void eWithLog(String tag, String msg) {
        LinkManager.writeLog(context, msg);
    }

    public static void d(String tag, String msg){
    }

    public static void e(String tag, String msg){
    }

    public static void i(String tag, String msg){
    }
}
