/*
 * Drives an on-screen search keypad in a RecyclerView, where each entry of keys becomes one cell.
 * The key "del" shows a backspace icon, "empty" shows a clear icon, and any other string is shown
 * as text. One click, focus and key listener is shared by every bound cell, and each turns the
 * cell view back into an adapter position and passes the event to the registered ItemEventListener
 * list. Callers must fill keys and set keyCount themselves, because getItemCount reports keyCount
 * and binding indexes keys directly. setSelection moves focus to the first key, waiting on
 * SelectRunnable when that cell is not laid out yet.
 */
package app.keypad;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.coorchice.library.SuperTextView;

import listener.ItemEventListener;
import ui.ViewUtils;

import java.util.ArrayList;

public final class KeypadAdapter extends RecyclerView.Adapter<KeypadAdapter.KeyViewHolder> {
    /**
     * Receivers of click, focus and key events, kept free of duplicates by addRvItemListener.
     */
    public ArrayList<ItemEventListener> listeners;
    public String[] keys;
    public LayoutInflater inflater;
    public RecyclerView recyclerView;
    public ClickListener clickListener;
    public KeyListener keyListener;
    public FocusListener focusListener;
    /*
     * 是否为全键盘
     */
    public boolean fullKeyboard;
    /**
     * keyCount is the item count reported to RecyclerView and must not exceed keys.length, or
     * binding throws ArrayIndexOutOfBoundsException. listenerCount mirrors listeners.size() and
     * bounds the dispatch loops. selectedIndex records the position setSelection last focused.
     */
    public int keyCount, selectedIndex, listenerCount;
    public KeyViewHolder selectedHolder;

    public KeypadAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.inflater = LayoutInflater.from(recyclerView.getContext());
        if (clickListener != null) {
            this.clickListener.adapter = null;
            clickListener = null;
        }
        if (keyListener != null) {
            this.keyListener.adapter = null;
            keyListener = null;
        }
        if (focusListener != null) {
            this.focusListener.adapter = null;
            focusListener = null;
        }
        // One instance of each listener serves every cell, since each reads the position from the
        // view it receives and keeps no per-holder state.
        this.clickListener = new ClickListener(this);
        this.keyListener = new KeyListener(this);
        this.focusListener = new FocusListener(this);
        this.listeners = new ArrayList<>();
    }

    public void addRvItemListener(ItemEventListener listener) {
        // indexOf compares with equals, so adding an equal listener again is ignored and
        // listenerCount stays in step with the list.
        if (listener != null && listeners != null && listeners.indexOf(listener) < 0) {
            listeners.add(listener);
            listenerCount++;
        }
    }

    /**
     * Removes the first equal entry and lowers listenerCount only when the listener was present,
     * keeping the count matched to the list size.
     */
    public void delVodKindListener(ItemEventListener listener) {
        if (listener != null && listeners != null && listeners.indexOf(listener) >= 0) {
            listeners.remove(listener);
            listenerCount--;
        }
    }

    @Override
    public void onBindViewHolder(KeyViewHolder holder, int position) {
        String key = keys[position];
        SuperTextView textView = (SuperTextView) holder.itemView;
        // The two reserved key strings render as icons. setShowState turns the drawable on for
        // them and off for ordinary keys, so a recycled cell that once held an icon does not keep
        // showing it.
        if (key.equals("del")) {
            textView.setShowState(true);
            textView.setDrawable(R.drawable.search_backspace);
        } else if (key.equals("empty")) {
            textView.setShowState(true);
            textView.setDrawable(R.drawable.search_clear);
        } else {
            textView.setShowState(false);
            textView.setText(key);
        }
        // The listeners are reattached on every bind because a holder can be recycled to another
        // position.
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setOnFocusChangeListener(focusListener);
        holder.itemView.setOnKeyListener(keyListener);
    }

    /**
     * Always targets adapter position 0. If that cell has no holder yet, it scrolls there and
     * posts SelectRunnable so the lookup runs again after the next layout pass. Nothing happens
     * while keyCount is 0.
     */
    public void setSelection(int position) {
        if (keyCount > 0) {
            selectedHolder = (KeyViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
            if (selectedHolder == null) {
                recyclerView.scrollToPosition(0);
                recyclerView.post(new SelectRunnable(this));
            } else {
                selectedIndex = 0;
                ViewUtils.focusView(selectedHolder.itemView, true, true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return keyCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
        // directly. All cells share one type, chosen by fullKeyboard.
        return fullKeyboard ? R.layout.cr_vod_search_key_full_item : R.layout.cr_vod_search_key_t9_item;
    }

    @Override
    public KeyViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        return new KeyViewHolder(inflater.inflate(viewType, parent, false));
    }

    public static final class ClickListener implements View.OnClickListener {
        public KeypadAdapter adapter;

        public ClickListener(KeypadAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            if (adapter == null) {
                return;
            }
            try {
                // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view that is
                // not bound, and that value reaches the listeners unchanged. An exception from a
                // listener is swallowed and skips the remaining listeners for this event.
                int index = adapter.recyclerView.getChildAdapterPosition(view);
                for (int i = 0, c = adapter.listenerCount; i < c; i++) {
                    adapter.listeners.get(i).onItemClick(view, index);
                }
            } catch (Exception e) {
            }
        }

    }

    public static final class FocusListener implements View.OnFocusChangeListener {
        public KeypadAdapter adapter;

        public FocusListener(KeypadAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (adapter == null) {
                return;
            }
            // Only gaining focus is reported, so losing focus produces no callback.
            if (hasFocus) {
                try {
                    int index = adapter.recyclerView.getChildAdapterPosition(view);
                    for (int i = 0, c = adapter.listenerCount; i < c; i++) {
                        adapter.listeners.get(i).onItemSelected(index);
                    }
                } catch (Exception e) { }
            }
        }

    }

    public static final class KeyListener implements View.OnKeyListener {
        public KeypadAdapter adapter;

        public KeyListener(KeypadAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Listeners get key-down events, including auto-repeats, but never the matching
            // ACTION_UP, so a held key reports once per repeat.
            if (event.getAction() != KeyEvent.ACTION_UP && adapter != null) {
                try {
                    int index = adapter.recyclerView.getChildAdapterPosition(view);
                    for (int i = 0, c = adapter.listenerCount; i < c; i++) {
                        adapter.listeners.get(i).onItemKey(index, keyCode);
                    }
                } catch (Exception e) {
                }
            }
            // Returning false leaves the event unconsumed, so RecyclerView's default focus
            // navigation still handles arrow keys.
            return false;
        }

    }

    /**
     * 选中该位置的Item
     */
    public static final class SelectRunnable implements Runnable {
        public final KeypadAdapter adapter;
        public final int position;

        public SelectRunnable(KeypadAdapter adapter) {
            this.adapter = adapter;
            this.position = 0;
        }

        @Override
        public void run() {
            // Runs on the UI thread after the posted scroll has laid out. If the holder is still
            // missing, nothing is focused and selectedIndex keeps its earlier value.
            adapter.selectedHolder = (KeyViewHolder) adapter.recyclerView.findViewHolderForAdapterPosition(position);
            if (adapter.selectedHolder != null) {
                adapter.selectedIndex = position;
                ViewUtils.focusView(adapter.selectedHolder.itemView, true, true);
            }
        }
    }

    public static final class KeyViewHolder extends RecyclerView.ViewHolder {
        public KeyViewHolder(View itemView) {
            super(itemView);
        }
    }

}
