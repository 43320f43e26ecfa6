/*
 * Turns a list of VODKind entries into RecyclerView rows, each a single TextView, and relays each
 * row's clicks, key presses and focus changes to registered OnItemEventListener objects. setKinds
 * installs the data and posts a ListUpdateTask. The three per-adapter forwarding objects are bound
 * to every row label in onBindViewHolder; they look up the row's adapter position and call the
 * registered listeners in order. Row colours are tracked through selectedPosition: when a row
 * gains focus, the row at selectedPosition is repainted white, and when a row loses focus, that
 * row gets textColor back. release detaches the forwarding objects, so rows still holding them
 * stop passing events on.
 */
package app.vod.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.OnItemEventListener;
import ui.ViewUtils;
import com.android.super7.R;
import com.vallarex.ListUpdateTask;
import com.models.vod.datas.VODKind;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class KindListAdapter 
    extends RecyclerView.Adapter {

    /**
     * Held by reference. setKinds clears the previous instance when a different list replaces it,
     * so the adapter effectively takes over each list passed in.
     */
    public List<VODKind> kinds;

    // 记录初始item的个数
    public int itemCount;
    /**
     * Fixed at construction. Every position lookup in the forwarding listeners goes through this
     * view.
     */
    public RecyclerView recyclerView;

    /**
     * Captured once from rv.getParent(). A missing parent is stored as null, and a parent that is
     * not a ViewGroup makes the constructor throw ClassCastException.
     */
    public ViewGroup parentView;
    // 选中的颜色
    public int textColor;


    /* 记录选中了哪一项*/
    public int selectedPosition;

    /* 各监听者*/
    public ArrayList listeners;
    /**
     * Mirrors listeners.size(). The dispatch loops count up to this value rather than asking the
     * list.
     */
    public int listenerCount;

    /* 各监听器*/
    public KindClickListener clickListener;
    public KindKeyListener keyListener;
    public KindFocusListener focusListener;

    /**
     * Created once from the RecyclerView's context and reused for every row in onCreateViewHolder.
     */
    public LayoutInflater inflater;
    /* 当前选中的对象*/
    public KindViewHolder selectedHolder;

    /* 构造器
     * @params rv对象实例*/
    public KindListAdapter(RecyclerView rv) {
        recyclerView = rv;
        parentView = (ViewGroup)rv.getParent();
        inflater = LayoutInflater.from(rv.getContext());

        // release nulls the listener fields and each listener's back reference. Fresh listener
        // objects pointing at this adapter are created right after.
        release();
        clickListener = new KindClickListener(this);
        keyListener = new KindKeyListener(this);
        focusListener = new KindFocusListener(this);
        listeners = new ArrayList();
        // Resolved once here; resetSelectedColor applies it to the row at selectedPosition when
        // focus leaves a row.
        textColor = recyclerView.getContext()
            .getResources().getColor(R.color.vod_main_kind_text_color);
    }
    
    /* 添加监听器*/
    public void addRvItemListener(OnItemEventListener l) {
        if (l == null || listeners == null) {
            return;
        }           
        // A listener that is already present, judged by equals, is not added again, so it is never
        // called twice for one event.
        if (0 <= listeners.indexOf(l)) {
            return;
        }          
        listeners.add(l);
        listenerCount++;
    }

    /* set the list of the kinds of movies
     * @params lst
     * @params index 选中哪个类型*/
    public void setKinds(List<VODKind> lst, int index) {
        // The old list is cleared unless the same instance is passed again.
        if (kinds != null && kinds != lst) {
            // This empties the list object that an earlier call passed in, so a caller must not
            // keep using an old list after handing over a new one.
            kinds.clear();
            kinds = null;
        }        
        kinds = lst;
        // The count is cached, so edits made to the list without another setKinds call are not
        // reflected in getItemCount. Passing null gives 0 rows.
        itemCount = (kinds == null) ? 0 : kinds.size();
        // notifyDataSetChanged only schedules a rebind for the next layout pass. The
        // ListUpdateTask below is queued on the UI thread, so it runs after this method returns,
        // carrying the requested index.
        notifyDataSetChanged();
        // 延迟任务
        recyclerView.post(new ListUpdateTask(this, index, 3));
    }

    // reset the selected color
    public void resetSelectedColor() {
        // Only an attached row has a holder. If selectedPosition is off screen, nothing is
        // repainted.
        KindViewHolder holder = (KindViewHolder) recyclerView
            .findViewHolderForAdapterPosition(selectedPosition);
        if (holder != null) {
            holder.label.setTextColor(textColor);
        }
    }

    /* 释放监听器*/
    public void release() {
        // Clearing each listener's adapter makes its callback return at its null check, so views
        // still holding these objects stop forwarding. The fields are nulled too, so rows bound
        // afterwards receive null listeners.
        if (clickListener != null) {
            clickListener.adapter = null;
            clickListener = null;
        }
        if (keyListener != null) {
            keyListener.adapter = null;
            keyListener = null;
        }
        if (focusListener != null) {
            focusListener.adapter = null;
            focusListener = null;
        }
    }

    /* 删除监听器*/
    public void delVodKindListener(OnItemEventListener l) {
        if (l == null || listeners == null) {
            return;
        }           
        // Removing a listener that was never registered is ignored, which keeps listenerCount
        // equal to the list size.
        if (0 > listeners.indexOf(l)) {
            return;
        }           
        listeners.remove(l);
        listenerCount--;
    }

    /* 使选中项获得焦点*/
    public final void focusSelected() {
        int index = selectedPosition;
        KindViewHolder holder = (KindViewHolder) recyclerView.findViewHolderForAdapterPosition(index);
        // handleFocus marks the label selected and requests focus through ViewUtils. Nothing
        // happens when the row is not attached.
        if (holder != null) {
            holder.label.setTextColor(-1);// 设定白色
            holder.handleFocus(true);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView$Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KindViewHolder kHolder = (KindViewHolder) holder; 

        // position must be below kinds.size(). itemCount is cached from that size, so the two
        // agree only while the list is changed through setKinds alone.
        VODKind kind = kinds.get(position);
        Objects.toString(kind);
        String r = kind.getName();
        // 适配视图
        kHolder.label.setText(r);
        if (kHolder.label != null) {
            // The handlers go on the label, which is the whole row view, because KindViewHolder
            // casts itemView to TextView.
            kHolder.label.setOnClickListener(clickListener);
            kHolder.label.setOnFocusChangeListener(focusListener);
            kHolder.label.setOnKeyListener(keyListener);
        }       
    }

    /* 设置选中模式 
     * @params position 选中在第几个对象 从0开始*/
    public final void setSelection(int position) {
        // Requests outside 0..itemCount-1 do nothing; this includes every request while the list
        // is empty.
        if (position < 0 || position >= itemCount) {
            return;
        }
        // 获取viewHolder
        selectedHolder = (KindViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        // A null holder means the row is not laid out yet. The scroll brings it into view before
        // the retry below.
        if (selectedHolder == null) {
            // 调节滚动列表,让需要的item处于可视区域
            recyclerView.scrollToPosition(position);
            // The posted task looks the holder up once more after the scroll. If the row is still
            // missing, it gives up without any effect.
            recyclerView.post(new Runnable() {
                public void run() {
                    selectedHolder = (KindViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                    if (selectedHolder != null) {
                        selectedHolder.handleFocus(true);
                    }
                }
            });
        } else {
            selectedHolder.handleFocus(true);
        }
    }

    /* 运用索引值来获取VODKind实例对象 */
    public final VODKind getKind(int index) {
        try {
            // Any failure, such as a null list or an index outside 0..size-1, returns null instead
            // of throwing.
            return kinds.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView$Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new KindViewHolder(inflater.inflate(R.layout.vod_main_kind_item, 
            parent, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView$Adapter
    public int getItemCount() {
        return itemCount;
    }

    /**
     * The row's root view must be a TextView, because the constructor casts itemView directly.
     */
    public static final class KindViewHolder extends RecyclerView.ViewHolder {

        public TextView label;
        // kind item view

        public KindViewHolder(android.view.View itemView) {
            super(itemView);
            label = (TextView) itemView;
        }

        public final void handleFocus(boolean f) {
            label.setSelected(true);
            ViewUtils.requestFocus(label, true, true);
        }
    }

    public static final class KindClickListener implements View.OnClickListener {
        // 引用外部类
        public KindListAdapter adapter;

        /* 构造器
         * @params adapter外部类的实例化对象*/
        public KindClickListener(KindListAdapter a) {
            adapter = a;
        }

        @Override // android.view.View$OnClickListener
        public void onClick(android.view.View v) {
            if (adapter == null) {
                return;
            }
            try {
                // The position is read when the event happens, so it matches the row's current
                // binding. An exception from one listener is swallowed but ends the loop, and
                // later listeners are not called.
                int position = adapter.recyclerView.getChildAdapterPosition(v);
                for (int i = 0; i < adapter.listenerCount; i++) {
                    ((OnItemEventListener) adapter.listeners.get(i)).onItemClick(v, position);
                }
            } catch (Exception e) {}
        }
    }

    public static final class KindKeyListener implements View.OnKeyListener {

        // 引用外部类
        public KindListAdapter adapter;

        /* 构造器
         * @params adapter外部类的实例化对象*/
        public KindKeyListener(KindListAdapter a) {
            adapter = a;
        }

        @Override // android.view.View$OnKeyListener
        public boolean onKey(android.view.View v, int keyCode, KeyEvent event) {
            // Only non-up events reach listeners. The method returns false in every case, so the
            // framework still handles each key, including moving focus.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            if (adapter == null) {
                return false;
            }
            try {
                int position = adapter.recyclerView.getChildAdapterPosition(v);
                for (int i = 0; i < adapter.listenerCount; i++) {
                    ((OnItemEventListener) adapter.listeners.get(i))
                        .onKeyEvent(v, position, event, keyCode);
                }
            } catch (Exception e) {}
            return false;
        }

    }

    public static final class KindFocusListener implements View.OnFocusChangeListener {
        // 引用外部类
        public KindListAdapter adapter;

        /* 构造器
         * @params sa外部类的实例化对象*/
        public KindFocusListener(KindListAdapter sa) {
            adapter = sa;
        }

        @Override // android.view.View$OnFocusChangeListener
        public void onFocusChange(android.view.View v, boolean hasFocus) {
            if (adapter == null) {
                return;
            }
            try {
                int position = adapter.recyclerView.getChildAdapterPosition(v);
                KindViewHolder holder = (KindViewHolder) 
                    adapter.recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    // The selected state follows focus for the row whose focus changed.
                    holder.label.setSelected(hasFocus);
                }
                if (hasFocus) {
                    // The repaint of the row at selectedPosition sits inside the loop. It runs
                    // once per listener, and not at all when no listener is registered.
                    for (int i = 0; i < adapter.listenerCount; i++) {
                        // 选中时先改变上一个选中项的颜色，再执行操作
                        int index = adapter.selectedPosition;
                        KindViewHolder h = (KindViewHolder) 
                            adapter.recyclerView.findViewHolderForAdapterPosition(index);
                        if (h != null) {
                            h.label.setTextColor(-1);// 设定白色
                        }
                        ((OnItemEventListener) adapter.listeners.get(i))
                            .onIndexChanged(position);
                    }
                } else {
                    // On focus loss, the row at selectedPosition gets textColor back; other rows
                    // keep whatever colour they already have.
                    adapter.resetSelectedColor();
                }         
            } catch (Exception e) {}
        }
    }

}
