/*
 * Focus step, usually posted, for a favourites/history movies fragment, chosen by mode: 0
 * re-selects the adapter's stored position, 1 focuses the movie list, and every other value
 * focuses the clear-all view.
 */
package app.home;

import com.rendara.utils.Utils;
import com.models.vod.fragments.FavHistoryMoviesFragment;

public final class FocusRunnable implements Runnable {

    public final FavHistoryMoviesFragment fragment;
    public final int mode;

    public FocusRunnable(FavHistoryMoviesFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // Re-applies the remembered selectedPosition so that cell regains focus.
                fragment.movieAdapter.setSelection(fragment.movieAdapter.selectedPosition);
                break;
            case 1:
                Utils.changeViewFocus(fragment.contentRecyclerView, true, true);
                break;
            default:
                Utils.changeViewFocus(fragment.clearAllView, true, true);
                break;
        }
    }
}
