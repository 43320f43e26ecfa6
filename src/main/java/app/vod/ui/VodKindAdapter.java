/*
 * Lists VODKind names in a RecyclerView of focusable text rows and forwards clicks, key presses
 * and focus gains to registered OnItemEventListener objects. setKinds stores the list and posts a
 * DelayedSelectRunnable, which focuses row 0, or only dims the selection when the parent blocks
 * child focus, and sets selectedIndex to 0. dimSelected and focusSelected switch the row at
 * selectedIndex between the normal colour and white with focus, and getSelectedKind reads the data
 * at that index.
 */
package app.vod.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.coorchice.library.SuperTextView;
import com.models.vod.datas.VODKind;

import app.listeners.OnItemEventListener;
import ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

// RV的分类列表的适配器。
public final class VodKindAdapter  extends RecyclerView.Adapter {
    public RecyclerView recyclerView;
    public ClickListener clickListener;
    public KeyListener keyListener;
    public FocusListener focusListener;
    public LayoutInflater inflater;
    /**
     * Each listener appears once; listenerCount matches its size and bounds the dispatch loops.
     */
    public ArrayList itemListeners;
    public int listenerCount;
    public int itemCount;
    public int selectedIndex;
    public int normalTextColor;
    public List<VODKind> kinds;
    public ViewGroup parentView;
    public KindViewHolder selectedHolder;

    public VodKindAdapter(RecyclerView recycler) {
        recyclerView = recycler;
        // Needs a ViewGroup parent at construction; DelayedSelectRunnable reads its descendant
        // focusability to choose between selecting and dimming.
        parentView = (ViewGroup)recyclerView.getParent();
        inflater = LayoutInflater.from(recyclerView.getContext());
        // 释放监听器对适配器的引用。
        releaseListeners();
        clickListener = new ClickListener(this);
        keyListener = new KeyListener(this);
        focusListener = new FocusListener(this);
        itemListeners = new ArrayList<>();
        // Colour of a dimmed row; focusSelected switches the row back to opaque white.
        normalTextColor = recyclerView.getContext().getResources().getColor(R.color.vod_main_kind_text_color);
    }

    /**
     * Yields null when kinds is null or selectedIndex is out of range, since the lookup exception
     * is swallowed.
     */
    public final VODKind getSelectedKind() {
        VODKind kind = null;
        try {
            kind = kinds.get(selectedIndex);
        } catch (Exception e) {
        }
        return  kind;
    }

    // 释放监听器对适配器的引用。
    public final void releaseListeners() {
        if(clickListener != null) {
            clickListener.owner = null;
            clickListener = null;
        }
        if(keyListener != null) {
            keyListener.owner = null;
            keyListener = null;
        }
        if(focusListener != null) {
            focusListener.owner = null;
            focusListener = null;
        }
    }

    /**
     * Each bind sets the kind's name and attaches the three shared listener objects to the row's
     * root text view.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        KindViewHolder tabHolder = (KindViewHolder)h;
        String text = kinds.get(position).getName();
        tabHolder.textView.setText(text);
        View textV = tabHolder.textView;
        if(textV != null) {
            textV.setOnClickListener(clickListener);
            tabHolder.textView.setOnFocusChangeListener(focusListener);
            tabHolder.textView.setOnKeyListener(keyListener);
        }
    }

    @Override
    public final int getItemCount() {
        return itemCount;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KindViewHolder(inflater.inflate(R.layout.vod_main_kind_item, parent, false));
    }

    /**
     * Replaces the kinds; the first one is selected once the list has laid out.
     */
    public final void setKinds(List<VODKind> lst) {
        // The previous list is cleared in place before the new one is stored, and the new list is
        // kept by reference, not copied, so the list already held must not be passed again.
        if (kinds != null) {
            kinds.clear();
        }
        kinds = lst;
        itemCount = kinds == null ? 0 : kinds.size();
        notifyDataSetChanged();
        // Selection happens on a later UI turn, so rows for the new data can be looked up by then.
        recyclerView.post(new DelayedSelectRunnable(this));
    }

