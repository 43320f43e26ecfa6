/*
 * Builds a language menu from a string-array resource plus one extra row taken from a separate
 * string resource, showing each entry in a SuperTextView. Clicks, key presses and focus gains on a
 * row are forwarded to registered OnItemEventListener objects. The RecyclerView reference arrives
 * through onAttachedToRecyclerView, and the forwarding objects use it to turn a row view into its
 * adapter position, so events reach listeners only after the adapter is attached. release detaches
 * the forwarding objects from the adapter.
 */
package app.vod.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.OnItemEventListener;
import com.android.super7.R;
import com.coorchice.library.SuperTextView;

import java.util.ArrayList;

/**
 * 语言类型adapter */
public final class LanguageMenuAdapter extends RecyclerView.Adapter {

    /**
     * Language labels in display order, with the extra entry always last.
     */
    public String[] languages;
    public Context activity;

    
    /* 记录初始item的个数*/
    public int itemCount;
    /**
     * Number of registered listeners; the dispatch loops iterate up to this count.
     */
    public int listenerCount;

    /* RecyclerView实例*/
    public RecyclerView recyclerView;

    /* 各监听者*/
    public ArrayList listeners;
    
    public LanguageClickListener clickListener;
    public LanguageKeyListener keyListener;
    public LanguageFocusListener focusListener;
    
    /* 构造器
     * @params ctx上下文对象*/
    public LanguageMenuAdapter(Context ctx) {
        Resources resources = ctx.getResources();
        // 计算item个数
        String[] itemArr = resources.getStringArray(R.array.lang_arr);
        itemCount = itemArr.length;
        // One slot beyond the resource array is reserved for the extra entry.
        languages = new String[itemCount + 1];
        for (int i = 0; i < itemCount; i++) {
            languages[i] = itemArr[i];
        }
        // The post-increment stores the extra string at the old count and then raises itemCount.
        // With a three-entry lang_arr, languages gets four slots, the extra entry lands at index
        // 3, and itemCount becomes 4.
        languages[itemCount++] = resources.getString(R.string.pay_kind);
        release();
        clickListener = new LanguageClickListener(this);
        keyListener = new LanguageKeyListener(this);
        focusListener = new LanguageFocusListener(this);
        listeners = new ArrayList();
    }
    
    /**
     * Unhooks each forwarding object from the adapter so its callback returns early, then drops
     * the field, so rows bound afterwards receive null listeners.
     */
    public final void release() {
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
    
    /* 添加监听器*/
    public void addRvItemListener(OnItemEventListener l) {
        if (l == null || listeners == null) {
            return;
        }           
        // A listener already present, judged by equals, is not added twice.
        if (0 <= listeners.indexOf(l)) {
            return;
        }          
        listeners.add(l);
        listenerCount++;
    }

    /* 删除监听器*/
    public void delVodKindListener(OnItemEventListener l) {
        if (l == null || listeners == null) {
            return;
        }           
        if (0 > listeners.indexOf(l)) {
            // Only a listener found in the list is removed, which keeps listenerCount in step with
            // the list size.
            return;
        }           
        listeners.remove(l);
        listenerCount--;
    }
    
    @Override // androidx.recyclerview.widget.RecyclerView$Adapter
    public void onAttachedToRecyclerView(RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        // Until this runs, recyclerView is null. Lookups in the forwarding callbacks then fail
        // inside their try blocks, and the event is dropped.
        recyclerView = rv;
    }


    @Override // androidx.recyclerview.widget.RecyclerView$Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new LanguageViewHolder(
                    inflater.inflate(R.layout.language_menu_item, parent, false));
    }
    

    @Override // androidx.recyclerview.widget.RecyclerView$Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LanguageViewHolder vHolder = (LanguageViewHolder) holder;
        // Positions run from 0 to itemCount-1, which is exactly the range of the array built in
        // the constructor.
        String r = languages[position];
        vHolder.textView.setText(r);
        // The handlers go on the row root, which is the view that getChildAdapterPosition can
        // resolve.
        if (vHolder.itemView != null) {
            vHolder.itemView.setOnClickListener(clickListener);
            vHolder.itemView.setOnFocusChangeListener(focusListener);
            vHolder.itemView.setOnKeyListener(keyListener);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView$Adapter
    public int getItemCount() {
        return itemCount;
    }
    

    public static final class LanguageViewHolder extends RecyclerView.ViewHolder {
        
        /* 语言的文本*/
        public SuperTextView textView;

        public LanguageViewHolder(android.view.View itemView) {
            super(itemView);
            // The text view is a child found by id, separate from the row root that receives the
            // handlers.
            textView = (SuperTextView)itemView.findViewById(R.id.language_menu_item_v);
        }
    }
    
    public static final class LanguageClickListener implements View.OnClickListener {
        // 引用外部类
        public LanguageMenuAdapter adapter;

        /* 构造器
         * @params adapter外部类的实例化对象*/
        public LanguageClickListener(LanguageMenuAdapter a) {
            adapter = a;
        }

        @Override // android.view.View$OnClickListener
        public void onClick(android.view.View v) {
            if (adapter == null) {
                return;
            }
            try {
                // The position is read at click time, so it reflects the row's current binding. An
                // exception from one listener ends the loop for the rest.
                int position = adapter.recyclerView.getChildAdapterPosition(v);
                for (int i = 0; i < adapter.listenerCount; i++) {
                    ((OnItemEventListener) adapter.listeners.get(i)).onItemClick(v, position);
                }
            } catch (Exception e) {}
        }
    }

    public static final class LanguageKeyListener implements View.OnKeyListener {
        public LanguageMenuAdapter adapter;

        public LanguageKeyListener(LanguageMenuAdapter a) {
            adapter = a;
        }

        @Override // android.view.View$OnKeyListener
        public boolean onKey(android.view.View v, int keyCode, KeyEvent event) {
            // Action value 1 is KeyEvent.ACTION_UP, so listeners see only down and repeat events.
            // The method always returns false, so the key is never consumed here.
            if (event.getAction() == 1) {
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
    
    public static final class LanguageFocusListener implements View.OnFocusChangeListener {
        // 引用外部类
        public LanguageMenuAdapter adapter;

        /* 构造器
         * @params sa外部类的实例化对象*/
        public LanguageFocusListener(LanguageMenuAdapter sa) {
            adapter = sa;
        }

        @Override // android.view.View$OnFocusChangeListener
        public void onFocusChange(android.view.View v, boolean hasFocus) {
            if (adapter == null) {
                return;
            }
            try {
                int position = adapter.recyclerView.getChildAdapterPosition(v);
                LanguageViewHolder holder = (LanguageViewHolder) 
                    adapter.recyclerView.findViewHolderForAdapterPosition(position);
                // Only a focus gain is reported, as onIndexChanged with the new row's position.
                // Losing focus notifies nobody.
                if (hasFocus) {
                    for (int i = 0; i < adapter.listenerCount; i++) {
                        ((OnItemEventListener) adapter.listeners.get(i))
                            .onIndexChanged(position);
                    }
                }     
            } catch (Exception e) {}
        }
    }

}
