/*
 * Lists VODKind names in a RecyclerView given up front, with each inflated item view serving
 * directly as the label. setKinds swaps in a new list, sets itemCount to its size and refreshes
 * every item. getSelectedKind reads the entry at selectedIndex, which starts at 0. Click, key-down
 * and focus-gained events flow through shared listener objects that look up the item's position in
 * the stored RecyclerView and notify each registered ItemEventListener; binding applies no
 * selected coloring.
 */
package app.keypad;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.coorchice.library.SuperTextView;
import com.models.vod.datas.VODKind;
import listener.ItemEventListener;
import ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class KindAdapter3 extends RecyclerView.Adapter {

    /**
     * Replaced through setKinds; binding reads it by position up to itemCount.
     */
    public List<VODKind> kinds;
    public ClickListener clickListener;
    public FocusListener focusListener;
    public KeyListener keyListener;
    public LayoutInflater inflater;
    public int itemCount;
    public int textColor;
    public KindViewHolder selectedHolder;
    /**
     * Starts at 0, so getSelectedKind returns the first kind once a list is set unless the field
     * is changed.
     */
    public int selectedIndex = 0;
    public int listenerCount;
    public ArrayList listeners;
    public RecyclerView recyclerView;
    public ViewGroup parentView;

    public KindAdapter3(Context context, RecyclerView recyclerView) {
        super();
        // Stored here rather than on attach, so listeners can resolve positions as soon as items
        // are bound.
        this.recyclerView = recyclerView;
        parentView = (ViewGroup) this.recyclerView.getParent();
        // Inflater built once from the constructor's context and reused for every item view.
        this.inflater = LayoutInflater.from(context);
        // Releasing first sets owner to null on any earlier listener instances, so their callbacks
        // return at once, before the new ones are made.
        this.releaseListeners();
        this.clickListener = new ClickListener(this);
        this.keyListener = new KeyListener(this);
        this.focusListener = new FocusListener(this);
        this.listeners = new ArrayList();

        textColor = context.getResources().getColor(R.color.cr_vod_main_kind_text_color);
    }

    public final static class ClickListener implements View.OnClickListener {
        public KindAdapter3 owner;

        public ClickListener(KindAdapter3 owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(View view) {
            if (null == this.owner) {
                return;
            }

            try {
                // A view with no adapter position yields -1, which listeners receive as is.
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
        public KindAdapter3 owner;

        public KeyListener(KindAdapter3 owner) {
            this.owner = owner;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Fires for key-down and repeats, never key-up, and returns false so the framework
            // still handles the key.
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
        public KindAdapter3 owner;

        public FocusListener(KindAdapter3 owner) {
            this.owner = owner;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (null == this.owner) {
                return;
            }

            // Only focus gained is passed on.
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

    /**
     * Replaces the list: the old one is cleared first, and itemCount follows the new size.
     */
    public final void setKinds(List<VODKind> kinds) {
        // Clearing the previous list also empties the caller's old list object. The identity check
        // skips this when the same list is passed again, which would otherwise wipe the new data.
        if (this.kinds != null && this.kinds != kinds) {
            this.kinds.clear();
        }
        this.kinds = kinds;
        // A null list gives itemCount 0, so no binding touches kinds.
        this.itemCount = kinds == null ? 0 : kinds.size();
        // Full refresh, since the old and new lists are not compared.
        notifyDataSetChanged();
    }

    public final VODKind getSelectedKind() {
        VODKind kind = null;

        try {
            // An index outside the list, or kinds still null, throws and is caught, giving null:
            // with 3 kinds and selectedIndex 3, the result is null.
            kind = kinds.get(selectedIndex);
        } catch (Exception e) {
        }

        return kind;
    }


    public static final class KindViewHolder extends RecyclerView.ViewHolder {

        public SuperTextView label;

        public KindViewHolder(View view) {
            super(view);
            // The inflated root must be a SuperTextView, as it is cast directly.
            this.label = (SuperTextView) view;
        }

        public final void handleFocus(boolean bSelected) {
            // The highlight goes through ViewUtils on the label, which is the item view itself.
            ViewUtils.setFocusHighlight(this.label, true, true);
        }

    }

    public void addRvItemListener(ItemEventListener itemEventListener) {
        if (itemEventListener != null && null != this.listeners) {
            int index = this.listeners.indexOf(itemEventListener);
            // Duplicates by equals are skipped so a listener is not notified twice per event.
            if (index < 0) {
                this.listeners.add(itemEventListener);
                ++this.listenerCount;
            }
        }

    }

    // Detaches any existing listeners from this adapter and drops them.
    public final void releaseListeners() {
        ClickListener click;
        if (null != this.clickListener) {
            click = this.clickListener;
            click.owner = null;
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
    }

    public void delVodKindListener(ItemEventListener itemEventListener) {
        if (itemEventListener != null && null != this.listeners) {
            int index = this.listeners.indexOf(itemEventListener);
            // Only a listener actually present lowers the count.
            if (index >= 0) {
                this.listeners.remove(itemEventListener);
                --this.listenerCount;
            }
        }

    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        KindAdapter3.KindViewHolder holder = (KindAdapter3.KindViewHolder) viewHolder;
        VODKind kind = this.kinds.get(position);
        String label = kind.getName();
        holder.label.setText(label);
        // Listeners go on the label, which is the whole item view.
        View targetV = holder.label;
        if (null != targetV) {
            targetV.setOnClickListener(this.clickListener);
            holder.label.setOnFocusChangeListener(this.focusListener);
            holder.label.setOnKeyListener(this.keyListener);
        }

    }

    public final int getItemCount() {
        return this.itemCount;
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Item views come from the stored inflater, not from the parent's context.
        return new KindAdapter3.KindViewHolder(inflater.inflate(R.layout.cr_vod_main_kind_item, parent, false));
    }
}
