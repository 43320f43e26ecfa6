/*
 * Runs a deferred selection step for CategoryKindAdapter after being posted to its RecyclerView.
 * Kind 0 is the retry that setSelection posts: it focuses the row only if the row is now bound.
 * Any other kind, as posted by setKinds, sets selectedPosition even for an empty list. It then
 * restores the normal colour when the parent blocks descendant focus, and calls setSelection
 * otherwise.
 */
package app.vod.ui;

import android.view.ViewGroup;

public final class ListSelectionRunnable implements Runnable {

    public final CategoryKindAdapter owner;
    public final int position;
    public final int kind;

    public ListSelectionRunnable(CategoryKindAdapter owner, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        switch (kind){
            case 0:{
                CategoryKindAdapter adapter = owner;
                int selected = position;
                // --- Retrieve holder for the given position ---
                CategoryKindAdapter.KindViewHolder holder = (CategoryKindAdapter.KindViewHolder) adapter.recyclerView.findViewHolderForAdapterPosition(selected);
                if (holder != null) {
                    adapter.selectedPosition = selected;
                    holder.handleFocus(true);
                }
                break;
            }
            default:{
                CategoryKindAdapter adapter = owner;
                int pos = position;
                adapter.selectedPosition = pos;

                if (adapter.itemCount <= 0) return ;

                if (adapter.parentView.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                    adapter.restoreSelectedColor();
                } else {
                    // setSelection may itself post a kind 0 retry if the row is not bound yet.
                    adapter.setSelection(pos);
                }
                break;
            }
        }


    }
}
