/*
 * Backs an on-screen search keypad: keyCount entries of the keys array are shown as text, except
 * "del" and "empty", which are shown as drawables. The row layout follows fullKeyboard. One shared
 * click listener, one key listener and one focus listener forward each event, with the key's
 * adapter position, to the registered OnItemEventListener objects. setSelection moves focus to the
 * first key, scrolling and posting KeypadSelectRunnable when that key is not yet bound.
 */
package app.vod.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.OnItemEventListener;

import com.android.super7.R;
import com.coorchice.library.SuperTextView;

import java.util.ArrayList;

import ui.ViewUtils;

/**
 * @description 搜索关键子布局
 */
public final class KeyListAdapter extends RecyclerView.Adapter {

    public RecyclerView recyclerView;
    /**
     * Holder last looked up for key 0 by setSelection or KeypadSelectRunnable; it is null if that
     * key was not bound at the time.
     */
    public KeypadViewHolder selectedHolder;
    public LayoutInflater inflater;
    /**
     * Set by the caller together with keyCount; keyCount must not exceed keys.length, because
     * binding indexes keys[position] directly.
     */
    public String[] keys;
    /**
     * getItemViewType reads this on every call, so a change takes effect for rows bound
     * afterwards.
     */
    public boolean fullKeyboard;
    public KeypadClickListener clickListener;
    public KeypadKeyListener keyListener;
    public KeypadFocusListener focusListener;

    /**
     * listenerCount mirrors the size of rvItemListeners and bounds the listener loops.
     */
    public int selectedPosition, listenerCount;
    /**
     * Number of keys shown; getItemCount returns it.
     */
    public int keyCount;

    // 对外通知的接口
    public ArrayList rvItemListeners;

    public KeyListAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.inflater = LayoutInflater.from(this.recyclerView.getContext());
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

        // re-createListeners
        clickListener = new KeypadClickListener(this);
        keyListener = new KeypadKeyListener(this);
        focusListener = new KeypadFocusListener(this);
        rvItemListeners = new ArrayList();
    }

    /**
     * Null and duplicates are refused, which keeps listenerCount equal to the list size.
     */
    public void addRvItemListener(OnItemEventListener listener){
        if(listener != null && rvItemListeners != null){
            if(rvItemListeners.indexOf(listener) < 0){
                rvItemListeners.add(listener);
                listenerCount ++;
            }
        }
    }
    /**
     * Only a listener that is present is removed, so the count stays equal to the list size.
     */
    public void delVodKindListener(OnItemEventListener listener){
        if(listener != null && rvItemListeners != null){
            if(rvItemListeners.indexOf(listener) >= 0){
                rvItemListeners.remove(listener);
                listenerCount --;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int xmlType) {
        // xmlType is the layout resource ID returned by getItemViewType, so it can be inflated as
        // it is.
        return new KeypadViewHolder(inflater.inflate(xmlType, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Because the layout ID is the view type, RecyclerView reuses a holder only for rows of
        // the same layout; with fullKeyboard true, every key uses the full layout.
        return fullKeyboard ? R.layout.vod_search_key_full_item : R.layout.vod_search_key_t9_item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KeypadViewHolder keypadViewHolder = (KeypadViewHolder) holder;
        String key = keys[position];
        // The row's root view must itself be a SuperTextView, as this cast requires.
        SuperTextView decorTextView = (SuperTextView) keypadViewHolder.itemView;
        // The show state is set in every branch because a recycled view may last have shown a
        // drawable key.
        if (key.equals("del")) {
            decorTextView.setShowState(true);
            decorTextView.setDrawable(R.drawable.search_backspace);
        } else if (key.equals("empty")) {
            decorTextView.setShowState(true);
            decorTextView.setDrawable(R.drawable.search_clear);
        } else {
            decorTextView.setShowState(false);
            decorTextView.setText(key);
        }
        // The same listener instances go on every key; each resolves the key from the view's
        // position at event time.
        keypadViewHolder.itemView.setOnClickListener(clickListener);
        keypadViewHolder.itemView.setOnFocusChangeListener(focusListener);
        keypadViewHolder.itemView.setOnKeyListener(keyListener);
    }

    @Override
    public int getItemCount() {
        return keyCount;
    }
    public static final class KeypadViewHolder extends RecyclerView.ViewHolder {
        public KeypadViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Passes a click, with the key's position, to each listener; an exception ends the loop
     * silently.
     */
    public static final class KeypadClickListener implements View.OnClickListener {

        public KeyListAdapter adapter;

        public KeypadClickListener(KeyListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
			if(adapter == null){
				return;
			}
            try{
                int find = adapter.recyclerView.getChildAdapterPosition(v);
                for (int i = 0; i < adapter.listenerCount; i++) {
                    ((OnItemEventListener) adapter.rvItemListeners.get(i)).onItemClick(v, find);
                }
            }catch (Exception ignore){

            }
        }
    }
    public static final class KeypadKeyListener implements View.OnKeyListener {

        public KeyListAdapter adapter;

        public KeypadKeyListener(KeyListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Down events and their repeats reach the listeners; up events do not.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                if(adapter != null){
                    try{
                        int find = adapter.recyclerView.getChildAdapterPosition(v);
                        for (int i = 0; i < adapter.listenerCount; i++) {
                            ((OnItemEventListener) adapter.rvItemListeners.get(i)).onKeyEvent(v, find, event,
                                    keyCode);
                        }
                    }catch (Exception ignore){

                    }

                }

            }
            // Returning false lets the view go on handling the key, for example by moving focus.
            return false;
        }

    }
    public static final class KeypadFocusListener implements View.OnFocusChangeListener {
        public KeyListAdapter adapter;
        public KeypadFocusListener(KeyListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(null == adapter){
                return;
            }

            // Only focus gain is reported, as onIndexChanged with the focused key's position;
            // focus loss does nothing here.
            if (hasFocus) {
                try{

                    int find = adapter.recyclerView.getChildAdapterPosition(v);
                    for (int i = 0; i < adapter.listenerCount; i++) {
                        ((OnItemEventListener) adapter.rvItemListeners.get(i)).onIndexChanged(find);
                    }

                }catch (Exception ignore){

                }
            }
        }
    }
    public final void setSelection(int p) {

        // This always targets key 0. If key 0 is unbound, scrollToPosition is called and focus is retried once
        // by KeypadSelectRunnable.
        if(keyCount > 0){
            // selectedHolder is overwritten even when the lookup returns null.
            selectedHolder = (KeypadViewHolder) recyclerView.findViewHolderForAdapterPosition(0);

            if(selectedHolder== null){
                recyclerView.scrollToPosition(0);
                recyclerView.post(new KeypadSelectRunnable(this));
                return ;
            }
            selectedPosition = 0;
            ViewUtils.focusView(selectedHolder.itemView, true, true);


        }
    }

    /**
     * Retries focusing key 0 after the scroll that setSelection started; if key 0 is still
     * unbound, nothing happens and no further retry is posted.
     */
    private static final class KeypadSelectRunnable implements Runnable {
        private final KeyListAdapter owner;
        private final int position;

        public KeypadSelectRunnable(KeyListAdapter owner) {
            this.owner = owner;
            this.position = 0;
        }

        @Override
        public void run() {
            // --- Retrieve holder for the given position ---
            owner.selectedHolder = (KeypadViewHolder)
                    owner.recyclerView.findViewHolderForAdapterPosition(position);
            if (owner.selectedHolder != null) {
                owner.selectedPosition = position;
                ViewUtils.focusView(owner.selectedHolder.itemView, true, true);

            }

        }
    }


}
