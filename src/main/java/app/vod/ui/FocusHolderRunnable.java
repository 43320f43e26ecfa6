package app.vod.ui;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * This runs later so that the row at adapterPosition has a chance to be bound before the lookup.
 */
public final class FocusHolderRunnable implements Runnable {

    public final w5.b_2 selectedHolder;
    public final SubMenuAdapter subMenuAdapter;
    public final int adapterPosition;

    public FocusHolderRunnable(w5.b_2 selectedHolder, SubMenuAdapter subMenuAdapter, int adapterPosition) {
        this.selectedHolder = selectedHolder;
        this.subMenuAdapter = subMenuAdapter;
        this.adapterPosition = adapterPosition;
    }

    @Override
    public void run() {
        w5.b_2 holder = selectedHolder;
        SubMenuAdapter adapter = subMenuAdapter;

        int position = adapterPosition;
        System.out.println("selMVHolder.requestFocus");
        BaseViewHolder viewHolder = (BaseViewHolder) adapter.subMenuRv.G(position);
        // holder.c is overwritten even with null, so an earlier holder is not kept.
        holder.c = viewHolder;
        if (viewHolder != null) {
            View itemView = viewHolder.itemView;
            if (itemView != null) {
                itemView.requestFocus();
            }
        }
    }
}
