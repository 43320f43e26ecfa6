/*
 * Shows a list of VODKind names as focusable text rows in a RecyclerView and relays each row's
 * click, focus gain and key events, with the row's adapter position, to registered
 * ItemEventListener objects. One click, one focus and one key listener instance serve every row;
 * each holds a back reference to the adapter and ignores events once releaseListeners clears it.
 * selectedIndex is the row that setSelection, restoreFocus and setSelectedTextColor act on, and
 * the last two only reach rows that currently have a bound holder. Rows are drawn from kinds but
 * their number comes from itemCount, so the two must agree before layout.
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
import com.models.vod.datas.VODKind;

import listener.ItemEventListener;
import util.StringUtils;
import ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class KindAdapter2 extends RecyclerView.Adapter {
    public LayoutInflater inflater;
    public List<VODKind> kinds;
    /**
     * Holder last looked up by setSelection; null when the requested row was not laid out.
     */
    public KindViewHolder focusedHolder;
    /**
     * Marks the selected row while focus is blocked; read from resources in the constructor, while
     * rows are otherwise bound white.
     */
    public int textColor;
    public int selectedIndex;
    public RecyclerView recyclerView;
    /**
     * Parent of the RecyclerView, taken once in the constructor; the select tasks check its
     * descendant focusability.
     */
    public ViewGroup parentView;
    public int itemCount;
    /**
     * Kept equal to the size of itemListeners by the add and remove methods; the dispatch loops
     * use it as their bound.
     */
    public int listenerCount;

    public ArrayList itemListeners;

    public KindClickListener clickListener;
    public KindKeyListener keyListener;
    public KindFocusListener focusListener;

    public KindAdapter2(Context context, RecyclerView recyclerView) {
        super();
        this.recyclerView = recyclerView;
        this.parentView = (ViewGroup) this.recyclerView.getParent();
        this.inflater = LayoutInflater.from(context);
        // All three listener fields are still null at this point, so this call changes nothing
        // here.
        this.releaseListeners();
        this.clickListener = new KindClickListener(this);
        this.keyListener = new KindKeyListener(this);
        this.focusListener = new KindFocusListener(this);
        this.itemListeners = new ArrayList();
        this.textColor = context.getResources().getColor(R.color.cr_vod_main_kind_text_color);
    }

    /**
     * Removes a listener only if it is registered, so listenerCount drops once per real removal;
     * null is ignored.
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
     * indexOf rejects a listener that is already present, so each listener is called once per
     * event; null is ignored.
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
     * Clearing each listener's adapter field makes its callbacks return at once, even while rows
     * still hold that listener.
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
     * Whitens the selected row and posts KindFocusTask so focus is applied after the current
     * message; a row with no bound holder is left alone.
     */
    public final void restoreFocus() {
        MLog.d("b", StringUtils.builder("resumeFocusV selIndex ").append(this.selectedIndex).toString());
        KindViewHolder kindViewHolder = (KindViewHolder) this.recyclerView.findViewHolderForAdapterPosition(this.selectedIndex);
        if (kindViewHolder != null) {
            kindViewHolder.textView.setTextColor(-1);
			kindViewHolder.textView.post(new app.keypad.KindFocusTask(kindViewHolder));
            
        }
    }

    /**
     * Gives the selected row textColor without focusing it.
     */
    public final void setSelectedTextColor() {
        MLog.d("b", StringUtils.builder("marketFocusV selIndex ").append(this.selectedIndex).toString());
        KindViewHolder kindViewHolder = (KindViewHolder) this.recyclerView.findViewHolderForAdapterPosition(this.selectedIndex);
        if (kindViewHolder != null) {
            kindViewHolder.textView.setTextColor(this.textColor);
        }
    }

    /**
     * Out-of-range positions are ignored; for example, with itemCount 8 a call with 8 or -1 does
     * nothing. selectedIndex changes only when a holder is found.
     */
    public final void setSelection(int position) {
        if (position >= 0 && position < this.itemCount) {
            this.focusedHolder = (KindViewHolder) this.recyclerView.findViewHolderForAdapterPosition(position);
            if (this.focusedHolder == null) {
                // The row is not laid out yet, so scroll to it and look again in a posted runnable
                // after the resulting layout; if the holder is still missing then, the selection
                // is dropped.
                this.recyclerView.scrollToPosition(position);
                this.recyclerView.post(new Runnable() {
                    @Override
                    final public void run() {
                        KindAdapter2.this.focusedHolder = (KindAdapter2.KindViewHolder) KindAdapter2.this.recyclerView.findViewHolderForAdapterPosition(position);
                        if (KindAdapter2.this.focusedHolder != null) {
                            KindAdapter2.this.selectedIndex = position;
                            KindAdapter2.this.focusedHolder.handleFocus(true);
                        }
                    }
                });
            } else {
                this.selectedIndex = position;
                this.focusedHolder.handleFocus(true);
            }
        }
    }

    /**
     * Any exception, such as a null list or an index outside 0..size-1, yields null.
     */
    public final VODKind getKind(int position) {
        try {
            VODKind vODKind = this.kinds.get(position);
            return vODKind;
        } catch (Exception exception) {
        }
        return null;
    }

    @Override
    final public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KindViewHolder kindViewHolder = (KindViewHolder) holder;
        String name = this.kinds.get(position).getName();
        kindViewHolder.textView.setText(name);
        // -1 is the ARGB int 0xFFFFFFFF, opaque white; resetting it on every bind stops a reused
        // holder from keeping another row's textColor mark.
        kindViewHolder.textView.setTextColor(-1);
        if (((View) kindViewHolder.textView) != null) {
            // The text view is the whole item view, so these listeners receive the row view that
            // getChildAdapterPosition needs.
            kindViewHolder.textView.setOnClickListener(this.clickListener);
            kindViewHolder.textView.setOnFocusChangeListener(this.focusListener);
            kindViewHolder.textView.setOnKeyListener(this.keyListener);
        }
    }

    @Override
    final public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new KindViewHolder(this.inflater.inflate(R.layout.cr_vod_main_ckind_item, viewGroup, false));
    }

    @Override
    final public int getItemCount() {
        return this.itemCount;
    }

    public static final class KindClickListener implements View.OnClickListener {
        public KindAdapter2 adapter;

        public KindClickListener(KindAdapter2 kindAdapter2) {
            this.adapter = kindAdapter2;
        }

        @Override
        final public void onClick(View view) {
            if (this.adapter == null) {
                return;
            }
            try {
                // An exception from any listener ends the loop, so listeners later in the list are
                // not told about this click.
                int i = this.adapter.recyclerView.getChildAdapterPosition(view);
                int i2 = this.adapter.listenerCount;
                for (int i3 = 0; i3 < i2; i3++) {
                    ((ItemEventListener) this.adapter.itemListeners.get(i3)).onItemClick(view, i);
                }
            } catch (Exception e) {
            }
        }
    }

    public static final class KindFocusListener implements View.OnFocusChangeListener {
        public KindAdapter2 adapter;

        public KindFocusListener(KindAdapter2 kindAdapter2) {
            this.adapter = kindAdapter2;
        }

        @Override
        final public void onFocusChange(View view, boolean b) {
            if (this.adapter == null) {
                return;
            }
            // Only focus gain is reported; losing focus notifies nobody.
            if (b) {
                try {
                    int i = this.adapter.recyclerView.getChildAdapterPosition(view);
                    int i2 = this.adapter.listenerCount;
                    for (int i3 = 0; i3 < i2; i3++) {
                        ((ItemEventListener) this.adapter.itemListeners.get(i3)).onItemSelected(i);
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    public static final class KindKeyListener implements View.OnKeyListener {
        public KindAdapter2 adapter;

        public KindKeyListener(KindAdapter2 kindAdapter2) {
            this.adapter = kindAdapter2;
        }

        @Override
        final public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // 1 is KeyEvent.ACTION_UP, so every other action is forwarded with the key code;
            // returning false leaves the event to default handling such as focus movement.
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

    public static final class KindViewHolder extends RecyclerView.ViewHolder {
        public SuperTextView textView;

        public KindViewHolder(View view) {
            super(view);
            this.textView = (SuperTextView) view;
        }

        /**
         * b is not read; ViewUtils.applyFocus is always called with true, true.
         */
        final public void handleFocus(boolean b) {
            ViewUtils.applyFocus(this.textView, true, true);
        }

    }
}
