/*
 * Shows a list of TitleData items as image-and-name cards in a RecyclerView, and turns clicks,
 * long clicks, key presses and focus gains on those cards into calls on registered
 * OnAdapterItemListener objects. One instance of each listener class is shared by every card; each
 * forwards to the adapter through the static dispatchEvent, and sendEvent looks up the card's
 * adapter position before calling the listeners. loadDatas replaces the data, picks a selected
 * index and posts a DeferredActionRunnable that scrolls to it; setSelection focuses a card
 * directly or, when it is not laid out, scrolls and posts a ListUpdateTask. release clears the
 * data, the listener list and the shared listeners' back references, after which events are no
 * longer dispatched.
 */
package com.vallarex.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.bumptech.glide.Glide;
import com.vallarex.ListUpdateTask;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.RecyclerViewAdapterItemEvent;
import com.rendara.utils.Utils;
import com.utils.AppMain;
import com.melmeria.db.datas.TitleData;

import java.util.ArrayList;
import java.util.List;

public class RecomImgAdapter extends RecyclerView.Adapter<RecomImgAdapter.MVHolder> {
    private static final String TAG = "RecomImgAdapter";

    /**
     * Selected position, or -1 when none was picked; getSelIndex reports -1 as 0.
     */
    private int selIndex;
    private List<TitleData> chals = new ArrayList<>();
    /**
     * Set only in onAttachedToRecyclerView; while it is null, setSelection and getViewHolder do
     * nothing.
     */
    private RecyclerView recyclerView;
    private List<OnAdapterItemListener> onAdapterItemListeners = new ArrayList<>();
    /**
     * Shared by all cards rather than created per holder; each keeps a back reference to this
     * adapter that release clears.
     */
    private MOnClickListener mOnClickListener = new MOnClickListener(this);
    private MOnFocusChangeListener mOnFocusChangeListener = new MOnFocusChangeListener(this);
    private MOnKeyListener mOnKeyListener = new MOnKeyListener(this);
    private MOnLongClickListener mOnLongClickListener = new MOnLongClickListener(this);

    public RecomImgAdapter(Context context) {
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        this.recyclerView = recyclerView;
    }

