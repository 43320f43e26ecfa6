/*
 * Lists the app's supported languages, read from string-array resources, in a RecyclerView and
 * forwards each row's clicks, key presses and focus gains with its adapter position to registered
 * ItemEventListeners. The row count is fixed at construction from the number of display names.
 * Listeners sit on each row's root view and resolve positions through the RecyclerView received in
 * onAttachedToRecyclerView; any failure while dispatching is swallowed.
 */
package app.keypad;

import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.coorchice.library.SuperTextView;

import listener.ItemEventListener;

import java.util.ArrayList;

public final class LanguageMenuAdapter extends RecyclerView.Adapter {
    public LanguageClickListener clickListener;
    public LanguageKeyListener keyListener;
    public LanguageFocusListener focusListener;
    /**
     * Registered listeners; listenerCount mirrors the list's size and bounds dispatch.
     */
    public ArrayList rvItemListeners;
    public int listenerCount;

    /**
     * Display names shown one per row; itemCount is taken from this array's length.
     */
    public String[] languages;
    public String[] languageTags;
    public RecyclerView recyclerView;
    public int itemCount;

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
     * The row count comes from the display-name array, so binding never reads past it.
     */
    public LanguageMenuAdapter(Fragment fragment) {
        Resources resources = fragment.getResources();

        languages = resources.getStringArray(R.array.app_support_language);
        languageTags = resources.getStringArray(R.array.app_support_language_tag);

        itemCount = languages.length;

        releaseListeners();

        // One instance of each listener is shared by every row.
        clickListener = new LanguageClickListener(this);
        keyListener = new LanguageKeyListener(this);
        focusListener = new LanguageFocusListener(this);

        rvItemListeners = new ArrayList();
    }

    /**
     * Adds a non-null listener only once, so duplicates are never notified twice.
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
     * Detaches each listener from this adapter and drops it; a detached listener returns early, so
     * views still holding it stop reporting.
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
     * Forwards a row click and its adapter position to each registered listener; any exception is
     * swallowed.
     */
    public static final class LanguageClickListener implements View.OnClickListener {
        public LanguageMenuAdapter owner;

        public LanguageClickListener(LanguageMenuAdapter owner) {
            this.owner = owner;
        }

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

    /**
     * Forwards every non-ACTION_UP key event with the row position; it always returns false so the
     * framework still handles the key.
     */
    public static final class LanguageKeyListener implements View.OnKeyListener {
        public LanguageMenuAdapter owner;

        public LanguageKeyListener(LanguageMenuAdapter owner) {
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
     * Reports focus gains through onItemSelected; focus losses notify no one.
     */
    public static final class LanguageFocusListener implements View.OnFocusChangeListener {
        public LanguageMenuAdapter owner;

        public LanguageFocusListener(LanguageMenuAdapter owner) {
            this.owner = owner;
        }

        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            if (owner == null) {
                return;
            }

            try {
                int position = owner.recyclerView.getChildAdapterPosition(view);
                LanguageViewHolder viewHolder = (LanguageViewHolder) owner.recyclerView.findViewHolderForAdapterPosition(position);

                if (hasFocus) {
                    int listenerCount = owner.listenerCount;
                    for (int i = 0; i < listenerCount; ++i) {
                        ((ItemEventListener) owner.rvItemListeners.get(i)).onItemSelected(position);
                    }
                }
            } catch (Exception e) {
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
        // The item layout must contain a SuperTextView with id language_menu_item_v.
        return new LanguageViewHolder(inflater.inflate(R.layout.cr_vod_language_menu_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LanguageViewHolder viewHolder = (LanguageViewHolder) holder;
        // The position indexes languages directly; itemCount equals its length, so every bound
        // position is valid.
        String language = languages[position];
        viewHolder.labelView.setText(language);

        // Listeners go on the row root, which is the view getChildAdapterPosition expects.
        if (viewHolder.itemView != null) {
            viewHolder.itemView.setOnClickListener(clickListener);
            viewHolder.itemView.setOnFocusChangeListener(focusListener);
            viewHolder.itemView.setOnKeyListener(keyListener);
        }
    }

    public static final class LanguageViewHolder extends RecyclerView.ViewHolder {
        public SuperTextView labelView;

        public LanguageViewHolder(View itemView) {
            super(itemView);

            labelView = itemView.findViewById(R.id.language_menu_item_v);
        }
    }
}
