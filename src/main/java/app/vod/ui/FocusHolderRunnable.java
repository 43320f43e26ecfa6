/*
 * Moves focus to one row of a SubMenuAdapter's sub-menu list after being posted. It prints a fixed
 * log line and looks up the holder at adapterPosition. It publishes that holder through the shared
 * Kotlin Ref.ObjectRef, so the code that posted it can read the result, and then asks the row's
 * item view for focus. A row that is still unbound gets no focus and no retry.
 */
package app.vod.ui;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import kotlin.jvm.internal.Ref;

public final class FocusHolderRunnable implements Runnable {

    public final Ref.ObjectRef<BaseViewHolder> selectedHolder;
    public final SubMenuAdapter subMenuAdapter;
    public final int adapterPosition;

    public FocusHolderRunnable(Ref.ObjectRef<BaseViewHolder> selectedHolder, SubMenuAdapter subMenuAdapter, int adapterPosition) {
        this.selectedHolder = selectedHolder;
        this.subMenuAdapter = subMenuAdapter;
        this.adapterPosition = adapterPosition;
    }

    @Override
    public void run() {
        Ref.ObjectRef<BaseViewHolder> holder = selectedHolder;
        SubMenuAdapter adapter = subMenuAdapter;

        int position = adapterPosition;
        System.out.println("selMVHolder.requestFocus");
        BaseViewHolder viewHolder = (BaseViewHolder) adapter.getSubMenuRv().findViewHolderForAdapterPosition(position);
        // holder.element is overwritten even with null, so an earlier holder is not kept.
        holder.element = viewHolder;
        if (viewHolder != null) {
            View itemView = viewHolder.itemView;
            if (itemView != null) {
                itemView.requestFocus();
            }
        }
    }
}
