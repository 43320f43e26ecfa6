/*
 * Adds a fixed right gap and bottom gap, both read from dimension resources, to every item of the
 * RecyclerView it decorates.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;

public final class JujiItemSpacing extends RecyclerView.ItemDecoration {
    public int rightOffset;
    public int bottomOffset;

    public JujiItemSpacing(Context context) {
        Resources res = context.getResources();
        this.rightOffset = (int) res.getDimension(
                R.dimen.cr_vod_juji_item_right_offset);
    	this.bottomOffset = (int) res.getDimension(
                R.dimen.cr_vod_juji_item_bottom_offset);
    }
    
    @Override
	public void getItemOffsets(Rect outRect,View view, RecyclerView parent, RecyclerView.State state) {
		// The base class zeroes outRect, so the two gaps make up the whole offsets.
		super.getItemOffsets(outRect, view, parent, state);
		outRect.right+=rightOffset;
		outRect.bottom+=bottomOffset;
	}
}
