/*
 * Adds a fixed gap after the right edge of every item in a RecyclerView. The gap is read once from
 * a dimension resource when the decoration is built.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;

public final class FilterSpacingDecoration extends RecyclerView.ItemDecoration {
    public int rightOffset;

    public FilterSpacingDecoration(Context context) {
        // getDimension returns pixels as a float, and the cast truncates it, so 12.7 px becomes
        // 12.
        rightOffset = (int) context.getResources().getDimension(R.dimen.cr_vod_filter_category_item_right_offset);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Adds to whatever the superclass put in outRect rather than replacing it.
        outRect.right += rightOffset;
    }
}
