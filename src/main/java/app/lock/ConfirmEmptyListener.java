/*
 * Dialog click handler that starts the clearing update through the shared cache manager. The reply
 * goes to the fragment's loadHandler.
 */
package app.lock;

import android.content.DialogInterface;

import com.android.super7.R;

import vod.cache.VodCacheManager;

/**
 * "Empty" button of the fav/history dialog: a null movie clears the whole selected list, with a
 * progress dialog shown until the reloaded page (what 30) arrives.
 */
public final class ConfirmEmptyListener implements DialogInterface.OnClickListener {

    public final FavHistoryFragment fragment;

    public ConfirmEmptyListener(FavHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Shown before the task starts, so it is already up while the task runs.
        fragment.showProgressDialog(fragment.getString(R.string.emptying));
        VodCacheManager.getInstance().startFavoriteUpdateTask(fragment.getContext(), fragment.kindAdapter.getSelectedKind(),
                null, false, false, fragment.loadHandler);
        dialog.dismiss();
    }
}
