/*
 * Adds a fixed bottom gap, read once from a dimension resource, below every item of a
 * RecyclerView.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;

public final class BottomOffsetDecoration extends RecyclerView.ItemDecoration {

    public int bottomOffset;

    public BottomOffsetDecoration(Context context) {
        // getDimension returns pixels as a float, and the cast drops the fraction, so 16.8 becomes
        // 16.
        bottomOffset = (int) context.getResources().getDimension(R.dimen.language_item_bottom_offset);
    }

    @Override
    public final void getItemOffsets(@NonNull Rect outRect,
                        @NonNull View view,
                        @NonNull RecyclerView parent,
                        @NonNull RecyclerView.State state) {
        // The base call zeroes the rect, so after the addition bottom equals exactly bottomOffset.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom += bottomOffset;
    }
}
