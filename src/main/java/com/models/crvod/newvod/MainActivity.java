/*
 * Main video screen that starts on a disclaimer or password fragment and later switches to the
 * main fragment, driven by numbered messages to MainHandler. ActListener is registered with the
 * shared VodTaskManager while the activity is started. Success posts message 49 to hide the start
 * image; failure unwinds the back stack, sets a result carrying the error tips and shuts the
 * activity down. Regained connectivity replays the login state through the same listener when
 * nothing or the main fragment is on top. onExecDestroy undoes shared state: the ActionBroker
 * fragment list and instance, the handler, the listener and, unless restarted, the cache manager's
 * listener lists.
 */
package com.models.crvod.newvod;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.super7.R;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.crvod.base.BaseActivity;

import app.lock.PasswordFragment;
import app.lock.ReliefFragment;
import app.lock.VodMainFragment;
import app.ui.ChangePasswordDialog;
import app.vod.tasks.VodTaskManager;
import helpers.ActionBroker;
import vod.cache.VodCacheManager;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
	private static final String TAG = "GloalVideo/CR/Main";
	/** Saved state: the main fragment was shown, so the disclaimer and the password were passed. */
	private static final String BROWSER_SHOWN = "browser_shown";
	private AppAdapter appAdapter;
	private ActListener mOnActListener;
	private VodMainFragment mainKindFragment;
	private MainHandler mHandler;
	private View contentView;
	private ImageView startView;
	private UsrInfo usrInfo;
	private VodTaskManager exActer;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cr_vod_activity_main);
		MLog.d(TAG, "onCreate " + this);

		// The handler is stored both here and in the base class, so getHandler returns the one
		// that handles messages 26 to 50.
		mHandler = new MainHandler(this);
		setHandler(mHandler);
		
	   // Must come before the first changeFragment below, or the replace targets container id 0.
	   initContainerView();
		
		usrInfo = UsrInfo.Ins();
		appAdapter = AppAdapter.getInstance();

		View view = findViewById(android.R.id.content);
		contentView = view;
		// Clears the background of the content view and every ancestor up to the root, whose
		// parent is not a View and ends the walk.
		while (view != null) {
			view.setBackgroundResource(0);
			view = (View) view.getParent();
		}

		// After a state restore it goes straight to the main fragment when that was shown, so a
		// rebuild skips neither the disclaimer nor the password. Otherwise the stored flag chooses
		// PasswordFragment when true and ReliefFragment when false.
		if (savedInstanceState != null && savedInstanceState.getBoolean(BROWSER_SHOWN)) {
			mainKindFragment = new VodMainFragment();
			super.changeFragment(mainKindFragment);
		}else {
			String flag = getString(R.string.cr_vod_relief_flag);
            if (appAdapter.getB(flag)) {
                super.changeFragment(new PasswordFragment());
            }else {
                super.changeFragment(new ReliefFragment());
            }
		}

		exActer = VodTaskManager.getInstance();
		mOnActListener = new ActListener(this);
		// Registered here and again in each onStart, after onExecStop has removed it.
		exActer.addActListener(mOnActListener);
	}

	@Override
	public final void onExecDestroy() {
		MLog.d(TAG, "execExDestroy");

		// pop every tracked fragment off the back stack
		ActionBroker listener = ActionBroker.getInstance();
		ArrayList localList = (ArrayList) listener.fragments;
		if (localList != null) {
			FragmentManager localFragmentManager = getSupportFragmentManager();
			// The post-decrement pops once per tracked fragment: a count of 3 gives three pops and
			// leaves the field at -1.
			while (listener.fragmentCount-- > 0){
			    localFragmentManager.popBackStack();
			}	
            ((ArrayList) listener.fragments).clear();
            listener.fragments = null;
		}
        // Dropping the shared instance means later users of ActionBroker do not see this activity's
        // fragments.
        ActionBroker.instance = null;
		
		if (mHandler != null) {
			// A message already queued finds no activity and returns, and
			// removeCallbacksAndMessages(null) drops every pending message and callback.
			mHandler.activity = null;
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}

		if (exActer != null){
			// Task results after this point no longer reach the activity.
			exActer.delActListener(mOnActListener);
		}
		
		if (mOnActListener != null) {
			mOnActListener.activity = null;
			mOnActListener = null;
		}

		// release occupied memory which fragment can't release
		if (!isActRestarted()) {
			VodCacheManager cacheManager = VodCacheManager.getInstance();
			ArrayList movLst = ((ArrayList) cacheManager.movieListeners);
			if (movLst != null) {
				movLst.clear();
				cacheManager.movieListeners = null;
			}

			ArrayList kindLst = ((ArrayList) cacheManager.kindListeners);
			if (kindLst != null) {
				kindLst.clear();
				cacheManager.kindListeners = null;
			}

			// Closes the activity when teardown was started from back or from a failed login
			// rather than from a restart.
			finish();
		}
	}

	@Override
	public final void onExecStop() {
		MLog.d(TAG, "execExStop");
		// The listener is removed while stopped and added back in onStart, so task results only
		// reach a started activity.
		exActer.delActListener(mOnActListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With one tracked fragment, the first page, back exits through the same stop and
			// destroy path; super still handles the key afterwards.
			if (ActionBroker.getInstance().fragmentCount == 1) {
				execStop();
				execDestroy();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onNetStateChanged(boolean hasNet) {
		MLog.d(TAG, "onNetState " + hasNet);
		if (hasNet) {
			ActionBroker listener = ActionBroker.getInstance();
			int stackSize = listener.fragmentCount;
			// The top fragment is the last one recorded: with a count of 2 it is the entry at
			// index 1, and with 0 there is none.
			Fragment fragment = (stackSize==0)? null: (Fragment)((ArrayList)listener.fragments).get(stackSize-1);
			
			MLog.d(TAG, "onNetState fragment " + fragment);
			// Losing the network does nothing, and so does regaining it while the disclaimer or
			// password page is on top.
			if (fragment == null || fragment instanceof VodMainFragment) {
				if (usrInfo.isLoginOK()) {
					mOnActListener.onSuccess();
				}else {
					mOnActListener.onFailed();
				}
			}
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		MLog.d(TAG, "onPause");
	}

	@Override
	public final void onResume() {
		super.onResume();
		MLog.d(TAG, "onResume");
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		MLog.d(TAG, "onSaveInstanceState");
		// Stores the restart flag under the act_restart key, and BROWSER_SHOWN becomes true once
		// message 48 or a restore has set mainKindFragment.
		outState.putBoolean(getString(R.string.act_restart), isActRestarted());
		outState.putBoolean(BROWSER_SHOWN, mainKindFragment != null);
	}

	@Override
	public final void onStart() {
		super.onStart();
		MLog.d(TAG, "onStart");
		// Puts back the listener that onExecStop removed.
		exActer.addActListener(mOnActListener);
	}
	
	public static final class ActListener extends OnSimpleActListener {
		public MainActivity activity;

		public ActListener(MainActivity activity){
			this.activity = activity;
		}

		@Override
		public final void onFailed() {
			if (activity == null)
				return;
			
			//活动销毁时，需要清空fragment BackStack	
			FragmentActivity superAct = activity;
			int stackSize = superAct.getSupportFragmentManager().getBackStackEntryCount();
			// Leaves the bottom entry: with 3 entries the loop pops twice.
			while (stackSize-- > 1){
				activity.getSupportFragmentManager().popBackStack();
			}

			Intent intent = new Intent();
			intent.putExtra("INFO_KEY", UsrInfo.Ins().getErrTips());
			// The error tips go back to the caller under INFO_KEY, with RESULT_OK even though
			// login failed.
			activity.setResult(RESULT_OK, intent);

			int initialState = MainActivity.INITIAL_STATE;
			activity.execStop();
			// Stop precedes destroy, as in exitApp, so the receiver is unregistered before
			// teardown.
			activity.execDestroy();
		}

		@Override
		public final void onSuccess() {
			if (activity == null)
				return;
			
			Handler handler = MainActivity.getMainHandler(activity);
			// Hiding the start image is done by message 49 on the handler rather than directly in
			// this callback.
			Utils.sendMsg(handler, 49);
		}
	}
	
	public static final class MainHandler extends Handler {
		public  MainActivity activity;

		public MainHandler(MainActivity activity){
			this.activity = activity;
		}

		@Override
		public final void handleMessage(Message msg) {
			if (activity == null)
				return;
			
			switch (msg.what) {
            // Shows the change-password dialog near the top of the window, lowered by the
            // CardDialog_yOffset dimension; it cannot be cancelled, and its result goes to an
            // AccountController for this activity.
            case 26:
                ChangePasswordDialog cp = new ChangePasswordDialog(activity);
                Window window = cp.getWindow();
                WindowManager.LayoutParams wl = window.getAttributes();
                window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                wl.y = (int) activity.getResources().getDimension(R.dimen.CardDialog_yOffset);
                window.setAttributes(wl);
                cp.setCancelable(false);
                cp.setOnResultListener(new AccountController.ResultHandler(new AccountController(activity)));
                cp.show();
                break;
			case 49:
				if (MainActivity.getStartView(activity) != null) {
					// The view change is posted to the UI thread, and the reference is dropped so
					// a repeated 49 does nothing.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							MainActivity.getStartView(activity).setVisibility(View.GONE);
							MainActivity.setStartView(activity,null);
						}
					});
				}
				break;

			case 47:
				// Swaps in the password page without a back-stack entry.
				activity.changeFragment(new PasswordFragment(), false);
				break;
			case 48:
				// Message 50 is only queued here, so it runs after this case has shown the main
				// fragment.
				Utils.sendMsg(this, 50);
				VodMainFragment mainKindFragment = new VodMainFragment();
				// Recording the main fragment makes a later saved state skip the disclaimer and
				// password on restore.
				MainActivity.setMainKindFragment(activity, mainKindFragment);
				activity.changeFragment(mainKindFragment, false);
				// The new main fragment is now the last recorded one, so with the network up this
				// replays the login result.
				activity.onNetStateChanged(Utils.isNetAvailable(activity));
				break;
			case 50:
				// When logged in, hides any start image; otherwise shows start_v with the start_bg
				// drawable until message 49 hides it.
				if (MainActivity.getUsrInfo(activity).isLoginOK()) {
					if (MainActivity.getStartView(activity) != null) {
						MainActivity.getStartView(activity).setVisibility(View.GONE);
						MainActivity.setStartView(activity, null);
					}
				}else {
					MainActivity.setStartView(activity, (ImageView) activity.findViewById(R.id.start_v));
					MainActivity.getStartView(activity).setBackgroundResource(R.drawable.start_bg);
					MainActivity.getStartView(activity).setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Ties the account dialog to this activity: the dialog's result applies the new account here.
	 */
	public static final class AccountController {
		public MainActivity mainActivity;

		public AccountController(MainActivity mainActivity) {
			this.mainActivity = mainActivity;
		}

		public static final class ResultHandler implements ChangePasswordDialog.ResultListener {
			/**
			 * Holds the controller created for each change-password dialog in message 26.
			 */
			public AccountController controller;

			public ResultHandler(AccountController controller) {
				this.controller = controller;
			}
		}
	}

	/**
	 * MainHandler and ActListener read and set the activity's private fields through these
	 * accessors, passing the activity explicitly.
	 */
	public static VodTaskManager getExActer(MainActivity activity) {
		return activity.exActer;
	}

	public static MainHandler getMainHandler(MainActivity activity) {
		return activity.mHandler;
	}

	public static ImageView getStartView(MainActivity activity) {
		return activity.startView;
	}

	public static UsrInfo getUsrInfo(MainActivity activity) {
		return activity.usrInfo;
	}

	public static void setMainKindFragment(MainActivity activity, VodMainFragment mainKindFragment) {
		activity.mainKindFragment = mainKindFragment;
	}

	public static void setStartView(MainActivity activity, ImageView startView) {
		activity.startView = startView;
	}

	/**
	 * Set to 0 in the static block and read by ActListener.onFailed.
	 */
	public static final int INITIAL_STATE;
	static {
		INITIAL_STATE = 0;
	}

}
