/*
 * Backs a RecyclerView of category labels taken from a list of VODKind, forwarding each row's
 * clicks, key presses and focus gains to registered ItemEventListeners through three shared
 * listener objects. setSelection moves focus to a row by adapter position and records it in
 * focusPosition, scrolling and retrying after layout when the row has no view;
 * refreshSelectedColor later paints that row. The constructor takes the RecyclerView directly and
 * keeps its parent, which DeferredFocusTask checks for blocked descendant focus.
 */
package app.keypad;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.coorchice.library.SuperTextView;
import com.models.vod.datas.VODKind;

import listener.ItemEventListener;
import ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class KindAdapter4 extends RecyclerView.Adapter {
    public KindClickListener clickListener;
    public KindKeyListener keyListener;
    public KindFocusListener focusListener;
    /**
     * Registered listeners; listenerCount tracks the list's size.
     */
    public ArrayList rvItemListeners;
    public int listenerCount;

    /**
     * Row count reported to RecyclerView; kinds must hold at least this many entries because
     * binding indexes it directly.
     */
    public int itemCount;
    public RecyclerView recyclerView;
    public List<VODKind> kinds;

    /**
     * The RecyclerView's parent at construction time; DeferredFocusTask reads its descendant
     * focusability.
     */
    public ViewGroup parentView;
    public LayoutInflater inflater;

    public int selectedTextColor;
    public KindAdapter4.KindViewHolder selectedHolder;
    /**
     * Last row focused through setSelection; it starts at 0 and is the row refreshSelectedColor
     * paints.
     */
    public int focusPosition;

    @Override
    public final int getItemCount() {
        return itemCount;
    }

    /**
     * Removes a registered listener once and decrements listenerCount; null or unregistered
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
     * Adds a non-null listener only once, so each listener is notified at most once per event.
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
     * Returns null instead of throwing, for example for an index outside kinds or when kinds is
     * unset.
     */
    public final VODKind getKind(int index) {
        try {
            return kinds.get(index);
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Out-of-range positions are ignored. A row that already has a view is focused at once;
     * otherwise the list scrolls there and the lookup is retried after layout through post, and if
     * it still fails focusPosition is left as it was.
     */
    public final void setSelection(final int position) {
        if (position >= 0 && position < itemCount) {
            selectedHolder = (KindAdapter4.KindViewHolder) recyclerView.findViewHolderForAdapterPosition(position);

            if (selectedHolder == null) {
                recyclerView.scrollToPosition(position);
                recyclerView.post(new Runnable() {
                    @Override
                    public final void run() {
                        selectedHolder = (KindAdapter4.KindViewHolder) recyclerView.findViewHolderForAdapterPosition(position);

                        if (selectedHolder != null) {
                            focusPosition = position;
                            selectedHolder.handleFocus(true);
                        }
                    }
                });
            } else {
                focusPosition = position;
                selectedHolder.handleFocus(true);
            }
        }
    }

    /**
     * Paints the focusPosition row in the selected color if it has a view; no other row's color is
     * reset here.
     */
    public final void refreshSelectedColor() {
        KindViewHolder viewHolder = (KindViewHolder) recyclerView.findViewHolderForAdapterPosition(focusPosition);

        if (viewHolder != null) {
            viewHolder.labelView.setTextColor(selectedTextColor);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the inflater made from the RecyclerView's context; the layout root must be a
        // SuperTextView.
        return new KindViewHolder(inflater.inflate(R.layout.cr_vod_main_kind_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KindViewHolder viewHolder = (KindViewHolder) holder;
        // Indexes kinds by adapter position, so kinds must be set before any binding.
        VODKind kind = kinds.get(position);
        String name = kind.getName();
        viewHolder.labelView.setText(name);

        // Listeners go on the label, which is the item root, so getChildAdapterPosition resolves
        // it.
        if (viewHolder.labelView != null) {
            viewHolder.labelView.setOnClickListener(clickListener);
            viewHolder.labelView.setOnFocusChangeListener(focusListener);
            viewHolder.labelView.setOnKeyListener(keyListener);
        }
    }

    /**
     * Needs a RecyclerView that is already in a parent; its context supplies the inflater and the
     * selected text color.
     */
    public KindAdapter4(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.parentView = (ViewGroup) recyclerView.getParent();
        this.inflater = LayoutInflater.from(recyclerView.getContext());

        releaseListeners();

        clickListener = new KindAdapter4.KindClickListener(this);
        keyListener = new KindAdapter4.KindKeyListener(this);
        focusListener = new KindAdapter4.KindFocusListener(this);

        rvItemListeners = new ArrayList();

        selectedTextColor = recyclerView.getContext().getResources().getColor(R.color.cr_vod_main_kind_text_color);
    }

    /**
     * Cuts each listener's link to this adapter and drops it; views still holding one then ignore
     * events, since each listener checks owner first.
     */
    public final void releaseListeners() {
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
    }

    /**
     * On focus gain, reports the row's adapter position to each listener through onItemSelected;
     * failures are swallowed.
     */
    public static final class KindFocusListener implements View.OnFocusChangeListener {
        public KindFocusListener(KindAdapter4 owner) {
            this.owner = owner;
        }

        public KindAdapter4 owner;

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

    /**
     * For any action but ACTION_UP, forwards the key code with the row position; returns false so
     * normal key handling continues.
     */
    public static final class KindKeyListener implements View.OnKeyListener {
        public KindKeyListener(KindAdapter4 owner) {
            this.owner = owner;
        }

        public KindAdapter4 owner;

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
     * Forwards clicks with the row position to every registered listener; exceptions are
     * swallowed.
     */
    public static final class KindClickListener implements View.OnClickListener {
        public KindClickListener(KindAdapter4 owner) {
            this.owner = owner;
        }

        public KindAdapter4 owner;

        @Override
        public final void onClick(View view) {
            if (owner == null) {
                return;
            }

            try {
                int position = owner.recyclerView.getChildAdapterPosition(view);

                int listenerCount = owner.listenerCount;
                for (int i = 0; i < listenerCount; ++i) {
                    ((ItemEventListener) owner.rvItemListeners.get(i)).onItemClick(view, position);
                }
            } catch (Exception e) {
            }

        }
    }

    public static final class KindViewHolder extends RecyclerView.ViewHolder {
        public SuperTextView labelView;

        public final void handleFocus(boolean hasFocus) {
            ViewUtils.requestFocus(labelView, true, true);
        }

        public KindViewHolder(View itemView) {
            super(itemView);
            labelView = (SuperTextView) itemView;
        }
    }
}
