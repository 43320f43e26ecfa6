/*
 * Adds fixed right and bottom gaps, read from two dimension resources, to every item of a
 * RecyclerView.
 */
package app.vod.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;

public final class MovieItemDecoration extends RecyclerView.ItemDecoration {
    public int leftOffset;
    public int bottomOffset;

    public MovieItemDecoration(Context ctx) {
        Resources res = ctx.getResources();
        leftOffset = (int)res.getDimension(R.dimen.vod_main_movie_left_offset);
        bottomOffset = (int)res.getDimension(R.dimen.vod_main_movie_bottom_offset);
    }

    @Override
    public final void getItemOffsets(Rect rect, View view,
                             RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(rect, view, parent, state);
        parent.getChildAdapterPosition(view);
        // rect.right grows by leftOffset and rect.bottom by bottomOffset after the base call
        // zeroes rect. The position plays no part, so every item gets the same gaps.
        rect.right += leftOffset;
        rect.bottom += bottomOffset;
    }
}
