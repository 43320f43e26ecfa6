/*
 * Adapter for a row of fixed-width items in which item 0 shows firstItemText and each later item
 * shows a number counting down from maxNumber. Callers set firstItemText, maxNumber and itemCount
 * directly as public fields and then refresh the list themselves. The row at selectedPosition is
 * drawn in focusColor. Each row's root view carries a shared click, key and focus listener, which
 * pass the adapter position to the registered OnItemEventListeners. FocusHolderTask uses
 * recyclerView and selectedHolder to focus a row later.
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

import app.listeners.OnItemEventListener;

import java.util.ArrayList;

public final class ReverseNumberAdapter extends RecyclerView.Adapter {

    public String firstItemText;
    public int itemCount;
    /**
     * Width applied to every inflated row's layout params, in pixels.
     */
    public int itemWidth = 0;
    public int maxNumber;
    public int listenerCount;
    public NumberClickListener clickListener;
    public NumberKeyListener keyListener;
    public NumberFocusListener focusListener;
    public NumberViewHolder selectedHolder;
    /**
     * Row drawn in focusColor; -1 means none.
     */
    public int selectedPosition;
    public ArrayList listeners;
    public int focusColor;
    public RecyclerView recyclerView;

    public ReverseNumberAdapter(int i) {
        this.itemWidth = i;
        this.selectedPosition = -1;
        NumberClickListener numberClickListener = this.clickListener;
        if (numberClickListener != null) {
            numberClickListener.adapter = null;
            this.clickListener = null;
        }
        NumberKeyListener numberKeyListener = this.keyListener;
        if (numberKeyListener != null) {
            numberKeyListener.adapter = null;
            this.keyListener = null;
        }
        NumberFocusListener numberFocusListener = this.focusListener;
        if (numberFocusListener != null) {
            numberFocusListener.adapter = null;
            this.focusListener = null;
        }
        // One instance of each listener is shared by all rows; each works out the row from the
        // view it receives.
        this.clickListener = new NumberClickListener(this);
        this.keyListener = new NumberKeyListener(this);
        this.focusListener = new NumberFocusListener(this);
        this.listeners = new ArrayList();
        // Parsed once here; every selected row reuses this color.
        this.focusColor = Color.parseColor("#2cfcf9");
    }

    public void addRvItemListener(OnItemEventListener onItemEventListener) {
        // Null values and duplicates are skipped, so each listener is notified once per event.
        if (onItemEventListener != null && this.listeners != null && this.listeners.indexOf(onItemEventListener) < 0) {
            this.listeners.add(onItemEventListener);
            this.listenerCount++;
        }
    }

    public void delVodKindListener(OnItemEventListener onItemEventListener) {
        // Only a registered listener is removed, keeping listenerCount equal to the list size.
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
        String text;
        NumberViewHolder numberViewHolder = (NumberViewHolder) viewHolder;
        // The first item shows its own text, the rest count down from maxNumber
        if (i == 0) {
            text = this.firstItemText;
        } else {
            // Position i shows maxNumber - i + 1; for example, with maxNumber 10, positions 1, 2
            // and 3 show "10", "9" and "8". With itemCount equal to maxNumber + 1, the last label
            // is "1".
            text = String.valueOf(this.maxNumber - (i - 1));
        }
        numberViewHolder.titleView.setText(text);
        boolean selected = i == this.selectedPosition;
        // Set on every bind, because a recycled holder may still carry the color of another row.
        numberViewHolder.setHighlight(this, selected);
        View view = numberViewHolder.itemView;
        if (view != null) {
            // Listeners go on the root item view, which is the view the RecyclerView maps back to
            // a position.
            view.setOnClickListener(this.clickListener);
            numberViewHolder.itemView.setOnFocusChangeListener(this.focusListener);
            numberViewHolder.itemView.setOnKeyListener(this.keyListener);
        }
        if (selected) {
            // Remembers the bound holder of the selected row so it can be reached without a
            // lookup.
            this.selectedHolder = numberViewHolder;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vod_filter_category_item, viewGroup, false);
        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
        // Overrides the layout's own width so every row is itemWidth wide.
        layoutParams.width = this.itemWidth;
        inflate.setLayoutParams(layoutParams);
        return new NumberViewHolder(inflate);
    }

    @Override
    public final int getItemCount() {
        return this.itemCount;
    }

    public static final class NumberViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public NumberViewHolder(View view) {
            super(view);
            // The title is a child view found by id, not the item root.
            this.titleView = (TextView) view.findViewById(R.id.vod_filter_category_item_text_v);
        }

        public final void setHighlight(ReverseNumberAdapter reverseNumberAdapter, boolean highlighted) {
            int i;
            TextView textView = this.titleView;
            if (highlighted) {
                // Selected rows use focusColor; -1 is opaque white as an ARGB int.
                i = reverseNumberAdapter.focusColor;
            } else {
                i = -1;
            }
            textView.setTextColor(i);
        }
    }

    public static final class NumberClickListener implements View.OnClickListener {

        public ReverseNumberAdapter adapter;

        public NumberClickListener(ReverseNumberAdapter reverseNumberAdapter) {
            this.adapter = reverseNumberAdapter;
        }

        @Override
        public final void onClick(View view) {
            if (this.adapter == null) {
                return;
            }
            try {
                // A view that is no longer a child of the list yields RecyclerView.NO_POSITION
                // (-1).
                int position = this.adapter.recyclerView.getChildAdapterPosition(view);
                int count = this.adapter.listenerCount;
                int i = 0;
                while (i < count) {
                    ((OnItemEventListener) this.adapter.listeners.get(i)).onItemClick(view, position);
                    i++;
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static final class NumberKeyListener implements View.OnKeyListener {

        public ReverseNumberAdapter adapter;

        public NumberKeyListener(ReverseNumberAdapter reverseNumberAdapter) {
            this.adapter = reverseNumberAdapter;
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Key-up events are not forwarded; every other action is.
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            if (this.adapter == null) {
                return false;
            }
            try {
                int position = this.adapter.recyclerView.getChildAdapterPosition(view);
                int count = this.adapter.listenerCount;
                int i2 = 0;
                while (i2 < count) {
                    ((OnItemEventListener) this.adapter.listeners.get(i2)).onKeyEvent(view, position, keyEvent, keyCode);
                    i2++;
                }
                // Returns false on every path, so the key is never consumed and default navigation
                // still runs.
                return false;
            } catch (Exception ignored) {
                return false;
            }
        }
    }

    public static final class NumberFocusListener implements View.OnFocusChangeListener {

        public ReverseNumberAdapter adapter;

        public NumberFocusListener(ReverseNumberAdapter reverseNumberAdapter) {
            this.adapter = reverseNumberAdapter;
        }

        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            // Only gaining focus is reported to the listeners.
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
