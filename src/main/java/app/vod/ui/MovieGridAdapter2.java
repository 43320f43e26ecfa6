/*
 * Shows VODMovie entries as poster-and-title cells in a grid and draws one shared focus border
 * over the focused cell's poster. The constructor adds a DrawableFocusBorder view to the
 * RecyclerView's parent. setFocused moves that border onto a poster, and focusedHolder tracks the
 * cell that last handled focus. setMovies swaps the data and posts a deferred setSelection, which
 * scrolls to an unbound cell and retries once before requesting focus. Clicks, key presses and
 * focus gains are forwarded with the cell's position to the registered OnItemEventListener
 * objects, and release cuts the forwarding objects loose from the adapter.
 */
package app.vod.ui;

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

import app.listeners.OnItemEventListener;
import ui.ViewUtils;
import com.android.super7.R;
import com.bumptech.glide.Glide;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODMovie;
import com.views.focus.AbsFocusBorder;
import com.views.focus.DrawableFocusBorder;

import java.util.ArrayList;
import java.util.Objects;

public final class MovieGridAdapter2 extends RecyclerView.Adapter {

    /* 影片的对象*/
    public ArrayList movies;
    
    /* 记录初始item的个数*/
    public int itemCount;
    /**
     * Number of registered listeners; all three dispatch loops count up to it.
     */
    public int listenerCount;

    /**
     * Fixed at construction. Position lookups in every forwarding listener go through it.
     */
    public RecyclerView recyclerView;

    /* 各监听者*/
    public ArrayList listeners;
    
    /* 各监听器*/
    public MovieClickListener clickListener;
    public MovieKeyListener keyListener;
    public MovieFocusListener focusListener;

    /* 记录选中了哪一项*/
    public int selectedPosition;

    /* RecyclerView的父布局 */
    public ViewGroup parentView;

    /* 焦点边框*/
    public DrawableFocusBorder focusBorder;
    
    /* 记录初始的itemView中条目显示的个数*/
    public int spanCount;

    /* 记录当前获得焦点的ViewHolder*/
    public MovieViewHolder focusedHolder;
    /**
     * Created once from the RecyclerView's context and reused for every cell.
     */
    public LayoutInflater inflater;

    /* 构造器
     * @params rv对象实例*/
    public MovieGridAdapter2(RecyclerView rv) {
        recyclerView = rv;
        // getParent() is cast before the null check below. A parent that is not a ViewGroup throws
        // ClassCastException, while a missing parent passes through as null and is caught by
        // requireNonNull.
        parentView = (ViewGroup)rv.getParent();
        // Requires a GridLayoutManager already set on rv, or the cast throws. The column count is
        // read only once, here.
        spanCount = ((GridLayoutManager) rv.getLayoutManager()).getSpanCount();
        inflater = LayoutInflater.from(rv.getContext());

        release();
        clickListener = new MovieClickListener(this);
        keyListener = new MovieKeyListener(this);
        focusListener = new MovieFocusListener(this);

        listeners = new ArrayList();

        // An empty rect, handed to the border together with the focus drawable.
        RectF mFocusRect = new RectF();
        DrawableFocusBorder focusBorder;
        Drawable drawable;

        final ViewGroup parent = parentView;
        Objects.requireNonNull(parent, "The FocusBorder parent cannot be null");

        drawable = parent.getContext().getDrawable(R.drawable.focus_2);

        focusBorder = new DrawableFocusBorder(parent.getContext(),
                        mFocusRect, drawable);
        // The border is added to the RecyclerView's parent rather than to the grid, so it never
        // becomes an adapter cell. It starts with 1x1 layout params.
        parent.addView(focusBorder,new ViewGroup.LayoutParams(1, 1));
        this.focusBorder = focusBorder;
        // 初始化选中选项
        selectedPosition = -1;
    }

    /* release the current button*/
    public final void unfocusCurrent() {
        // Only the title's selected state is cleared. The border is left where it is, because
        // setFocused moves it only for true.
        if (focusedHolder != null) {
            focusedHolder.setFocused(this, false);
        }
    }
    
    /* 添加监听器*/
    public void addRvItemListener(OnItemEventListener l) {
        if (l == null || listeners == null) {
            return;
        }           
        // A listener already registered, judged by equals, is ignored.
        if (0 <= listeners.indexOf(l)) {
            return;
        }          
        listeners.add(l);
        listenerCount++;
    }

    /* 删除监听器*/
    public void delVodKindListener(OnItemEventListener l) {
        if (l == null || listeners == null) {
            return;
        }           
        if (0 > listeners.indexOf(l)) {
            return;
        }           
        listeners.remove(l);
        listenerCount--;
    }

