/*
 * A Runnable, built for a movies page's search key listener, that moves focus into one pane. Kind
 * 0 opens the right pane to its children and highlights and focuses a sub-kind. Kind 1 does the
 * same for the left pane's selected category. Any other value opens the content pane and selects
 * its first movie.
 */
package app.home;

import android.view.ViewGroup;

import com.models.vod.fragments.MoviesPageFragment;

public final class VodFocusTask implements Runnable {
    public final MoviesPageFragment.SearchKeyListener target;
    public final int kind;

    public VodFocusTask(MoviesPageFragment.SearchKeyListener target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Each branch sets FOCUS_AFTER_DESCENDANTS before its adapter call, so that an
                // item rather than the pane can receive focus.
                target.page.rightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                target.page.subKindAdapter.highlightAndFocus();
                break;
            case 1:
                target.page.leftRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                target.page.categoryAdapter.focusSelected();
                break;
            default:
                target.page.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                target.page.movieAdapter.setSelection(0);
        }
    }
}
