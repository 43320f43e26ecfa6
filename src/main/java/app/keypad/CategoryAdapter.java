/*
 * Binds a list of VODKind entries into fixed-width text items of a RecyclerView, drawing the item
 * at selectedIndex in the accent color and every other one in white. One click listener, one key
 * listener and one focus listener are shared by all item views. Each turns the event's view into
 * an adapter position through the RecyclerView stored in onAttachedToRecyclerView, then passes it
 * to every registered ItemEventListener in registration order. The caller sets kinds and itemCount
 * directly and must keep itemCount no larger than the list, because binding reads kinds by
 * position.
 */
package app.keypad;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.models.vod.datas.VODKind;
import listener.ItemEventListener;

import java.util.ArrayList;

public final class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Source of labels; onBindViewHolder and getKindAt read it by position, and nothing in this
     * class resizes it.
     */
    public ArrayList<VODKind> kinds;
    public int itemWidth;
    /**
     * Kept equal to the size of listeners by the add and remove methods; the dispatch loops run to
     * this count rather than to listeners.size().
     */
    public int listenerCount;
    public ArrayList listeners;
    public ClickListener clickListener;
    public KeyListener keyListener;
    public FocusListener focusListener;
    /**
     * Reported as the item count; nothing in this class derives it from kinds, so it must be set
     * alongside the list.
     */
    public int itemCount;
    public int textColor;
    /**
     * Holder last bound at selectedIndex, or the one CategoryFocusRunnable finds by position.
     */
    public CategoryViewHolder selectedHolder;
    /**
     * Position drawn in textColor; -1 from the constructor means no item matches during binding.
     */
    public int selectedIndex;
    public RecyclerView recyclerView;

    public CategoryAdapter(int itemWidth) {
        super();
        this.itemWidth = itemWidth;
        this.selectedIndex = -1;
        // Detach any existing listeners before creating new ones.
        ClickListener click = this.clickListener;
        if (null != click) {
            click.owner = null;
            this.clickListener = null;
        }

        KeyListener key = this.keyListener;
        if (null != key) {
            key.owner = null;
            this.keyListener = null;
        }

        FocusListener focus = this.focusListener;
        if (null != focus) {
            focus.owner = null;
            this.focusListener = null;
        }
        this.clickListener = new ClickListener(this);
        this.keyListener = new KeyListener(this);
        this.focusListener = new FocusListener(this);
        this.listeners = new ArrayList();
        // Accent color for the selected label; unselected labels get -1, which as an ARGB int is
        // opaque white.
        textColor = Color.parseColor("#2cfcf9");
    }

    public final static class ClickListener implements View.OnClickListener {
        public CategoryAdapter owner;

        public ClickListener(CategoryAdapter owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(View view) {
            if (null == this.owner) {
                return;
            }

            try {
                // RecyclerView.NO_POSITION (-1) is passed through unchanged if the view is not
                // bound to a position.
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
        public CategoryAdapter owner;

        public KeyListener(CategoryAdapter owner) {
            this.owner = owner;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Reacts to every event that is not a key-up, so a held key sends one onItemKey per
            // repeated key-down.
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

            // Returning false leaves the event unconsumed, so the view's default handling, such as
            // focus movement, still runs.
            return false;
        }
    }

    public final static class FocusListener implements View.OnFocusChangeListener {
        public CategoryAdapter owner;

        public FocusListener(CategoryAdapter owner) {
            this.owner = owner;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (null == this.owner) {
                return;
            }

            try {
                int position = this.owner.recyclerView.getChildAdapterPosition(v);
                // The holder is null when the position has no laid-out view, and the label's
                // selected state is then left as it was.
                CategoryViewHolder holder = (CategoryViewHolder) this.owner.recyclerView.findViewHolderForAdapterPosition(position);
                if (null != holder) {
                    holder.label.setSelected(hasFocus);
                }

                // Listeners hear only about focus gained; focus loss just clears the label's
                // selected state.
                if (hasFocus) {
                    int listenerCount = this.owner.listenerCount;
                    for (int i = 0; i < listenerCount; ++i) {
                        ItemEventListener listener = (ItemEventListener) this.owner.listeners.get(i);
                        listener.onItemSelected(position);
                    }
                }
            } catch (Exception e) {
            }
        }

    }


    public void addRvItemListener(ItemEventListener itemEventListener) {
        if (itemEventListener != null && null != this.listeners) {
            // indexOf compares with equals, so an equal listener already registered is not added
            // twice and the count stays in step.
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
            // Removing only when found keeps listenerCount from dropping below the list size.
            if (index >= 0) {
                this.listeners.remove(itemEventListener);
                --this.listenerCount;
            }
        }

    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // All three listeners resolve positions through this field, so events arriving before
        // attachment fail inside their try blocks.
        this.recyclerView = recyclerView;
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
        VODKind kind = this.kinds.get(position);
        String label = kind.getName();
        holder.label.setText(label);
        boolean isSelected = false;
        isSelected = position == this.selectedIndex;
        CategoryViewHolder categoryViewHolder = holder;
        // Every bind recomputes the color, because a recycled holder may still carry the color of
        // the item it showed before.
        categoryViewHolder.setSelectedState(this, isSelected);
        View targetV = holder.itemView;
        if (null != targetV) {
            // Listeners are reattached on each bind; since the instances are shared, this makes
            // sure newly created views have them too.
            targetV.setOnClickListener(this.clickListener);
            holder.itemView.setOnFocusChangeListener(this.focusListener);
            holder.itemView.setOnKeyListener(this.keyListener);
        }

        if (isSelected) {
            // Only the holder matching selectedIndex is remembered; binding other positions leaves
            // the field as it was.
            this.selectedHolder = holder;
        }

    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        LayoutInflater layoutInflater = inflater;
        View view = layoutInflater.inflate(R.layout.vod_filter_category_item, parent, false);
        ViewGroup.LayoutParams param = view.getLayoutParams();
        // Width is forced to the constructor's itemWidth regardless of the layout's own width.
        param.width = this.itemWidth;
        view.setLayoutParams(param);
        return new CategoryViewHolder(view);
    }

    public final int getItemCount() {
        return this.itemCount;
    }

    public final VODKind getKindAt(int index) {
        // The bounds check uses itemCount, not kinds.size(): with itemCount 3, index 3 or -1 gives
        // null, while index 2 returns kinds.get(2).
        return this.itemCount > index && index >= 0 ? this.kinds.get(index) : null;
    }

    public final static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public CategoryViewHolder(View view) {
            super(view);
            this.label = (TextView) view.findViewById(R.id.vod_filter_category_item_text_v);
        }

        public final void setSelectedState(CategoryAdapter adapter, boolean bSelected) {
            this.label.setTextColor(bSelected ? adapter.textColor : -1);
        }

    }
}
