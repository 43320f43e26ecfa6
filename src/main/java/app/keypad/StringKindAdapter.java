/*
 * Lists plain category names as focusable text rows in a RecyclerView and forwards each row's
 * click, focus gain and key events, with its adapter position, to registered ItemEventListener
 * objects. Three listener instances serve every row and reach back to the adapter; after
 * releaseListeners they ignore all events. setKindNames fills the data and itemCount.
 * selectedIndex names the row that restoreFocus and markSelectedKind act on, and
 * StringKindSelectTask and StringKindPostSelectTask set focus from outside.
 */
package app.keypad;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.coorchice.library.SuperTextView;
import com.rendara.utils.MLog;

import listener.ItemEventListener;
import util.StringUtils;
import ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class StringKindAdapter extends RecyclerView.Adapter {
    public LayoutInflater inflater;
    public List<String> kindNames;
    /**
     * Holder found by the select tasks; null when the row was not laid out.
     */
    public StringKindViewHolder focusedHolder;
    /**
     * Marks the selected row while focus is blocked; rows are otherwise bound white.
     */
    public int textColor;
    public int selectedIndex;
    public RecyclerView recyclerView;
    public ViewGroup parentView;
    public int itemCount;
    /**
     * Matches the size of itemListeners as long as only the add and remove methods change the
     * list; the dispatch loops stop at it.
     */
    public int listenerCount;

    public ArrayList itemListeners;

    public StringKindClickListener clickListener;
    public StringKindKeyListener keyListener;
    public StringKindFocusListener focusListener;

    public StringKindAdapter(Context context, RecyclerView recyclerView) {
        super();
        this.recyclerView = recyclerView;
        this.parentView = (ViewGroup) this.recyclerView.getParent();
        this.inflater = LayoutInflater.from(context);
        // The listener fields are still null here, so this call does nothing.
        this.releaseListeners();
        this.clickListener = new StringKindClickListener(this);
        this.keyListener = new StringKindKeyListener(this);
        this.focusListener = new StringKindFocusListener(this);
        this.itemListeners = new ArrayList();
        this.textColor = context.getResources().getColor(R.color.cr_vod_main_kind_text_color);
    }

    /**
     * Only a registered listener is removed, which keeps listenerCount equal to the list size.
     */
    public void delVodKindListener(ItemEventListener listener) {
        if (listener != null) {
            ArrayList arrayList = this.itemListeners;
            if (arrayList != null && arrayList.indexOf(listener) >= 0) {
                this.itemListeners.remove(listener);
                this.listenerCount--;
            }
        }
    }

    /**
     * indexOf keeps a listener from being added twice, so it is called once per event; null is
     * ignored.
     */
    public void addRvItemListener(ItemEventListener listener) {
        if (listener != null) {
            ArrayList arrayList = this.itemListeners;
            if (arrayList != null && arrayList.indexOf(listener) < 0) {
                this.itemListeners.add(listener);
                this.listenerCount++;
            }
        }
    }

    /**
     * Each listener loses its adapter reference, so its callbacks return early from then on, even
     * though rows still hold it.
     */
    public final void releaseListeners() {
        if (this.clickListener != null) {
            this.clickListener.adapter = null;
            this.clickListener = null;
        }
        if (this.keyListener != null) {
            this.keyListener.adapter = null;
            this.keyListener = null;
        }
        if (this.focusListener != null) {
            this.focusListener.adapter = null;
            this.focusListener = null;
        }
    }

    /**
     * Whitens the selected row and posts StringKindFocusTask so the row is focused after the
     * current message; a row with no bound holder is left alone.
     */
    public final void restoreFocus() {
        MLog.d("e", StringUtils.builder("resumeFocusV selIndex ").append(this.selectedIndex).toString());
        StringKindViewHolder kindViewHolder = (StringKindViewHolder) this.recyclerView.findViewHolderForAdapterPosition(this.selectedIndex);
        if (kindViewHolder != null) {
            kindViewHolder.textView.setTextColor(-1);
            kindViewHolder.textView.post(new StringKindFocusTask(kindViewHolder));
            
        }
    }

    /**
     * Colours only the selected row with textColor, without focusing it.
     */
    public final void markSelectedKind() {
        MLog.d("e", StringUtils.builder("marketFocusV selIndex ").append(this.selectedIndex).toString());
        StringKindViewHolder kindViewHolder = (StringKindViewHolder) this.recyclerView.findViewHolderForAdapterPosition(this.selectedIndex);
        if (kindViewHolder != null) {
            kindViewHolder.textView.setTextColor(this.textColor);
        }
    }

    /**
     * Replaces the names: the old list is cleared first, and itemCount follows the new size.
     */
    public final void setKindNames(List<String> kindNames) {
        // The previous list is emptied unless it is the same object being set again, so setting
        // one list twice keeps its contents. Because lists are stored without copying, this also
        // empties the list the caller passed earlier.
        if (this.kindNames != null && this.kindNames != kindNames) {
            this.kindNames.clear();
        }
        this.kindNames = kindNames;
        // itemCount is fixed at the size seen now, so items added to the list later are not shown
        // until setKindNames is called again.
        this.itemCount = kindNames == null ? 0 : kindNames.size();
        notifyDataSetChanged();
    }

    @Override
    final public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StringKindViewHolder kindViewHolder = (StringKindViewHolder) holder;
        String name = this.kindNames.get(position);
        kindViewHolder.textView.setText(name);
        // -1 is opaque white as an ARGB int; setting it on every bind makes a reused holder drop
        // another row's textColor mark.
        kindViewHolder.textView.setTextColor(-1);
        if (((View) kindViewHolder.textView) != null) {
            // The text view is the item view itself, so the listeners receive the row view that
            // getChildAdapterPosition needs.
            kindViewHolder.textView.setOnClickListener(this.clickListener);
            kindViewHolder.textView.setOnFocusChangeListener(this.focusListener);
            kindViewHolder.textView.setOnKeyListener(this.keyListener);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new StringKindViewHolder(this.inflater.inflate(R.layout.cr_vod_main_ckind_item, viewGroup, false));
    }

    @Override
    final public int getItemCount() {
        return this.itemCount;
    }

    public static final class StringKindFocusListener implements View.OnFocusChangeListener {
        public StringKindAdapter adapter;

        public StringKindFocusListener(StringKindAdapter kindAdapter2) {
            this.adapter = kindAdapter2;
        }

        @Override
        final public void onFocusChange(View view, boolean b) {
            if (this.adapter == null) {
                return;
            }
            // Only focus gain is reported; losing focus is ignored.
            if (b) {
                try {
                    int i = this.adapter.recyclerView.getChildAdapterPosition(view);
                    // An exception from a listener ends the loop, so later listeners miss this
                    // event.
                    int i2 = this.adapter.listenerCount;
                    for (int i3 = 0; i3 < i2; i3++) {
                        ((ItemEventListener) this.adapter.itemListeners.get(i3)).onItemSelected(i);
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    public static final class StringKindKeyListener implements View.OnKeyListener {
        public StringKindAdapter adapter;

        public StringKindKeyListener(StringKindAdapter kindAdapter2) {
            this.adapter = kindAdapter2;
        }

        @Override
        final public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // Any action except 1, KeyEvent.ACTION_UP, is passed on with the key code; returning
            // false keeps default key handling such as focus movement.
            if (keyEvent.getAction() != 1 && this.adapter != null) {
                try {
                    int i2 = this.adapter.recyclerView.getChildAdapterPosition(view);
                    int i3 = this.adapter.listenerCount;
                    for (int i4 = 0; i4 < i3; i4++) {
                        ((ItemEventListener) this.adapter.itemListeners.get(i4)).onItemKey(i2, i);
                    }
                } catch (Exception e) {
                }
            }
            return false;
        }

    }

    public static final class StringKindClickListener implements View.OnClickListener {
        public StringKindAdapter adapter;

        public StringKindClickListener(StringKindAdapter kindAdapter2) {
            this.adapter = kindAdapter2;
        }

        @Override
        final public void onClick(View view) {
            if (this.adapter == null) {
                return;
            }
            try {
                // A listener that throws stops the loop, leaving later listeners uncalled for this
                // click.
                int i = this.adapter.recyclerView.getChildAdapterPosition(view);
                int i2 = this.adapter.listenerCount;
                for (int i3 = 0; i3 < i2; i3++) {
                    ((ItemEventListener) this.adapter.itemListeners.get(i3)).onItemClick(view, i);
                }
            } catch (Exception e) {
            }
        }
    }

    public static final class StringKindViewHolder extends RecyclerView.ViewHolder {
        public SuperTextView textView;

        public StringKindViewHolder(View view) {
            super(view);
            this.textView = (SuperTextView) view;
        }

        /**
         * b is not read; ViewUtils.applyFocus always receives true, true.
         */
        final public void handleFocus(boolean b) {
            ViewUtils.applyFocus(this.textView, true, true);
        }

    }
}
