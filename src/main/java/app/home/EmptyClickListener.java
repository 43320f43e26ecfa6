/*
 * Confirm handler for emptying the selected favourites/history category. It shows an "emptying"
 * progress dialog, then asks VodLoader to update the selected kind and report to the fragment's
 * loadHandler.
 */
package app.home;

import android.content.DialogInterface;

import com.android.super7.R;

import app.vod.loader.VodLoader;

public final class EmptyClickListener implements DialogInterface.OnClickListener {

    public final FavHistoryFragment fragment;

    public EmptyClickListener(FavHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.showLoading(fragment.getString(R.string.emptying));
        // Apart from the notice text, passing null instead of the selected movie is the only
        // difference from the single-movie delete in showDeleteDialog.
        VodLoader.getInstance().updateMovieFav(fragment.getContext(), fragment.kindLeftAdapter.getSelectedKind(), null, fragment.loadHandler);
        dialog.dismiss();
    }
}