    /**
     * Cards still on screen keep the listener objects, but their callbacks return early once the
     * back reference is null; afterwards getItemCount reports 0.
     */
    public void release() {
        if (chals != null) {
            chals.clear();
            chals = null;
        }
        if (onAdapterItemListeners != null) {
            onAdapterItemListeners.clear();
            onAdapterItemListeners = null;
        }

        if (mOnKeyListener != null) {
            mOnKeyListener.release();
            mOnKeyListener = null;
        }
        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.release();
            mOnFocusChangeListener = null;
        }
        if (mOnClickListener != null) {
            mOnClickListener.release();
            mOnClickListener = null;
        }
        if (mOnLongClickListener != null) {
            mOnLongClickListener.release();
            mOnLongClickListener = null;
        }
    }

    /**
     * When the card at index is not laid out, scrolls there and posts a ListUpdateTask to run
     * after the scroll; with no RecyclerView attached nothing happens. A laid-out card is focused
     * at once.
     */
    public void setSelection(int index) {
        MVHolder viewHolder = getViewHolder(index);
        if (viewHolder == null) {
            if (recyclerView == null) {
                return;
            }
            recyclerView.scrollToPosition(index);
            recyclerView.post(new ListUpdateTask(this, index, 2));
            return;
        }

        viewHolder.handleFocus(true);
    }

    /**
     * Removal is notified with the old count before the new data is added. A defIndex of zero or
     * more is taken as the selection without checking it against the new size; a negative defIndex
     * selects the position of AppMain.curChal, giving -1 when it is null, absent or the list is
     * empty. Example: defIndex -1 and six items with curChal at position 4 gives selIndex 4 and a
     * posted scroll to 4. Returns the chosen index, possibly -1.
     */
    public int loadDatas(List<TitleData> datas, int defIndex) {
        int preCnt = getItemCount();
        chals.clear();
        notifyItemRangeRemoved(0, preCnt);
        chals.addAll(datas);
        int size = getItemCount();

        // 设置默认选择频道
        int defSelIndex = -1;
        // Only a negative defIndex triggers the lookup of AppMain.curChal; a non-negative defIndex
        // is used as the selection directly.
        if (defIndex < 0 && size > 0) {
            if (AppMain.curChal == null) {
                defSelIndex = -1;
            } else {
                defSelIndex = chals.indexOf(AppMain.curChal);
            }
        } else if (defIndex >= 0) {
            defSelIndex = defIndex;
        }

        selIndex = defSelIndex;
        notifyDataSetChanged();

        // Action id 1 makes the runnable call scrollToSelection; recyclerView is used directly
        // here, so the adapter must already be attached when a selection results.
        if (selIndex >= 0) {
            recyclerView.post(new DeferredActionRunnable(this, 1));
        }

        return defSelIndex;
    }

    private void focusViewHolderAt(int index) {
        MVHolder vh = this.getViewHolder(index);
        if (vh != null) {
            vh.handleFocus(true);
        }
    }

    /**
     * Only scrolls; focus is not moved.
     */
    private void scrollToSelectedPosition() {
        recyclerView.scrollToPosition(selIndex);
    }

    // Entry points for the runnables posted to the RecyclerView
    public static void focusViewHolder(RecomImgAdapter adapter, int index) {
        // Does nothing when the card at index is not laid out.
        adapter.focusViewHolderAt(index);
    }

    /**
     * Called by DeferredActionRunnable for action id 1.
     */
    public static void scrollToSelection(RecomImgAdapter adapter) {
        adapter.scrollToSelectedPosition();
    }

    /**
     * Lets the shared listener classes reach the private sendEvent.
     */
    public static void dispatchEvent(RecomImgAdapter adapter, RecyclerViewAdapterItemEvent type, View v, KeyEvent event, int keyCode) {
        adapter.sendEvent(type, v, event, keyCode);
    }

    @NonNull
    @Override
    public MVHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflated without attaching to the parent; listeners are set later, in onBindViewHolder.
        View view = layoutInflater.inflate(R.layout.recom_img_vertical_item, parent, false);
        MVHolder vh = new MVHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull MVHolder holder, int position) {
        TitleData data = chals.get(position);
        holder.setData(data);
        // Set again on every bind, so a recycled holder always points at this adapter's shared
        // listeners.
        holder.initAdapterListener(this);
    }

    @Override
    public int getItemCount() {
        // chals is null after release, which is reported as an empty list.
        return chals == null ? 0 : chals.size();
    }

    public TitleData getItemObject(int position) {
        TitleData tcl = null;
        // Returns null for negative or out-of-range positions instead of throwing.
        if (position >= 0 && getItemCount() > position) {
            tcl = chals.get(position);
        }
        return tcl;
    }

    public int getSelIndex() {
        // Clamps -1 (no selection) to 0, so callers cannot tell no selection apart from the first
        // item.
        return Math.max(selIndex, 0);
    }

    public void setSelIndex(int index) {
        selIndex = index;
    }

    /**
     * Holds the name and image views of one card.
     */
    public static class MVHolder extends RecyclerView.ViewHolder {
        private TextView nameV;
        private ImageView imgV;

        public MVHolder(@NonNull View itemView) {
            super(itemView);
            nameV = itemView.findViewById(R.id.recom_img_item_textv);
            imgV = itemView.findViewById(R.id.recom_img_img_textv);
        }

        public void initAdapterListener(RecomImgAdapter adapter) {
            itemView.setOnClickListener(adapter.mOnClickListener);
            itemView.setOnFocusChangeListener(adapter.mOnFocusChangeListener);
            itemView.setOnKeyListener(adapter.mOnKeyListener);
            itemView.setOnLongClickListener(adapter.mOnLongClickListener);
        }

        public void setData(TitleData dat) {
            if (dat != null) {
                dat.toString();
                nameV.setText(dat.getShowName());

                // The image path is relative and is joined directly after the current data host
                // with no separator added; an empty or null path leaves the ImageView unchanged.
                String url = dat.getImg();
                if (!TextUtils.isEmpty(url)) {
                    url = String.format("%s%s", HostUtil.Ins().getCurDataHost(), url);
                    MLog.d(TAG, "img=" + url);

                    Glide.with(imgV.getContext()).load(url).into(imgV);
                }
            }
        }

        /**
         * Focus and selected state both follow hasFocus.
         */
        public void handleFocus(boolean hasFocus) {
            boolean select = false;
            if (hasFocus) {
                select = true;
            }
            Utils.changeViewFocus(itemView, select, hasFocus);
        }
    }

    /**
     * Forwards a click as CLICK, with no key event and key code -1.
     */
    public static class MOnClickListener implements View.OnClickListener {
        private RecomImgAdapter hostCls;

        public MOnClickListener(RecomImgAdapter hostCls) {
            this.hostCls = hostCls;
        }

        @Override
        public void onClick(View v) {
            MLog.d(TAG, "onClick");

            if (hostCls == null) {
                return;
            }

            dispatchEvent(hostCls, RecyclerViewAdapterItemEvent.CLICK, v, null, -1);
        }

        public void release() {
            hostCls = null;
        }
    }

    public static class MOnFocusChangeListener implements View.OnFocusChangeListener {
        private RecomImgAdapter hostCls;

        public MOnFocusChangeListener(RecomImgAdapter hostCls) {
            this.hostCls = hostCls;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hostCls == null) {
                return;
            }

            // Assumes the card's root is a ViewGroup with at least two children; the second
            // child's selected state follows focus, while only focus gains are dispatched as
            // SELECTED.
            ViewGroup vg = (ViewGroup) v;
            vg.getChildAt(1).setSelected(hasFocus);

            if (hasFocus) {
                dispatchEvent(hostCls, RecyclerViewAdapterItemEvent.SELECTED, v, null, -1);
            }
        }

        public void release() {
            hostCls = null;
        }
    }

    public static class MOnKeyListener implements View.OnKeyListener {
        private RecomImgAdapter hostCls;

        public MOnKeyListener(RecomImgAdapter hostCls) {
            this.hostCls = hostCls;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (hostCls == null) {
                return false;
            }

            // Only key-down is dispatched, and false is returned in every case, so the key still
            // goes on to default handling such as focus movement.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                dispatchEvent(hostCls, RecyclerViewAdapterItemEvent.KEYCODE, v, event, keyCode);
            }
            return false;
        }

        public void release() {
            hostCls = null;
        }
    }

    public static class MOnLongClickListener implements View.OnLongClickListener {
        private RecomImgAdapter hostCls;

        public MOnLongClickListener(RecomImgAdapter hostCls) {
            this.hostCls = hostCls;
        }

        @Override
        public boolean onLongClick(View v) {
            MLog.d(TAG, "onLongClick " + v);

            if (hostCls != null) {
                dispatchEvent(hostCls, RecyclerViewAdapterItemEvent.LONG_CLICK, v, null, -1);
            }

            // Always consumes the long click, even after release, so no click follows it.
            return true;
        }

        public void release() {
            hostCls = null;
        }
    }

    /**
     * Ignores null and duplicates; after release the registration is silently dropped.
     */
    public void addAdapterItemListener(OnAdapterItemListener l) {
        if (l == null) {
            return;
        }

        if (onAdapterItemListeners != null && !onAdapterItemListeners.contains(l)) {
            onAdapterItemListeners.add(l);
        }
    }

    public void delAdapterItemListener(OnAdapterItemListener l) {
        if (l == null) {
            return;
        }

        if (onAdapterItemListeners != null) {
            onAdapterItemListeners.remove(l);
        }
    }

    /**
     * Listeners are called in registration order, and the card's adapter position is looked up
     * again for each one.
     */
    private void sendEvent(RecyclerViewAdapterItemEvent type, View v, KeyEvent event, int keyCode) {
        int size = onAdapterItemListeners == null ? 0 : onAdapterItemListeners.size();
        for (int i = 0; i < size; i++) {
            OnAdapterItemListener l = onAdapterItemListeners.get(i);

            int pos = recyclerView.getChildAdapterPosition(v);
            switch (type) {
                case CLICK:
                    l.onItemClick(v, pos);
                    break;
                case LONG_CLICK:
                    l.onItemLongClick(v, pos);
                    break;
                case KEYCODE:
                    l.onItemKeyCode(v, keyCode, event, pos);
                    break;
                case SELECTED:
                    l.onItemSelected(v, pos);
                    break;
            }
        }
    }

    /**
     * Returns null when unattached or when the position has no laid-out holder.
     */
    public MVHolder getViewHolder(int position) {
        if (recyclerView == null) {
            return null;
        }
        return (MVHolder) recyclerView.findViewHolderForAdapterPosition(position);
    }
}
