/*
 * Shows a disclaimer whose agree and disagree buttons appear only after a countdown that
 * CountdownTask runs on the BaseActivity handler. onResume starts the countdown, onPause cancels
 * it and resets an unfinished count, and onDestroyView breaks both helpers' links to the fragment.
 * ReliefClickListener stores the choice as a boolean under the cr_vod_relief_flag key, then posts
 * message 47 on agree or calls exitApp on disagree.
 */
package app.lock;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.super7.R;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.Utils;
import com.models.crvod.base.BaseActivity;

import app.fragment.BaseViewFragment;
import helpers.ActionBroker;

public final class ReliefFragment extends BaseViewFragment
{
	public View rootView;
	public TextView countText;
	public Button agreeButton;
	public Button disagreeButton;
	public ReliefClickListener clickListener;
	public CountdownTask countdownTask;

	@Override
	public int getLayoutId() { return R.layout.cr_vod_relief_fragment; }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.cr_vod_relief_fragment, container, false);
		}

		if (agreeButton == null)
		{
			agreeButton = (Button) rootView.findViewById(R.id.relief_agree_v);
		}

		if (disagreeButton == null)
		{
			disagreeButton = (Button) rootView.findViewById(R.id.relief_disagree_v);
		}

		if (countText == null)
		{
			countText = (TextView) rootView.findViewById(R.id.relief_count_v);
			// Initial text equals the limit the countdown counts down from.
			countText.setText(String.valueOf(3));
		}

		if (clickListener == null)
		{
			clickListener = new ReliefClickListener(this);
			agreeButton.setOnClickListener(clickListener);
			disagreeButton.setOnClickListener(clickListener);
		}

		if (countdownTask == null)
		{
			countdownTask = new CountdownTask(this);
		}

		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Only a fresh or reset countdown, at remaining 0, is started; a finished one at 4 keeps
		// its buttons showing and is not reposted.
		if (countdownTask.remaining <= 0)
		{
			final Handler handler = ((BaseActivity) getActivity()).getHandler();

			if (handler != null)
			{
				handler.postDelayed(countdownTask, 3000);
			}
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		ActionBroker.getInstance().unregister(this);

		// Nulling owner makes a tick still queued return without touching views.
		if (countdownTask != null)
		{
			countdownTask.owner = null;
			countdownTask = null;
		}

		if (clickListener != null)
		{
			clickListener.owner = null;
			clickListener = null;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		if (countdownTask != null)
		{
			// an unfinished countdown starts over on the next resume
			if (countdownTask.remaining <= 3)
			{
				countdownTask.remaining = 0;
			}

			// Removing the callback stops a pending tick from running while the fragment is
			// paused.
			final Handler handler = ((BaseActivity) getActivity()).getHandler();
			if (handler != null)
			{
				handler.removeCallbacks(countdownTask);
			}
		}
	}

	public static final class ReliefClickListener implements View.OnClickListener
	{
		public ReliefFragment owner;

		public ReliefClickListener(ReliefFragment owner)
		{
			this.owner = owner;
		}

		@Override
		public void onClick(View v)
		{
			if (owner == null)
			{
				return;
			}

			final String reliefFlagKey = v.getContext().getString(R.string.cr_vod_relief_flag);
			final BaseActivity ac = (BaseActivity) owner.getActivity();

			// Without an activity nothing is saved or sent.
			if (ac == null)
			{
				return;
			}

			final boolean isAgree = (v.getId() == R.id.relief_agree_v);

			// The flag is written before either outcome, so a disagree is stored as false before
			// the app exits.
			AppAdapter.getInstance().saveB(reliefFlagKey, isAgree);

			if (isAgree)
			{
				final Handler handler = ((BaseActivity) owner.getActivity()).getHandler();
				if (handler != null)
				{
					// 47: disclaimer accepted
					Utils.sendMsg(handler, 47, 0L);
				}
			}
			else
			{
				ac.exitApp();
			}
		}
	}

	public static final class CountdownTask implements Runnable
	{
		/**
		 * Ticks run since the last reset: 1 to 3 mean still counting, above 3 means finished.
		 */
		public int remaining;
		public ReliefFragment owner;

		public CountdownTask(ReliefFragment f)
		{
			owner = f;
		}

		@Override
		public void run()
		{
			if (owner == null)
			{
				return;
			}

			// Starting from 0, ticks three seconds apart show 2, 1 and 0, and the fourth tick,
			// about twelve seconds after resume, reveals the buttons and stops reposting.
			remaining++;

			if (remaining > 3)
			{
				owner.countText.setVisibility(View.GONE);
				owner.agreeButton.setVisibility(View.VISIBLE);
				owner.disagreeButton.setVisibility(View.VISIBLE);
				owner.agreeButton.requestFocus();
			}
			else
			{
				owner.countText.setVisibility(View.VISIBLE);
				owner.agreeButton.setVisibility(View.GONE);
				owner.disagreeButton.setVisibility(View.GONE);
				owner.countText.setText(String.valueOf(3 - remaining));
				final Handler handler = ((BaseActivity) owner.getActivity()).getHandler();
				if (handler != null)
				{
					handler.postDelayed(this, 3000);
				}
			}
		}
	}
}
