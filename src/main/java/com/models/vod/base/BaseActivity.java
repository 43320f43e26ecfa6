/*
 * Base activity that wraps its context, swaps fragments into one container, and reports
 * connectivity changes to subclasses while the activity is started. onCreate builds a
 * NetworkReceiver, onStart registers it for connectivity and locale broadcasts, and the final
 * onStop unregisters it through execStop. The final onDestroy runs execDestroy, which detaches the
 * receiver from the activity. The execStoped and execDestroyed flags let each teardown step run
 * once per cycle even if it is also called directly. Subclasses react by overriding
 * onNetworkChanged, onExecStop and onExecDestroy instead of the lifecycle methods.
 */
package com.models.vod.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.BaseViewFragment;

import com.android.super7.R;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.renbevia.VoiceActivity;

import com.google.android.exoplayer2.util.Assertions;
import helpers.ActionBroker;
import ui.ViewUtils;

import java.util.ArrayList;

public class  BaseActivity extends VoiceActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Bound to the main looper, so anything posted through getParentHandler runs on the UI thread
     * whatever thread posts it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by execDestroy and never cleared, so the destroy work happens at most once per instance.
     */
    public boolean execDestroyed;
    /**
     * Cleared in onStart and set in execStop, so the receiver is unregistered once for each
     * registration.
     */
    public boolean execStoped;
    private NetworkReceiver mReceiver;
    /**
     * Reset to false in every onCreate; only setActRestarted turns it on.
     */
    public boolean actRestarted;

    @Override
    public final void attachBaseContext(Context base) {
        MLog.d(TAG, "attachBaseContext");
        // The wrapped context is what the superclass receives, so resources and configuration
        // lookups go through it.
        base = ViewUtils.wrapContext(base);
        super.attachBaseContext(base);
    }

    /**
     * Adds fm to the broker's shared list and bumps its count only the first time that instance is
     * seen. It then replaces whatever is in the main container and records the step on the back
     * stack, so Back brings the previous fragment back.
     */
    public void changeFragment(BaseViewFragment fm) {
        ActionBroker broker = ActionBroker.getInstance();
        // Each fragment is registered and counted only once
        if (fm != null && !((ArrayList) broker.fragments).contains(fm)) {
            ((ArrayList) broker.fragments).add(fm);
            broker.fragmentCount++;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fmt = fragmentManager.beginTransaction();
        fmt.addToBackStack(null);
        fmt.replace(R.id.main_fragment_container, fm);
        // commit only schedules the transaction, so the new fragment is not attached when this
        // method returns.
        fmt.commit();
    }

    public void execDestroy() {

        if (execDestroyed) {
            return;
        }
        execDestroyed = true;
        if (mReceiver != null) {
            // The receiver checks this field on every broadcast, so clearing it makes any late
            // delivery a no-op.
            mReceiver.activity = null;
            mReceiver = null;
        }
        onExecDestroy();
    }

    public void execStop() {
        if (execStoped) {
            return;
        }
        execStoped = true;
        // Pairs with the registerReceiver call in onStart. The guard above matters because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(mReceiver);
        onExecStop();
    }


    // This activity is receiving language change message.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No page is restored: the subclass adds the one it shows, after a rebuild too.
        super.onCreate(null);
        // A fresh receiver for each created instance, holding this activity until execDestroy
        // clears it.
        mReceiver = new NetworkReceiver(this);
        actRestarted = false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        execDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-arms execStop so the registration made below is undone at the next stop.
        execStoped = false;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Locale broadcasts reach the receiver but are only logged there; only connectivity
        // changes call onNetworkChanged.
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Final so subclasses cannot skip the unregister step; they override onExecStop instead.
        execStop();
    }

    public void onExecDestroy() {
    }


    public static String getTag2() {
        return TAG;
    }

    public Handler getParentHandler() {
        return handler;
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Throws at once if the superclass returns null, instead of returning null to the caller.
        Assertions.checkNotNull(resources);
        return resources;
    }

    public boolean isActRestarted() {
        return actRestarted;
    }

    public void onExecStop() {

    }

    /**
     * Called on the main thread with the result of Utils.isNetAvailable each time a connectivity
     * broadcast arrives. It does nothing unless a subclass overrides it.
     */
    public void onNetworkChanged(boolean bNetworkEnable) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setActRestarted(boolean bActRestarted) {
        actRestarted = bActRestarted;
    }

    /**
     * A static nested class keeps no hidden reference to an activity; the explicit activity field
     * is the only link, and execDestroy cuts it.
     */
    public static final class NetworkReceiver extends BroadcastReceiver {
        public BaseActivity activity;

        public NetworkReceiver(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // A null activity means the owner was destroyed, so the broadcast is dropped.
            if (this.activity == null) {
            } else {
                String action = intent.getAction();
                MLog.d(TAG, "action = " + action);
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    this.activity.onNetworkChanged(Utils.isNetAvailable(context));

                }
            }
        }
    }
}
