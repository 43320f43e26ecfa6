/*
 * Adds a fixed gap to the right of each RecyclerView item, sized from a dimension resource read
 * once at construction.
 */
package app.vod.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;

public final class CategoryItemDecoration extends RecyclerView.ItemDecoration {
    public int rightOffset;

    public CategoryItemDecoration(Context ctx) {
        Resources res = ctx.getResources();
        // getDimension returns pixels as a float, and the cast truncates, so 12.7 becomes 12.
        rightOffset = (int)res.getDimension(R.dimen.vod_filter_category_item_right_offset);
    }

    @Override
    public final void getItemOffsets(Rect rect, View view,
                             RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(rect, view, parent, state);
        // The base call zeroes rect first, so the gap is added to zero.
        rect.right += rightOffset;
    }
}
