/*
 * Adapter for a row of text tabs in which each item view is itself a TextView. The tab at
 * sourceIndex is drawn in textColor and every other tab in white; binding applies this, and
 * setSrcSelIndex applies it at once to rows already on screen. Every row shares one click, key and
 * focus listener. Each of these finds the row's adapter position and passes the event to the
 * OnItemEventListeners registered through addRvItemListener. The RecyclerView is captured in
 * onAttachedToRecyclerView, and all holder lookups go through it, so setSrcSelIndex and
 * setSelection need the adapter to be attached.
 */
package app.vod.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.rendara.utils.MLog;

import app.listeners.OnItemEventListener;
import ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class JujiCategoryAdapter extends RecyclerView.Adapter {

    /**
     * Mirrors the size of items; loadDatas and clearAll keep the two in step, and getItemCount
     * returns it.
     */
    public int itemCount;
    public List<String> items;
    /**
     * Counts the entries in listeners; add and remove change both together, and the dispatch loops
     * run up to this count.
     */
    public int listenerCount;
    public ArrayList listeners;
    public int textColor;
    public JujiCategoryClickListener clickListener;
    public JujiCategoryKeyListener keyListener;
    public JujiCategoryFocusListener focusListener;
    /**
     * Holder currently colored as checked, kept so setSrcSelIndex can return it to white.
     */
    public JujiCategoryViewHolder checkedHolder;
    public JujiCategoryViewHolder selectedHolder;
    /**
     * Records the index last selected or focused; no coloring reads it.
     */
    public int selectedIndex;
    /**
     * Index of the checked tab, compared against each position during binding; -1 means no tab is
     * checked.
     */
    public int sourceIndex;
    public RecyclerView recyclerView;

    public JujiCategoryAdapter(Context context) {
        JujiCategoryClickListener jujiCategoryClickListener = this.clickListener;
        if (jujiCategoryClickListener != null) {
            jujiCategoryClickListener.adapter = null;
            this.clickListener = null;
        }
        JujiCategoryKeyListener jujiCategoryKeyListener = this.keyListener;
        if (jujiCategoryKeyListener != null) {
            jujiCategoryKeyListener.adapter = null;
            this.keyListener = null;
        }
        JujiCategoryFocusListener jujiCategoryFocusListener = this.focusListener;
        if (jujiCategoryFocusListener != null) {
            jujiCategoryFocusListener.adapter = null;
            this.focusListener = null;
        }
        // One instance of each listener serves every row; the row is told apart through
        // getChildAdapterPosition on the clicked or focused view.
        this.clickListener = new JujiCategoryClickListener(this);
        this.keyListener = new JujiCategoryKeyListener(this);
        this.focusListener = new JujiCategoryFocusListener(this);
        this.listeners = new ArrayList();
        // The resource color is resolved once here and reused for every checked row.
        this.textColor = context.getResources().getColor(R.color.vod_main_kind_text_color);
        this.sourceIndex = -1;
    }

    /**
     * Sets both the checked and selected index. The tab checked before loses its highlight. Only
     * an on-screen holder is recolored now; otherwise the coloring happens when that row is next
     * bound.
     */
    public final void setSrcSelIndex(int i) {
        MLog.d("o", String.format("setSrcSelIndex %d", Integer.valueOf(i)));
        this.sourceIndex = i;
        this.selectedIndex = i;
        if (this.checkedHolder != null) {
            this.checkedHolder.setHighlight(this, false);
            this.checkedHolder = null;
        }
        // recyclerView is null before onAttachedToRecyclerView and after unbindView, so this call
        // needs an attached adapter.
        this.selectedHolder = (JujiCategoryViewHolder) this.recyclerView.findViewHolderForAdapterPosition(i);
        if (this.selectedHolder != null) {
            this.selectedHolder.setHighlight(this, true);
            this.checkedHolder = this.selectedHolder;
        }
    }

    /**
     * Null values and listeners already in the list are ignored, so each listener hears an event
     * once.
     */
    public void addRvItemListener(OnItemEventListener onItemEventListener) {
        if (onItemEventListener != null && this.listeners != null && this.listeners.indexOf(onItemEventListener) < 0) {
            this.listeners.add(onItemEventListener);
            this.listenerCount++;
        }
    }

    /**
     * Only a listener that is registered is removed, so listenerCount can't drop below the list
     * size.
     */
    public void delVodKindListener(OnItemEventListener onItemEventListener) {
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
        JujiCategoryViewHolder jujiCategoryViewHolder = (JujiCategoryViewHolder) viewHolder;
        // Coloring follows sourceIndex, not selectedIndex; for example, with sourceIndex 2, row 2
        // gets textColor and rows 0, 1 and 3 are white.
        boolean checked = i == this.sourceIndex;
        if (checked) {
            this.checkedHolder = jujiCategoryViewHolder;
        }
        // Holders are recycled, so the color is reset on every bind rather than only when checked;
        // otherwise a reused holder could keep the checked color.
        jujiCategoryViewHolder.setHighlight(this, checked);
        // items must hold at least itemCount entries.
        String str = this.items.get(i);
        jujiCategoryViewHolder.titleView.setText(str);
        TextView textView = jujiCategoryViewHolder.titleView;
        if (textView != null) {
            // The same listener objects are set again on each bind, which replaces them rather
            // than adding more.
            textView.setOnClickListener(this.clickListener);
            jujiCategoryViewHolder.titleView.setOnFocusChangeListener(this.focusListener);
            jujiCategoryViewHolder.titleView.setOnKeyListener(this.keyListener);
        }
    }

    /**
     * Shows the given tab titles in place of the old ones.
     */
    public final void loadDatas(List<String> titles) {
        // The old holder is dropped because every row is rebound; sourceIndex is kept, so the same
        // index stays checked in the new titles.
        this.selectedHolder = null;
        this.items = titles;
        // A null list gives zero rows instead of failing.
        this.itemCount = titles == null ? 0 : titles.size();
        notifyDataSetChanged();
    }

    public final void clearAll() {
        // Notifies only when there was data, so a second clearAll does nothing.
        if (this.items != null) {
            this.items = null;
            this.itemCount = 0;
            notifyDataSetChanged();
        }
    }

    public final void unbindView() {
        // After this, holder lookups and the listeners' position lookups hit a null recyclerView;
        // the listeners catch that, but setSrcSelIndex and setSelection do not.
        this.recyclerView = null;
    }

    /**
     * Only records the index; nothing is recolored or focused.
     */
    public final void setSelIndex(int i) {
        MLog.d("o", String.format("setSelIndex %d", Integer.valueOf(i)));
        this.selectedIndex = i;
    }

    public final void setSelection(final int i) {
        MLog.d("o", String.format("setSelection %d", Integer.valueOf(i)));
        // Out-of-range indexes are ignored; for example, i = 5 with itemCount 5 does nothing.
        if (i >= 0 && i < this.itemCount) {
            this.selectedHolder = (JujiCategoryViewHolder) this.recyclerView.findViewHolderForAdapterPosition(i);
            if (this.selectedHolder == null) {
                // Not laid out yet: scroll to it and focus once the list has updated
                this.recyclerView.scrollToPosition(i);
                // The posted runnable runs later on the UI thread, after the scroll request. The
                // lookup is repeated there; if the row still has no holder, nothing is focused and
                // selectedIndex is left unchanged.
                this.recyclerView.post(new Runnable() {
                    @Override
                    public final void run() {
                        JujiCategoryAdapter.this.selectedHolder = (JujiCategoryViewHolder) JujiCategoryAdapter.this.recyclerView.findViewHolderForAdapterPosition(i);
                        if (JujiCategoryAdapter.this.selectedHolder != null) {
                            JujiCategoryAdapter.this.selectedIndex = i;
                            ViewUtils.requestFocus(JujiCategoryAdapter.this.selectedHolder.itemView, true, true);
                        }
                    }
                });
                return;
            }
            // The row is already laid out, so it is focused at once.
            this.selectedIndex = i;
            ViewUtils.requestFocus(this.selectedHolder.itemView, true, true);
        }
    }

    @Override
    public final int getItemCount() {
        return this.itemCount;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The inflated root must be a TextView, because the holder casts the item view to one.
        return new JujiCategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vod_juji_cate_layout, viewGroup, false));
    }

    public static final class JujiCategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public JujiCategoryViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view;
        }

        /**
         * A highlighted row uses the adapter's textColor; otherwise -1, which as an ARGB int is
         * opaque white.
         */
        public final void setHighlight(JujiCategoryAdapter jujiCategoryAdapter, boolean highlighted) {
            int i;
            TextView textView = this.titleView;
            if (highlighted) {
                i = jujiCategoryAdapter.textColor;
            } else {
                i = -1;
            }
            textView.setTextColor(i);
        }
    }

    public static final class JujiCategoryClickListener implements View.OnClickListener {

        public JujiCategoryAdapter adapter;

        public JujiCategoryClickListener(JujiCategoryAdapter jujiCategoryAdapter) {
            this.adapter = jujiCategoryAdapter;
        }

        @Override
        public final void onClick(View view) {
            if (this.adapter == null) {
                return;
            }
            try {
                // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view no
                // longer in the list, and the listeners receive that value as is.
                int position = this.adapter.recyclerView.getChildAdapterPosition(view);
                int count = this.adapter.listenerCount;
                // Listeners are called in the order they were registered.
                for (int i = 0; i < count; i++) {
                    ((OnItemEventListener) this.adapter.listeners.get(i)).onItemClick(view, position);
                }
            } catch (Exception e) {
            }
        }
    }

    public static final class JujiCategoryKeyListener implements View.OnKeyListener {

        public JujiCategoryAdapter adapter;

        public JujiCategoryKeyListener(JujiCategoryAdapter jujiCategoryAdapter) {
            this.adapter = jujiCategoryAdapter;
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Every action except ACTION_UP is forwarded, so key-down and repeat events reach the
            // listeners.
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
            // The event is never consumed, so the view's default key handling, such as focus
            // movement, still runs after the listeners.
            return false;
        }
    }

    public static final class JujiCategoryFocusListener implements View.OnFocusChangeListener {

        public JujiCategoryAdapter adapter;

        public JujiCategoryFocusListener(JujiCategoryAdapter jujiCategoryAdapter) {
            this.adapter = jujiCategoryAdapter;
        }

        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            // Only gaining focus is reported; losing focus is ignored.
            if (this.adapter != null && hasFocus) {
                try {
                    int position = this.adapter.recyclerView.getChildAdapterPosition(view);
                    int count = this.adapter.listenerCount;
                    for (int i = 0; i < count; i++) {
                        ((OnItemEventListener) this.adapter.listeners.get(i)).onIndexChanged(position);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }
}
