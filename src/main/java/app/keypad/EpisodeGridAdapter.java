/*
 * Shows a list of strings, one TextView per item, and keeps two marks apart. sourceIndex is the
 * item drawn in the accent color, while selectedIndex records the item moved to by setSelection or
 * set by setSelIndex. Click, key-down and focus-gained events go through shared listener objects
 * that map the view to a position via the attached RecyclerView and notify each registered
 * ItemEventListener. setSelection highlights a visible item at once, or scrolls to it and retries
 * after a post, so it depends on onAttachedToRecyclerView having run first.
 */
package app.keypad;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.rendara.utils.MLog;
import listener.ItemEventListener;
import ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class EpisodeGridAdapter extends RecyclerView.Adapter {
    /**
     * Read by position while binding; the caller keeps itemCount within its size.
     */
    public List<String> labels;
    public ClickListener clickListener;
    public KeyListener keyListener;
    public FocusListener focusListener;
    /**
     * Returned by getItemCount and used as the upper bound in setSelection; set by the caller, not
     * derived from labels.
     */
    public int itemCount;
    public RecyclerView recyclerView;
    public int textColor;
    /**
     * Item painted in textColor during binding; -1 from the constructor means none.
     */
    public int sourceIndex;
    /**
     * Tracks the last requested position; binding never reads it, so it has no effect on colors.
     */
    public int selectedIndex;
    public int listenerCount;
    public ArrayList listeners;
    /**
     * Holder found by setSourceSelIndex or setSelection, which may be null when the item has no
     * laid-out view.
     */
    public EpisodeGridViewHolder selectedHolder;
    /**
     * Holder last bound at sourceIndex.
     */
    public EpisodeGridViewHolder currentHolder;


    public EpisodeGridAdapter(Context context) {
        super();
        if (null != this.clickListener) {
            this.clickListener.owner = null;
            this.clickListener = null;
        }
        KeyListener key;
        if (null != this.keyListener) {
            key = this.keyListener;
            key.owner = null;
            this.keyListener = null;
        }

        FocusListener focus;
        if (null != this.focusListener) {
            focus = this.focusListener;
            focus.owner = null;
            this.focusListener = null;
        }

        this.clickListener = new ClickListener(this);
        this.keyListener = new KeyListener(this);
        this.focusListener = new FocusListener(this);
        this.listeners = new ArrayList();
        // The accent color comes from a resource here, unlike the fixed color in the category and
        // episode number adapters.
        textColor = context.getResources().getColor(R.color.cr_vod_main_kind_text_color);
        sourceIndex = -1;
    }

    public final static class ClickListener implements View.OnClickListener {
        public EpisodeGridAdapter owner;

        public ClickListener(EpisodeGridAdapter owner) {
            this.owner = owner;
        }

        public final void onClick(View view) {
            if (null == this.owner) {
                return;
            }

            try {
                int position = this.owner.recyclerView.getChildAdapterPosition(view);
                int listenerCount = this.owner.listenerCount;
                for (int i = 0; i < listenerCount; ++i) {
                    ItemEventListener listener = (ItemEventListener) this.owner.listeners.get(i);
                    listener.onItemClick(view, position);
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    public final static class KeyListener implements View.OnKeyListener {
        public EpisodeGridAdapter owner;

        public KeyListener(EpisodeGridAdapter owner) {
            this.owner = owner;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Every non-up key event is forwarded, and false is returned so default focus movement
            // still happens.
            if (event.getAction() != KeyEvent.ACTION_UP && null != this.owner) {
                try {
                    int position = this.owner.recyclerView.getChildAdapterPosition(v);
                    int listenerCount = this.owner.listenerCount;
                    for (int i = 0; i < listenerCount; ++i) {
                        ItemEventListener listener = (ItemEventListener) this.owner.listeners.get(i);
                        listener.onItemKey(position, keyCode);
                    }
                } catch (Exception e) {
                }
            }

            return false;
        }
    }

    public final static class FocusListener implements View.OnFocusChangeListener {
        public EpisodeGridAdapter owner;

        public FocusListener(EpisodeGridAdapter owner) {
            this.owner = owner;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (null == this.owner) {
                return;
            }

            // Focus loss is ignored entirely; this adapter does not toggle any selected state on
            // focus.
            if (hasFocus) {
                try {
                    int position = this.owner.recyclerView.getChildAdapterPosition(v);
                    int listenerCount = this.owner.listenerCount;
                    for (int i = 0; i < listenerCount; ++i) {
                        ItemEventListener listener = (ItemEventListener) this.owner.listeners.get(i);
                        listener.onItemSelected(position);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public final static class EpisodeGridViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public EpisodeGridViewHolder(View view) {
            super(view);
            // The inflated layout root itself must be a TextView, since it is cast directly.
            this.label = (TextView) view;
        }

        public final void setSelectedState(EpisodeGridAdapter adapter, boolean selected) {
            // -1 is opaque white as an ARGB int.
            label.setTextColor(selected ? adapter.textColor : -1);
        }
    }


    public void addRvItemListener(ItemEventListener itemEventListener) {
        if (itemEventListener != null && null != this.listeners) {
            int index = this.listeners.indexOf(itemEventListener);
            if (index < 0) {
                this.listeners.add(itemEventListener);
                ++this.listenerCount;
            }
        }

    }

    public void delVodKindListener(ItemEventListener itemEventListener) {
        if (itemEventListener != null && null != this.listeners) {
            int index = this.listeners.indexOf(itemEventListener);
            if (index >= 0) {
                this.listeners.remove(itemEventListener);
                --this.listenerCount;
            }
        }

    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EpisodeGridAdapter.EpisodeGridViewHolder holder = (EpisodeGridAdapter.EpisodeGridViewHolder) viewHolder;
        boolean isSelected = false;
        // A position equal to sourceIndex is colored and its holder kept as currentHolder; all
        // others are reset to white because holders are recycled.
        isSelected = position == this.sourceIndex;
        if (isSelected) {
            this.currentHolder = holder;
        }
        holder.setSelectedState(this, isSelected);
        String label = this.labels.get(position);
        holder.label.setText(label);
        // The label is the item view, so the listeners land on the whole item.
        View targetV = holder.label;
        if (null != targetV) {
            targetV.setOnClickListener(this.clickListener);
            holder.label.setOnFocusChangeListener(this.focusListener);
            holder.label.setOnKeyListener(this.keyListener);
        }
    }

    @Override
    public final int getItemCount() {
        return this.itemCount;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Unlike the fixed-width adapters, the inflated layout keeps its own width.
        return new EpisodeGridAdapter.EpisodeGridViewHolder(inflater.inflate(R.layout.cr_vod_juji_cate_layout, parent, false));
    }

    public final void setSourceSelIndex(int index) {
        MLog.d("o", String.format("setSrcSelIndex %d", Integer.valueOf(index)));
        // Both index updates happen before the lookup, so they stick even when no holder is
        // visible.
        sourceIndex = index;
        selectedIndex = index;
        // The lookup needs recyclerView attached. It returns null when the item is not laid out;
        // the color then appears when that item is next bound, since binding colors sourceIndex.
        selectedHolder = (EpisodeGridViewHolder) recyclerView.findViewHolderForAdapterPosition(index);
        if (null != selectedHolder) {
            selectedHolder.setSelectedState(this, true);
        }
    }

    public final void setSelIndex(int index) {
        MLog.d("o", String.format("setSelIndex %d", Integer.valueOf(index)));
        // Only the index changes; nothing is redrawn or focused.
        this.selectedIndex = index;
    }

    public final void setSelection(int position) {
        MLog.d("o", String.format("setSelection %d", Integer.valueOf(position)));
        // Out-of-range positions do nothing: with itemCount 10, 10 or -1 is ignored while 0 to 9
        // proceed.
        if (position >= 0 && position < itemCount) {
            selectedHolder = (EpisodeGridViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (null == selectedHolder) {
                // The item is not laid out yet: scroll to it and focus it on the next frame.
                recyclerView.scrollToPosition(position);
                // The posted task runs after the scroll has laid items out. If the holder is still
                // missing, selectedIndex keeps its previous value and no highlight is set.
                recyclerView.post(new Runnable() {

                    @Override
                    public final void run() {
                        selectedHolder = (EpisodeGridViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                        if (null != selectedHolder) {
                            selectedIndex = position;
                            ViewUtils.setFocusHighlight(selectedHolder.itemView, true, true);
                        }
                    }
                });
            } else {
                // Visible item: the index is updated and the item highlighted right away, with no
                // scroll.
                selectedIndex = position;
                ViewUtils.setFocusHighlight(selectedHolder.itemView, true, true);
            }
        }
    }

}
