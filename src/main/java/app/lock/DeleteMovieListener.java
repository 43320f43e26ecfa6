/*
 * Dialog click handler that shows a progress dialog and starts a favourite update for the movie at
 * the movie adapter's selectedIndex within the selected kind. It then dismisses the dialog, and
 * the reply reaches the fragment's loadHandler.
 */
package app.lock;

import android.content.DialogInterface;

import com.android.super7.R;

import vod.cache.VodCacheManager;

/**
 * "Delete" button of the fav/history dialog: removes the selected movie from the selected list,
 * with a progress dialog shown until the reloaded page (what 30) arrives.
 */
public final class DeleteMovieListener implements DialogInterface.OnClickListener {

    public final FavHistoryFragment fragment;

    public DeleteMovieListener(FavHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.showProgressDialog(fragment.getString(R.string.deling));
        // Unlike the empty action, a non-null movie is passed here, so only that movie is
        // affected.
        VodCacheManager.getInstance().startFavoriteUpdateTask(fragment.getContext(), fragment.kindAdapter.getSelectedKind(),
                fragment.movieAdapter.getMovie(fragment.movieAdapter.selectedIndex), false, false, fragment.loadHandler);
        dialog.dismiss();
    }
}
