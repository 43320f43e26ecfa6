/*
 * Confirm-button handler for removing one movie from a favourites/history fragment. It puts up a
 * "deleting" progress notice on the fragment, then hands the fragment's kind, the movie, its
 * position, the fragment's auto-play flag and its messageHandler to the task manager's movie
 * refresh, and closes the dialog.
 */
package app.home;

import android.content.DialogInterface;

import com.android.super7.R;
import com.models.vod.datas.VODMovie;
import com.models.vod.fragments.FavHistoryMoviesFragment;

import app.vod.tasks.VodTaskManager;

public final class DeleteClickListener implements DialogInterface.OnClickListener {

    public final FavHistoryMoviesFragment fragment;
    public final VODMovie movie;
    /**
     * Adapter position of the movie, passed unchanged to startMovieRefresh.
     */
    public final int position;

    public DeleteClickListener(FavHistoryMoviesFragment fragment, VODMovie movie, int position) {
        this.fragment = fragment;
        this.movie = movie;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.showLoading(fragment.getString(R.string.deling));
        VodTaskManager.getInstance().startMovieRefresh(fragment.getContext(), fragment.vodKind, movie, position, false, fragment.autoPlay.get(), fragment.messageHandler);
        dialog.dismiss();
    }
}
