/*
 * Shows TitleData items as image-and-title cells in a RecyclerView and forwards their clicks, long
 * clicks, focus gains and key presses to registered OnAdapterItemListener objects, each with the
 * item's adapter position. Four listener objects are created once per adapter and set on every
 * bound item view; each holds the adapter until release() nulls it, after which they ignore
 * events. Selection focuses a bound holder directly, or scrolls to the position and posts a
 * ListUpdateTask that retries once through runSetSelection. After release() getItemCount reports 0
 * and selection calls do nothing.
 */
package com.vallarex;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.bumptech.glide.Glide;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.RecyclerViewAdapterItemEvent;
import com.rendara.utils.Utils;
import com.melmeria.db.datas.TitleData;

import java.util.ArrayList;
import java.util.List;

public class RecomImgAdapter extends RecyclerView.Adapter<RecomImgAdapter.MVHolder> {
    private static final String TAG = "RecomImgAdapter";
    /**
     * Backing list; release() sets it to null, which is why getItemCount checks for null.
     */
    private List<TitleData> chals = new ArrayList();
    /**
     * Registered item listeners, kept free of nulls and duplicates by addAdapterItemListener.
     */
    private List<OnAdapterItemListener> onAdapterItemListeners = new ArrayList();
    /**
     * One instance of each listener serves every item view, and the views reach the adapter
     * through it.
     */
    private MOnClickListener mOnClickListener = new MOnClickListener(this);
    private MOnFocusChangeListener mOnFocusChangeListener = new MOnFocusChangeListener(this);
    private MOnKeyListener mOnKeyListener = new MOnKeyListener(this);
    private MOnLongClickListener mOnLongClickListener = new MOnLongClickListener(this);
    /**
     * Set by loadDatas or setSelIndex and may be negative; getSelIndex reports a negative value as
     * 0.
     */
    private int selIndex;
    private RecyclerView recyclerView;

    public RecomImgAdapter(Context context, final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Does nothing when no holder is bound at i and makes no further attempt, so the
     * scroll-and-post path in setSelection runs at most once per call.
     */
    private void focusHolderAt(int i) {
        MVHolder viewHolder = getViewHolder(i);
        if (viewHolder != null) {
            viewHolder.handleFocus(true);
        }
    }

    /**
     * Static entry used by ListUpdateTask action 0 to reach the private focusHolderAt.
     */
    public static void runSetSelection(RecomImgAdapter recomImgAdapter, int i) {
        recomImgAdapter.focusHolderAt(i);
    }

    /**
     * These four accessors return the shared listeners, or null after release(), so a holder bound
     * after release gets its listeners cleared.
     */
    public static MOnClickListener getOnClickListener(RecomImgAdapter recomImgAdapter) {
        return recomImgAdapter.mOnClickListener;
    }

    public static MOnFocusChangeListener getOnFocusChangeListener(RecomImgAdapter recomImgAdapter) {
        return recomImgAdapter.mOnFocusChangeListener;
    }

    public static MOnKeyListener getOnKeyListener(RecomImgAdapter recomImgAdapter) {
        return recomImgAdapter.mOnKeyListener;
    }

    public static MOnLongClickListener getOnLongClickListener(RecomImgAdapter recomImgAdapter) {
        return recomImgAdapter.mOnLongClickListener;
    }

    /**
     * The position comes from getChildAdapterPosition and can be -1 (RecyclerView.NO_POSITION).
     * The key code i and keyEvent reach only onItemKeyCode; the other events are sent with -1 and
     * null. A null list counts as zero listeners.
     */
    private void sendEvent(RecyclerViewAdapterItemEvent recyclerViewAdapterItemEvent, View view, KeyEvent keyEvent, int i) {
        List<OnAdapterItemListener> list = this.onAdapterItemListeners;
        int size = list == null ? 0 : list.size();

        for (int index = 0; index < size; ++index) {
            OnAdapterItemListener onAdapterItemListener = this.onAdapterItemListeners.get(index);
            int adapterPosition = this.recyclerView.getChildAdapterPosition(view);
            switch (recyclerViewAdapterItemEvent) {
                case SELECTED:
                    onAdapterItemListener.onItemSelected(view, adapterPosition);
                    break;
                case CLICK:
                    onAdapterItemListener.onItemClick(view, adapterPosition);
                    break;
                case LONG_CLICK:
                    onAdapterItemListener.onItemLongClick(view, adapterPosition);
                    break;
                case KEYCODE:
                    onAdapterItemListener.onItemKeyCode(view, i, keyEvent, adapterPosition);
                    break;
            }
        }
    }

    public static void dispatchEvent(RecomImgAdapter recomImgAdapter, RecyclerViewAdapterItemEvent recyclerViewAdapterItemEvent, View view, KeyEvent keyEvent, int i) {
        recomImgAdapter.sendEvent(recyclerViewAdapterItemEvent, view, keyEvent, i);
    }

    public void addAdapterItemListener(OnAdapterItemListener onAdapterItemListener) {
        List<OnAdapterItemListener> list;
        // Ignores null, a listener already registered, and any call made after release().
        if (onAdapterItemListener != null && (list = this.onAdapterItemListeners) != null && list.indexOf(onAdapterItemListener) < 0) {
            this.onAdapterItemListeners.add(onAdapterItemListener);
        }
    }

    public void delAdapterItemListener(OnAdapterItemListener onAdapterItemListener) {
        List<OnAdapterItemListener> list;
        if (onAdapterItemListener != null && (list = this.onAdapterItemListeners) != null && list.indexOf(onAdapterItemListener) >= 0) {
            this.onAdapterItemListeners.remove(onAdapterItemListener);
        }
    }

    public MVHolder getViewHolder(int i) {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            // Only holders laid out for position i are found; an off-screen or not yet bound item
            // gives null.
            return null;
        }
        return (MVHolder) recyclerView.findViewHolderForAdapterPosition(i);
    }

