/*
 * Backs a RecyclerView of numbered buttons that show one page of a longer sequence: row p displays
 * startIndex + p + 1, and the row whose absolute index equals selectedIndex is painted in the
 * selected color. Clicks, key presses and focus gains reach registered ItemEventListeners with the
 * row's adapter position through three shared listener objects. recyclerView is set only in
 * onAttachedToRecyclerView, so selectIndex and setSelection need the adapter attached first.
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
import com.rendara.utils.MLog;

import listener.ItemEventListener;
import ui.ViewUtils;

import java.util.ArrayList;

public final class JujiAdapter extends RecyclerView.Adapter {
    public JujiClickListener clickListener;
    public JujiKeyListener keyListener;
    public JujiFocusListener focusListener;
    /**
     * Registered listeners; listenerCount mirrors the list's size and bounds every dispatch loop.
     */
    public ArrayList rvItemListeners;
    public int listenerCount;

    /**
     * Absolute index of adapter position 0; endIndex is the exclusive end of the range selectIndex
     * accepts.
     */
    public int startIndex;
    public int endIndex;
    /**
     * Row count reported to RecyclerView; setSelection rejects positions at or above it.
     */
    public int itemCount;
    public RecyclerView recyclerView;
    /**
     * Absolute index, not adapter position, of the highlighted row, compared with startIndex +
     * position during binding.
     */
    public int selectedIndex;
    /**
     * Adapter position last focused by setSelection; it stays unchanged when the target row never
     * gets a view.
     */
    public int focusPosition;
    public int selectedTextColor;
    public JujiViewHolder currentHolder;
    public JujiViewHolder pendingHolder;

    /**
     * Removes a registered listener once and keeps listenerCount in step; null or unknown
     * listeners are ignored.
     */
    public void delVodKindListener(ItemEventListener kindListener) {
        if (kindListener != null) {
            if (rvItemListeners != null && rvItemListeners.indexOf(kindListener) >= 0) {
                rvItemListeners.remove(kindListener);
                listenerCount--;
            }
        }
    }

    /**
     * Builds one click, key and focus listener that every row shares, each pointing back at this
     * adapter.
     */
    public JujiAdapter(Context context) {
        if (clickListener != null) {
            clickListener.owner = null;
            clickListener = null;
        }

        if (keyListener != null) {
            keyListener.owner = null;
            keyListener = null;
        }

        if (focusListener != null) {
            focusListener.owner = null;
            focusListener = null;
        }

        clickListener = new JujiClickListener(this);
        keyListener = new JujiKeyListener(this);
        focusListener = new JujiFocusListener(this);

        rvItemListeners = new ArrayList();

        selectedTextColor = context.getResources().getColor(R.color.cr_vod_main_kind_text_color);
    }

    /**
     * Adds a non-null listener only if it is absent, so no listener is notified twice per event.
     */
    public void addRvItemListener(ItemEventListener kindListener) {
        if (kindListener != null) {
            if (rvItemListeners != null && rvItemListeners.indexOf(kindListener) < 0) {
                rvItemListeners.add(kindListener);
                listenerCount++;
            }
        }
    }

    /**
     * Repaints the highlighted row white but keeps currentHolder and selectedIndex, so a later
     * rebind of that row highlights it again.
     */
    public final void clearCurrentSelection() {
        if (currentHolder != null) {
            currentHolder.setHighlight(this, false);
        }
    }

    /**
     * Maps an absolute index to adapter position index % 40; with startIndex 40 and endIndex 80,
     * index 45 lands on position 5. Outside the range only selectedIndex changes. The old
     * highlight is not repainted here; clearCurrentSelection does that.
     */
    public final void selectIndex(final int index) {
        selectedIndex = index;
        boolean inRange = index >= startIndex && index < endIndex;
        if (inRange) {
            currentHolder = (JujiViewHolder) recyclerView.findViewHolderForAdapterPosition(index % 40);
            if(currentHolder!=null)
                currentHolder.setHighlight(this, true);
        }
    }

    //选中某集
    public final void setSelection(final int position) {
        MLog.d("q", String.format("setSelection %d", position));
        // Takes an adapter position, not an absolute index; out-of-range values do nothing.
        if (position >= 0 && position < itemCount) {
            pendingHolder = (JujiViewHolder) recyclerView.findViewHolderForAdapterPosition(position);

            // The row has no view yet, so the list scrolls it into range and the lookup is retried
            // after the next layout pass through post.
            if (pendingHolder == null) {
                recyclerView.scrollToPosition(position);

                recyclerView.post(new Runnable() {
                    @Override
                    public final void run() {
                        pendingHolder = (JujiViewHolder) recyclerView.findViewHolderForAdapterPosition(position);

                        if (pendingHolder != null) {
                            focusPosition = position;
                            ViewUtils.requestFocus(pendingHolder.itemView, true, true);
                        }
                    }
                });
            } else {
                focusPosition = position;
                ViewUtils.requestFocus(pendingHolder.itemView, true, true);
            }
        }
    }

    /**
     * Forwards clicks with the row's adapter position; exceptions are swallowed.
     */
    public static final class JujiClickListener implements View.OnClickListener {
        public JujiAdapter owner;

        public JujiClickListener(JujiAdapter owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(View view) {
            if (owner == null) {
                return;
            }

            try {
                // The view is the item root, so RecyclerView can map it to its adapter position.
                int position = owner.recyclerView.getChildAdapterPosition(view);

                int listenerCount = owner.listenerCount;
                for (int i = 0; i < listenerCount; ++i) {
                    ((ItemEventListener) owner.rvItemListeners.get(i)).onItemClick(view, position);
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Forwards every non-ACTION_UP key event with its key code; returning false lets the view and
     * its parents still handle the key.
     */
    public static final class JujiKeyListener implements View.OnKeyListener {
        public JujiAdapter owner;

        public JujiKeyListener(JujiAdapter owner) {
            this.owner = owner;
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() != KeyEvent.ACTION_UP) {
                if (owner != null) {
                    try {
                        int position = owner.recyclerView.getChildAdapterPosition(view);

                        int listenerCount = owner.listenerCount;
                        for (int i = 0; i < listenerCount; ++i) {
                            ((ItemEventListener) owner.rvItemListeners.get(i)).onItemKey(position, keyCode);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            return false;
        }
    }

    /**
     * Reports only focus gains, as onItemSelected with the row's adapter position.
     */
    public static final class JujiFocusListener implements View.OnFocusChangeListener {
        public JujiAdapter owner;

        public JujiFocusListener(JujiAdapter owner) {
            this.owner = owner;
        }

        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            if (owner == null) {
                return;
            }

            if (hasFocus) {
                try {
                    int position = owner.recyclerView.getChildAdapterPosition(view);

                    int listenerCount = owner.listenerCount;
                    for (int i = 0; i < listenerCount; ++i) {
                        ((ItemEventListener) owner.rvItemListeners.get(i)).onItemSelected(position);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public final int getItemCount() {
        return itemCount;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        this.recyclerView = recyclerView;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The layout root must be a TextView because the holder casts it.
        return new JujiViewHolder(inflater.inflate(R.layout.cr_vod_juji_item_layout, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JujiViewHolder viewHolder = (JujiViewHolder) holder;
        // For example, startIndex 40 and position 5 give index 45 and the label "46".
        int actualIndex = position + startIndex;
        String title = String.valueOf(actualIndex + 1);
        viewHolder.textView.setText(title);

        boolean isSelected = actualIndex == selectedIndex;

        if (isSelected) {
            currentHolder = viewHolder;
        }

        viewHolder.setHighlight(this, isSelected);

        // Listeners go on the TextView, which is the item view itself, so getChildAdapterPosition
        // works on the view they receive.
        if (viewHolder.textView != null) {
            viewHolder.textView.setOnClickListener(clickListener);
            viewHolder.textView.setOnFocusChangeListener(focusListener);
            viewHolder.textView.setOnKeyListener(keyListener);
        }
    }

    public static final class JujiViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public JujiViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView;
        }

        public final void setHighlight(JujiAdapter owner, boolean highlight) {
            textView.setTextColor(highlight ? owner.selectedTextColor : Color.WHITE);
        }
    }
}
