/*
 * Adds a fixed bottom margin, read from a dimension resource, under every item of the
 * recommendation title list.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;

public final class RecomTitleDecoration extends RecyclerView.ItemDecoration {

    public int bottomMargin;

    public RecomTitleDecoration(Context context) {
        bottomMargin = (int) context.getResources().getDimension(R.dimen.recom_window_title_marginBottom);
    }

    @Override
    public final void getItemOffsets(@NonNull Rect outRect,
                        @NonNull View view,
                        @NonNull RecyclerView rv,
                        @NonNull RecyclerView.State state) {
        // The margin is added to the rect that RecyclerView zeroes before asking each decoration,
        // so bottom equals bottomMargin.
        outRect.bottom += bottomMargin;
    }
}
