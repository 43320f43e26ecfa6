/*
 * Shows movie covers and titles in a grid RecyclerView and draws one shared focus border over the
 * focused cover. Clicks, key presses and focus gains on each row are forwarded with its adapter
 * position to registered ItemEventListeners. The focus listener also moves the border and toggles
 * the title's selected state through MovieViewHolder.applyFocusState. setSelection focuses a row
 * by adapter position, scrolling and retrying after layout when the row has no view yet. The
 * constructor needs a RecyclerView that already has a parent and a GridLayoutManager.
 */
package app.keypad;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODMovie;
import com.views.focus.AbsFocusBorder;
import com.views.focus.DrawableFocusBorder;
import com.views.focus.FocusScaleUtil;

import listener.ItemEventListener;
import app.ui.RotateTransformation;
import ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class MovieAdapter2 extends RecyclerView.Adapter {
    public MovieClickListener clickListener;
    public MovieKeyListener keyListener;
    public MovieFocusListener focusListener;
    /**
     * Registered listeners; listenerCount mirrors the list's size.
     */
    public ArrayList rvItemListeners;
    public int listenerCount;

    /**
     * Must hold at least itemCount entries, since binding reads it by position.
     */
    public List<VODMovie> movies;
    public int itemCount;
    /**
     * Span count of the GridLayoutManager, read at construction.
     */
    public int columnCount;
    public RecyclerView recyclerView;
    public ViewGroup parentView;
    /**
     * A single border view added to the parent and moved onto whichever cover gains focus.
     */
    public DrawableFocusBorder focusBorder;
    /**
     * Holder last targeted by setSelection or by a focus change.
     */
    public MovieViewHolder selectedHolder;
    public LayoutInflater inflater;
    /**
     * Holds -1 until setSelection or DeferredMovieSelectTask records a row.
     */
    public int focusPosition;
    public RotateTransformation imageTransformation;

    @Override
    public final int getItemCount() {
        return itemCount;
    }

    /**
     * Removes a registered listener once and decrements listenerCount; null or unknown listeners
     * are ignored.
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
     * Toggles only the shared border; row focus and titles are untouched.
     */
    public final void setFocusBorderVisible(boolean visible) {
        MLog.d("x", ("setFocusBorderVisibility " + visible));
        focusBorder.setVisible(visible);
    }

    /**
     * Out-of-range positions are ignored. A row that already has a view is focused and given the
     * border at once; otherwise the grid scrolls there and retries after layout through post, and
     * focusPosition stays unchanged if the row still has no view.
     */
    public final void setSelection(final int position) {
        if (position >= 0 && position < itemCount) {
            selectedHolder = (MovieViewHolder) recyclerView.findViewHolderForAdapterPosition(position);

            if (selectedHolder == null) {
                recyclerView.scrollToPosition(position);
                recyclerView.post(new Runnable() {

                    @Override
                    public final void run() {
                        selectedHolder = (MovieViewHolder) recyclerView.findViewHolderForAdapterPosition(position);

                        if (selectedHolder != null) {
                            focusPosition = position;
                            ViewUtils.requestFocus(selectedHolder.itemView, true, true);
                            // MovieAdapter2.this is needed because a plain this here refers to the
                            // Runnable.
                            selectedHolder.applyFocusState(MovieAdapter2.this, true);
                        }
                    }
                });
            } else {
                focusPosition = position;
                ViewUtils.requestFocus(selectedHolder.itemView, true, true);
                selectedHolder.applyFocusState(this, true);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout must contain search_movie_img_v and search_movie_text_v, which the
        // holder looks up.
        return new MovieViewHolder(inflater.inflate(R.layout.cr_vod_search_movie_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MovieViewHolder viewHolder = (MovieViewHolder) holder;
        VODMovie movie = movies.get(position);

        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(viewHolder.itemView.getContext()).load(movie.getImg()).placeholder(R.drawable.linkvod)).error(R.drawable.linkvod)).transform(imageTransformation)).into(viewHolder.coverView);
        viewHolder.titleView.setText(movie.getTitle());
        // Resets a recycled row's title to unselected; null is allowed because the adapter is read
        // only when hasFocus is true.
        viewHolder.applyFocusState(null, false);

        if (viewHolder.itemView != null) {
            viewHolder.itemView.setOnClickListener(clickListener);
            viewHolder.itemView.setOnFocusChangeListener(focusListener);
            viewHolder.itemView.setOnKeyListener(keyListener);
        }
    }

    public MovieAdapter2(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.parentView = (ViewGroup) recyclerView.getParent();
        // Throws ClassCastException unless the layout manager is a GridLayoutManager.
        this.columnCount = ((GridLayoutManager) this.recyclerView.getLayoutManager()).getSpanCount();
        this.inflater = LayoutInflater.from(recyclerView.getContext());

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

        clickListener = new MovieAdapter2.MovieClickListener(this);
        keyListener = new MovieAdapter2.MovieKeyListener(this);
        focusListener = new MovieAdapter2.MovieFocusListener(this);

        rvItemListeners = new ArrayList();

        RectF margins = new RectF();
        ViewGroup parent = this.parentView;
        // The RecyclerView must already be inside a parent, which hosts the border view.
        Objects.requireNonNull(parent, "The FocusBorder parent cannot be null");
        Drawable drawableFocus = parent.getContext().getDrawable(R.drawable.focus_2);
        DrawableFocusBorder borderView = new DrawableFocusBorder(parent.getContext(), margins, drawableFocus);
        parent.addView(borderView, new ViewGroup.LayoutParams(1, 1));
        focusBorder = borderView;

        focusPosition = -1;

        imageTransformation = new RotateTransformation();
    }

    /**
     * Forwards every non-ACTION_UP key event with the row's adapter position and key code;
     * returning false leaves the key to normal handling.
     */
    public static final class MovieKeyListener implements View.OnKeyListener {
        public MovieAdapter2 owner;

        public MovieKeyListener(MovieAdapter2 owner) {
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
     * Forwards clicks with the row's adapter position to each registered listener; exceptions are
     * swallowed.
     */
    public static final class MovieClickListener implements View.OnClickListener {
        public MovieAdapter2 owner;

        public MovieClickListener(MovieAdapter2 owner) {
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
     * Runs on both gain and loss: it repoints owner.selectedHolder at this row and updates its
     * focus look, but only a gain notifies listeners.
     */
    public static final class MovieFocusListener implements View.OnFocusChangeListener {
        public MovieAdapter2 owner;

        public MovieFocusListener(MovieAdapter2 owner) {
            this.owner = owner;
        }

        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            if (owner == null) {
                return;
            }

            try {
                int position = owner.recyclerView.getChildAdapterPosition(view);
                owner.selectedHolder = (MovieAdapter2.MovieViewHolder) owner.recyclerView.findViewHolderForAdapterPosition(position);

                if (owner.selectedHolder != null) {
                    owner.selectedHolder.applyFocusState(owner, hasFocus);
                }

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

    public static final class MovieViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public TextView titleView;

        /**
         * On gain, sets FocusScaleUtil's scale to 1.0 on both axes, then moves the adapter's
         * border onto the cover. On loss the border is left where it is and only the title is
         * deselected.
         */
        public final void applyFocusState(MovieAdapter2 adapter, boolean hasFocus) {
            if (hasFocus) {
                AbsFocusBorder border = adapter.focusBorder;
                ImageView child = coverView;
                FocusScaleUtil.setScale(1.0F, 1.0F);
                border.onFocus(child, AbsFocusBorder.FocusAnimationTypes.FocusAnimationType.DEFAULT);
            }
            // The title's selected state follows focus on every call.
            titleView.setSelected(hasFocus);
        }

        public MovieViewHolder(View itemView) {
            super(itemView);

            coverView = (ImageView) itemView.findViewById(R.id.search_movie_img_v);
            titleView = (TextView) itemView.findViewById(R.id.search_movie_text_v);
        }
    }
}
