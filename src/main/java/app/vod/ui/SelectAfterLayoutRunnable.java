/*
 * Second step of DelayedSelectRunnable: after the scroll, it looks the row up again and, if
 * attached, records index and focuses it; otherwise selectedHolder ends null and nothing is
 * focused.
 */
package app.vod.ui;

// 列表已请求布局；在安排的接下来的时间切片中，应显示项目，并可获得持有人的查看。
public final class SelectAfterLayoutRunnable implements Runnable {
    public final int index;
    public final VodKindAdapter owner;

    public SelectAfterLayoutRunnable(VodKindAdapter own, int toSel) {
        owner = own;
        index = toSel;
    }

    @Override
    public final void run() {
        owner.selectedHolder = (VodKindAdapter.KindViewHolder)owner.recyclerView.findViewHolderForAdapterPosition( index);
        if(owner.selectedHolder != null) {
            owner.selectedIndex = index;
            owner.selectedHolder.handleFocus(true);
        }
    }
}
