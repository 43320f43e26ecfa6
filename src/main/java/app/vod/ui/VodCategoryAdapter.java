/*
 * Adapter for a row of fixed-width VOD category items, each labelled with its VODKind's name.
 * Callers fill kinds and itemCount directly. The row at selectedPosition is drawn in focusColor,
 * and getKind returns the kind at a position with bounds checking. Each row's root view carries a
 * shared click, key and focus listener, which pass the adapter position to the registered
 * OnItemEventListeners. The focus listener also sets the title's selected state to match focus.
 */
package app.vod.ui;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.models.vod.datas.VODKind;

import app.listeners.OnItemEventListener;

import java.util.ArrayList;

public final class VodCategoryAdapter extends RecyclerView.Adapter {

    public int focusColor;
    /**
     * Row count returned by getItemCount; kinds must hold at least this many entries.
     */
    public int itemCount;
    public int itemWidth;
    public ArrayList<VODKind> kinds;
    public int listenerCount;
    public ArrayList listeners;
    public CategoryClickListener clickListener;
    public CategoryKeyListener keyListener;
    public CategoryFocusListener focusListener;
    public CategoryViewHolder selectedHolder;
    /**
     * Row drawn in focusColor; -1 means none.
     */
    public int selectedPosition;
    public RecyclerView recyclerView;

    public VodCategoryAdapter(int i) {
        this.itemWidth = i;
        this.selectedPosition = -1;
        CategoryClickListener categoryClickListener = this.clickListener;
        if (categoryClickListener != null) {
            categoryClickListener.adapter = null;
            this.clickListener = null;
        }
        CategoryKeyListener categoryKeyListener = this.keyListener;
        if (categoryKeyListener != null) {
            categoryKeyListener.adapter = null;
            this.keyListener = null;
        }
        CategoryFocusListener categoryFocusListener = this.focusListener;
        if (categoryFocusListener != null) {
            categoryFocusListener.adapter = null;
            this.focusListener = null;
        }
        // One instance of each listener is shared by every row.
        this.clickListener = new CategoryClickListener(this);
        this.keyListener = new CategoryKeyListener(this);
        this.focusListener = new CategoryFocusListener(this);
        this.listeners = new ArrayList();
        // Parsed once and reused for every selected row.
        this.focusColor = Color.parseColor("#2cfcf9");
    }

    public void addRvItemListener(OnItemEventListener onItemEventListener) {
        // Null values and listeners already registered are skipped, so each is notified once per
        // event.
        if (onItemEventListener != null && this.listeners != null && this.listeners.indexOf(onItemEventListener) < 0) {
            this.listeners.add(onItemEventListener);
            this.listenerCount++;
        }
    }

    public void delVodKindListener(OnItemEventListener onItemEventListener) {
        // Only a registered listener is removed, so listenerCount stays equal to the list size.
        if (onItemEventListener != null && this.listeners != null && this.listeners.indexOf(onItemEventListener) >= 0) {
            this.listeners.remove(onItemEventListener);
            this.listenerCount--;
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
        // Binding assumes kinds has an entry for every position below itemCount.
        VODKind kind = this.kinds.get(i);
        categoryViewHolder.titleView.setText(kind.getName());
        boolean selected = i == this.selectedPosition;
        // Set on every bind, because recycled holders may still carry another row's color.
        categoryViewHolder.setHighlight(this, selected);
        View view = categoryViewHolder.itemView;
        if (view != null) {
            // Listeners go on the root item view so getChildAdapterPosition can resolve the row.
            view.setOnClickListener(this.clickListener);
            categoryViewHolder.itemView.setOnFocusChangeListener(this.focusListener);
            categoryViewHolder.itemView.setOnKeyListener(this.keyListener);
        }
        if (selected) {
            // Remembers the bound holder of the selected row.
            this.selectedHolder = categoryViewHolder;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vod_filter_category_item, viewGroup, false);
        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
        // Forces every row to itemWidth, overriding the layout's own width.
        layoutParams.width = this.itemWidth;
        inflate.setLayoutParams(layoutParams);
        return new CategoryViewHolder(inflate);
    }

    public final VODKind getKind(int i) {
        // Out-of-range positions return null instead of throwing; for example, with itemCount 3,
        // both 3 and -1 give null.
        if (this.itemCount <= i || i < 0) {
            return null;
        }
        return this.kinds.get(i);
    }

    @Override
    public final int getItemCount() {
        return this.itemCount;
    }

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public CategoryViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.vod_filter_category_item_text_v);
        }

        public final void setHighlight(VodCategoryAdapter vodCategoryAdapter, boolean highlighted) {
            int i;
            TextView textView = this.titleView;
            if (highlighted) {
                // Selected rows use focusColor; -1 is opaque white as an ARGB int.
                i = vodCategoryAdapter.focusColor;
            } else {
                i = -1;
            }
            textView.setTextColor(i);
        }
    }

    public static final class CategoryClickListener implements View.OnClickListener {
        public VodCategoryAdapter adapter;

        public CategoryClickListener(VodCategoryAdapter vodCategoryAdapter) {
            this.adapter = vodCategoryAdapter;
        }

        @Override
        public final void onClick(View view) {
            if (this.adapter == null) {
                return;
            }
            try {
                // NO_POSITION (-1) is passed on when the view is no longer in the list.
                int position = this.adapter.recyclerView.getChildAdapterPosition(view);
                int count = this.adapter.listenerCount;
                for (int i = 0; i < count; i++) {
                    ((OnItemEventListener) this.adapter.listeners.get(i)).onItemClick(view, position);
                }
            } catch (Exception e) {
            }
        }
    }

    public static final class CategoryKeyListener implements View.OnKeyListener {
        public VodCategoryAdapter adapter;

        public CategoryKeyListener(VodCategoryAdapter vodCategoryAdapter) {
            this.adapter = vodCategoryAdapter;
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Forwards every action except ACTION_UP.
            if (keyEvent.getAction() != KeyEvent.ACTION_UP && this.adapter != null) {
                try {
                    int position = this.adapter.recyclerView.getChildAdapterPosition(view);
                    int count = this.adapter.listenerCount;
                    for (int i2 = 0; i2 < count; i2++) {
                        ((OnItemEventListener) this.adapter.listeners.get(i2)).onKeyEvent(view, position, keyEvent, keyCode);
                    }
                } catch (Exception ignored) {
                }
            }
            // Never consumes the key, so default focus movement still runs.
            return false;
        }
    }

    public static final class CategoryFocusListener implements View.OnFocusChangeListener {
        public VodCategoryAdapter adapter;

        public CategoryFocusListener(VodCategoryAdapter vodCategoryAdapter) {
            this.adapter = vodCategoryAdapter;
        }

        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            if (this.adapter == null) {
                return;
            }
            try {
                int position = this.adapter.recyclerView.getChildAdapterPosition(view);
                // Looks up the holder for the focused view so its title can mirror the focus
                // state.
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) this.adapter.recyclerView.findViewHolderForAdapterPosition(position);
                if (categoryViewHolder != null) {
                    // Runs on both gaining and losing focus, and before the listeners are told.
                    categoryViewHolder.titleView.setSelected(hasFocus);
                }
                // Only gaining focus is reported to the listeners.
                if (hasFocus) {
                    int count = this.adapter.listenerCount;
                    for (int i = 0; i < count; i++) {
                        ((OnItemEventListener) this.adapter.listeners.get(i)).onIndexChanged(position);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
}
