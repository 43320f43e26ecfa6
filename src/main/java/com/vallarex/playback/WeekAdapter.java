/*
 * A RecyclerView adapter showing a strip of date buttons from a SparseArray of ChalDate, each
 * given a background chosen by its weekday. All bound buttons share three listener objects that
 * hold a back reference to this adapter. On focus, click or any non-up key event, a listener
 * stores the button's adapter position as weekSelIndex and drives the PlaybackAct reached through
 * the OnAdapterItemListener. markCurDate and selkCurDate flag one row, scrolling first and
 * retrying in a posted Runnable when its holder is not laid out yet. release drops the
 * RecyclerView, holder, data and listeners and clears each listener's back reference.
 */
package com.vallarex.playback;

import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.rendara.utils.MLog;
import com.renbevia.playback.FocusDownRunnable;
import com.renbevia.playback.FocusLeftRunnable;
import com.renbevia.playback.PlaybackAct;
import com.utils.AppMain;

import ui.ViewUtils;

import com.rendara.listeners.OnAdapterItemListener;

public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.MVHolder> {
    private static final String TAG = WeekAdapter.class.getSimpleName();
    private SparseArray<ChalDate> dateArr;
    /**
     * Cached by setDatas; getItemCount, onBindViewHolder and getSelDate all rely on it.
     */
    private int size;

    private MOnFocusChangeListener mOnFocusChangeListener;
    private MOnClickListener mOnClickListener;
    private MOnKeyListener mOnKeyListener;

    /**
     * The last holder found by markCurDate or selkCurDate. resumeCurDate only clears this one, so
     * a row flagged earlier and then replaced here stays activated.
     */
    private MVHolder mvHolder;
    private int weekSelIndex; // 用户要选择的日期

    /**
     * -1 means no date yet; only setWeekCurIndex changes it.
     */
    private int weekCurIndex = -1; // 当前播放节目的日期

    /**
     * Set on attach and cleared by release; every marking method and listener returns early while
     * it is null.
     */
    private RecyclerView rv;
    private OnAdapterItemListener onAdapterItemListener;

    public WeekAdapter() {
        // Created once and shared by every row; they keep this adapter reachable until their own
        // release is called.
        mOnFocusChangeListener = new MOnFocusChangeListener(this);
        mOnClickListener = new MOnClickListener(this);
        mOnKeyListener = new MOnKeyListener(this);
    }

    /**
     * The adapter keeps the caller's array, and clear() empties that same array. A caller must not
     * reuse an array after handing it over, and passing the array already held here empties it
     * before it is stored.
     */
    private void clearDatas() {
        if(null != dateArr) {
            dateArr.clear();
            dateArr = null;
        }
    }

    public void markCurDate(final int index) {
        if(null == rv) {
            return;
        }
        if(index < 0) {
            return;
        }
        // findViewHolderForAdapterPosition returns null when the row is not laid out. The code
        // then scrolls to it and repeats the lookup in a posted Runnable, after the scroll request
        // has been handled.
        mvHolder = (MVHolder) rv.findViewHolderForAdapterPosition(index);
        if(mvHolder == null) {
            int firstVisibleIndex = index;
            rv.scrollToPosition(firstVisibleIndex);
            rv.post(new Runnable() {
                @Override
                public void run() {
                    // release may run before the Runnable does; it nulls both rv and mvHolder, so
                    // these checks skip the update.
                    if(null != rv) {
                        mvHolder = (MVHolder) rv.findViewHolderForAdapterPosition(index);
                    }
                    if(null != mvHolder) {
                        mvHolder.itemView.setActivated(true);
                    }
                }
            });
        } else {
            if(mvHolder != null) {
                mvHolder.itemView.setActivated(true);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        rv = recyclerView;
    }

    /**
     * Releasing each listener cuts its back reference, so views that still hold a listener no
     * longer keep the adapter alive and their handlers return early.
     */
    public void release() {
        clearDatas();

        rv = null;
        mvHolder = null;
        onAdapterItemListener = null;
        if(null != mOnKeyListener) {
            mOnKeyListener.release();
            mOnKeyListener = null;
        }

        if(null != mOnClickListener) {
            mOnClickListener.release();
            mOnClickListener = null;
        }

        if(null != mOnFocusChangeListener) {
            mOnFocusChangeListener.release();
            mOnFocusChangeListener = null;
        }
    }

    public void resumeCurDate() {
        // Only the row held in mvHolder is deactivated; see the note on that field.
        if(null != mvHolder) {
            mvHolder.itemView.setActivated(false);
        }
    }

    // 选中某天
    public void selkCurDate(final int index) {
        MLog.d(TAG, "position "+index);
        if(null == rv) {
            return;
        }
        if(index < 0) {
            return;
        }

        // Same lookup, scroll and retry as markCurDate, but it marks the row selected and moves
        // focus to it instead of activating it.
        mvHolder = (MVHolder) rv.findViewHolderForAdapterPosition(index);
        if(mvHolder == null) {
            int firstVisibleIndex = index;
            rv.scrollToPosition(firstVisibleIndex);
            rv.post(new Runnable() {
                @Override
                public void run() {
                    if(null != rv) {
                        mvHolder = (MVHolder) rv.findViewHolderForAdapterPosition(index);
                    }
                    if(null != mvHolder) {
                        mvHolder.itemView.setSelected(true);
                        ViewUtils.requestFocus(mvHolder.itemView, true);
                    }
                }
            });
        } else {
            if(mvHolder != null) {
                mvHolder.itemView.setSelected(true);
                ViewUtils.requestFocus(mvHolder.itemView, true);
            }
        }
    }

    // 更新数据
    public void setDatas(SparseArray<ChalDate> dateArr) {
        // Unlike the list adapters, this does not call notifyDataSetChanged, so the caller must
        // notify the RecyclerView after replacing data.
        clearDatas();
        this.dateArr = dateArr;
        size = dateArr == null ? 0 : dateArr.size();
    }


    @Override
    public void onBindViewHolder(MVHolder holder, final int position) {
        if(size <= 0) {
            return;
        }

        final View view = holder.itemView;
        // The item layout's root must be a Button, or this cast fails.
        final Button btn = (Button) view;
        // Reattached on every bind so recycled buttons also carry the shared listeners.
        btn.setOnClickListener(mOnClickListener);
        btn.setOnKeyListener(mOnKeyListener );
        btn.setOnFocusChangeListener(mOnFocusChangeListener);
        final ChalDate chalDate = (ChalDate) dateArr.get(position);
        btn.setText(chalDate.getDate());
        // weekId 0 to 6 runs from Sunday, as ChalDate documents. Any other value matches no case,
        // so a recycled button keeps whatever background it had before.
        switch (chalDate.getWeekId()) {
            case 0:
                btn.setBackgroundResource(R.drawable.tv_back_sunday_selector);
                break;
            case 1:
                btn.setBackgroundResource(R.drawable.tv_back_monday_selector);
                break;
            case 2:
                btn.setBackgroundResource(R.drawable.tv_back_tuesday_selector);
                break;
            case 3:
                btn.setBackgroundResource(R.drawable.tv_back_wenesday_seletor);
                break;
            case 4:
                btn.setBackgroundResource(R.drawable.tv_back_thuresday_selector);
                break;
            case 5:
                btn.setBackgroundResource(R.drawable.tv_back_friday_selector);
                break;
            case 6:
                btn.setBackgroundResource(R.drawable.tv_back_saturday_selector);
                break;
        }
    }

    @Override
    public MVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach=false lets the root's layout params apply without adding
        // the view twice.
        return new MVHolder(LayoutInflater.from(AppMain.ctx()).inflate(R.layout.week_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return size;
    }

    public ChalDate getSelDate(int position) {
        // Returns null when no data is set or the position is at or past the cached size.
        if(null != dateArr && position < size) {
            return (ChalDate) dateArr.get(position);
        }
        return null;
    }


/* ===============================
 *   getter setter 区域
 * =============================== */

    public int getWeekSelIndex() {
        return weekSelIndex;
    }

    public void setWeekSelIndex(int weekSelIndex) {
        this.weekSelIndex = weekSelIndex;
    }

    public int getWeekCurIndex() {
        return weekCurIndex;
    }

    public void setWeekCurIndex(int weekCurIndex) {
        this.weekCurIndex = weekCurIndex;
    }

    public void setOnAdapterItemListener(OnAdapterItemListener listener) {
        onAdapterItemListener = listener;
    }


/* ===============================
 *   内部类 区域
 * =============================== */

    public static class MVHolder extends RecyclerView.ViewHolder {

        public MVHolder(View itemView) {
            super(itemView);
        }
    }

    public static class MOnFocusChangeListener implements View.OnFocusChangeListener {
        private WeekAdapter hostCls;

        public MOnFocusChangeListener(WeekAdapter hostCls) {
            this.hostCls = hostCls;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // After release hostCls is null, and before attach the RecyclerView is null; either
            // case ends the handler.
            if(null == hostCls || null == getRecyclerView(hostCls)) {
                return;
            }
            if(hasFocus) {
                // getChildAdapterPosition maps the view to its adapter position, which becomes the selection index.
                assignWeekSelIndex(hostCls, getRecyclerView(hostCls).getChildAdapterPosition(v));
                // The listener must be a PlaybackAct.WeekItemListener; any other
                // OnAdapterItemListener throws ClassCastException here. The focus, click and key
                // handlers all share this requirement.
                if(null != getAdapterItemListener(hostCls)) {
                    final PlaybackAct.WeekItemListener listener = (PlaybackAct.WeekItemListener) getAdapterItemListener(hostCls);
                    final int index = peekWeekSelIndex(hostCls);
                    MLog.d("TV_BACK", "onItemSelected " + index);
                    if(null != listener.activity) {
                        // Moving focus onto a date selects it at once: the index is stored,
                        // selectDate is called on the activity, and the activity's pending item is
                        // reset to null.
                        PlaybackAct.getWeekAdapter(listener.activity).setWeekSelIndex(index);
                        listener.activity.selectDate(index);
                        PlaybackAct.setPendingItem(listener.activity, null);
                    }
                }
            }
        }

        public void release() {
            this.hostCls = null;
        }
    }

    public static class MOnClickListener implements View.OnClickListener {
        private WeekAdapter hostCls;

        public MOnClickListener(WeekAdapter hostCls) {
            this.hostCls = hostCls;
        }

        @Override
        public void onClick(View v) {
            if(null == hostCls || null == getRecyclerView(hostCls)) {
                return;
            }
            // A click repeats the focus path but also swaps which date view is marked.
            assignWeekSelIndex(hostCls, getRecyclerView(hostCls).getChildAdapterPosition(v));
            if(null != getAdapterItemListener(hostCls)) {
                final PlaybackAct.WeekItemListener listener = (PlaybackAct.WeekItemListener) getAdapterItemListener(hostCls);
                final int index = peekWeekSelIndex(hostCls);
                if(null != listener.activity) {
                    // The activated marker is cleared and the previously selected view is
                    // unselected before the clicked view takes its place, so only one date stays
                    // selected.
                    PlaybackAct.getWeekAdapter(listener.activity).resumeCurDate();
                    if(null != PlaybackAct.getSelDateView(listener.activity)) {
                        PlaybackAct.getSelDateView(listener.activity).setSelected(false);
                    }
                    PlaybackAct.setSelDateView(listener.activity, v);
                    v.setSelected(true);
                    PlaybackAct.getWeekAdapter(listener.activity).setWeekSelIndex(index);
                    listener.activity.selectDate(index);
                    PlaybackAct.setPendingItem(listener.activity, null);
                }
            }
        }

        public void release() {
            this.hostCls = null;
        }
    }

    public static class MOnKeyListener implements View.OnKeyListener {
        private WeekAdapter hostCls;

        public MOnKeyListener(WeekAdapter hostCls) {
            this.hostCls = hostCls;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if(null == hostCls || null == getRecyclerView(hostCls)) {
                return false;
            }
            // Only non-up events act. The handler returns false in every path, so the event is
            // never consumed here.
            if(event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            // The position is recorded for every key event, including keys the switch below
            // ignores.
            assignWeekSelIndex(hostCls, getRecyclerView(hostCls).getChildAdapterPosition(v));
            if(null != getAdapterItemListener(hostCls)) {
                final PlaybackAct.WeekItemListener listener = (PlaybackAct.WeekItemListener) getAdapterItemListener(hostCls);
                final int index = peekWeekSelIndex(hostCls);
                if(null != listener.activity) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // Up unselects the date and clears focus from the list. It then blocks
                            // descendant focus so no date button can take focus back, and focuses
                            // the view above.
                            if(null != PlaybackAct.getSelDateView(listener.activity)) {
                                PlaybackAct.getSelDateView(listener.activity).setSelected(false);
                            }
                            ViewUtils.clearFocus(PlaybackAct.getWeekListView(listener.activity));
                            PlaybackAct.getWeekListView(listener.activity).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            ViewUtils.requestFocus(PlaybackAct.getUpFocusView(listener.activity), true);
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if(null != PlaybackAct.getSelDateView(listener.activity)) {
                                PlaybackAct.getSelDateView(listener.activity).setSelected(false);
                            }
                            ViewUtils.clearFocus(PlaybackAct.getWeekListView(listener.activity));
                            PlaybackAct.getWeekListView(listener.activity).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            // Down also activates the row at weekSelIndex, which marks it as the
                            // current date, before focus moves to the view below and
                            // FocusDownRunnable is posted there.
                            PlaybackAct.getWeekAdapter(listener.activity).markCurDate(PlaybackAct.getWeekAdapter(listener.activity).getWeekSelIndex());
                            ViewUtils.requestFocus(PlaybackAct.getDownFocusView(listener.activity), true);
                            PlaybackAct.getDownFocusView(listener.activity).post(new FocusDownRunnable(listener));
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // 只有第一天才向左移出焦点
                            if(index == 0) {
                                // Only at index 0 does Left leave the strip. Example: Left at
                                // index 2 skips this block, and the unconsumed event is left to
                                // normal handling.
                                if(null != PlaybackAct.getSelDateView(listener.activity)) {
                                    PlaybackAct.getSelDateView(listener.activity).setSelected(false);
                                }
                                PlaybackAct.getWeekAdapter(listener.activity).markCurDate(PlaybackAct.getWeekAdapter(listener.activity).getWeekSelIndex());
                                ViewUtils.clearFocus(PlaybackAct.getWeekListView(listener.activity));
                                PlaybackAct.getWeekListView(listener.activity).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                ViewUtils.requestFocus(PlaybackAct.getLeftFocusView(listener.activity), false);
                                PlaybackAct.getLeftFocusView(listener.activity).post(new FocusLeftRunnable(listener));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            return false;
        }

        public void release() {
            this.hostCls = null;
        }
    }


/* ===============================
 *   访问方法 区域
 * =============================== */

    public static MVHolder getMvHolder(WeekAdapter $this) { return $this.mvHolder; }

    /**
     * These static accessors let the nested listener classes read and write the adapter's private
     * state through the instance they were given.
     */
    public static OnAdapterItemListener getAdapterItemListener(WeekAdapter $this) { return $this.onAdapterItemListener; }

    public static RecyclerView getRecyclerView(WeekAdapter $this) { return $this.rv; }

    public static int peekWeekSelIndex(WeekAdapter $this) { return $this.weekSelIndex; }

    public static void assignMvHolder(WeekAdapter $this, MVHolder mvHolder) { $this.mvHolder = mvHolder; }

    public static void assignWeekSelIndex(WeekAdapter $this, int index) { $this.weekSelIndex = index; }
}
