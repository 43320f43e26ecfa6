/*
 * Shows movies as a grid of poster-and-title cells and keeps one shared drawable focus border,
 * added to the list's parent, on the focused poster. The constructor builds the border and the
 * shared click, key and focus listeners; setMovies copies the data and posts a LoadDatasRunnable,
 * which clamps selectedIndex and calls setSelection. setSelection and the focus listener both move
 * the border through MovieViewHolder.applyFocus, while registered OnItemEventListener objects
 * receive clicks, key presses and index changes.
 */
package app.vod.ui;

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
import com.rendara.utils.MLog;
import com.models.vod.datas.VODMovie;
import com.views.focus.AbsFocusBorder;
import com.views.focus.DrawableFocusBorder;

import app.listeners.OnItemEventListener;
import ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 电影缩略海报网格视图的适配器。
 */
public final class MovieGridAdapter extends RecyclerView.Adapter {
    // 选中索引无效时从此项目开始选择。
    public static final int INITIAL_INDEX = 0;
    public RecyclerView recyclerView;
    public int spanCount;
    public LayoutInflater inflater;
    public ClickListener clickListener;
    public KeyListener keyListener;
    public FocusListener focusListener;
    /**
     * Holds each listener once; listenerCount is kept equal to its size by add and delete and
     * bounds every dispatch loop.
     */
    public ArrayList itemListeners;
    public int listenerCount;
    public int itemCount;
    public int selectedIndex;
    public List<VODMovie> movies;
    public ViewGroup parentView;
    public MovieViewHolder selectedTab;
    public DrawableFocusBorder focusBorder;

    public MovieGridAdapter(RecyclerView recycler) {
        recyclerView = recycler;
        parentView = (ViewGroup)recyclerView.getParent();
        // The list must already use a GridLayoutManager, or this cast throws.
        spanCount = ((GridLayoutManager)recyclerView.getLayoutManager()).getSpanCount();
        inflater = LayoutInflater.from(recyclerView.getContext());
        // 释放监听器对适配器的引用。
        releaseListeners();
        clickListener = new ClickListener(this);
        keyListener = new KeyListener(this);
        focusListener = new FocusListener(this);
        itemListeners = new ArrayList<>();

        // 初始化焦点边框：单个图像充当焦点边框。
        RectF  rimWidths = new RectF();
        // A list with no parent fails here with this message instead of at the next call.
        Objects.requireNonNull(parentView, "The FocusBorder parent cannot be null");
        Context parentContext = parentView.getContext();
        Drawable fb = parentContext.getDrawable(R.drawable.focus_2);
        DrawableFocusBorder fbv = new DrawableFocusBorder(parentContext, rimWidths, fb);
        // The border view sits beside the list in the same parent, with a 1 by 1 pixel layout
        // size.
        parentView.addView(fbv, new ViewGroup.LayoutParams(1, 1));
        focusBorder = fbv;
        // -1 means nothing selected yet: getSelectedMovie returns null until LoadDatasRunnable
        // turns it into INITIAL_INDEX after the first load.
        selectedIndex = -1;
    }

    // 释放监听器对适配器的引用。
    public final void releaseListeners() {
        if(clickListener != null) {
            clickListener.owner = null;
            clickListener = null;
        }
        if(keyListener != null) {
            keyListener.owner = null;
            keyListener = null;
        }
        if(focusListener != null) {
            focusListener.owner = null;
            focusListener = null;
        }
    }

