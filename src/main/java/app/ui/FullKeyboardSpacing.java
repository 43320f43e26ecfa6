/*
 * Adds right and bottom spacing to each item of a RecyclerView. One pair of sizes is used when
 * isFullKeyboard is set, and a t9 pair otherwise.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;

public final class FullKeyboardSpacing extends RecyclerView.ItemDecoration {
    public int bottomOffset;
    public int t9BottomOffset;
    public int leftOffset;
    public int t9LeftOffset;
    /**
     * False until set, so the t9 offsets apply by default. A change takes effect on the next
     * layout pass, when offsets are measured again.
     */
    public boolean isFullKeyboard;

    public FullKeyboardSpacing(Context context) {
        Resources res = context.getResources();
        this.leftOffset = (int) res.getDimension(R.dimen.cr_vod_full_key_left_offset_full);
        this.bottomOffset = (int) res.getDimension(R.dimen.cr_vod_full_key_bottom_offset_full);
        this.t9LeftOffset = (int) res.getDimension(R.dimen.cr_vod_full_key_left_offset_t9);
        this.t9BottomOffset = (int) res.getDimension(R.dimen.cr_vod_full_key_bottom_offset_t9);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (isFullKeyboard) {
            // The values named left are added to the right edge.
            outRect.right += leftOffset;
            outRect.bottom += bottomOffset;
        } else {
            outRect.right += t9LeftOffset;
            outRect.bottom += t9BottomOffset;
        }
    }
}
