/*
 * Adds a fixed right gap, read once from a dimension resource, to each item of the RecyclerView it
 * decorates, after the base class zeroes the offsets.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;

public final class RightOffsetSpacing extends RecyclerView.ItemDecoration {
    public int rightOffset;

    public RightOffsetSpacing(Context context) {
        this.rightOffset = (int) context.getResources().getDimension(
                R.dimen.cr_vod_juji_category_right_offset);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.right += rightOffset;
    }
}
