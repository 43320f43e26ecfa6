/*
 * Posted task that looks up the CategoryAdapter's holder at position once layout has run. It
 * stores that holder as selectedHolder, even when it is null, and puts the focus highlight on its
 * item view when one exists.
 */
package app.keypad;

import ui.ViewUtils;

public final class CategoryFocusRunnable implements Runnable {
    public final CategoryAdapter owner;
    public final int position;

    public CategoryFocusRunnable(CategoryAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        this.owner.selectedHolder = (CategoryAdapter.CategoryViewHolder) this.owner.recyclerView.findViewHolderForAdapterPosition(this.position);
        if (null != this.owner.selectedHolder) {
            ViewUtils.setFocusHighlight(this.owner.selectedHolder.itemView, true, true);
        }
    }
}