    /**
     * Each bind loads the poster through Glide, using the same drawable as placeholder and on
     * error, and clears the title's selected state; null is passed here because applyFocus reads
     * the adapter only when focus is true.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MovieViewHolder movieHolder = (MovieViewHolder)holder;
        VODMovie movie = movies.get(position);
        Glide.with(movieHolder.itemView.getContext())
                .load(movie.getImg())
                .placeholder(R.drawable.linkvod)
                .error(R.drawable.linkvod)
                .into(movieHolder.poster);
        movieHolder.titleView.setText(movie.getTitle());
        movieHolder.applyFocus(null, false);

        View item = movieHolder.itemView;
        if(item != null) {
            item.setOnClickListener(clickListener);
            movieHolder.itemView.setOnFocusChangeListener(focusListener);
            movieHolder.itemView.setOnKeyListener(keyListener);
        }
    }

    /**
     * Replaces the movies; the stored selection is restored once the grid has laid out.
     */
    public final void setMovies(List<VODMovie> lst) {
        // The copy is taken before the old list is cleared, so passing the list returned by
        // getMovies keeps its contents.
        List<VODMovie> copy = lst == null ? null : new ArrayList<>(lst);
        if (movies != null) {
            // Empties the previous internal list in place, so a list obtained earlier from
            // getMovies is empty after this call.
            movies.clear();
        }
        movies = copy;
        itemCount = movies == null ? 0 : movies.size();
        notifyDataSetChanged();
        // selectedIndex carries over between data sets; the posted task clamps it to the new size
        // on a later UI turn.
        recyclerView.post(new LoadDatasRunnable(this));
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public final List<VODMovie> getMovies() {
        return movies;
    }

    /**
     * Returns null if movies is null or selectedIndex is out of range.
     */
    public final VODMovie getSelectedMovie() {
        VODMovie movie = null;
        try {
            movie = movies.get(selectedIndex);
        } catch (Exception e) {
        }
        return movie;
    }

    // 注意，选定的持有者和选定的索引可能不同步！
    public final void setSelection(final int position) {
        // Out-of-range positions, and every position on an empty grid, are ignored and leave
        // selectedIndex unchanged.
        if(position < 0 || position >= itemCount) return;
        selectedTab = (MovieViewHolder)recyclerView.findViewHolderForAdapterPosition( position);
        if(selectedTab == null) {
            // The target cell is not attached: scroll to it, then look it up again on a later UI
            // turn; if it is still missing then, nothing is selected.
            recyclerView.scrollToPosition(position);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    selectedTab = (MovieViewHolder)recyclerView.findViewHolderForAdapterPosition(position);
                    if(selectedTab != null) {
                        selectedIndex = position;
                        // Focuses the cell first, then moves the shared border onto its poster.
                        ViewUtils.focusView(selectedTab.itemView, true, true);
                        selectedTab.applyFocus(MovieGridAdapter.this, true);
                    }
                }
            });
        } else {
            selectedIndex = position;
            ViewUtils.focusView(selectedTab.itemView, true, true);
            selectedTab.applyFocus(this, true);
        }
    }

    @Override
    public final int getItemCount() {
        return itemCount;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MovieViewHolder(inflater.inflate(R.layout.vod_main_movie_item, parent, false));
    }

    /**
     * Only toggles the shared border; focus and selectedIndex are not touched here.
     */
    public final void setFocusBorderVisible(boolean visible) {
        AbsFocusBorder border = focusBorder;
        MLog.d("g", "setFocusBorderVisibility " + visible);
        border.setVisible(visible);
    }

    /**
     * Null and already registered listeners are ignored, so a listener is called once per event.
     */
    public void addRvItemListener(OnItemEventListener listener) {
        if(listener != null && itemListeners != null && itemListeners.indexOf(listener) < 0) {
            itemListeners.add(listener);
            listenerCount++;
        }
    }

    public void delVodKindListener(OnItemEventListener listener) {
        if(listener != null && itemListeners != null && itemListeners.indexOf(listener) >= 0) {
            itemListeners.remove(listener);
            listenerCount--;
        }
    }

    /**
     * One instance serves every cell; after releaseListeners clears owner, clicks are ignored.
     */
    public static final class ClickListener implements View.OnClickListener {
        public MovieGridAdapter owner;
        public ClickListener(MovieGridAdapter host) {
            owner = host;
        }

        @Override
        public final void onClick(View v) {
            MovieGridAdapter adapter = owner;
            if(adapter == null) return;
            try {
                int pos = adapter.recyclerView.getChildAdapterPosition(v);
                int len = adapter.listenerCount;
                // An exception in one listener is swallowed and skips the rest for this click.
                for(int i = 0; i < len; i++) ((OnItemEventListener)adapter.itemListeners.get(i)).onItemClick(v, pos);
            } catch (Exception e) {
            }
        }
    }

    public static final class KeyListener implements View.OnKeyListener {
        public MovieGridAdapter owner;
        public KeyListener(MovieGridAdapter host) {
            owner = host;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            final int action = event.getAction();
            // Up events are dropped, so listeners see each press on its down event, plus repeats.
            if(action == KeyEvent.ACTION_UP) return false;
            MovieGridAdapter adapter = owner;
            if(adapter == null) return false;
            try {
                int pos = adapter.recyclerView.getChildAdapterPosition(v);
                int len = adapter.listenerCount;
                for(int i = 0; i < len; i++) {
                    OnItemEventListener l0 = (OnItemEventListener)adapter.itemListeners.get(i);
                    l0.onKeyEvent(v, pos, event, keyCode);
                }
            } catch (Exception e) {
            }
            // Never consumes the key, so the grid's normal focus movement still runs.
            return false;
        }
    }

    public static final class FocusListener implements View.OnFocusChangeListener {
        public MovieGridAdapter owner;
        public FocusListener(MovieGridAdapter host) {
            owner = host;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            MovieGridAdapter adapter = owner;
            if(adapter == null) return;
            try {
                // Runs on both gain and loss: the cell's holder is stored as selectedTab, and
                // applyFocus moves the border on gain or only clears the title's selected state on
                // loss.
                int pos = adapter.recyclerView.getChildAdapterPosition(v);
                adapter.selectedTab = (MovieViewHolder)adapter.recyclerView.findViewHolderForAdapterPosition( pos);
                if(adapter.selectedTab != null) adapter.selectedTab.applyFocus(adapter, hasFocus);
                // Only gains are reported, and selectedIndex is not updated here; listeners get
                // the new position.
                if(hasFocus) {
                    int len = adapter.listenerCount;
                    for (int i = 0; i < len; i++) {
                        OnItemEventListener l0 = (OnItemEventListener)adapter.itemListeners.get(i);
                        l0.onIndexChanged(pos);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Both views are looked up once when the cell is created, not on every bind; their ids must
     * exist in the item layout.
     */
    public static final class MovieViewHolder extends RecyclerView.ViewHolder {
        public ImageView poster;
        public TextView titleView;
        public MovieViewHolder(View item) {
            super(item);
            poster = (ImageView)item.findViewById(R.id.main_movie_img_v);
            titleView = (TextView)item.findViewById(R.id.main_movie_text_v);
        }

        /**
         * adapter must be non-null whenever focusGot is true; a false call only changes the title
         * state.
         */
        public final void applyFocus(MovieGridAdapter adapter, boolean focusGot) {
            if(focusGot) {
                // 以原始比例将焦点边框移到海报上。
                AbsFocusBorder border = adapter.focusBorder;
                ImageView poster = this.poster;
                // The scale lives on the single OptionsHolder.INSTANCE, so any scale written there
                // elsewhere is reset to 1 on every focus move, before onFocus runs.
                AbsFocusBorder.Options.OptionsHolder.INSTANCE.scaleX = 1.0f;
                AbsFocusBorder.Options.OptionsHolder.INSTANCE.scaleY = 1.0f;
                border.onFocus(poster);
            }
            // 标题随焦点切换选中状态。
            titleView.setSelected(focusGot);
        }
    }
}
