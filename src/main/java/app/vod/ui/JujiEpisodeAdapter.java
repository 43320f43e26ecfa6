/*
 * Adapter for one window of a numbered episode list, [offset, rangeEnd), in which adapter position
 * p shows the label offset + p + 1. The episode at currentPosition is drawn in textColor.
 * loadDatas sets the window and rebinds, while highlightPosition and clearHighlight recolor rows
 * already on screen without rebinding. As in the tab adapter, every row shares one click, key and
 * focus listener, which pass events with the adapter position, not the absolute episode index, to
 * the registered OnItemEventListeners. setSelection focuses a row by adapter position and scrolls
 * to it first when needed.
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

public final class JujiEpisodeAdapter extends RecyclerView.Adapter {

    /**
     * Number of rows in the window, end - start, returned by getItemCount.
     */
    public int episodeCount;
    public int listenerCount;
    /**
     * Absolute episode index shown at adapter position 0.
     */
    public int offset;
    public JujiEpisodeClickListener clickListener;
    public JujiEpisodeKeyListener keyListener;
    public JujiEpisodeFocusListener focusListener;
    /**
     * Holder last colored as playing; clearHighlight returns it to white.
     */
    public JujiEpisodeViewHolder highlightedHolder;
    public JujiEpisodeViewHolder selectedHolder;
    public int selectedIndex;
    /**
     * Absolute index of the playing episode; -1 means no row matches.
     */
    public int currentPosition;
    /**
     * Exclusive absolute end of the window.
     */
    public int rangeEnd;
    public int textColor;
    public ArrayList listeners;

    public RecyclerView recyclerView;

    public JujiEpisodeAdapter(Context context) {
        JujiEpisodeClickListener jujiEpisodeClickListener = this.clickListener;
        if (jujiEpisodeClickListener != null) {
            jujiEpisodeClickListener.adapter = null;
            this.clickListener = null;
        }
        JujiEpisodeKeyListener jujiEpisodeKeyListener = this.keyListener;
        if (jujiEpisodeKeyListener != null) {
            jujiEpisodeKeyListener.adapter = null;
            this.keyListener = null;
        }
        JujiEpisodeFocusListener jujiEpisodeFocusListener = this.focusListener;
        if (jujiEpisodeFocusListener != null) {
            jujiEpisodeFocusListener.adapter = null;
            this.focusListener = null;
        }
        this.clickListener = new JujiEpisodeClickListener(this);
        this.keyListener = new JujiEpisodeKeyListener(this);
        this.focusListener = new JujiEpisodeFocusListener(this);
        this.listeners = new ArrayList();
        this.textColor = context.getResources().getColor(R.color.vod_main_kind_text_color);
    }

    /**
     * Only recolors; the reference and currentPosition are kept, so rebinding that row colors it
     * again.
     */
    public final void clearHighlight() {
        if (this.highlightedHolder != null) {
            this.highlightedHolder.setHighlight(this, false);
        }
    }

    public void addRvItemListener(OnItemEventListener onItemEventListener) {
        if (onItemEventListener != null && this.listeners != null && this.listeners.indexOf(onItemEventListener) < 0) {
            this.listeners.add(onItemEventListener);
            this.listenerCount++;
        }
    }

    /**
     * Sets only the new highlight; a previously highlighted row keeps its color unless
     * clearHighlight has run.
     */
    public final void highlightPosition(int playingPosition) {
        this.currentPosition = playingPosition;
        // Outside the window, only currentPosition is stored and no row changes.
        boolean inRange = playingPosition >= this.offset && playingPosition < this.rangeEnd;
        if (inRange) {
            // Maps the absolute index to an adapter position with % 40; for example, with offset
            // 40, rangeEnd 80 and playingPosition 45 it looks up row 5. This matches
            // playingPosition - offset only when offset is a multiple of 40.
            this.highlightedHolder = (JujiEpisodeViewHolder) this.recyclerView.findViewHolderForAdapterPosition(playingPosition % 40);
            if (this.highlightedHolder != null) {
                this.highlightedHolder.setHighlight(this, true);
            }
        }
    }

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
        JujiEpisodeViewHolder jujiEpisodeViewHolder = (JujiEpisodeViewHolder) viewHolder;
        // Converts the adapter position to the absolute index; for example, with offset 40, row 0
        // is episode 40, labelled "41".
        i += this.offset;
        String text = String.valueOf(i + 1);
        jujiEpisodeViewHolder.titleView.setText(text);
        boolean highlighted = true;
        // A row is highlighted when its absolute index equals currentPosition.
        if (i != this.currentPosition) {
            highlighted = false;
        }
        if (highlighted) {
            this.highlightedHolder = jujiEpisodeViewHolder;
        }
        // Holders are recycled, so the color is set on every bind, white included.
        jujiEpisodeViewHolder.setHighlight(this, highlighted);
        if (jujiEpisodeViewHolder.titleView != null) {
            jujiEpisodeViewHolder.titleView.setOnClickListener(this.clickListener);
            jujiEpisodeViewHolder.titleView.setOnFocusChangeListener(this.focusListener);
            jujiEpisodeViewHolder.titleView.setOnKeyListener(this.keyListener);
        }
    }

    /**
     * Shows the episodes start (inclusive) to end (exclusive); playPos is the absolute index of
     * the playing episode, or -1 when it is not in this range.
     */
    public final void loadDatas(int start, int end, int playPos, boolean reqFocus) {
        MLog.d("q", String.format("loadDatas start=%d end=%d initPos=%d reqFocus=%b", start, end, playPos, reqFocus));
        // Both holders are cleared because notifyDataSetChanged rebinds every row; binding sets
        // highlightedHolder again if the playing row is bound.
        this.highlightedHolder = null;
        this.selectedHolder = null;
        this.offset = start;
        this.rangeEnd = end;
        // end must not be less than start, or the row count would be negative.
        this.episodeCount = end - start;
        this.currentPosition = playPos;
        notifyDataSetChanged();
    }

    public final void unbindView() {
        this.recyclerView = null;
    }

    public final void setSelection(final int i) {
        MLog.d("q", String.format("setSelection %d", Integer.valueOf(i)));
        // i is an adapter position within the window, not an absolute episode index.
        if (i >= 0 && i < this.episodeCount) {
            this.selectedHolder = (JujiEpisodeViewHolder) this.recyclerView.findViewHolderForAdapterPosition(i);
            if (this.selectedHolder == null) {
                // Not laid out yet: scroll to it and focus once the list has updated
                this.recyclerView.scrollToPosition(i);
                // Runs later on the UI thread after the scroll request; if the row is still not
                // laid out, nothing is focused and selectedIndex is unchanged.
                this.recyclerView.post(new Runnable() {
                    @Override
                    public final void run() {
                        JujiEpisodeAdapter.this.selectedHolder = (JujiEpisodeViewHolder) JujiEpisodeAdapter.this.recyclerView.findViewHolderForAdapterPosition(i);
                        if (JujiEpisodeAdapter.this.selectedHolder != null) {
                            JujiEpisodeAdapter.this.selectedIndex = i;
                            ViewUtils.requestFocus(JujiEpisodeAdapter.this.selectedHolder.itemView, true, true);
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
        return this.episodeCount;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new JujiEpisodeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vod_juji_item_layout, viewGroup, false));
    }

    public static final class JujiEpisodeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public JujiEpisodeViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view;
        }

        public final void setHighlight(JujiEpisodeAdapter jujiEpisodeAdapter, boolean highlighted) {
            int i;
            TextView textView = this.titleView;
            // Highlighted rows use textColor; -1 is opaque white as an ARGB int.
            if (highlighted) {
                i = jujiEpisodeAdapter.textColor;
            } else {
                i = -1;
            }
            textView.setTextColor(i);
        }
    }

    public static final class JujiEpisodeClickListener implements View.OnClickListener {
        public JujiEpisodeAdapter adapter;

        public JujiEpisodeClickListener(JujiEpisodeAdapter jujiEpisodeAdapter) {
            this.adapter = jujiEpisodeAdapter;
        }

        @Override
        public final void onClick(View view) {
            if (this.adapter == null) {
                return;
            }
            try {
                // The position is within the window; listeners add offset themselves if they need
                // the episode index.
                int position = this.adapter.recyclerView.getChildAdapterPosition(view);
                int count = this.adapter.listenerCount;
                for (int i = 0; i < count; i++) {
                    ((OnItemEventListener) this.adapter.listeners.get(i)).onItemClick(view, position);
                }
            } catch (Exception e) {
            }
        }
    }

    public static final class JujiEpisodeKeyListener implements View.OnKeyListener {
        public JujiEpisodeAdapter adapter;

        public JujiEpisodeKeyListener(JujiEpisodeAdapter jujiEpisodeAdapter) {
            this.adapter = jujiEpisodeAdapter;
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            int action = keyEvent.getAction();
            // Every action except ACTION_UP is forwarded.
            if (action != KeyEvent.ACTION_UP && this.adapter != null) {
                try {
                    int position = this.adapter.recyclerView.getChildAdapterPosition(view);
                    int count = this.adapter.listenerCount;
                    int i2 = 0;
                    while (i2 < count) {
                        ((OnItemEventListener) this.adapter.listeners.get(i2)).onKeyEvent(view, position, keyEvent, keyCode);
                        i2++;
                    }
                } catch (Exception ignored) {
                }
            }
            // Never consumes the key, so default focus movement still happens.
            return false;
        }
    }

    public static final class JujiEpisodeFocusListener implements View.OnFocusChangeListener {
        public JujiEpisodeAdapter adapter;

        public JujiEpisodeFocusListener(JujiEpisodeAdapter jujiEpisodeAdapter) {
            this.adapter = jujiEpisodeAdapter;
        }

        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            // Only gaining focus is reported.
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
