/*
 * RecyclerView adapter for TitleData rows. It passes each row's click, long click, focus gain and
 * key-down to the registered OnAdapterItemListener objects, along with the row's adapter position.
 * The adapter makes one instance of each listener class, all rows share them, and each one holds
 * the adapter until release() clears it. loadDatas replaces the data, selects the entry matching
 * AppMain.curChal and posts a scroll to it. setSelection focuses a row and scrolls first when the
 * row has no holder yet. recyclerView is set only in onAttachedToRecyclerView, so sendEvent, and
 * loadDatas when it finds a match, need the adapter attached first.
 */
package com.vallarex.live;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.utils.MLog;
import com.rendara.utils.RecyclerViewAdapterItemEvent;
import com.rendara.utils.Utils;
import com.utils.AppMain;
import com.melmeria.db.datas.TitleData;

import java.util.ArrayList;
import java.util.List;

public class RecomAdapter extends RecyclerView.Adapter<RecomAdapter.MVHolder>
{
	private MOnKeyListener mOnKeyListener;
	private MOnFocusChangeListener mOnFocusChangeListener;
	private MOnClickListener mOnClickListener;
	private MOnLongClickListener mOnLongClickListener;
	

	private static final String TAG = RecomAdapter.class.getSimpleName();
	/**
	 * Starts empty and is refilled in place by loadDatas. release sets it to null, after which
	 * getItemCount returns 0.
	 */
	private List<TitleData> chals = new ArrayList<>();
	private List<OnAdapterItemListener> onAdapterItemListeners;
	private RecyclerView recyclerView;
	/**
	 * 选中索引
	 */
	private int selIndex;

	public RecomAdapter(Context context){
		onAdapterItemListeners = new ArrayList<OnAdapterItemListener>();

		mOnClickListener = new MOnClickListener(this);
		mOnFocusChangeListener = new MOnFocusChangeListener(this);
		mOnKeyListener = new MOnKeyListener(this);
		mOnLongClickListener = new MOnLongClickListener(this);
	}

	/**
	 * Does nothing if the row has no bound holder, for example when it is still off screen.
	 */
	private void focusItem(int position) {
		MVHolder vHolder = (MVHolder) getViewHolder(position);
		if (vHolder != null) {
			vHolder.handleFocus(true);
		}
	}

	private void scrollToSelIndex() {
		recyclerView.scrollToPosition(selIndex);
	}

	// Entry points for the runnables posted to the RecyclerView
	public static void scrollToSelIndex(RecomAdapter adapter) {
		adapter.scrollToSelIndex();
	}

	public static void focusItemAt(RecomAdapter adapter, int position) {
		adapter.focusItem(position);
	}

	/**
	 * These static accessors let the static MVHolder and listener classes reach the adapter's
	 * private members through an adapter reference.
	 */
	private static MOnClickListener getOnClickListener(RecomAdapter adapter) {
		return adapter.mOnClickListener;
	}

	private static MOnLongClickListener getOnLongClickListener(RecomAdapter adapter) {
		return adapter.mOnLongClickListener;
	}

	private static MOnFocusChangeListener getOnFocusChangeListener(RecomAdapter adapter) {
		return adapter.mOnFocusChangeListener;
	}

	private static MOnKeyListener getOnKeyListener(RecomAdapter adapter) {
		return adapter.mOnKeyListener;
	}

	private static void sendEvent(RecomAdapter adapter, RecyclerViewAdapterItemEvent event, View view, KeyEvent keyEvent, int keyCode) {
		adapter.sendEvent(event, view, keyEvent, keyCode);
	}

	private static String getLogTag() {
		return TAG;
	}

