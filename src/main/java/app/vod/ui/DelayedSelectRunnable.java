/*
 * Selects the first category of a VodKindAdapter on a later UI turn, once setKinds has posted it.
 * When the parent blocks child focus it only dims the current row; otherwise it focuses row 0, or
 * scrolls and posts a SelectAfterLayoutRunnable when that row is not attached.
 */
package app.vod.ui;

import android.view.ViewGroup;

// 在分类列表中选中初始项。
public final class DelayedSelectRunnable implements Runnable {
    public final VodKindAdapter owner;
    public final int index;
    public DelayedSelectRunnable(VodKindAdapter own) {
        // The only constructor fixes index at 0.
        owner = own; index = 0;
    }

    @Override
    public final void run() {
        if(owner.itemCount > 0) {
            if(owner.parentView.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                // 子视图焦点被阻止时只变暗选中项。
                owner.dimSelected();
            } else if(index >= 0 && index < owner.itemCount) {
                owner.selectedHolder = (VodKindAdapter.KindViewHolder)owner.recyclerView.findViewHolderForAdapterPosition(index);
                if(owner.selectedHolder == null) {
                    // 项目尚未显示：先滚动，布局后再选中。
                    owner.recyclerView.scrollToPosition(index);
                    owner.recyclerView.post(new SelectAfterLayoutRunnable(owner, index));
                } else {
                    owner.selectedIndex = index;
                    owner.selectedHolder.handleFocus(true);
                }
            }
        }
        // Runs on every path, even with no items, so selectedIndex is 0 after each run whether or
        // not a row was focused.
        owner.selectedIndex = index;
    }
}
