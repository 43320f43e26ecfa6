/*
 * Runs as a posted task after FilterPopup.setFocusState and restores focus to a row's selected
 * item. It first lets the year row's children take focus again. It then looks up the view holder
 * for the category adapter's selected index. If that item has no holder yet, the task scrolls to
 * it and posts CategoryFocusRunnable to finish once the scroll is laid out; otherwise it focuses
 * the item directly.
 */
package app.ui;

import android.widget.LinearLayout;

import app.keypad.CategoryAdapter;
import app.keypad.CategoryFocusRunnable;
import app.keypad.EpisodeFocusRunnable;
import app.keypad.EpisodeNumberAdapter;

import ui.ViewUtils;

public final class FocusRestoreTask implements Runnable {
    public final LinearLayout yearRoot;
    public final EpisodeNumberAdapter yearAdapter;
    public final CategoryAdapter categoryAdapter;

    public FocusRestoreTask(LinearLayout yearRoot, CategoryAdapter categoryAdapter) {
        this.yearRoot = yearRoot;
        this.categoryAdapter = categoryAdapter;
        // Only a category adapter is passed in, so this field stays null.
        this.yearAdapter = null;
    }

    @Override
    public void run() {
        yearRoot.setDescendantFocusability(LinearLayout.FOCUS_AFTER_DESCENDANTS);

        if (categoryAdapter != null) {
            int targetPos = categoryAdapter.selectedIndex;
            // An index outside 0 to itemCount - 1, such as a negative one, leaves focus untouched.
            if (targetPos >= 0 && targetPos < categoryAdapter.itemCount) {
                CategoryAdapter.CategoryViewHolder holder =
                        (CategoryAdapter.CategoryViewHolder) categoryAdapter.recyclerView.findViewHolderForAdapterPosition(targetPos);
                categoryAdapter.selectedHolder = holder;
                // A null holder means the item is not laid out yet, so the focus request waits for
                // the layout that the scroll triggers.
                if (categoryAdapter.selectedHolder == null) {
                    categoryAdapter.recyclerView.scrollToPosition(targetPos);
                    categoryAdapter.recyclerView.post(new CategoryFocusRunnable(categoryAdapter, targetPos));
                } else {
                    ViewUtils.updateFocus(categoryAdapter.selectedHolder.itemView,
                            true, true);
                }
            }
        } else {
            // The same steps, applied to the year adapter when it is set.
            EpisodeNumberAdapter adapter = yearAdapter;
            if (adapter != null) {
                int targetPos = yearAdapter.selectedIndex;
                if (targetPos >= 0 && targetPos < yearAdapter.itemCount) {
                    EpisodeNumberAdapter.EpisodeNumberViewHolder holder =
                            (EpisodeNumberAdapter.EpisodeNumberViewHolder) yearAdapter.recyclerView.findViewHolderForAdapterPosition(targetPos);
                    yearAdapter.selectedHolder = holder;
                    if (yearAdapter.selectedHolder == null) {
                        yearAdapter.recyclerView.scrollToPosition(targetPos);
                        yearAdapter.recyclerView.post(new EpisodeFocusRunnable(yearAdapter, targetPos));
                    } else {
                        ViewUtils.updateFocus(yearAdapter.selectedHolder.itemView, true, true);
                    }
                }
            }
        }
    }
}
