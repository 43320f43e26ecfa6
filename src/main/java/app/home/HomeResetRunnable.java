/*
 * Restores focus in a FavHistoryMoviesFragment according to kind. Kind 0 lets the content root's
 * children take focus again and selects the first movie. Any other value focuses the clear-all
 * view through ViewUtils.
 */
package app.home;

import android.view.ViewGroup;

import com.models.vod.fragments.FavHistoryMoviesFragment;

import ui.ViewUtils;

public final class HomeResetRunnable implements Runnable {

    public final int kind;
    public final FavHistoryMoviesFragment.ItemEventListener owner;

    public HomeResetRunnable(FavHistoryMoviesFragment.ItemEventListener owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch ( kind ) {
            case 0:
                // Focus for children must be re-enabled before setSelection can move focus into
                // the list.
                owner.fragment.contentRootView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                owner.fragment.movieAdapter.setSelection(0);
                break;
            default:
                ViewUtils.changeViewFocus(owner.fragment.clearAllView, true, true);
                break;
        }
    }
}
