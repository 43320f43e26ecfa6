/*
 * Produces a fixed-width list of number labels: the first item shows firstLabel and each later one
 * a number computed from maxNumber. The item at selectedIndex is colored in the accent color.
 * Three shared listener objects turn click, key-down and focus-gained events into adapter
 * positions through the RecyclerView captured on attach, then pass them to every registered
 * ItemEventListener. The caller sets firstLabel, maxNumber and itemCount directly; binding reads
 * no backing list.
 */
package app.keypad;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import listener.ItemEventListener;

import java.util.ArrayList;

public final class EpisodeNumberAdapter extends RecyclerView.Adapter {
    /**
     * Text of item 0, passed to setText as is, so while it is null item 0 shows no text.
     */
    public String firstLabel;
    /**
     * Number shown at position 1; higher positions count down from it.
     */
    public int maxNumber;
    public int itemWidth;
    public ClickListener clickListener;
    public KeyListener keyListener;
    public FocusListener focusListener;
    public int listenerCount;
    public ArrayList listeners;
    /**
     * Reported item count; nothing clamps it to maxNumber, so it decides how far the countdown
     * runs.
     */
    public int itemCount;
    public int textColor;
    public EpisodeNumberViewHolder selectedHolder;
    /**
     * -1 from the constructor, so no item is colored until the caller sets it.
     */
    public int selectedIndex;
    public RecyclerView recyclerView;

    public EpisodeNumberAdapter(int itemWidth) {
        super();
        this.itemWidth = itemWidth;
        this.selectedIndex = -1;
        // Detach any existing listeners before creating new ones.
        EpisodeNumberAdapter.ClickListener click = this.clickListener;
        if (null != click) {
            click.owner = null;
            this.clickListener = null;
        }

        EpisodeNumberAdapter.KeyListener key = this.keyListener;
        if (null != key) {
            key.owner = null;
            this.keyListener = null;
        }

        EpisodeNumberAdapter.FocusListener focus = this.focusListener;
        if (null != focus) {
            focus.owner = null;
            this.focusListener = null;
        }
        this.clickListener = new ClickListener(this);
        this.keyListener = new KeyListener(this);
        this.focusListener = new FocusListener(this);
        this.listeners = new ArrayList();
        // Accent color for the item at selectedIndex; other items get -1 (opaque white).
        textColor = Color.parseColor("#2cfcf9");
    }

    public final static class ClickListener implements View.OnClickListener {
        public EpisodeNumberAdapter owner;

        public ClickListener(EpisodeNumberAdapter owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(View view) {
            if (null == this.owner) {
                return;
            }

            try {
                // Unbound views give NO_POSITION, which is forwarded as -1.
                int position = this.owner.recyclerView.getChildAdapterPosition(view);
                int listenerCount = this.owner.listenerCount;
                for (int i = 0; i < listenerCount; ++i) {
                    ItemEventListener listener = (ItemEventListener) this.owner.listeners.get(i);
                    listener.onItemClick(view, position);
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    public final static class KeyListener implements View.OnKeyListener {
        public EpisodeNumberAdapter owner;

        public KeyListener(EpisodeNumberAdapter owner) {
            this.owner = owner;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Handles every non-up event and returns false, so the view still moves focus as
            // usual.
            if (event.getAction() != KeyEvent.ACTION_UP && null != this.owner) {
                try {
                    int position = this.owner.recyclerView.getChildAdapterPosition(v);
                    int listenerCount = this.owner.listenerCount;
                    for (int i = 0; i < listenerCount; ++i) {
                        ItemEventListener listener = (ItemEventListener) this.owner.listeners.get(i);
                        listener.onItemKey(position, keyCode);
                    }
                } catch (Exception e) {
                }
            }

            return false;
        }
    }

    public final static class FocusListener implements View.OnFocusChangeListener {
        public EpisodeNumberAdapter owner;

        public FocusListener(EpisodeNumberAdapter owner) {
            this.owner = owner;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (null == this.owner) {
                return;
            }

            // Unlike CategoryAdapter, focus changes here do not touch the label's selected state;
            // only focus gained is reported.
            if (hasFocus) {
                try {
                    int position = this.owner.recyclerView.getChildAdapterPosition(v);
                    int listenerCount = this.owner.listenerCount;
                    for (int i = 0; i < listenerCount; ++i) {
                        ItemEventListener listener = (ItemEventListener) this.owner.listeners.get(i);
                        listener.onItemSelected(position);
                    }
                } catch (Exception e) {
                }
            }
        }

    }


    public void addRvItemListener(ItemEventListener itemEventListener) {
        if (itemEventListener != null && null != this.listeners) {
            // Equal listeners are registered once; the count moves only when the list actually
            // changes.
            int index = this.listeners.indexOf(itemEventListener);
            if (index < 0) {
                this.listeners.add(itemEventListener);
                ++this.listenerCount;
            }
        }

    }

    public void delVodKindListener(ItemEventListener itemEventListener) {
        if (itemEventListener != null && null != this.listeners) {
            int index = this.listeners.indexOf(itemEventListener);
            // The guard keeps listenerCount matched to the list when the listener is absent.
            if (index >= 0) {
                this.listeners.remove(itemEventListener);
                --this.listenerCount;
            }
        }

    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stored for the listeners and EpisodeFocusRunnable, which call into it without a null
        // check.
        this.recyclerView = recyclerView;
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EpisodeNumberViewHolder holder = (EpisodeNumberViewHolder) viewHolder;
        // The first item shows firstLabel; the others count down from maxNumber.
        String label = "";
        if (position == 0) {
            label = firstLabel;
        } else {
            // With maxNumber 20, position 1 shows 20, position 2 shows 19 and position 20 shows 1;
            // if itemCount were 22, position 21 would show 0.
            label = String.valueOf(maxNumber - (position - 1));
        }
        holder.label.setText(label);
        boolean isSelected = false;
        isSelected = position == this.selectedIndex;
        EpisodeNumberViewHolder categoryViewHolder = holder;
        // Recomputed on every bind so a recycled holder loses any accent color from its previous
        // item.
        categoryViewHolder.setSelectedState(this, isSelected);
        View targetV = holder.itemView;
        if (null != targetV) {
            // Shared listener instances are set on each bind so new views get them too.
            targetV.setOnClickListener(this.clickListener);
            holder.itemView.setOnFocusChangeListener(this.focusListener);
            holder.itemView.setOnKeyListener(this.keyListener);
        }

        if (isSelected) {
            // Remembers the holder for selectedIndex; other binds leave it unchanged.
            this.selectedHolder = holder;
        }

    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        LayoutInflater layoutInflater = inflater;
        // Reuses the category item layout, so the label is found by the same view id.
        View view = layoutInflater.inflate(R.layout.vod_filter_category_item, parent, false);
        ViewGroup.LayoutParams param = view.getLayoutParams();
        // Every item gets the width passed to the constructor.
        param.width = this.itemWidth;
        view.setLayoutParams(param);
        return new EpisodeNumberViewHolder(view);
    }

    public final int getItemCount() {
        return this.itemCount;
    }

    public final static class EpisodeNumberViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public EpisodeNumberViewHolder(View view) {
            super(view);
            this.label = (TextView) view.findViewById(R.id.vod_filter_category_item_text_v);
        }

        public final void setSelectedState(EpisodeNumberAdapter adapter, boolean bSelected) {
            this.label.setTextColor(bSelected ? adapter.textColor : -1);
        }

    }
}
