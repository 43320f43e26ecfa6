package app.subtitle3;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.super7.R;
import com.models.vod.views.subtitle.widget.SimpleSubtitleView;

import subload.Analytics;
import util.Assertions;

import java.util.List;
import java.util.Objects;

/**
 * Dialog page that hosts the subtitle settings screens; each screen replaces the previous one
 * inside sub_set_page_root_v.
 */
public final class SubSetFragment extends DialogFragment {
    // Static fields.
    public final static int DEFAULT_VALUE = 0;

    // Fields.
    public SimpleSubtitleView mSubtitleView;
    public BackKeyListener mBackKeyListener;

    /**
     * Construct a new {@link SubSetFragment} object.
     * @param aSubtitle The subtitle view.
     */
    public SubSetFragment (final SimpleSubtitleView aSubtitle) {
        super();
        this.mSubtitleView = aSubtitle;
    }

    /**
     * Construct a new {@link SubSetFragment} object, as required when the system recreates it.
     */
    public SubSetFragment () {
        this(null);
    }

    @Override
    public final View onCreateView (final LayoutInflater aInflater, final ViewGroup aContainer, final Bundle aSavedInstanceState) {
        // The back key listener is attached here, so it must already exist; it is created in onCreate,
        // which runs before the view is built.
        View root = null;

        // Setting dialog features.
        if (this.getDialog() != null) {
            // Disabling the title bar of the dialog.
            this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Setting the listeners for the dialog.
            this.getDialog().setOnKeyListener(this.mBackKeyListener);
        }

        // Creating root view of the fragment.
        root = aInflater.inflate(R.layout.sub_set_page_layout, aContainer, false);

        return root;
    }

    @Override
    public final void onDestroy() {
        // Releasing the view and the listener's back reference lets this fragment and the subtitle
        // view be collected once the dialog is gone.
        super.onDestroy();

        // Dettach the reference.
        this.mSubtitleView = null;

        // Nullify the listener.
        if (this.mBackKeyListener != null) {
            // Remove the reference.
            this.mBackKeyListener.mFrag = null;
            this.mBackKeyListener = null;
        }
    }

    @Override
    public final void onStart() {
        final Window win;
        // The window only exists once the dialog is shown, so the size and gravity are applied
        // here rather than in onCreateView.
        super.onStart();

        // Setting properties of the dialog.
        win = this.getDialog() == null ? null : this.getDialog().getWindow();
        if (win != null) {
            // Setting the background drawable for the window.
            win.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#a0000000")));

            // Getting the window properties.
            final WindowManager.LayoutParams params = win.getAttributes();

            // Setting the properties of the window.
            params.width = Assertions.dpToPx(500.0f);
            // Full height, a fixed 500dp width and right gravity make the dialog a side panel on
            // the right edge.
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.RIGHT;
            // FLAG_DIM_BEHIND is set with zero dim, so nothing behind is darkened; the translucent
            // background drawable does the shading instead.
            params.dimAmount = 0.0f;
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

            // Commiting the property changes to the window.
            win.setAttributes(params);

            // Adding the first fragment.
            if (this.getChildFragmentManager().findFragmentById(R.id.sub_set_page_root_v) == null) {
                this.replaceFragment(new SubMenuFragment(this.getResources().getString(R.string.subtitle_set)));
            }
        }
    }

    /**
     * Replace the current fragment with the new fragment.
     * @param aNewFrag The new fragment.
     */
    public final void replaceFragment(final Fragment aNewFrag) {
        // Each call replaces the whole container content and is added to the back stack.
        final FragmentManager fm = this.getChildFragmentManager();
        FragmentTransaction transaction = null;

        // Starting a new transaction.
        transaction = fm.beginTransaction();

        // Running the new transaction.
        transaction.addToBackStack(null);
        transaction.replace(R.id.sub_set_page_root_v, aNewFrag);
        // The commit is asynchronous, so the new page shows after the current call returns.
        transaction.commit();
    }

    @Override
    public final void onDismiss (final DialogInterface aDialog) {
        super.onDismiss(aDialog);

        // Making sure the analytics instance exists.
        Objects.requireNonNull(Analytics.getInstance());
    }

    @Override
    public final void onCreate (final Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);

        // Instantiating the back key listener.
        this.mBackKeyListener = new BackKeyListener(this);
    }

    /**
     * The key listener for back key.
     */
    public final static class BackKeyListener implements DialogInterface.OnKeyListener {
        // Fields.
        public SubSetFragment mFrag;

        /**
         * Construct a new {@link BackKeyListener} object.
         * @param aFrag The host fragment.
         */
        public BackKeyListener(final SubSetFragment aFrag) {
            super();
            this.mFrag = aFrag;
        }

        @Override
        public final boolean onKey(final DialogInterface aDialog, final int aKeyCode, final KeyEvent aEvent) {
            // Returning false lets the dialog handle back normally, which dismisses it.
            boolean consumed = false;

            // Validating the key event.
            if (aEvent.getAction() == KeyEvent.ACTION_DOWN && aKeyCode == KeyEvent.KEYCODE_BACK) {
                // The last entry in the child fragment list is taken to be the page currently
                // shown.
                final List<Fragment> fragments = this.mFrag.getChildFragmentManager().getFragments();

                Objects.toString(fragments);

                // Checking to see if the fragment stack is empty.
                if (fragments != null && !fragments.isEmpty()) {
                    // On the root menu, back is left unconsumed so the whole dialog closes; on any
                    // other page it pops the child stack instead.
                    final Fragment f = fragments.get(fragments.size() - 1);

                    // Checking to see if the current fragment is the sub menu fragment.
                    if (f instanceof SubMenuFragment) {

                    } else {
                        // Popping the back stack.
                        this.mFrag.getChildFragmentManager().popBackStack();

                        // Consume the event.
                        consumed = true;
                    }
                }
            }

            return consumed;
        }
    }
}
