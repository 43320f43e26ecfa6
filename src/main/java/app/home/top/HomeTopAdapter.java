/*
 * Feeds a RecyclerView of category titles taken from a VODKind list, one row per position up to
 * itemCount. Every bound row shares one click, key and focus listener, and each of these finds the
 * row's adapter position through recyclerView and forwards the event to every registered
 * OnAdapterItemListener. Focus changes also drive two shared 100 ms animators: one grows the
 * focused title to 1.5 times its base size, and the other shrinks the title losing focus.
 * release() detaches the three shared listeners and empties the registry.
 */
package app.home.top;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.rendara.listeners.OnAdapterItemListener;
import com.models.vod.datas.VODKind;

import java.util.ArrayList;
import java.util.List;

public final class HomeTopAdapter extends RecyclerView.Adapter 
{
	public LayoutInflater inflater;
	public ClickListener clickListener;
	public KeyListener keyListener;
	public FocusListener focusListener;
	
	public RecyclerView recyclerView;
	public List<VODKind> kinds;
	/**
	 * Row count reported to the RecyclerView. It is kept apart from kinds, so it must not exceed
	 * kinds.size(), or binding fails on get(position).
	 */
	public int itemCount;
	/**
	 * The row at this position is drawn activated. It is compared on each bind, so changing it
	 * needs the affected rows rebound.
	 */
	public int selectedPosition;
	
	public ValueAnimator shrinkAnimator;
	public ValueAnimator growAnimator;
	public TextSizeUpdater shrinkUpdater,growUpdater;
	
	/**
	 * Removes a listener if present and keeps listenerCount equal to the list size. A null
	 * listener, an unknown listener or an unset list is ignored.
	 */
	public void delVodKindListener(OnAdapterItemListener listener){
		if(listener==null)return;
		if(listeners==null)return;
		if(listeners.indexOf(listener)<0)return;
		listeners.remove(listener);
		listenerCount--;
	}
	
	/**
	 * Adds a listener once. One already in the list, judged by equals, is skipped, so
	 * listenerCount never counts it twice.
	 */
	public void addRvItemListener(OnAdapterItemListener listener){
		if(listener==null)return;
		if(listeners==null)return;
		if(listeners.indexOf(listener)>=0)return;
		listeners.add(listener);
		listenerCount++;
	}
	
	/**
	 * Clears each owner back-reference, so the listener objects still attached to rows stop
	 * forwarding events, because each one does nothing when owner is null.
	 */
	public final void release(){
		if(listeners!=null)listeners.clear();
		listenerCount = 0;
		if(clickListener!=null){
			clickListener.owner = null;
			clickListener = null;
		}
		if(keyListener!=null){
			keyListener.owner = null;
			keyListener = null;
		}
		if(focusListener!=null){
			focusListener.owner = null;
			focusListener = null;
		}
	}
	
	public ArrayList listeners;
	public int listenerCount;
	public HomeTopAdapter(Context context){
		super();
		this.inflater = LayoutInflater.from(context);
		release();
		clickListener = new ClickListener(this);
		keyListener = new KeyListener(this);
		focusListener = new FocusListener(this);
		listeners = new ArrayList<OnAdapterItemListener>();
		
		// Base text size in pixels. For example, 20 px makes grow run from 20 to 30 px and shrink
		// run from 30 to 20 px.
		final float endSize = context.getResources().getDimension(R.dimen.home_top_item_text_v_textSize);
		shrinkAnimator = ValueAnimator.ofFloat(1.5f*endSize,endSize);
		shrinkAnimator.setInterpolator(new LinearInterpolator());
		shrinkAnimator.setDuration(100);
		shrinkAnimator.addUpdateListener(shrinkUpdater=new TextSizeUpdater());
		growAnimator = ValueAnimator.ofFloat(endSize,1.5f*endSize);
		growAnimator.setInterpolator(new LinearInterpolator());
		growAnimator.setDuration(100);
		growAnimator.addUpdateListener(growUpdater=new TextSizeUpdater());
	}

