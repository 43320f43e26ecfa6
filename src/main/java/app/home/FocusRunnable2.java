/*
 * Runnable that moves focus on a MoviesPageFragment when run. The selector fixed at construction
 * picks which of three adapters re-selects its own stored selectedPosition, and any other value
 * gives focus to the fragment's search view.
 */
package app.home;

import com.rendara.utils.Utils;
import com.models.vod.fragments.MoviesPageFragment;

public final class FocusRunnable2 implements Runnable
{
    public final int selector;
    public final MoviesPageFragment fragment;

    @Override
    public final void run() {
        // Selector 0 restores the movie grid, 1 the sub-kind list and 2 the category list; a value
        // such as 5 falls to the default branch.
        switch (selector)
        {
            default:
            {
                Utils.changeViewFocus(fragment.searchView, true, true);
                break;
            }

            case 0:
            {
                fragment.movieAdapter.setSelection(fragment.movieAdapter.selectedPosition);
                break;
            }

            case 1:
            {
                fragment.subKindAdapter.setSelection(fragment.subKindAdapter.selectedPosition);
                break;
            }

            case 2:
            {
                fragment.categoryAdapter.setSelection(fragment.categoryAdapter.selectedPosition);
                break;
            }
        }

    }   //public void run()

    public FocusRunnable2(MoviesPageFragment f, int selector) {
        this.selector = selector;
        fragment = f;
    }

}