	@Override
	public MVHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new MVHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recom_item, parent, false));
	}

	@Override
	public void onBindViewHolder(MVHolder holder, int position)
	{
		// Listeners are set again on every bind. They are the adapter's shared instances, so
		// rebinding adds no new objects.
		holder.setData(chals.get(position));
		holder.initAdapterListener(this);
	}

	public static class MVHolder extends RecyclerView.ViewHolder
	{
		private TextView nameV;
		public MVHolder(View view)
		{
			super(view);
			nameV = (TextView) view.findViewById(R.id.recom_item_textv);
		}

		public void setData(TitleData chal) {
			// A null entry leaves the recycled holder showing the previous row's text.
			if (chal != null) {
				nameV.setText(chal.getShowName());
			}
		}

		public void initAdapterListener(RecomAdapter adapter) {
			itemView.setOnClickListener(getOnClickListener(adapter));
			itemView.setOnFocusChangeListener(getOnFocusChangeListener(adapter));
			itemView.setOnKeyListener(getOnKeyListener(adapter));
			itemView.setOnLongClickListener(getOnLongClickListener(adapter));
		}

		public void handleFocus(boolean hasFocus) {
			Utils.changeViewFocus(itemView, hasFocus, hasFocus);
		}
	}

	/**发送事件*/
	private void sendEvent(RecyclerViewAdapterItemEvent event, View v, KeyEvent keyEvent, int keyCode)
	{
		// Each registered listener gets the event in the order it was added.
		int size = onAdapterItemListeners == null ? 0 : onAdapterItemListeners.size();
		for (int i = 0; i < size;i++ )
		{
			OnAdapterItemListener listener = onAdapterItemListeners.get(i);
			// The position is read from the RecyclerView. It is RecyclerView.NO_POSITION (-1) if v
			// is not a current child.
			int position = recyclerView.getChildAdapterPosition(v);
			switch (event){
				case SELECTED:
					listener.onItemSelected(v, position);
					break;
				case CLICK:
					listener.onItemClick(v, position);
					break;
				case LONG_CLICK:
					listener.onItemLongClick(v, position);
					break;
				case KEYCODE:
					listener.onItemKeyCode(v, keyCode, keyEvent, position);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 添加一个事件监听
	 */
	public void addAdapterItemListener(OnAdapterItemListener l){
		// Null and duplicate listeners are ignored. After release the list is null, so nothing is
		// added.
		if(l!= null && onAdapterItemListeners != null && !onAdapterItemListeners.contains(l))
		{
			onAdapterItemListeners.add(l);
		}
	}

	/**
	 * 移除一个事件监听
	 */
	public void delAdapterItemListener(OnAdapterItemListener l)
	{
		if(l!= null && onAdapterItemListeners != null )
		{
			onAdapterItemListeners.remove(l);
		}
	}

	@Override
	public int getItemCount() {
		return chals == null ? 0 : chals.size();
	}
	
	
	public TitleData getItemObject(int position) {
		// Out-of-range positions give null instead of throwing. For example, position 5 with 5
		// items returns null.
		return position >= 0 && getItemCount() > position ? chals.get(position) : null;
	}
	/**
	 * 选中索引
	 */
	public int getSelIndex() {
		// Turns the "no selection" value -1 into 0.
		return Math.max(selIndex, 0);
	}

	public int loadDatas(List<TitleData> chals, int milistIndex) {
		// The old count is taken before clearing, so notifyItemRangeRemoved reports the rows that
		// were actually dropped.
		int itemCount = getItemCount();
		this.chals.clear();
		notifyItemRangeRemoved(0, itemCount);
		this.chals.addAll(chals);
		selIndex = -1;
		// The entry matching curChal is looked up only when milistIndex is negative. A
		// non-negative value leaves selIndex at -1. indexOf compares by equals, so a curChal equal
		// to the third entry gives 2.
		if(milistIndex < 0 && getItemCount() > 0 && AppMain.curChal != null){
			int index = this.chals.indexOf(AppMain.curChal);
			if(index >= 0){
				selIndex = index;
			}
		}
		// The return value is -1 when nothing matched, which is the same value selIndex holds.
		int loadedIndex = selIndex;
		notifyDataSetChanged();

		if(selIndex >= 0){
			// The scroll is posted so that it runs after the layout that notifyDataSetChanged
			// schedules.
			recyclerView.post(() -> scrollToSelIndex());
		}
		return loadedIndex;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		this.recyclerView = recyclerView;
	}
	
	public MVHolder getViewHolder(int position){
		// Returns null when the adapter is not attached or the row is not laid out.
		return (MVHolder) (recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(position));
	}

	public void setSelection(final int i) {
		MVHolder  vHolder = (MVHolder) getViewHolder(i);
		// With no holder, the list scrolls to row i and focusing is posted for after the next
		// layout. If there is still no holder then, focusItem does nothing.
		if(vHolder == null){
			if(recyclerView == null){
				return;
			}
			//刷新到适当的条目
			recyclerView.scrollToPosition(i);

			recyclerView.post(() -> focusItem(i));
		}else
			vHolder.handleFocus(true);

	}

	public static class MOnLongClickListener implements View.OnLongClickListener {

		private RecomAdapter hostCls;

		public MOnLongClickListener(RecomAdapter hostCls) {
			this.hostCls = hostCls;
		}

		@Override
		public boolean onLongClick(View p1) {
			MLog.d(getLogTag(), "onLongClick " + p1);
			// Always returns true, even after release, so the long click is consumed and no plain
			// click follows it.
			if(hostCls != null){
				sendEvent(hostCls, RecyclerViewAdapterItemEvent.LONG_CLICK, p1,null,-1);
				return true;
			}
			return true;
		}

		public void release() {
			hostCls = null;
		}
	}

	public static class MOnFocusChangeListener implements View.OnFocusChangeListener {

		private RecomAdapter hostCls;

		public MOnFocusChangeListener(RecomAdapter hostCls) {
			this.hostCls = hostCls;
		}

		@Override
		public void onFocusChange(View  v, boolean hasFocus) {
			if(hostCls == null){
				return;
			}
			((ViewGroup)v).getChildAt(0).setSelected(hasFocus);
			if(hasFocus){
				sendEvent(hostCls, RecyclerViewAdapterItemEvent.SELECTED, v,null,-1);
			}

		}

		public void release() {
			hostCls = null;
		}
	}

	public static class MOnKeyListener implements View.OnKeyListener {

		private RecomAdapter hostCls;

		public MOnKeyListener(RecomAdapter hostCls) {
			this.hostCls = hostCls;
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only ACTION_DOWN is forwarded, so key-ups are not reported. Returning false lets the
			// default handling, such as focus moves, still run.
			if(hostCls != null && event.getAction() == KeyEvent.ACTION_DOWN){
				sendEvent(hostCls, RecyclerViewAdapterItemEvent.KEYCODE, v,event,keyCode);
			}
			return false;
		}

		public void release() {
			hostCls = null;
		}
	}

	public static class MOnClickListener implements View.OnClickListener {

		private RecomAdapter hostCls;

		public MOnClickListener(RecomAdapter hostCls) {
			this.hostCls = hostCls;
		}

		@Override
		public void onClick(View p1) {
			MLog.d(getLogTag(), "onClick");
			// Once released, clicks are logged but no longer passed on.
			if(hostCls == null){ return;}
			sendEvent(hostCls, RecyclerViewAdapterItemEvent.CLICK, p1,null,-1);
		}

		public void release() {
			hostCls = null;
		}
	}

	public void setSelIndex(int selIndex) {
		this.selIndex = selIndex;
	}

	/**
	 * Clears the data and listeners and unlinks the shared listener objects. Item views keep those
	 * objects, but with no host they send nothing.
	 */
	public void release() {
		if(chals != null){
			chals.clear();
			chals = null;
		}
		if(onAdapterItemListeners != null){
			onAdapterItemListeners.clear();
			onAdapterItemListeners = null;
		}
		if(mOnKeyListener != null){
			mOnKeyListener.release();
			mOnKeyListener = null;
		}
		if(mOnFocusChangeListener != null){
			mOnFocusChangeListener.release();
			mOnFocusChangeListener = null;
		}
		if(mOnClickListener != null){
			mOnClickListener.release();
			mOnClickListener = null;
		}
		if(mOnLongClickListener != null){
			mOnLongClickListener.release();
			mOnLongClickListener = null;
		}
	}

}
