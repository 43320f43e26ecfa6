/*
 * Base fragment activity that applies a stored language to its context, swaps fragments into one
 * container while recording each with ActionBroker, and listens for connectivity broadcasts. The
 * final onStop and onDestroy route into execStop and execDestroy, which are guarded by flags and
 * then call the onExecStop and onExecDestroy hooks that subclasses override. onStart registers
 * NetReceiver and clears the stop flag, and execStop unregisters it, so registration follows each
 * start and stop pair. initContainerView must run before changeFragment, because the container id
 * is zero until then.
 */
package com.models.crvod.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.super7.R;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.utils.AppMain;

import util.Assertions;
import helpers.ActionBroker;
import ui.ViewUtils;

public class BaseActivity extends FragmentActivity {
	private static final String TAG = "BaseActivity";
	/**
	 * Set to false in onCreate; MainActivity's teardown clears the cache listeners and finishes
	 * only while this is false.
	 */
	public boolean actRestarted;
	/**
	 * Set by execDestroy and never cleared, so its teardown runs once per instance even when
	 * exitApp and onDestroy both reach it.
	 */
	public boolean execDestroyed;
	/**
	 * Set by execStop and cleared in onStart, so each registration in onStart is matched by at
	 * most one unregisterReceiver call.
	 */
	public boolean execStoped;

	private Handler handler;

	private NetReceiver mReceiver;

	/**
	 * Stays 0 until initContainerView runs; both changeFragment overloads replace into whatever id
	 * this holds.
	 */
	private int containerViewId;

    @Override
    public final void attachBaseContext(Context newBase) {
        MLog.d(TAG, "attachBaseContext");
        // Wraps the new base context with the locale named by the string stored under the
        // app_language key before the activity uses it.
        super.attachBaseContext(ViewUtils.attachLocale(newBase, AppAdapter.getInstance().getStr(AppMain.res().getString(R.string.app_language))));
    }

	/**
	 * This always adds the change to the back stack; the two-argument overload does it only when
	 * removePreFragment is true.
	 */
	public void changeFragment(Fragment fragment) {
		// Each fragment is recorded with ActionBroker before the transaction, which is the list
		// MainActivity reads for its top fragment and pops on teardown.
		ActionBroker listener = ActionBroker.getInstance();
		listener.addFragment(fragment);

		FragmentManager localFragmentManager = getSupportFragmentManager();
		FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
		localFragmentTransaction.addToBackStack(null);
		localFragmentTransaction.replace(containerViewId, fragment);
		localFragmentTransaction.commit();
	}

	public final void execDestroy() {
		if (execDestroyed)
			return;

		execDestroyed = true;
		setHandler(null);

		// Clearing the receiver's back reference makes any late broadcast return early instead of
		// calling into a destroyed activity.
		if (mReceiver != null) {
			mReceiver.activity = null;
			mReceiver = null;
		}

		onExecDestroy();
	}

	public final void execStop() {
		if (execStoped)
			return;

		execStoped = true;
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so the
		// flag keeps onStop and exitApp from doing it twice.
		unregisterReceiver(mReceiver);
		onExecStop();
	}

	public void exitApp() {
		// Stop runs before destroy so the receiver is unregistered while mReceiver still points to
		// it.
		execStop();
		execDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// No page is restored: the subclass adds the one it shows, after a rebuild too.
		super.onCreate(null);
		// Created here but registered only in onStart.
		mReceiver = new NetReceiver(this);
		actRestarted = false;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// The base teardown runs first, then the one-time execDestroy and the subclass hook.
		execDestroy();
	}

	public void onExecDestroy() {
	}

	public void onExecStop() {
	}

	@Override
	public void onStart() {
		super.onStart();
		execStoped = false;

		IntentFilter localIntentFilter = new IntentFilter();
		// Connectivity changes reach onNetStateChanged, while locale changes are only logged by
		// NetReceiver.
		localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		localIntentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(mReceiver, localIntentFilter);
	}

	@Override
	public final void onStop() {
		super.onStop();
		execStop();
	}

	public void changeFragment(Fragment fragment, boolean removePreFragment) {
		ActionBroker listener = ActionBroker.getInstance();
		listener.addFragment(fragment);

		FragmentManager localFragmentManager = getSupportFragmentManager();
		FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
		// MainActivity passes false, so its password and main-fragment swaps replace the page
		// without a new back-stack entry.
		if (removePreFragment) {
            localFragmentTransaction.addToBackStack(null);
        }
		localFragmentTransaction.replace(containerViewId, fragment);
		localFragmentTransaction.commit();
	}

	public static String getTag() {
		return TAG;
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}

	@Override
	public Resources getResources(){
		Resources resources = super.getResources();
		// Every caller of getResources gets the object after Assertions.fixResources has been
		// applied to it.
		Assertions.fixResources(resources);
		return resources;
	}

	public boolean isActRestarted() {
		return actRestarted;
	}

	public void onNetStateChanged(boolean hasNet) {
	}

	public static final class NetReceiver extends BroadcastReceiver {
		public BaseActivity activity;

		public NetReceiver(BaseActivity activity){
			this.activity = activity;
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Null once execDestroy has detached the receiver.
			if (activity == null)
				return;

			String action = intent.getAction();
			MLog.d(BaseActivity.getTag(), "action = " + action);

			// Any other action, such as a locale change, falls through after the log line.
			if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				activity.onNetStateChanged(Utils.isNetAvailable(context));
			}
		}
	}

	public final void initContainerView() {
		// Ties changeFragment to the main_fragment_container view of the subclass layout.
		containerViewId = R.id.main_fragment_container;

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void setActRestarted(boolean actRestarted) {
		this.actRestarted = actRestarted;
	}

}
