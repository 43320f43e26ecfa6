/*
 * Adapter class for OnActListener in which every callback has an empty body, so an anonymous
 * subclass can override only onSuccess or onPay and every other call does nothing.
 */
package com.rendara.listeners;

import com.rendara.interfaces.OnActListener;

import java.io.File;
import java.util.List;

/**
 * An OnActListener that does nothing, so a subclass overrides only what it needs.
 */
public abstract class OnSimpleActListener implements OnActListener {
    /**
     * Abstract only so that it must be subclassed; it declares no abstract method, so a subclass
     * may override nothing at all.
     */
    @Override public void onSuccess() {}
    @Override public void onFailed() {}
    @Override public void onInfo(String notice, long durMs) {}
    @Override public void onImg(List<String> urls) {}
    @Override public void onToken() {}
    @Override public void onFeedBackLogNotify(String desc) {}
    @Override public void onPay(boolean ok, String tips) {}
    @Override public void onUpdate(File apk, String tips) {}
    @Override public void onPubIpAddOver() {}
    @Override public void onGetDataOver() {}
}
