/*
 * Moves focus inside a FavHistoryMoviesFragment according to kind. Kind 0 focuses the clear-all
 * view and 1 the search view. Any other value lets the content root's children take focus again
 * and selects the first movie.
 */
package app.home;

import android.view.ViewGroup;

import com.rendara.utils.Utils;
import com.models.vod.fragments.FavHistoryMoviesFragment;

public final class HomeFocusRunnable implements Runnable {

    public final int kind;
    public final FavHistoryMoviesFragment.DpadKeyListener owner;

    public HomeFocusRunnable(FavHistoryMoviesFragment.DpadKeyListener owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch( kind ) {
            case 0:
                Utils.changeViewFocus(owner.fragment.clearAllView, true, true);
                break;
            case 1:
                Utils.changeViewFocus(owner.fragment.searchView, true, true);
                break;
            default:
                // Children of the content root must be allowed focus again before the first movie
                // is selected.
                owner.fragment.contentRootView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                owner.fragment.movieAdapter.setSelection(0);
                break;
        }
    }
}
