/*
 * Separates RecyclerView items by adding a right gap and a bottom gap to each one. Both gaps are
 * read once from dimension resources and applied the same way to every position.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;

public final class MainMovieSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Despite its name, leftOffset is added to the right edge in getItemOffsets. Both values are
     * pixel dimensions truncated to int.
     */
    public int leftOffset, bottomOffset;

    public MainMovieSpacingDecoration(Context context) {
        Resources resources = context.getResources();
        leftOffset = (int) resources.getDimension(R.dimen.cr_vod_main_movie_left_offset);
        bottomOffset = (int) resources.getDimension(R.dimen.cr_vod_main_movie_bottom_offset);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        parent.getChildAdapterPosition(view);
        outRect.right += leftOffset;
        // Both offsets add to the superclass values, so a 10 px right and 8 px bottom offset give
        // every item exactly those gaps.
        outRect.bottom += bottomOffset;
    }
}