    /* 设置要显示的影片数据
     * @params mvs影片数据
     * @params index 为哪个索引位置的按钮获取焦点*/
    public final void setMovies(ArrayList<VODMovie> mvs, int index) {
        // The previous list is replaced without being cleared, so the caller's list stays intact.
        movies = mvs;
        // A null list gives 0 cells. The count is cached, so later edits to the list need another
        // setMovies call before they show.
        itemCount = (movies == null) ? 0 : movies.size();
        notifyDataSetChanged();
        // The selection runs on a later turn of the UI thread, after this call returns. index is
        // stored as selectedPosition even when no selection follows.
        recyclerView.post(new Runnable() {
                    public void run() {
                        selectedPosition = index;
                        // Selection is skipped when the grid is empty or the parent blocks
                        // descendant focus. Example: with 3 movies and index 5, selectedPosition
                        // becomes 5, but setSelection returns at its range check.
                        if (itemCount > 0 
                            && parentView.getDescendantFocusability() 
                                != ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                            setSelection(index);
                        }
                    }
                });
    }

    /* 释放监听器*/
    public void release() {
        // Nulling each forwarding object's adapter makes its callback return early. Dropping the
        // fields means cells bound afterwards receive null listeners.
        if (clickListener != null) {
            clickListener.adapter = null;
            clickListener = null;
        }
        if (keyListener != null) {
            keyListener.adapter = null;
            keyListener = null;
        }
        if (focusListener != null) {
            focusListener.adapter = null;
            focusListener = null;
        }
    }

    /**
     * 设置焦点边框可视与否**/
    public final void setFocusBorderVisibility(boolean visible) {
        // Logs under tag "w" on every call.
        MLog.d("w", "setFocusBorderVisibility " + visible);
        focusBorder.setVisible(visible);
    }

    @Override // androidx.recyclerview.widget.RecyclerView$Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MovieViewHolder vHolder = (MovieViewHolder) holder;
        // movies is a raw list, so this cast is checked only at run time; an element that is not a
        // VODMovie throws ClassCastException here.
        VODMovie movie =  (VODMovie) movies.get(position);

