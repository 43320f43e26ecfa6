/*
 * Feeds text labels to a RecyclerView of focusable tab views and forwards their clicks, key
 * presses and focus gains to registered OnItemEventListener objects. One click, key and focus
 * listener is shared by every bound row; each resolves the row's adapter position and loops over
 * the registered listeners. setLabels replaces the data and posts a follow-up task, while
 * restoreFocus and dimSelected act on the row at selectedIndex only when it is attached.
 */
package app.vod.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.coorchice.library.SuperTextView;
import com.rendara.utils.MLog;

import app.listeners.OnItemEventListener;
import ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

// 分类标签列表的适配器。
public final class MarketTabAdapter extends RecyclerView.Adapter {
    public RecyclerView recyclerView;
    public ClickListener clickListener;
    public KeyListener keyListener;
    public FocusListener focusListener;
    public LayoutInflater inflater;
    public int normalTextColor;
    /**
     * Holds each listener at most once; add and delete keep listenerCount equal to its size, and
     * the dispatch loops use that count as their bound.
     */
    public ArrayList itemListeners;
    public int listenerCount;
    public int itemCount;
    public int selectedIndex;
    public List<String> labels;
    public ViewGroup parentView;
    public MarketTabHolder selectedHolder;

    public MarketTabAdapter(RecyclerView recycler) {
        recyclerView = recycler;
        // The RecyclerView must already have a ViewGroup parent here; any other parent type makes
        // this cast throw.
        parentView = (ViewGroup)recyclerView.getParent();

        inflater = LayoutInflater.from(recyclerView.getContext());
        releaseListeners();
        clickListener = new ClickListener(this);
        keyListener = new KeyListener(this);
        focusListener = new FocusListener(this);
        itemListeners = new ArrayList<>();
        // Colour applied by dimSelected; bound and restored rows use opaque white instead.
        normalTextColor = recyclerView.getContext().getResources().getColor(R.color.vod_main_kind_text_color);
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
     * Each bind resets the text to opaque white, so a recycled row that was dimmed does not keep
     * that colour, and attaches the same three shared listener objects.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MarketTabHolder tabHolder = (MarketTabHolder)holder;
        String text = labels.get(position);
        tabHolder.textView.setText(text);
        tabHolder.textView.setTextColor(0xFFFFFFFF);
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
        View inflatedV = inflater.inflate(R.layout.vod_main_kind_item, parent, false);
        return new MarketTabHolder(inflatedV);
    }

    /**
     * If the row at selectedIndex is scrolled off or not laid out, the lookup returns null and
     * nothing happens; otherwise white is restored at once and focus is requested in a posted
     * FocusRunnable.
     */
    public final void restoreFocus() {
        int index = this.selectedIndex;
        MLog.d("e", "resumeFocusV selIndex " + index);
        MarketTabHolder holder = (MarketTabHolder)recyclerView.findViewHolderForAdapterPosition(index);
        if(holder != null) {
            holder.textView.setTextColor(0xFFFFFFFF);
            holder.textView.post(new FocusRunnable(holder));
        }
    }

    /**
     * Replaces the labels; the first one is selected once the list has laid out.
     */
    public final void setLabels(List<String> lst) {
        if (labels != null) {
            labels.clear();
        }
        // The list is copied, so later changes by the caller do not reach the adapter; a null list
        // gives zero items.
        labels = lst == null ? null : new ArrayList<>(lst);
        itemCount = labels == null ? 0 : labels.size();
        notifyDataSetChanged();
        // Posted so it runs on a later turn of the UI thread rather than inside this call.
        recyclerView.post(new ScrollFocusRunnable(this));
    }

    // 将选中项的文字变暗。
    public final void dimSelected() {
        int index = selectedIndex;
        MLog.d("e", "marketFocusV selIndex " + index);
        MarketTabHolder holder = (MarketTabHolder)recyclerView.findViewHolderForAdapterPosition(index);
        if(holder != null) holder.textView.setTextColor(normalTextColor);
    }

    /**
     * Null and already registered listeners are ignored, so one listener is never called twice for
     * the same event.
     */
    public void addRvItemListener(OnItemEventListener listener) {
        if(listener != null && itemListeners != null && itemListeners.indexOf(listener) < 0) {
            itemListeners.add(listener);
            listenerCount++;
        }
    }

    public void delVodKindListener(OnItemEventListener listener) {
        if(listener != null && itemListeners != null && itemListeners.indexOf(listener) >= 0) {
            itemListeners.remove(listener);
            listenerCount--;
        }
    }

    /**
     * Created once per adapter and shared by every row; once releaseListeners clears owner, clicks
     * are ignored.
     */
    public static final class ClickListener implements View.OnClickListener {
        public MarketTabAdapter owner;
        public ClickListener(MarketTabAdapter host) {
            owner = host;
        }

        @Override
        public final void onClick(View v) {
            MarketTabAdapter adapter = owner;
            if(adapter == null) return;
            try {
                // The bound text view is the row's item view, so it is a direct child of the list
                // and its adapter position can be looked up.
                int pos = adapter.recyclerView.getChildAdapterPosition(v);
                int len = adapter.listenerCount;
                // An exception from any listener is swallowed and ends the loop, so later
                // listeners miss this click.
                for(int i = 0; i < len; i++) ((OnItemEventListener)adapter.itemListeners.get(i)).onItemClick(v, pos);
            } catch (Exception e) {
            }
        }
    }

    public static final class KeyListener implements View.OnKeyListener {
        public MarketTabAdapter owner;
        public KeyListener(MarketTabAdapter host) {
            owner = host;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            final int action = event.getAction();
            // Up events are dropped, so listeners see each key press on its down event, plus
            // repeats.
            if(action == KeyEvent.ACTION_UP) return false;
            MarketTabAdapter adapter = owner;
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
            // Never consumes the key, so the system still handles it, including focus movement
            // between rows.
            return false;
        }
    }

    public static final class FocusListener implements View.OnFocusChangeListener {
        public MarketTabAdapter owner;
        public FocusListener(MarketTabAdapter host) {
            owner = host;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            MarketTabAdapter adapter = owner;
            if(adapter == null) return;
            try {
                // Focus losses are not reported; listeners hear of a change only from the row that
                // gains focus.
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

    public static final class FocusRunnable implements Runnable {
        public final MarketTabHolder holder;
        public FocusRunnable(MarketTabHolder holder) {
            this.holder = holder;
        }

        @Override
        public final void run() {
            holder.handleFocus(true);
        }
    }

    public static final class MarketTabHolder extends RecyclerView.ViewHolder {
        public SuperTextView textView;
        public MarketTabHolder(View item) {
            super(item);
            // The item layout's root must itself be a SuperTextView, or this cast throws.
            textView = (SuperTextView)item;
        }

        /**
         * The selected argument is not read; every call asks ViewUtils.focusView to focus the text
         * view.
         */
        public final void handleFocus(boolean selected) {
            ViewUtils.focusView(textView, true, true);
        }
    }
}