	public static final class TopItemHolder extends RecyclerView.ViewHolder{
     	public AppCompatTextView titleView;
		public TopItemHolder(View itemView){
     	 	super(itemView);
			// The layout's root must be a ViewGroup whose first child is an AppCompatTextView, or
			// the cast throws.
			titleView = (AppCompatTextView) ((ViewGroup)itemView).getChildAt(0);
		}
	}
    
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder2, int position){
		TopItemHolder holder = (TopItemHolder) holder2;
		//....... 加标题
		String kindname = kinds.get(position).getName();
		if(holder.titleView!=null){
			holder.titleView.setText(kindname);
		}
		//....... 设listener
		if(holder.itemView!=null){
			holder.itemView.setOnClickListener(clickListener);
			holder.itemView.setOnFocusChangeListener(focusListener);
			holder.itemView.setOnKeyListener(keyListener);
		}
		//...... 设置选中项的状态
		boolean selected = position==selectedPosition;
		if(holder.itemView!=null) holder.itemView.setActivated(selected);
	}

	@Override
	public final int getItemCount(){
		return itemCount;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int p2)
	{
		return new TopItemHolder(inflater.inflate(R.layout.home_top_item_layout,parent,false));
	}
	
	public static final class KeyListener implements View.OnKeyListener{
		public HomeTopAdapter owner;
		public KeyListener(HomeTopAdapter owner){
			this.owner = owner;
		};
		@Override public final boolean onKey(View itemView, int keyCode, KeyEvent keyEvent){
			// Fires for every action except ACTION_UP, so a press is reported on key down and on
			// any other non-up action.
			if(keyEvent.getAction()!=KeyEvent.ACTION_UP 
				&& owner!=null){
				try{
					int index = owner.recyclerView.getChildAdapterPosition(itemView);
					int tmpCount = owner.listenerCount;
					for(int i=0;i<tmpCount;++i){
						OnAdapterItemListener listener = (OnAdapterItemListener)owner.listeners.get(i);
						listener.onItemKeyCode(itemView,keyCode,keyEvent,index);
					}
				}catch(Exception e){}
			}
			// Returns false so the key still reaches default handling, such as focus movement
			// between rows.
			return false;
		}
	};
	public static final class ClickListener implements View.OnClickListener{
		public HomeTopAdapter owner;
		public ClickListener(HomeTopAdapter owner){
			this.owner = owner;
		};
		@Override
		public final void onClick(View itemView){
			if(owner==null)return;
			try{
				// recyclerView must be assigned before clicks arrive. If it is null or a listener
				// throws, the catch silently drops the rest of the notification.
				int index = owner.recyclerView.getChildAdapterPosition(itemView);
				int tmpCount = owner.listenerCount;
				for(int i=0;i<tmpCount;++i)
				{
					OnAdapterItemListener listener = (OnAdapterItemListener)owner.listeners.get(i);
					listener.onItemClick(itemView,index);
				}
			}catch(Exception e){}
		}
	};
	public static final class  FocusListener implements View.OnFocusChangeListener{
		public HomeTopAdapter owner;
		public FocusListener(HomeTopAdapter owner){
			this.owner = owner;
		};
		@Override public final void onFocusChange(View itemView, boolean isFocused){
			if(owner==null)return;
			try{
				if(isFocused){
					// The grow and shrink animators are shared by all rows, so only one title
					// grows and only one title shrinks at a time.
					TopItemHolder holder = (TopItemHolder)owner.recyclerView.getChildViewHolder(itemView);
					ValueAnimator animator = owner.growAnimator;
					TextSizeUpdater updater = owner.growUpdater;
					{//begin prepare grow
						AppCompatTextView titleView = holder.titleView;
						// Ending first snaps the previous view to its final size through the
						// still-attached updater, before the updater is pointed at the new view.
						if(animator.isRunning())animator.end();
						updater.textView = titleView;
						animator.start();
					}//end prepare grow
					int index = owner.recyclerView.getChildAdapterPosition(itemView);
					int tmpCount = owner.listenerCount;
					for(int i=0;i<tmpCount;++i)
					{
						OnAdapterItemListener listener = (OnAdapterItemListener)owner.listeners.get(i);
						listener.onItemSelected(itemView,index);
					}
				}else{
					TopItemHolder holder = (TopItemHolder)owner.recyclerView.getChildViewHolder(itemView);
					ValueAnimator animator = owner.shrinkAnimator;
					TextSizeUpdater updater = owner.shrinkUpdater;
					{//begin prepare shrink
						AppCompatTextView titleView = holder.titleView;
						if(animator.isRunning())animator.end();
						updater.textView = titleView;
						animator.start();
					}//end prepare shrink
 				}
			}catch(Exception e){};
		};
	};
	//...............动画............
	public static final class TextSizeUpdater implements ValueAnimator.AnimatorUpdateListener{
		public TextView textView;
		@Override public final void onAnimationUpdate(ValueAnimator valueAnimator){
			if(textView!=null){
				float value = (float)valueAnimator.getAnimatedValue();
				// Applies the animated value in pixels, matching the pixel result of getDimension.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,value);
			}
		};
	}
	//...............动画..........
}
