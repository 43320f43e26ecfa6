/*
 * Lists the app's supported languages from one string-array resource, with a parallel array of
 * tags loaded alongside, and forwards clicks, key presses and focus gains on each row to
 * registered OnItemEventListener objects. Resources come from the owning Fragment at construction.
 * The RecyclerView reference is set when the adapter is attached, and each forwarding object uses
 * it to turn a row view into its position. release detaches those forwarding objects from the
 * adapter.
 */
package app.vod.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.OnItemEventListener;
import com.android.super7.R;
import com.coorchice.library.SuperTextView;

import java.util.ArrayList;

/**
 * 语言类型adapter */
public final class VodLanguageMenuAdapter extends RecyclerView.Adapter {

    
    /**
     * Display names, one per row, in resource order.
     */
    public String[] languageNames;
    /**
     * Not read in this class. Row position p lines up with index p here only if both resources
     * have the same length, because itemCount comes from the names alone.
     */
    public String[] languageTags;
    
    /* 记录初始item的个数*/
    public int itemCount;
    public int listenerCount;

    /* RecyclerView实例*/
    public RecyclerView recyclerView;

    /* 各监听者*/
    public ArrayList listeners;
    
    public VodLanguageClickListener clickListener;
    public VodLanguageKeyListener keyListener;
    public VodLanguageFocusListener focusListener;
    
    /* 构造器
     * @params fm 所在的Fragment*/
    public VodLanguageMenuAdapter(Fragment fm) {
        // fm.getResources() needs the Fragment to be attached to a context; an unattached Fragment
        // makes the constructor throw IllegalStateException.
        languageNames = fm.getResources().getStringArray(R.array.app_support_language);
        languageTags = fm.getResources().getStringArray(R.array.app_support_language_tag);

        // The row count is fixed here and never changes afterwards.
        itemCount = languageNames.length;

        release();
        clickListener = new VodLanguageClickListener(this);
        keyListener = new VodLanguageKeyListener(this);
        focusListener = new VodLanguageFocusListener(this);
        listeners = new ArrayList();
    }
    
    /**
     * Clears each forwarding object's back reference so its callback returns early, then drops the
     * field, so rows bound afterwards receive null listeners.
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
        // Duplicates, judged by equals, are not added, so each listener is called at most once per
        // event.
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
            return;
        }           
        listeners.remove(l);
        listenerCount--;
    }
    
    @Override // androidx.recyclerview.widget.RecyclerView$Adapter
    public void onAttachedToRecyclerView(RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        // Before this runs, recyclerView is null, and every forwarding callback fails inside its
        // try block, so events are dropped.
        recyclerView = rv;
    }


    @Override // androidx.recyclerview.widget.RecyclerView$Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new VodLanguageViewHolder(
                    inflater.inflate(R.layout.vod_language_menu_item, parent, false));
    }
    

    @Override // androidx.recyclerview.widget.RecyclerView$Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VodLanguageViewHolder vHolder = (VodLanguageViewHolder) holder;
        // position ranges over 0..itemCount-1, which are the indices of languageNames.
        String r = languageNames[position];
        vHolder.textView.setText(r);
        if (vHolder.itemView != null) {
            // The handlers sit on the row root, while the text goes to the SuperTextView inside
            // it.
            vHolder.itemView.setOnClickListener(clickListener);
            vHolder.itemView.setOnFocusChangeListener(focusListener);
            vHolder.itemView.setOnKeyListener(keyListener);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView$Adapter
    public int getItemCount() {
        return itemCount;
    }
    

    public static final class VodLanguageViewHolder extends RecyclerView.ViewHolder {
        
        /* 语言的文本*/
        public SuperTextView textView;

        public VodLanguageViewHolder(android.view.View itemView) {
            super(itemView);
            // Looked up by id. The row layout must contain a SuperTextView with this id, or the
            // cast here or the later setText fails.
            textView = (SuperTextView)itemView.findViewById(R.id.language_menu_item_v);
        }
    }
    
    public static final class VodLanguageClickListener implements View.OnClickListener {
        // 引用外部类
        public VodLanguageMenuAdapter adapter;

        /* 构造器
         * @params adapter外部类的实例化对象*/
        public VodLanguageClickListener(VodLanguageMenuAdapter a) {
            adapter = a;
        }

        @Override // android.view.View$OnClickListener
        public void onClick(android.view.View v) {
            if (adapter == null) {
                return;
            }
            try {
                // The position is read at click time. An exception from one listener is swallowed
                // but skips the listeners after it.
                int position = adapter.recyclerView.getChildAdapterPosition(v);
                for (int i = 0; i < adapter.listenerCount; i++) {
                    ((OnItemEventListener) adapter.listeners.get(i)).onItemClick(v, position);
                }
            } catch (Exception e) {}
        }
    }

    public static final class VodLanguageKeyListener implements View.OnKeyListener {
        public VodLanguageMenuAdapter adapter;

        public VodLanguageKeyListener(VodLanguageMenuAdapter a) {
            adapter = a;
        }

        @Override // android.view.View$OnKeyListener
        public boolean onKey(android.view.View v, int keyCode, KeyEvent event) {
            // Value 1 is KeyEvent.ACTION_UP, so only down and repeat events are forwarded. The
            // method always returns false, leaving focus movement to the framework.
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
    
    public static final class VodLanguageFocusListener implements View.OnFocusChangeListener {
        // 引用外部类
        public VodLanguageMenuAdapter adapter;

        /* 构造器
         * @params sa外部类的实例化对象*/
        public VodLanguageFocusListener(VodLanguageMenuAdapter sa) {
            adapter = sa;
        }

        @Override // android.view.View$OnFocusChangeListener
        public void onFocusChange(android.view.View v, boolean hasFocus) {
            if (adapter == null) {
                return;
            }
            try {
                int position = adapter.recyclerView.getChildAdapterPosition(v);
                VodLanguageViewHolder holder = (VodLanguageViewHolder) 
                    adapter.recyclerView.findViewHolderForAdapterPosition(position);
                // Only focus gains are reported, through onIndexChanged with the row's position.
                // Focus loss is not forwarded.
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
