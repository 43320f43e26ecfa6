/*
 * Gives each item a fixed bottom gap, read once from a dimension resource, added after the base
 * class zeroes the offsets.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;

public final class LanguageItemSpacing extends RecyclerView.ItemDecoration {
    public int bottomOffset;

    public LanguageItemSpacing(Context context) {
        this.bottomOffset = (int) context.getResources().getDimension(
                R.dimen.cr_vod_language_item_bottom_offset);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom += bottomOffset;
    }
}
