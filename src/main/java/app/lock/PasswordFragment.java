/*
 * Guards entry with a password stored through AppAdapter under the cr_vod_password_key string.
 * onCreateView reads the stored value and shows either a single entry field, when one exists, or
 * new and confirm fields to set one. PasswordClickListener handles both buttons: OK either checks
 * the entry against savedPassword or validates and stores the new pair, and on success posts
 * message 48 to the BaseActivity handler, while cancel calls exitApp. onDestroyView cuts the
 * listener's link to the fragment so later clicks do nothing.
 */
package app.lock;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.super7.R;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.Utils;
import com.models.crvod.base.BaseActivity;

import app.fragment.BaseViewFragment;
import helpers.ActionBroker;

public final class PasswordFragment extends BaseViewFragment
{
	public View rootView;
	public TextView titleView;
	public TextView tipsView;
	public EditText newPasswordEdit;
	public EditText confirmPasswordEdit;
	public EditText inputPasswordEdit;
	public Button okButton;
	public Button cancelButton;
	public LinearLayout newPasswordRoot;
	public LinearLayout confirmPasswordRoot;
	public LinearLayout inputPasswordRoot;
	public PasswordClickListener clickListener;
	/**
	 * Reread from storage on every onCreateView; the OK handler compares the typed entry with this
	 * value.
	 */
	public String savedPassword;

	@Override
	public int getLayoutId() { return R.layout.cr_vod_password_fragment; }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		savedPassword = AppAdapter.getInstance().getStr(getString(R.string.cr_vod_password_key));
		// A null or empty stored string counts as no password, which switches the screen into
		// set-password mode.
		final boolean isSavedPassword = !TextUtils.isEmpty(savedPassword);

		// Each view is looked up only while its field is still null, so a second onCreateView
		// returns the same hierarchy, while the mode setup further down still runs each time.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.cr_vod_password_fragment, container, false);
		}

		if (titleView == null)
		{
			titleView = (TextView) rootView.findViewById(R.id.password_title_v);
		}

		if (tipsView == null)
		{
			tipsView = (TextView) rootView.findViewById(R.id.password_tips_v);
		}

		if (newPasswordEdit == null)
		{
			newPasswordEdit = (EditText) rootView.findViewById(R.id.new_password_edit_v);
		}

		if (confirmPasswordEdit == null)
		{
			confirmPasswordEdit = (EditText) rootView.findViewById(R.id.confirm_password_edit_v);
		}

		if (inputPasswordEdit == null)
		{
			inputPasswordEdit = (EditText) rootView.findViewById(R.id.input_password_edit_v);
		}

		if (okButton == null)
		{
			okButton = (Button) rootView.findViewById(R.id.password_ok_v);
		}

		if (cancelButton == null)
		{
			cancelButton = (Button) rootView.findViewById(R.id.password_cancel_v);
		}

		if (newPasswordRoot == null)
		{
			newPasswordRoot = (LinearLayout) rootView.findViewById(R.id.new_password_root_v);
		}

		if (confirmPasswordRoot == null)
		{
			confirmPasswordRoot = (LinearLayout) rootView.findViewById(R.id.confirm_password_root_v);
		}

		if (inputPasswordRoot == null)
		{
			inputPasswordRoot = (LinearLayout) rootView.findViewById(R.id.input_password_root_v);
		}

		// Only one mode's rows are visible at a time; the OK handler later relies on the
		// visibility of inputPasswordRoot to tell which mode it is in.
		if (isSavedPassword)
		{
			titleView.setText(getString(R.string.cr_vod_please_input_password));
			newPasswordRoot.setVisibility(View.GONE);
			confirmPasswordRoot.setVisibility(View.GONE);
			inputPasswordRoot.setVisibility(View.VISIBLE);
			inputPasswordEdit.requestFocus();
		}
		else
		{
			titleView.setText(getString(R.string.set_ps));
			newPasswordRoot.setVisibility(View.VISIBLE);
			confirmPasswordRoot.setVisibility(View.VISIBLE);
			inputPasswordRoot.setVisibility(View.GONE);
			newPasswordEdit.requestFocus();
		}

		// The listener is created once but attached to both buttons on every call.
		if (clickListener == null)
		{
			clickListener = new PasswordClickListener(this);
		}

		okButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);

		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		ActionBroker.getInstance().unregister(this);

		// Clearing owner makes a click still delivered to the old listener return early instead of
		// touching this fragment's views.
		if (clickListener != null)
		{
			clickListener.owner = null;
			clickListener = null;
		}
	}

	/**
	 * Holds the fragment in a public field rather than as an inner class, so onDestroyView can
	 * break the link by nulling owner.
	 */
	public static final class PasswordClickListener implements View.OnClickListener
	{
		public PasswordFragment owner;

		public PasswordClickListener(PasswordFragment owner)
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

			switch (v.getId())
			{
				case R.id.password_ok_v:
					// isShown is true only when the entry row and all its ancestors are visible,
					// which selects check mode over set mode.
					if (owner.inputPasswordRoot.isShown())
					{
						final String input = owner.inputPasswordEdit.getText().toString();
						// An empty entry gets the not-empty tip; otherwise the match is exact, so
						// typing 1234 against a stored 1234 succeeds and anything else shows the
						// retry tip.
						if (TextUtils.isEmpty(input))
						{
							owner.tipsView.setText(owner.getString(R.string.cr_vod_password_not_is_empty));
						}
						else if (input.equals(owner.savedPassword))
						{
							// Assumes the host activity is a BaseActivity; when its handler is
							// null no message is sent and the screen stays as it is.
							final Handler handler = ((BaseActivity) owner.getActivity()).getHandler();
							if (handler != null)
							{
								// 48: password accepted
								Utils.sendMsg(handler, 48, 0L);
							}
						}
						else
						{
							owner.tipsView.setText(owner.getString(R.string.cr_vod_input_error_please_again));
						}
					}
					else
					{
						final String newPsw = owner.newPasswordEdit.getText().toString();
						final String confirmPsw = owner.confirmPasswordEdit.getText().toString();
						final boolean t1 = !TextUtils.isEmpty(newPsw);
						final boolean t2 = !TextUtils.isEmpty(confirmPsw);
						// Checks run in order: missing new password, missing confirmation, then
						// mismatch, so new 1234 with confirm 1243 shows only the twice-error tip;
						// nothing is saved unless all three pass.
						if (!t1)
						{
							owner.tipsView.setText(owner.getString(R.string.cr_vod_password_not_is_empty));
						}
						else if (!t2)
						{
							owner.tipsView.setText(owner.getString(R.string.cr_vod_please_input_confirm_password));
						}
						else if (!newPsw.equals(confirmPsw))
						{
							owner.tipsView.setText(owner.getString(R.string.cr_vod_password_error_twice));
						}
						else
						{
							// Storing before posting means a later onCreateView finds the password
							// and opens in check mode.
							AppAdapter.getInstance().saveStr(owner.getString(R.string.cr_vod_password_key), newPsw);
							final Handler handler = ((BaseActivity) owner.getActivity()).getHandler();
							if (handler != null)
							{
								// 48: password accepted
								Utils.sendMsg(handler, 48, 0L);
							}
						}
					}
					break;
				case R.id.password_cancel_v:
					((BaseActivity) owner.getActivity()).exitApp();
					break;
			}
		}
	}
}