        // Calling into() on a reused ImageView replaces any earlier Glide request for it, so a
        // recycled cell does not later receive the previous movie's poster. The same drawable
        // shows while loading and on failure.
        Glide.with(vHolder.itemView.getContext())
                        .load(movie.getImg())
                        .placeholder(R.drawable.linkvod)
                        .error(R.drawable.linkvod)
                        .into(vHolder.poster);
        vHolder.title.setText(movie.getTitle());
        // The icon is shown for movies with subtitles and hidden otherwise, so a recycled row
        // does not keep a stale icon.
        if (movie.getSubtitles() != null && !movie.getSubtitles().isEmpty()) {
            // 显示字幕图片
            vHolder.subtitleIcon.setVisibility(View.VISIBLE);
        } else {
            vHolder.subtitleIcon.setVisibility(View.GONE);
        }
        // Passing null is valid only as focused is false; the true branch dereferences the adapter
        // argument.
        vHolder.setFocused(null, false);
        // 设置各监听者
        if (vHolder.itemView != null) {
            // The handlers go on the cell root, which is the view getChildAdapterPosition expects.
            vHolder.itemView.setOnClickListener(clickListener);
            vHolder.itemView.setOnFocusChangeListener(focusListener);
            vHolder.itemView.setOnKeyListener(keyListener);
        }
    }

    /* 设置选中模式
     * @params position 选中在第几个对象 从0开始*/
    public final void setSelection(int position) {
        // Requests outside 0..itemCount-1 are ignored; this includes every call on an empty grid.
        if (position < 0 || position >= itemCount) {
            return;
        }
        // 获取viewHolder
        focusedHolder = (MovieViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        // A null holder means the cell is not laid out. A scroll and one posted retry follow; if
        // the cell is still missing then, nothing changes, not even selectedPosition.
        if (focusedHolder == null) {
            // 调节滚动列表,让需要的item处于可视区域
            recyclerView.scrollToPosition(position);
            recyclerView.post(new Runnable() {
                public void run() {
                    focusedHolder = (MovieViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                    if (focusedHolder != null) {
                        selectedPosition = position;
                        ViewUtils.requestFocus(focusedHolder.itemView, true, true);
                        focusedHolder.setFocused(MovieGridAdapter2.this, true);
                    }
                }
            });
        } else {
            // selectedPosition changes only once a holder is found, before focus is requested and
            // the border is moved.
            selectedPosition = position;
            ViewUtils.requestFocus(focusedHolder.itemView, true, true);
            focusedHolder.setFocused(this, true);
        }
    }

    /* 获取对应position处索引的影片数据
     * @params index索引值
     * @retn 返回影片的数据*/
    public final VODMovie getMovie(int index) {
        try {
        // Any failure, such as a null list, a bad index or an element of the wrong type, returns
        // null.
        return (VODMovie) movies.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView$Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        android.view.View itemView = inflater.inflate(
            R.layout.vod_main_movie_item, parent, false);
        return new MovieViewHolder(itemView); 
    }

    @Override // androidx.recyclerview.widget.RecyclerView$Adapter
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Cell views are looked up by id from vod_main_movie_item. setFocused needs a non-null adapter
     * only when it is focusing.
     */
    public static final class MovieViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView poster;
        public ImageView subtitleIcon;

        public MovieViewHolder(android.view.View itemView) {
            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.main_movie_img_v);
            title = (TextView) itemView.findViewById(R.id.main_movie_text_v);
            subtitleIcon = (ImageView) itemView.findViewById(R.id.main_subtitle_icon);
        }

        /* 设置选中与否
         * @params sa外部类的实例化对象
         * @params f 是否选中(获得焦点)*/
        public void setFocused(MovieGridAdapter2 sa, boolean f) {
            if (f) {
                AbsFocusBorder.Options config;
                // The options object is a shared singleton, so setting its scale to 1.0 here
                // applies to everything that reads it, not only this border.
                config = AbsFocusBorder.Options.OptionsHolder.INSTANCE;
                config.scaleY = 1.0f;
                config.scaleX = 1.0f;
                // Moves the adapter's single border onto this cell's poster.
                sa.focusBorder.onFocus(poster);
            }
            // The title's selected state follows f in both directions.
            title.setSelected(f);
        }
    }

    public static final class MovieClickListener implements View.OnClickListener {
        // 引用外部类
        public MovieGridAdapter2 adapter;

        /* 构造器
         * @params adapter外部类的实例化对象*/
        public MovieClickListener(MovieGridAdapter2 a) {
            adapter = a;
        }

        @Override // android.view.View$OnClickListener
        public void onClick(android.view.View v) {
            if (adapter == null) {
                return;
            }
            try {
                int position = adapter.recyclerView.getChildAdapterPosition(v);
                // The position is read at click time, so it matches the cell's current binding. An
                // exception from one listener ends the loop for the rest.
                for (int i = 0; i < adapter.listenerCount; i++) {
                    ((OnItemEventListener) adapter.listeners.get(i)).onItemClick(v, position);
                }
            } catch (Exception e) {}
        }
    }

    public static final class MovieKeyListener implements View.OnKeyListener {
        // 引用外部类
        public MovieGridAdapter2 adapter;

        /* 构造器
         * @params adapter外部类的实例化对象*/
        public MovieKeyListener(MovieGridAdapter2 a) {
            adapter = a;
        }

        @Override // android.view.View$OnKeyListener
        public boolean onKey(android.view.View v, int keyCode, KeyEvent event) {
            // Up events are skipped. The method returns false in every case, so the framework
            // still handles each key, including moving focus.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            if (adapter == null) {
                return false;
            }
            try {
                // Each listener receives the view, its position, the event and the key code, in
                // registration order.
                int position = adapter.recyclerView.getChildAdapterPosition(v);
                for (int i = 0; i < adapter.listenerCount; i++) {
                    ((OnItemEventListener) adapter.listeners.get(i))
                        .onKeyEvent(v, position, event, keyCode);
                }
            } catch (Exception e) {}
            return false;
        }
    }

    public static final class MovieFocusListener implements View.OnFocusChangeListener {
        // 引用外部类
        public MovieGridAdapter2 adapter;

        /* 构造器
         * @params sa外部类的实例化对象*/
        public MovieFocusListener(MovieGridAdapter2 sa) {
            adapter = sa;
        }

        @Override // android.view.View$OnFocusChangeListener
        public void onFocusChange(android.view.View v, boolean hasFocus) {
            if (adapter == null) {
                return;
            }                
            try {
                int position = adapter.recyclerView.getChildAdapterPosition(v);
                // 获取viewHolder
                adapter.focusedHolder = (MovieViewHolder) adapter.recyclerView.findViewHolderForAdapterPosition(position);
                if (adapter.focusedHolder != null) {
                    adapter.focusedHolder.setFocused(adapter, hasFocus);
                }
                // Only gains notify listeners, passing the cell's position.
                if (hasFocus) {
                    for (int i = 0; i < adapter.listenerCount; i++) {
                        ((OnItemEventListener) adapter.listeners.get(i))
                            .onIndexChanged(position);
                    }
                }
            } catch (Exception e) {}
        }
    }

}
