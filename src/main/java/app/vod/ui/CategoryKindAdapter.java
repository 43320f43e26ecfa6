/*
 * Shows a list of VODKind names in a RecyclerView and turns row clicks, key presses and focus
 * changes into callbacks on the registered OnItemEventListener objects. One click listener, one
 * key listener and one focus listener are shared by every row. Each finds the row from the view's
 * adapter position at event time and reaches the adapter through a back-reference that
 * clearListeners nulls. selectedPosition records the chosen row: setKinds posts a
 * ListSelectionRunnable that selects row 0 later, and setSelection scrolls and posts a retry when
 * the row is not yet bound.
 */
package app.vod.ui;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.OnItemEventListener;

import com.android.super7.R;
import com.vallarex.live.DeferredActionRunnable;
import com.models.vod.datas.VODKind;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ui.ViewUtils;

public final class CategoryKindAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own copy of the list passed to setKinds; it is null when setKinds received
     * null.
     */
    public List<VODKind> kinds;
    /**
     * The RecyclerView's parent, which ListSelectionRunnable reads to check whether it blocks
     * descendant focus.
     */
    public ViewGroup parentView;
    public RecyclerView recyclerView;
    /**
     * Cached size of kinds, set only in setKinds; getItemCount returns it.
     */
    public int itemCount;
    /**
     * The add and delete methods keep this equal to the size of rvItemListeners, and the listener
     * loops use it as their bound.
     */
    public int listenerCount;
    public LayoutInflater inflater;
    public KindClickListener clickListener;
    public KindKeyListener keyListener;
    public KindFocusListener focusListener;
    /**
     * Raw list of OnItemEventListener objects; duplicates are refused.
     */
    public ArrayList rvItemListeners;
    /**
     * Only setSelection and ListSelectionRunnable change it; focus changes made by the user leave
     * it as it is.
     */
    public int selectedPosition;
    public static final int initialSelection = 0;
    /**
     * Colour for the selected row after it loses focus; restoreSelectedColor applies it.
     */
    public int normalTextColor;

    public CategoryKindAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.parentView = (ViewGroup) recyclerView.getParent();
        inflater = LayoutInflater.from(this.recyclerView.getContext());

        clearListeners();
        // re-createListeners
        clickListener = new KindClickListener(this);
        keyListener = new KindKeyListener(this);
        focusListener = new KindFocusListener(this);
        rvItemListeners = new ArrayList();
        normalTextColor = recyclerView.getContext().getResources().getColor(R.color.vod_main_kind_text_color);

    }

    /**
     * A null listener or one already present is ignored, which keeps listenerCount matching the
     * list.
     */
    public void addRvItemListener(OnItemEventListener listener) {
        if (listener != null && null != rvItemListeners) {
            if (!rvItemListeners.contains(listener)) {
                rvItemListeners.add(listener);
                listenerCount++;
            }
        }
    }

    /**
     * The old list is cleared first; the adapter holds its own copy, so the caller's list is kept.
     */
    public void setKinds(List<VODKind> kinds, int mode) {
        Objects.toString(kinds);
        if(this.kinds != null){
            this.kinds.clear();
            this.kinds = null;
        }
        this.kinds = kinds == null ? null : new ArrayList<VODKind>(kinds);
        // A null argument leaves the adapter with 0 rows.
        itemCount = this.kinds == null ? 0 : this.kinds.size();
        notifyDataSetChanged();
        // Row 0 is selected by a kind 1 ListSelectionRunnable, which runs after the current UI
        // message rather than inside this call.
        recyclerView.post(new ListSelectionRunnable(this, initialSelection, 1));
    }

    /**
     * Has an effect only while the selected row is bound, because findViewHolderForAdapterPosition
     * returns null for rows that are not laid out.
     */
    public void restoreSelectedColor() {
        KindViewHolder viewHolder = (KindViewHolder) recyclerView
                .findViewHolderForAdapterPosition(selectedPosition);

        if(viewHolder != null){
            viewHolder.nameView.setTextColor(normalTextColor);

        }
    }

    /**
     * Nulls each listener's back-reference before dropping it, so rows still holding an old
     * listener hit that listener's null-adapter early return instead of reaching this adapter.
     */
    public void clearListeners() {
        if(clickListener != null){
            clickListener.adapter = null;
            clickListener = null;
        }

        if(keyListener !=null){
            keyListener.adapter = null;
            keyListener = null;
        }

        if(focusListener != null){
            focusListener.adapter = null;
            focusListener = null;
        }

    }

    /**
     * Removing a null or absent listener does nothing, so listenerCount stays equal to the list
     * size.
     */
    public void delVodKindListener(OnItemEventListener listener) {
        if (listener != null && null != rvItemListeners) {
            if (rvItemListeners.contains(listener)) {
                rvItemListeners.remove(listener);
                listenerCount--;
            }
        }
    }

    /**
     * Turns the selected row white at once and posts a DeferredActionRunnable for its holder;
     * nothing happens if the row is not bound.
     */
    public void highlightAndFocus() {
        KindViewHolder kindViewHolder = (KindViewHolder) recyclerView
                .findViewHolderForAdapterPosition(selectedPosition);
        if(kindViewHolder != null){
            kindViewHolder.nameView.setTextColor(Color.WHITE);
            kindViewHolder.nameView.post(new DeferredActionRunnable(kindViewHolder, 2));
        }
    }

    public void applyHighlightColor() {
        KindViewHolder holder = (KindViewHolder) recyclerView
                .findViewHolderForAdapterPosition(selectedPosition);
        if (holder != null) {
            holder.nameView.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KindViewHolder kindHolder = (KindViewHolder) holder;
        kindHolder.nameView.setText(kinds.get(position).getName());
        // Every bound row starts white; losing focus later switches the selected row to
        // normalTextColor.
        kindHolder.nameView.setTextColor(Color.WHITE);
        if (kindHolder.itemView != null) {
            // The same listener objects go on every row, and each looks up the row position when
            // an event arrives, so recycled views need no per-row state.
            kindHolder.rootView.setOnClickListener(clickListener);
            kindHolder.rootView.setOnFocusChangeListener(focusListener);
            kindHolder.rootView.setOnKeyListener(keyListener);
        }
    }

    public void setSelection(int pos) {
        // Out-of-range positions are ignored. If the row is unbound, scrollToPosition is called and focus is
        // retried once through a posted kind-0 ListSelectionRunnable.
        if (pos < 0 || pos >= itemCount) return ;

        KindViewHolder holder = (KindViewHolder) recyclerView
                .findViewHolderForAdapterPosition(pos);

        if (holder == null) {
            recyclerView.scrollToPosition(pos);
            recyclerView.post(new ListSelectionRunnable(this, pos, 0));
            return ;
        }

        // selectedPosition changes only once a holder has been found.
        selectedPosition = pos;
        holder.handleFocus(true);
    }

    /**
     * Any failure, such as an index out of range or a null list, yields null instead of an
     * exception; getKind(-1) returns null.
     */
    public VODKind getKind(int index) {
        VODKind kind = null;
        try {
            kind  = kinds.get(index);
        } catch (Exception e) {
        }
        return kind;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int xmlType) {
        // Every row uses the same layout, whatever the view type.
        return new KindViewHolder(inflater.inflate(R.layout.vod_main_ckind_item, parent, false));
    }

    public static final class KindClickListener implements View.OnClickListener {

        public CategoryKindAdapter adapter;

        public KindClickListener(CategoryKindAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
			if(adapter == null){
				return;
			}
            // The try wraps the whole loop, so an exception from one listener ends the round
            // silently and later listeners are not called.
            try{
                int find = adapter.recyclerView.getChildAdapterPosition(v);
                for (int i = 0; i < adapter.listenerCount; i++) {
                    OnItemEventListener event = (OnItemEventListener) adapter.rvItemListeners
                            .get(i);
                    event.onItemClick(v, find);
                }
            }catch (Exception ignore){
            }

        }

    }

    public static final class KindKeyListener implements View.OnKeyListener {

        public CategoryKindAdapter adapter;

        public KindKeyListener(CategoryKindAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Acts on every action except ACTION_UP, so listeners see a key on its down events,
            // including auto-repeats.
            if (event.getAction() != KeyEvent.ACTION_UP) {

                if(adapter != null){

                    try{
                        int find = adapter.recyclerView.getChildAdapterPosition(v);
                        for (int i = 0; i < adapter.listenerCount; i++) {
                            OnItemEventListener eventListener = (OnItemEventListener) adapter.rvItemListeners
                                    .get(i);
                            eventListener.onKeyEvent(v, find, event,
                                    keyCode);
                        }
                    }catch (Exception ignore){

                    }

                }

            }
            // Returning false leaves the key to the view's normal handling, such as focus
            // movement.
            return false;
        }

    }

    public static final class KindFocusListener implements View.OnFocusChangeListener {
        public CategoryKindAdapter adapter;
        public KindFocusListener(CategoryKindAdapter adapter) {
            this.adapter = adapter;
        }
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if(null == adapter){
                return;
            }

            try{
                // The holder is looked up from the position, and the selected state of its name
                // view follows focus.
                int find = adapter.recyclerView.getChildAdapterPosition(v);
                KindViewHolder holder = (KindViewHolder) adapter.recyclerView
                        .findViewHolderForAdapterPosition(find);

                if(holder != null){
                    holder.nameView.setSelected(hasFocus);
                }

                if (hasFocus) {

                    // On focus gain, applyHighlightColor turns the row at selectedPosition white
                    // once per listener, and each listener is told the focused position; with no
                    // listeners, neither happens.
                    for (int i = 0;i < adapter.listenerCount; i++) {
                        adapter.applyHighlightColor();
                        ((OnItemEventListener)adapter.rvItemListeners
                                .get(i)).onIndexChanged(find);
                    }
                } else {
                    // On focus loss, the row at selectedPosition goes back to normalTextColor.
                    adapter.restoreSelectedColor();

                }
            }catch (Exception ignore){
            }
        }
    }

    /**
     * nameView and rootView are looked up once by ID in the inflated row layout.
     */
    public static final class KindViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public FrameLayout rootView;

        public KindViewHolder(View itemView) {
            super(itemView);
            nameView =  itemView.findViewById(R.id.ckind_name);
            rootView = itemView.findViewById(R.id.ckind_root_v);
        }

        public void handleFocus(boolean hasFocus) {
            nameView.setSelected(true);
            ViewUtils.focusView(rootView, true, true);
        }
    }



}
