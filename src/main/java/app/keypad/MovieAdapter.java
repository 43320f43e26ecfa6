/*
 * Shows movie posters with titles in a grid RecyclerView and moves a single drawable focus border,
 * added to the list's parent, onto the poster of the focused or selected cell. Click, focus and
 * key events are passed, with the adapter position, to registered ItemEventListener objects
 * through three listener instances shared by every cell. setMovies supplies the data and the
 * count. setSelection, called directly or from MovieLoadTask, focuses a cell and animates the
 * border onto it, scrolling first when the cell is not laid out. selectedIndex starts at -1,
 * meaning nothing is selected yet.
 */
package app.keypad;

import android.content.Context;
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

import util.StringUtils;
import app.ui.RotateTransformation;
import listener.ItemEventListener;
import ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class MovieAdapter extends RecyclerView.Adapter {
    public static final int DEFAULT_INDEX = 0;
	
    /**
     * Equals the size of itemListeners, kept in step by the add and remove methods; the dispatch
     * loops iterate up to it.
     */
    public int listenerCount;
    public RecyclerView recyclerView;
    public ViewGroup parentView;

    /**
     * Span count of the grid layout manager, read once in the constructor.
     */
    public int columnCount;
    public LayoutInflater inflater;

    public MovieClickListener clickListener;
    public MovieKeyListener keyListener;
    public MovieFocusListener focusListener;

    public ArrayList itemListeners;
    public List<VODMovie> movies;
    public int itemCount;

    /**
     * A single border view shared by all cells; updateFocus animates it to whichever poster gains
     * focus.
     */
    public DrawableFocusBorder focusBorder;
    public int selectedIndex;
    /**
     * Holder last looked up by setSelection or by the focus listener, which also sets it when a
     * cell loses focus.
     */
    public MovieViewHolder selectedItem;
    /**
     * One transformation instance is reused for every poster load.
     */
    public RotateTransformation imageTransform;

    public MovieAdapter(Context context, RecyclerView recyclerView) {
        super();
        this.recyclerView = recyclerView;
        this.parentView = (ViewGroup) this.recyclerView.getParent();
        // The RecyclerView must already have a GridLayoutManager when this constructor runs,
        // otherwise this cast throws.
        this.columnCount = ((GridLayoutManager) this.recyclerView.getLayoutManager()).getSpanCount();
        this.inflater = LayoutInflater.from(context);
        // All three listener fields are still null here, so these checks are skipped.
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
        this.clickListener = new MovieClickListener(this);
        this.keyListener = new MovieKeyListener(this);
        this.focusListener = new MovieFocusListener(this);
        this.itemListeners = new ArrayList();
        RectF rectF = new RectF();
        ViewGroup parent = this.parentView;
        // The border is added to the list's parent, so a RecyclerView without a parent fails here
        // with this message.
        Objects.requireNonNull(parent, "The FocusBorder parent cannot be null");
        Drawable drawable = parent.getContext().getDrawable(R.drawable.focus_2);
        DrawableFocusBorder drawableFocusBorder = new DrawableFocusBorder(parent.getContext(), rectF, drawable);
        // The border joins the parent as a sibling of the RecyclerView, with a 1x1 layout size.
        parent.addView(drawableFocusBorder, new ViewGroup.LayoutParams(1, 1));
        focusBorder = drawableFocusBorder;
        // -1 marks that no cell is selected yet; MovieLoadTask clamps it to 0 before selecting.
        this.selectedIndex = -1;
        this.imageTransform = new RotateTransformation();
    }

    public final void setFocusBorderVisible(boolean b) {
        MLog.d("g", StringUtils.builder("setFocusBorderVisibility ").append(b).toString());
        this.focusBorder.setVisible(b);
    }

    /**
     * Removes only a registered listener, so listenerCount drops once per real removal; null is
     * ignored.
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
     * Null and already-registered listeners are ignored, so each listener is called at most once
     * per event.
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
     * Focuses the cell at position and animates the border onto its poster. Out-of-range values do
     * nothing; with itemCount 12, both -1 and 12 are ignored. selectedIndex changes only once a
     * holder is found.
     */
    public final void setSelection(final int position) {
        if (position >= 0 && position < this.itemCount) {
            this.selectedItem = (MovieViewHolder) this.recyclerView.findViewHolderForAdapterPosition(position);
            if (this.selectedItem == null) {
                // No holder means the cell is not laid out, so scroll to it and retry in a posted
                // runnable after layout; if the holder is still missing then, the selection is
                // dropped.
                this.recyclerView.scrollToPosition(position);
                this.recyclerView.post(new Runnable() {
                    @Override
                    final public void run() {
                        MovieAdapter.this.selectedItem = (MovieAdapter.MovieViewHolder) MovieAdapter.this.recyclerView.findViewHolderForAdapterPosition(position);
                        if (MovieAdapter.this.selectedItem != null) {
                            MovieAdapter.this.selectedIndex = position;
                            ViewUtils.applyFocus(MovieAdapter.this.selectedItem.itemView, true, true);
                            MovieAdapter.this.selectedItem.updateFocus(MovieAdapter.this, true);
                        }
                    }
                });
            } else {
                this.selectedIndex = position;
                ViewUtils.applyFocus(this.selectedItem.itemView, true, true);
                this.selectedItem.updateFocus(this, true);
            }
        }
    }

    /**
     * Replaces the page: the old list is cleared first, and itemCount follows the new size.
     */
    public final void setMovies(List<VODMovie> movies) {
        if (this.movies != null) {
            this.movies.clear();
        }
        // The list is copied, so later changes to the caller's list are not seen here; passing
        // null leaves movies null and itemCount 0.
        this.movies = movies == null ? null : new ArrayList<VODMovie>(movies);
        this.itemCount = movies == null ? 0 : movies.size();
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing when there is no movie at the position.
     */
    public final VODMovie getMovie(int position) {
        try {
            return this.movies.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    final public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MovieViewHolder movieViewHolder = (MovieViewHolder) holder;
        VODMovie vODMovie = this.movies.get(position);
        // Glide shows linkvod while loading and on failure, and applies the shared rotate
        // transformation to the fetched image before placing it in the poster view.
        RotateTransformation rotateTransformation = this.imageTransform;
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(movieViewHolder.itemView.getContext()).load(vODMovie.getImg()).placeholder(R.drawable.linkvod)).error(R.drawable.linkvod)).transform(rotateTransformation)).into(movieViewHolder.imageView);
        movieViewHolder.titleView.setText(vODMovie.getTitle());
        // Clears the title's selected state so a reused holder does not keep the look of a
        // previously focused cell; with false, updateFocus does not read the adapter, so null is
        // allowed.
        movieViewHolder.updateFocus(null, false);
        if (((View) movieViewHolder.itemView) != null) {
            // Listeners go on the whole cell view, which is what getChildAdapterPosition expects.
            movieViewHolder.itemView.setOnClickListener(this.clickListener);
            movieViewHolder.itemView.setOnFocusChangeListener(this.focusListener);
            movieViewHolder.itemView.setOnKeyListener(this.keyListener);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MovieViewHolder(this.inflater.inflate(R.layout.cr_vod_main_movie_item, viewGroup, false));
    }

    @Override
    final public int getItemCount() {
        return this.itemCount;
    }

    public static final class MovieFocusListener implements View.OnFocusChangeListener {
        public MovieAdapter adapter;

        public MovieFocusListener(MovieAdapter movieAdapter2) {
            this.adapter = movieAdapter2;
        }

        @Override
        final public void onFocusChange(View view, boolean b) {
            if (this.adapter == null) {
                return;
            }
            // Runs on both focus gain and focus loss: the cell's holder is looked up and updated
            // either way, but listeners hear only about gain, and selectedIndex is not changed
            // here.
            try {
                int i = this.adapter.recyclerView.getChildAdapterPosition(view);
                this.adapter.selectedItem = (MovieAdapter.MovieViewHolder) this.adapter.recyclerView.findViewHolderForAdapterPosition(i);
                if (this.adapter.selectedItem != null) {
                    this.adapter.selectedItem.updateFocus(this.adapter, b);
                }
                if (b) {
                    // An exception from any listener ends the loop and is swallowed, so later
                    // listeners miss this event.
                    int i2 = this.adapter.listenerCount;
                    for (int i3 = 0; i3 < i2; i3++) {
                        ((ItemEventListener) this.adapter.itemListeners.get(i3)).onItemSelected(i);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static final class MovieKeyListener implements View.OnKeyListener {
        public MovieAdapter adapter;

        public MovieKeyListener(MovieAdapter movieAdapter2) {
            this.adapter = movieAdapter2;
        }

        @Override
        final public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // 1 is KeyEvent.ACTION_UP, so every other action is forwarded with the key code;
            // returning false lets default key handling, such as focus movement, still run.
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

    public static final class MovieClickListener implements View.OnClickListener {
        public MovieAdapter adapter;

        public MovieClickListener(MovieAdapter movieAdapter2) {
            this.adapter = movieAdapter2;
        }

        @Override
        final public void onClick(View view) {
            if (this.adapter == null) {
                return;
            }
            try {
                // A listener that throws stops the loop, so listeners later in the list miss this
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

    public static final class MovieViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView;

        public MovieViewHolder(View view) {
            super(view);
            // Poster and title are found by id inside the inflated cell layout.
            this.imageView = (ImageView) this.itemView.findViewById(R.id.main_movie_img_v);
            this.titleView = (TextView) this.itemView.findViewById(R.id.main_movie_text_v);
        }

        /**
         * When b is true, the adapter's border is animated onto the poster with the SCALE type, so
         * movieAdapter2 must not be null then. When b is false, the border stays where it is and
         * only the title loses its selected state.
         */
        public final void updateFocus(MovieAdapter movieAdapter2, boolean b) {
            if (b) {
                AbsFocusBorder absFocusBorder = movieAdapter2.focusBorder;
                ImageView view = this.imageView;
                FocusScaleUtil.scale(1.0f, 1.0f);
                absFocusBorder.animateTo(view, AbsFocusBorder.FocusAnimationTypes.FocusAnimationType.SCALE);
            }
            this.titleView.setSelected(b);
        }
    }
}
