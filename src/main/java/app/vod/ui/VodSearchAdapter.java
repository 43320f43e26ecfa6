/*
 * Adapts a list of VODMovie entries to a grid RecyclerView of search results, inflating one
 * poster-and-title card per item and moving a single DrawableFocusBorder onto the focused poster.
 * The constructor reads the span count from the grid layout manager and attaches the border view
 * to the RecyclerView's parent. It also creates one click, one key and one focus listener that
 * every bound item view shares. Those shared listeners turn the source view back into its adapter
 * position and pass the event to each registered OnItemEventListener, in registration order. The
 * focus listener and setSelection both record the focused holder in selectedHolder and style it
 * through MovieViewHolder.applyFocus.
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
import com.bumptech.glide.RequestBuilder;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODMovie;
import com.views.focus.AbsFocusBorder;
import com.views.focus.DrawableFocusBorder;
import com.views.focus.FocusScaleUtil;

import app.listeners.OnItemEventListener;
import ui.ViewUtils;

import java.util.ArrayList;
import java.util.Objects;

public final class VodSearchAdapter extends RecyclerView.Adapter {
    public VodSearchAdapter.ItemClickListener clickListener;
    public VodSearchAdapter.ItemKeyListener keyListener;
    public VodSearchAdapter.ItemFocusListener focusListener;
    public LayoutInflater inflater;

    /**
     * Registered OnItemEventListener instances. listenerCount mirrors its size and is the bound
     * the dispatch loops use, so entries should only change through addRvItemListener and
     * delVodKindListener.
     */
    public ArrayList listeners;
    public ArrayList movies;
    public RecyclerView recyclerView;
    public DrawableFocusBorder focusBorder;

    public ViewGroup focusParent;
    /**
     * Adapter position last chosen through setSelection, and -1 until then; focus changes from the
     * listener update selectedHolder but not this.
     */
    public int selectedPosition;
    public MovieViewHolder selectedHolder;
    public int listenerCount;
    /**
     * Column count, read once from the GridLayoutManager in the constructor.
     */
    public int spanCount;
    /**
     * Count reported by getItemCount and the upper bound setSelection accepts; onBindViewHolder
     * indexes movies for every position below it, so it must not exceed movies.size().
     */
    public int itemCount;

    /**
     * Only shows or hides the shared border; selectedHolder and selectedPosition are left as they
     * are.
     */
    public final void setFocusBorderVisibility(boolean visible) {
        MLog.d("z", "setFocusBorderVisibility " + visible);
        this.focusBorder.setVisible(visible);
    }

    /**
     * Null and already registered listeners are ignored, so each listener receives each event
     * once, and the count rises only after a real add.
     */
    public void addRvItemListener(OnItemEventListener listener) {
        if (listener != null) {
            ArrayList list = this.listeners;
            if (list != null && list.indexOf(listener) < 0) {
                this.listeners.add(listener);
                ++this.listenerCount;
            }
        }

    }

    /**
     * Removes the listener only if it is present, so a second removal of the same listener leaves
     * listenerCount unchanged.
     */
    public void delVodKindListener(OnItemEventListener listener) {
        if (listener != null) {
            ArrayList list = this.listeners;
            if (list != null && list.indexOf(listener) >= 0) {
                this.listeners.remove(listener);
                --this.listenerCount;
            }
        }

    }


    public static final class MovieViewHolder extends RecyclerView.ViewHolder {

        /**
         * Focusing sets the scale factors to 1.0 and animates the shared border onto this poster.
         * Unfocusing neither moves nor hides the border and only clears the title's selected
         * state, so adapt is read only when focused is true.
         */
        public final void applyFocus(VodSearchAdapter adapt, boolean focused) {
            if (focused) {
                AbsFocusBorder border = adapt.focusBorder;
                ImageView posterView = this.posterView;
                FocusScaleUtil.setScale(1.0F, 1.0F);
                border.onFocus(posterView, AbsFocusBorder.FocusAnimationTypes.FocusAnimationType.INSTANCE);
            }

            this.titleView.setSelected(focused);

        }

        public ImageView subtitleIcon;

        public ImageView posterView;
        public TextView titleView;

        /**
         * Looks up the three child views once per holder, so binding does not repeat findViewById.
         */
        public MovieViewHolder(View itemView) {
            super(itemView);
            this.posterView = (ImageView) itemView.findViewById(R.id.search_movie_img_v);
            this.titleView = (TextView) itemView.findViewById(R.id.search_movie_text_v);
            this.subtitleIcon = (ImageView)itemView.findViewById(R.id.search_subtitle_icon);
        }
    }

    public static final class ItemClickListener implements View.OnClickListener {
        public VodSearchAdapter adapter;

        public ItemClickListener(VodSearchAdapter adapter) {
            this.adapter = adapter;
        }

        public final void onClick(View srcView) {
            VodSearchAdapter adapter = this.adapter;
            if (adapter != null) {

                try {
                    // The position is resolved from the clicked view when the click happens, not
                    // captured at bind time, so a recycled view reports the item it currently
                    // shows.
                    int index = adapter.recyclerView.getChildAdapterPosition(srcView);
                    int count = this.adapter.listenerCount;

                    // Loops to listenerCount rather than the list size. An exception from any
                    // listener is caught below, which also skips the listeners after it for this
                    // click.
                    for (int i = 0; i < count; ++i) {
                        OnItemEventListener listener = (OnItemEventListener) this.adapter.listeners.get(i);
                        listener.onItemClick(srcView, index);
                    }

                } catch (Exception e) {}
            }
        }
    }

    public static final class ItemKeyListener implements View.OnKeyListener {

        public VodSearchAdapter adapter;

        public ItemKeyListener(VodSearchAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        public final boolean onKey(View srcView, int keyCode, KeyEvent keyEvent) {
            // Action 1 is KeyEvent.ACTION_UP, so listeners are told of every key action except the
            // release.
            if (keyEvent.getAction() != 1) {
                VodSearchAdapter adapter = this.adapter;
                if (adapter != null) {
                    try {
                        int index = adapter.recyclerView.getChildAdapterPosition(srcView);
                        int listenerCount = this.adapter.listenerCount;

                        for (int i = 0; i < listenerCount; ++i) {
                            OnItemEventListener listener = (OnItemEventListener) this.adapter.listeners.get(i);
                            listener.onKeyEvent(srcView, index, keyEvent, keyCode);
                        }

                    } catch (Exception e) {}
                }
            }

            // Returning false leaves the event unconsumed, so the system's own focus navigation
            // and key handling still run after the listeners.
            return false;
        }
    }

    public static final class ItemFocusListener implements View.OnFocusChangeListener {

        public VodSearchAdapter adapter;

        public ItemFocusListener(VodSearchAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        public final void onFocusChange(View srcView, boolean hasFocus) {
            VodSearchAdapter adapter = this.adapter;
            if (adapter != null) {
                try {
                    int index = adapter.recyclerView.getChildAdapterPosition(srcView);
                    // selectedHolder is overwritten on both gain and loss of focus, so after a
                    // loss it points at the view that just lost focus until another view gains it.
                    this.adapter.selectedHolder = (MovieViewHolder) this.adapter.recyclerView.findViewHolderForAdapterPosition(index);
                    VodSearchAdapter owner = this.adapter;
                    MovieViewHolder holder = owner.selectedHolder;
                    if (holder != null) {
                        holder.applyFocus(owner, hasFocus);
                    }

                    // Listeners hear only about focus gains, giving one onIndexChanged per move
                    // instead of a loss followed by a gain.
                    if (hasFocus) {
                        int count = this.adapter.listenerCount;

                        for (int pos = 0; pos < count; ++pos) {
                            OnItemEventListener listener = (OnItemEventListener) this.adapter.listeners.get(pos);
                            listener.onIndexChanged(index);
                        }
                    }

                } catch (Exception exception) {}
            }
        }
    }

    public VodSearchAdapter(RecyclerView recyclerView) {
        super();

        this.selectedPosition = -1;
        this.recyclerView = recyclerView;
        ViewGroup parentView = (ViewGroup) this.recyclerView.getParent();
        this.focusParent = parentView;
        // The cast requires a GridLayoutManager to be set on the RecyclerView already; with
        // another layout manager or none, construction fails here with an exception.
        this.spanCount = ((GridLayoutManager)this.recyclerView.getLayoutManager()).getSpanCount();
        this.inflater = LayoutInflater.from(this.recyclerView.getContext());
        // Detach any previous listeners before creating new ones
        ItemClickListener oldClickListener = this.clickListener;
        if (oldClickListener != null) {
            oldClickListener.adapter = null;
            this.clickListener = null;
        }

        ItemKeyListener oldKeyListener = this.keyListener;
        if (oldKeyListener != null) {
            oldKeyListener.adapter = null;
            this.keyListener = null;
        }

        ItemFocusListener oldFocusListener = this.focusListener;
        if (oldFocusListener != null) {
            oldFocusListener.adapter = null;
            this.focusListener = null;
        }

        this.clickListener = new ItemClickListener(this);
        this.keyListener = new ItemKeyListener(this);
        this.focusListener = new ItemFocusListener(this);
        this.listeners = new ArrayList();
        RectF borderBounds = new RectF();

        ViewGroup borderParent = this.focusParent;

        // The RecyclerView must already have a parent, because the border is added to that parent
        // as a sibling view.
        Objects.requireNonNull(borderParent, "The FocusBorder parent cannot be null");
        Context context = borderParent.getContext();

        Drawable focusDrawable = context.getDrawable(R.drawable.focus_2);
        DrawableFocusBorder border = new DrawableFocusBorder(borderParent.getContext(), borderBounds, focusDrawable);


        // The border starts with empty bounds and 1 by 1 pixel layout params.
        borderParent.addView(border, new ViewGroup.LayoutParams(1, 1));

        this.focusBorder = border;

    }

    public final void setSelection(int position) {
        // Positions outside 0 to itemCount - 1 are ignored, and the current selection stays in
        // place.
        if (position >= 0 && position < this.itemCount) {
            MovieViewHolder holder = (MovieViewHolder) this.recyclerView.findViewHolderForAdapterPosition(position);
            this.selectedHolder = holder;
            if (this.selectedHolder == null) {

                RecyclerView recyclerView = this.recyclerView;
                recyclerView.scrollToPosition(position);

                // The holder is not laid out yet: scroll to it and retry once the list has updated
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        selectedHolder = (MovieViewHolder) VodSearchAdapter.this.recyclerView.findViewHolderForAdapterPosition(position);
                        if(selectedHolder != null) {
                            // selectedPosition changes only if the holder exists after the scroll;
                            // if it is still absent, the request is dropped without another retry.
                            selectedPosition = position;
                            ViewUtils.focusView(selectedHolder.itemView, true, true);
                            selectedHolder.applyFocus(VodSearchAdapter.this, true);
                        }
                    }
                });

            } else {
                // The holder is already laid out, so focus and border styling are applied at once.
                this.selectedPosition = position;
                ViewUtils.focusView(this.selectedHolder.itemView, true, true);
                this.selectedHolder.applyFocus(this, true);
            }
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        MovieViewHolder movieHolder = (MovieViewHolder) holder;
        VODMovie movie = (VODMovie)movies.get(pos);

        Context context = movieHolder.itemView.getContext();
        // The same drawable serves as the placeholder while loading and as the fallback when the
        // image fails to load.
        RequestBuilder request = Glide.with(context).load(movie.getImg()).placeholder(R.drawable.linkvod).error(R.drawable.linkvod);
        request.into(movieHolder.posterView);
        movieHolder.titleView.setText(movie.getTitle());

        // A null or empty subtitle collection hides the badge with GONE, so it takes no space in
        // the card.
        if(movie.getSubtitles() != null && !movie.getSubtitles().isEmpty()) {
            movieHolder.subtitleIcon.setVisibility(View.VISIBLE);
        } else {
            movieHolder.subtitleIcon.setVisibility(View.GONE);
        }
        // Clears focus styling carried over from a recycled view. With focused false, applyFocus
        // never reads the adapter argument, so null is passed.
        movieHolder.applyFocus((VodSearchAdapter) null, false);
        View itemView = movieHolder.itemView;
        if (itemView != null) {
            // The same three listener instances go on every item view; they tell items apart by
            // asking the RecyclerView for the source view's position.
            itemView.setOnClickListener(this.clickListener);
            movieHolder.itemView.setOnFocusChangeListener(this.focusListener);
            movieHolder.itemView.setOnKeyListener(this.keyListener);
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup parentView = parent;
        // attachToRoot is false, so RecyclerView adds the view itself while the parent still
        // supplies the layout params.
        View itemView = this.inflater.inflate(R.layout.vod_search_movie_item, parentView, false);
        return new MovieViewHolder(itemView);
    }

    public int getItemCount() {
        return this.itemCount;
    }

}
