/*
 * Adds a fixed right gap, read from a dimension resource, to every item of the recommended-image
 * grid. The other sides are left as RecyclerView passes them in.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;

/**
 * 推荐图片RecyclerView的Item边框
 */
public final class RecomImgDecoration extends RecyclerView.ItemDecoration {

    public int rightOffset;

    public RecomImgDecoration(Context context) {
        Resources res = context.getResources();
        // The float pixel size is truncated, so 10.5 becomes 10.
        rightOffset = (int) res.getDimension(R.dimen.recom_img_item_r_offset);
        res.getDimension(R.dimen.recom_img_item_b_offset);
    }

    @Override
    public final void getItemOffsets(@NonNull Rect outRect,
                        @NonNull View view,
                        @NonNull RecyclerView rv,
                        @NonNull RecyclerView.State state) {
        int pos = rv.getChildAdapterPosition(view);
        // The gap is added to the rect that RecyclerView zeroes before asking each decoration, so
        // right ends up equal to rightOffset.
        outRect.right += rightOffset;
    }
}
