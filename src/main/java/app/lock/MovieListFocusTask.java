/*
 * Posted by MovieListListener when LEFT leaves the grid's first column: first lets the right
 * pane's children take focus again, then restores focus in its list.
 */
package app.lock;

import android.view.ViewGroup;

public final class MovieListFocusTask implements Runnable {
    public final FavHistoryFragment.MovieListListener owner;

    public MovieListFocusTask(FavHistoryFragment.MovieListListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        owner.fragment.textAdapter.restoreFocus();
    }
}
