/*
 * Spaces the week list's items apart by adding a right gap to every item except the adapter's last
 * one.
 */
package app.ui2;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.utils.AppMain;

/**
 * 星期列表Item的右边距，最后一项除外
 *
 */
public final class WeekItemDecoration extends RecyclerView.ItemDecoration {

    public int rightOffset;

    public WeekItemDecoration() {
        Resources res = AppMain.res();
        rightOffset = (int) res.getDimension(R.dimen.week_decoration_r_offset);
    }

    @Override
    public final void getItemOffsets(@NonNull Rect outRect,
                        @NonNull View view,
                        @NonNull RecyclerView rv,
                        @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, rv, state);
        //
        int count = rv.getAdapter().getItemCount();
        int pos = rv.getChildAdapterPosition(view);
        // With 7 items, positions 0 to 5 get the gap and 6 does not. A view already removed from
        // the adapter reports position -1 and still gets the gap, unless the adapter is empty.
        if (pos != count - 1) {
            outRect.right += rightOffset;
        }
    }
}