    // 将选中项的文字变暗。
    public final void dimSelected() {
        // Nothing changes when the row at selectedIndex is not attached.
        VodKindAdapter.KindViewHolder holder = (VodKindAdapter.KindViewHolder)recyclerView.findViewHolderForAdapterPosition(selectedIndex);
        if(holder != null) holder.textView.setTextColor(normalTextColor);
    }

    // 恢复焦点（和颜色匹配的）。
    public final void focusSelected() {
        // Only an attached row is recoloured and focused; a row scrolled out of view or not yet
        // laid out is skipped.
        VodKindAdapter.KindViewHolder holder = (VodKindAdapter.KindViewHolder)recyclerView.findViewHolderForAdapterPosition(selectedIndex);
        if(holder != null) {
            holder.textView.setTextColor(0xFFFFFFFF);
            holder.handleFocus(true);
        }
    }

    /**
     * Null and duplicate registrations are ignored, so each listener gets one call per event.
     */
    public void addRvItemListener(OnItemEventListener listener) {
        if(listener != null && itemListeners != null && itemListeners.indexOf(listener) < 0) {
            itemListeners.add(listener);
            listenerCount++;
        }
    }

    /**
     * Removing a listener that is not registered changes nothing, keeping listenerCount in step
     * with the list.
     */
    public void delVodKindListener(OnItemEventListener listener) {
        if(listener != null && itemListeners != null && itemListeners.indexOf(listener) >= 0) {
            itemListeners.remove(listener);
            listenerCount--;
        }
    }

    /**
     * Shared by every row; after releaseListeners clears owner, clicks are dropped.
     */
    public static final class ClickListener implements View.OnClickListener {
        public VodKindAdapter owner;
        public ClickListener(VodKindAdapter host) {
            owner = host;
        }

        @Override
        public final void onClick(View v) {
            VodKindAdapter adapter = owner;
            if(adapter == null) return;
            try {
                int pos = adapter.recyclerView.getChildAdapterPosition(v);
                int len = adapter.listenerCount;
                // The loop stops at the first listener that throws, and the exception is
                // swallowed.
                for(int i = 0; i < len; i++) ((OnItemEventListener)adapter.itemListeners.get(i)).onItemClick(v, pos);
            } catch (Exception e) {
            }
        }
    }

    public static final class KeyListener implements View.OnKeyListener {
        public VodKindAdapter owner;
        public KeyListener(VodKindAdapter host) {
            owner = host;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            final int action = event.getAction();
            // Up events are ignored, so listeners see the down event of each press, plus repeats.
            if(action == KeyEvent.ACTION_UP) return false;
            VodKindAdapter adapter = owner;
            if(adapter == null) return false;
            try {
                int pos = adapter.recyclerView.getChildAdapterPosition(v);
                int len = adapter.listenerCount;
                for(int i = 0; i < len; i++) {
                    OnItemEventListener l0 = (OnItemEventListener)adapter.itemListeners.get(i);
                    l0.onKeyEvent(v, pos, event, keyCode);
                }
            } catch (Exception e) {
            }
            // The key is never consumed, so normal focus movement between rows continues.
            return false;
        }
    }

    public static final class FocusListener implements View.OnFocusChangeListener {
        public VodKindAdapter owner;
        public FocusListener(VodKindAdapter host) {
            owner = host;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            VodKindAdapter adapter = owner;
            if(adapter == null) return;
            try {
                // Losing focus is not reported; only the row that gains focus sends its position.
                if(hasFocus) {
                    int pos = adapter.recyclerView.getChildAdapterPosition(v);
                    int len = adapter.listenerCount;
                    for (int i = 0; i < len; i++) {
                        OnItemEventListener l0 = (OnItemEventListener)adapter.itemListeners.get(i);
                        l0.onIndexChanged(pos);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static final class KindViewHolder extends RecyclerView.ViewHolder {
        public SuperTextView textView;
        public KindViewHolder(View item) {
            super(item);
            // The inflated row's root must be a SuperTextView, or this cast throws.
            textView = (SuperTextView)item;
        }

        /**
         * Ignores the selected argument; every call asks ViewUtils.focusView to focus the text
         * view.
         */
        public final void handleFocus(boolean selected) {
            ViewUtils.focusView(textView, true, true);
        }
    }
}