    @Override
    public int getItemCount() {
        List<TitleData> list = this.chals;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public static String getTag() {
        return TAG;
    }

    public TitleData getItemObject(int i) {
        // Indices out of range give null; for example, with 3 items both i = 3 and i = -1 return
        // null.
        if (i < 0 || getItemCount() <= i) {
            return null;
        }
        return (TitleData) this.chals.get(i);
    }

    public int getSelIndex() {
        return Math.max(this.selIndex, 0);
    }

    /**
     * Old items are reported removed after clear(), and the new count is reported inserted after
     * addAll(), so each notification matches the list at the time it is sent. For example, 5 old
     * items, 8 new ones and i = 2 remove range 0 to 4, insert 8, then select 2. A negative i skips
     * selection, a null list leaves the adapter empty, and i is returned unchanged.
     */
    public int loadDatas(List<TitleData> list, int i) {
        int itemCount = getItemCount();
        this.chals.clear();
        notifyItemRangeRemoved(0, itemCount);
        if (list != null) {
            this.chals.addAll(list);
        }
        int itemCount2 = getItemCount();
        this.selIndex = i;
        notifyItemRangeInserted(0, itemCount2);
        int i2 = this.selIndex;
        if (i2 >= 0) {
            setSelection(i2);
        }
        return i;
    }

    @Override
    public void onBindViewHolder(MVHolder mVHolder, int i) {
        // Listeners are set again on every bind because holders are reused between positions.
        mVHolder.setData((TitleData) this.chals.get(i));
        mVHolder.initAdapterListener(this);
    }

    @Override
    public MVHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MVHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recom_img_vertical_item, viewGroup, false));
    }

    public void release() {
        // With recyclerView null, getViewHolder returns null and setSelection returns without
        // scrolling or posting.
        this.recyclerView = null;
        List<TitleData> list = this.chals;
        if (list != null) {
            list.clear();
            this.chals = null;
        }
        List<OnAdapterItemListener> list2 = this.onAdapterItemListeners;
        if (list2 != null) {
            list2.clear();
            this.onAdapterItemListeners = null;
        }
        // Each listener is detached from the adapter before it is dropped, so views still holding
        // it stop dispatching.
        MOnKeyListener mOnKeyListener = this.mOnKeyListener;
        if (mOnKeyListener != null) {
            mOnKeyListener.release();
            this.mOnKeyListener = null;
        }
        MOnFocusChangeListener mOnFocusChangeListener = this.mOnFocusChangeListener;
        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.release();
            this.mOnFocusChangeListener = null;
        }
        MOnClickListener mOnClickListener = this.mOnClickListener;
        if (mOnClickListener != null) {
            mOnClickListener.release();
            this.mOnClickListener = null;
        }
        MOnLongClickListener mOnLongClickListener = this.mOnLongClickListener;
        if (mOnLongClickListener != null) {
            mOnLongClickListener.release();
            this.mOnLongClickListener = null;
        }
    }

    public void setSelIndex(int i) {
        // Stored as given, with no clamping and no focus change.
        this.selIndex = i;
    }

    /**
     * When no holder is bound, scrollToPosition(position) is called and a ListUpdateTask with action 0 is
     * posted, so focusHolderAt retries once after that.
     */
    public void setSelection(int position) {
        MVHolder viewHolder = getViewHolder(position);
        // 0 is the ListUpdateTask action that calls runSetSelection.
        int i = 0;
        if (viewHolder == null) {
            RecyclerView recyclerView = this.recyclerView;
            if (recyclerView == null) {
                return;
            }
            recyclerView.scrollToPosition(position);
            this.recyclerView.post(new ListUpdateTask(this, position, i));
            return;
        }
        viewHolder.handleFocus(true);
    }

    /**
     * Logs, then reports a CLICK with no key event and key code -1.
     */
    public static class MOnClickListener implements View.OnClickListener {
        private RecomImgAdapter hostCls;

        public MOnClickListener(RecomImgAdapter recomImgAdapter) {
            this.hostCls = recomImgAdapter;
        }

        @Override
        public void onClick(View view) {
            String tag = getTag();
            MLog.d(tag, "onClick");
            RecomImgAdapter recomImgAdapter = this.hostCls;
            if (recomImgAdapter != null) {
                RecomImgAdapter.dispatchEvent(recomImgAdapter, RecyclerViewAdapterItemEvent.CLICK, view, null, -1);
            }
        }

        public void release() {
            this.hostCls = null;
        }
    }

    public static class MOnFocusChangeListener implements View.OnFocusChangeListener {
        private RecomImgAdapter hostCls;

        public MOnFocusChangeListener(RecomImgAdapter recomImgAdapter) {
            this.hostCls = recomImgAdapter;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            RecomImgAdapter recomImgAdapter = this.hostCls;
            // The item view must be a ViewGroup with at least two children; child 1 mirrors the
            // focus state as selected, and only focus gains are reported, as SELECTED.
            if (recomImgAdapter != null) {
                ((ViewGroup) view).getChildAt(1).setSelected(hasFocus);
                if (hasFocus) {
                    RecomImgAdapter.dispatchEvent(this.hostCls, RecyclerViewAdapterItemEvent.SELECTED, view, null, -1);
                }
            }
        }

        public void release() {
            this.hostCls = null;
        }
    }

    public static class MOnKeyListener implements View.OnKeyListener {
        private RecomImgAdapter hostCls;

        public MOnKeyListener(RecomImgAdapter recomImgAdapter) {
            this.hostCls = recomImgAdapter;
        }

        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            RecomImgAdapter recomImgAdapter = this.hostCls;
            if (recomImgAdapter == null) {
                return false;
            }
            // Action 0 is KeyEvent.ACTION_DOWN, so key releases are not reported; returning false
            // leaves the key unconsumed, so the view's default key handling still runs.
            if (keyEvent.getAction() == 0) {
                RecomImgAdapter.dispatchEvent(this.hostCls, RecyclerViewAdapterItemEvent.KEYCODE, view, keyEvent, i);
            }
            return false;
        }

        public void release() {
            this.hostCls = null;
        }
    }

    public static class MOnLongClickListener implements View.OnLongClickListener {
        private RecomImgAdapter hostCls;

        public MOnLongClickListener(RecomImgAdapter recomImgAdapter) {
            this.hostCls = recomImgAdapter;
        }

        @Override
        public boolean onLongClick(View view) {
            String tag = getTag();
            MLog.d(tag, "onLongClick " + view);
            RecomImgAdapter recomImgAdapter = this.hostCls;
            if (recomImgAdapter != null) {
                RecomImgAdapter.dispatchEvent(this.hostCls, RecyclerViewAdapterItemEvent.LONG_CLICK, view, null, -1);
            }
            // Returns true even after release(), so every long press is consumed and does not also
            // produce a click.
            return true;
        }

        public void release() {
            this.hostCls = null;
        }
    }

    /**
     * Holds the title text view and image view of one recom_img_vertical_item cell.
     */
    public static class MVHolder extends RecyclerView.ViewHolder {
        private ImageView imgV;
        private TextView nameV;

        public MVHolder(View view) {
            super(view);
            this.nameV = view.findViewById(R.id.recom_img_item_textv);
            this.imgV = view.findViewById(R.id.recom_img_img_textv);
        }

        public void initAdapterListener(RecomImgAdapter recomImgAdapter) {
            this.itemView.setOnClickListener(RecomImgAdapter.getOnClickListener(recomImgAdapter));
            this.itemView.setOnFocusChangeListener(RecomImgAdapter.getOnFocusChangeListener(recomImgAdapter));
            this.itemView.setOnKeyListener(RecomImgAdapter.getOnKeyListener(recomImgAdapter));
            this.itemView.setOnLongClickListener(RecomImgAdapter.getOnLongClickListener(recomImgAdapter));
        }

        public void setData(TitleData chaltitledata) {
            String string;
            // A null item returns early, leaving the text and image from the holder's previous
            // binding.
            if (chaltitledata != null) {
                this.nameV.setText(chaltitledata.getSrcText());
                // The image URL is the current data host followed by the item's image path, so
                // host H and path P give HP; an empty path uses the fixed fallback URL. Glide
                // shows linkvod while loading and on failure.
                if (!TextUtils.isEmpty(chaltitledata.getImg())) {
                    string = String.format("%s%s", new Object[] { HostUtil.Ins().getCurDataHost(), chaltitledata.getImg() });
                } else {
                    string = "http://www.baidu.com/unknown.jpg";
                }
                Glide.with(this.imgV.getContext())
                        .load(string)
                        .error(R.drawable.linkvod)
                        .placeholder(R.drawable.linkvod)
                        .into(this.imgV);

            }
        }

        /**
         * Passes focused as both flags to Utils.changeViewFocus; setSelection and focusHolderAt
         * only call it with true.
         */
        public void handleFocus(boolean focused) {
            Utils.changeViewFocus(this.itemView, focused, focused);
        }
    }
}
