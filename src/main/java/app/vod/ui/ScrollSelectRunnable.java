/*
 * Posted task that looks up the VodCategoryAdapter row at a fixed index and focuses its item view
 * if attached; a missing row means nothing is focused, and selectedHolder is left null.
 */
package app.vod.ui;

import ui.ViewUtils;

// 布局后聚焦指定位置的项目。
public final class ScrollSelectRunnable implements Runnable {
    public final VodCategoryAdapter owner;
    public final int index;
    public ScrollSelectRunnable(VodCategoryAdapter own, int toSel) {
        owner = own;
        index = toSel;
    }

    @Override
    public final void run() {
        owner.selectedHolder = (VodCategoryAdapter.CategoryViewHolder)owner.recyclerView.findViewHolderForAdapterPosition( index);
        if(owner.selectedHolder != null) {
            ViewUtils.focusView(owner.selectedHolder.itemView, true, true);
        }
    }
}
