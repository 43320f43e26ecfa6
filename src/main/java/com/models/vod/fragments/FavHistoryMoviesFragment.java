/*
 * Shows a five-column movie grid for one VODKind named by the title, beside a search button and a
 * clear-all button, and pages it from D-pad keys, touch flings and the mouse wheel. Loads go
 * through VodTaskManager.startKindMovies and VodLoader.scanMovies, both handed the MessageHandler,
 * whose message 30 fills the adapter and page label. The static nested listeners keep a
 * back-reference to the fragment, check it for null first, and lose it in onFragmentDestroy.
 * pendingKeyCode and ItemEventListener.lastKeyCode hold back a repeated page request until message
 * 30 clears them.
 */
package com.models.vod.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.vod.base.BaseActivity;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.newvod.MainActivity;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import app.vod.ui.MovieGridAdapter2;
import app.vod.ui2.MovieItemDecoration;
import app.fragment.BaseViewFragment;
import gestures.BaseTouchListener;
import app.home.DeleteClickListener;
import app.home.DetailFragment;
import app.home.DismissDialogListener;
import app.home.FocusRunnable;
import app.home.HomeFocusRunnable;
import app.home.HomeResetRunnable;
import app.home.ModeClickListener;
import app.home.VodSearchFragment;
import app.listeners.OnItemEventListener;
import app.vod.loader.VodLoader;
import app.vod.tasks.VodTaskManager;
import helpers.ActionBroker;
import ui.ViewUtils;

public final class FavHistoryMoviesFragment extends BaseViewFragment
{
    /**
     * Start position used when a load-result bundle carries no initial position.
     */
    public static final int defaultPosition = 0;
    public TextView pageInfoView;
    public TextView searchView;
    public TextView clearAllView;
    public MRecyclerView contentRecyclerView;
    public FrameLayout contentRootView;
    public MovieGridAdapter2 movieAdapter;
    public ProgressDialog progressDialog;
    /**
     * Future of the latest scanMovies call; it is cancelled before the next scan, on stop, and
     * when a different page key arrives.
     */
    public Future<?> pendingFuture;
    public final String title;
    /**
     * Built from the title in the constructor and passed to every load; its total movie number is
     * the base of the page offsets in handleKeyAction. Nulled on destroy.
     */
    public VODKind vodKind;
    public MessageHandler messageHandler;
    /**
     * Its value is handed to every startKindMovies call.
     */
    public AtomicBoolean autoPlay = new AtomicBoolean(false);
    public FlingGestureListener flingListener;
    /**
     * Set when handleKeyAction requests a page; the next index change in the grid posts a reset
     * runnable and clears it.
     */
    public boolean loadPending;
    /**
     * Page key whose load is in flight, 0 when none; the same key is ignored until message 30 sets
     * it back to 0.
     */
    public int pendingKeyCode;
    public ItemEventListener itemEventListener;
    public DpadKeyListener keyListener;
    public ActionClickListener clickListener;
    public MouseScrollHandler mouseScrollListener;

    /**
     * The title serves both as the header text and as the name of the VODKind that is loaded.
     */
    public FavHistoryMoviesFragment(String title, boolean autoPlayEnabled)
    {
        this.title = title;
        vodKind = new VODKind();
        vodKind.setName(title);
        autoPlay.set(autoPlayEnabled);
    }

    /**
     * Each view is looked up and wired only while its field is still null, so a second call
     * registers no listener twice and keeps the existing adapter.
     */
    @Override
    public final void initViews()
    {
        FragmentActivity activity = getActivity();
        pendingKeyCode = 0;
        ((TextView) contentView.findViewById(R.id.fav_history_movies_page_title_v)).setText(title);
        if (contentRootView == null)
            contentRootView = contentView.findViewById(R.id.fav_history_movies_page_content_root_v);
        if (pageInfoView == null)
            pageInfoView = contentView.findViewById(R.id.fav_history_movies_page_content_page_v);
        if (searchView == null)
        {
            searchView = contentView.findViewById(R.id.fav_history_movies_page_search_v);
            searchView.setOnKeyListener(keyListener);
            searchView.setOnClickListener(clickListener);
        }
        if (clearAllView == null)
        {
            clearAllView = contentView.findViewById(R.id.fav_history_movies_page_clear_all_v);
            clearAllView.setOnKeyListener(keyListener);
            clearAllView.setOnClickListener(clickListener);
        }
        if (contentRecyclerView == null)
        {
            contentRecyclerView = contentView.findViewById(R.id.fav_history_movies_page_content_rv);
            // Five columns per row; the adapter's spanCount is what the paging arithmetic reads.
            contentRecyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
            contentRecyclerView.addItemDecoration(new MovieItemDecoration(getContext()));
            flingListener = new FlingGestureListener(this, contentRecyclerView);
            contentRecyclerView.addOnItemTouchListener(flingListener);
            // The listeners used here are created in onCreate(Bundle). initViews must run after onCreate, or
            // null listeners get registered. MRecyclerView skips a null mouse-scroll listener.
            contentRecyclerView.addOnMouseScrollListener(mouseScrollListener);
        }
        if (movieAdapter == null)
        {
            // The adapter is attached only after the recycler view exists, since it is built from
            // it.
            movieAdapter = new MovieGridAdapter2(contentRecyclerView);
            contentRecyclerView.setAdapter(movieAdapter);
            movieAdapter.addRvItemListener(itemEventListener);
            movieAdapter.setFocusBorderVisibility(true);
        }
    }

    /**
     * Any earlier dialog is dismissed first so only one is on screen; it cannot be cancelled by
     * the user and is dismissed when message 30 arrives.
     */
    public final void showLoading(String message)
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(getActivity(), "", message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // All listeners are created here, before initViews registers them.
        messageHandler = new MessageHandler(this);
        itemEventListener = new ItemEventListener(this);
        new ArrayList<>();
        keyListener = new DpadKeyListener(this);
        clickListener = new ActionClickListener(this);
        mouseScrollListener = new MouseScrollHandler(this);
    }

    @Override
    public final void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.fav_history_movies_page_layout;
    }

    /**
     * Returns focus to the grid when its root lets descendants take focus and there are items,
     * otherwise to the search button, then the clear-all button.
     */
    @Override
    public final void onResume()
    {
        super.onResume();
        if (contentRootView.getDescendantFocusability() == 262144/* FOCUS_AFTER_DESCENDANTS */)
        {
            if ((movieAdapter == null ? 0 : movieAdapter.itemCount) > 0)
                contentRecyclerView.post(new FocusRunnable(this, 0));
        }
        else if (searchView.isFocusable())
            searchView.post(new FocusRunnable(this, 1));
        else if (clearAllView.isFocusable())
            clearAllView.post(new FocusRunnable(this, 2));
        // Reloads from the adapter's selectedPosition, which onItemClick stores; movieAdapter is
        // read without a null check, so initViews must have run by now.
        VodTaskManager.getInstance().startKindMovies(getContext(), messageHandler, vodKind, movieAdapter.selectedPosition, autoPlay.get(), false, true);
    }

    @Override
    public final void onPause()
    {
        super.onPause();
    }

    @Override
    public final void onStart()
    {
        super.onStart();
    }

    /**
     * Cancels the in-flight scan and drops queued messages so no load result reaches a stopped
     * fragment.
     */
    @Override
    public final void onFragmentStop()
    {
        VodLoader.getInstance().cancel(pendingFuture);
        VodLoader.getInstance();

        if (messageHandler != null)
            messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Clearing each listener's fragment reference makes any callback still queued return at its
     * null check; the fling listener clears its own reference in release.
     */
    @Override
    public final void onFragmentDestroy()
    {
        vodKind = null;
        ActionBroker.getInstance().unregister(this);
        if (clickListener != null)
        {
            clickListener.fragment = null;
            clickListener = null;
        }
        if (keyListener != null)
        {
            keyListener.fragment = null;
            keyListener = null;
        }
        if (messageHandler != null)
        {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler.fragment = null;
            messageHandler = null;
        }
        if (flingListener != null)
        {
            flingListener.release();
            flingListener = null;
        }
        if (mouseScrollListener != null)
        {
            mouseScrollListener.fragment = null;
            mouseScrollListener = null;
        }
    }

    /**
     * Shared by the fling and mouse-scroll listeners. Switching to a different key cancels the
     * pending scan, and a repeat of the pending key does nothing until message 30 resets
     * pendingKeyCode.
     */
    public static void handleKeyAction(FavHistoryMoviesFragment fragment, int keyCode)
    {
        if (fragment.pendingKeyCode != keyCode)
            VodLoader.getInstance().cancel(fragment.pendingFuture);
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_PAGE_DOWN:
                // With spanCount 5, getTotalMovieNum() 3 and 12 items, neither test below holds
                // and nothing is requested.
                int spanCount = fragment.movieAdapter.spanCount;
                // PAGE_DOWN moves back one page, to getTotalMovieNum() minus spanCount, for example
                // 10 - 5 = 5. It runs only if a full row lies behind, or the grid holds no more
                // than one row.
                if ((fragment.vodKind.getTotalMovieNum() >= spanCount || spanCount >= fragment.movieAdapter.itemCount)
                        && fragment.pendingKeyCode != KeyEvent.KEYCODE_PAGE_DOWN)
                {
                    // Makes the next grid index change post a HomeResetRunnable.
                    fragment.loadPending = true;
                    VodTaskManager.getInstance()
                            .startKindMovies(fragment.getContext(), fragment.messageHandler, fragment.vodKind,
                                    fragment.vodKind.getTotalMovieNum() - fragment.movieAdapter.spanCount, fragment.autoPlay.get(), false, false);
                    fragment.pendingKeyCode = keyCode;
                }
                break;
            // Unlike PAGE_DOWN, no bounds test is made here; only a pending PAGE_UP blocks it.
            case KeyEvent.KEYCODE_PAGE_UP:
                // PAGE_UP moves forward one page, to getTotalMovieNum() plus spanCount, for
                // example 10 + 5 = 15.
                if (fragment.pendingKeyCode != KeyEvent.KEYCODE_PAGE_UP)
                {
                    fragment.loadPending = true;
                    VodTaskManager.getInstance().startKindMovies(fragment.getContext(), fragment.messageHandler, fragment.vodKind,
                            fragment.vodKind.getTotalMovieNum() + fragment.movieAdapter.spanCount, fragment.autoPlay.get(), true, false);
                    fragment.pendingKeyCode = keyCode;
                }
                break;
        }
    }

    /**
     * Search swaps in a VodSearchFragment through the host, which is cast to BaseActivity;
     * clear-all opens a confirmation whose positive button hands off to ModeClickListener with
     * mode 0.
     */
    public static final class ActionClickListener implements View.OnClickListener
    {
        public FavHistoryMoviesFragment fragment;

        public ActionClickListener(FavHistoryMoviesFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View view)
        {
            if (fragment != null)
            {
                int viewId = view.getId();
                if (R.id.fav_history_movies_page_search_v == viewId)
                    ((BaseActivity) fragment.getActivity()).changeFragment(new VodSearchFragment());
                else if (R.id.fav_history_movies_page_clear_all_v == viewId)
                    new AlertDialog.Builder(fragment.getActivity()).setTitle(R.string.tips)
                            .setMessage(fragment.getString(R.string.empty_movie_from_fav_history, fragment.title))
                            .setPositiveButton(R.string.empty_movie, new ModeClickListener(fragment, 0))
                            .setNegativeButton(R.string.cancel, DismissDialogListener.PRIMARY).create().show();
            }
        }
    }

    /**
     * Moves focus between the two buttons and from them into the grid. onKey always returns false,
     * so the views' default key handling still runs.
     */
    public static final class DpadKeyListener implements View.OnKeyListener
    {
        public FavHistoryMoviesFragment fragment;

        public DpadKeyListener(FavHistoryMoviesFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent keyEvent)
        {
            // Only ACTION_DOWN is handled, so each press acts once and the key release is ignored.
            if (fragment != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
            {
                int viewId = view.getId();
                switch (keyCode)
                {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Up only acts on the clear-all button, down only on the search button;
                        // each drops focus from the current view and then posts the runnable so it
                        // runs after this event.
                        if (R.id.fav_history_movies_page_clear_all_v == viewId)
                        {
                            Utils.changeViewFocus(view, false, false);
                            view.post(new HomeFocusRunnable(this, 1));
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (R.id.fav_history_movies_page_search_v == viewId)
                        {
                            Utils.changeViewFocus(view, false, false);
                            view.post(new HomeFocusRunnable(this, 0));
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Right enters the grid only when it holds items, so focus never moves
                        // into an empty grid.
                        if (R.id.fav_history_movies_page_search_v == viewId || R.id.fav_history_movies_page_clear_all_v == viewId)
                            if (fragment.movieAdapter.itemCount > 0)
                            {
                                // The focus border is hidden and the buttons lose focus before the
                                // grid root takes it; the runnable is posted so it runs after
                                // these changes.
                                fragment.movieAdapter.setFocusBorderVisibility(false);
                                ViewUtils.changeFocus(fragment.searchView, false, false);
                                ViewUtils.changeFocus(fragment.clearAllView, false, false);
                                ViewUtils.changeFocus(fragment.contentRootView, true, false);
                                fragment.contentRecyclerView.post(new HomeFocusRunnable(this, 2));
                            }
                        break;
                }
            }
            return false;
        }
    }

    /**
     * Handles grid item events: MENU asks to delete the item, up and down at the grid's edge
     * request the next page, left from the first column hands focus back to the buttons, and a
     * click opens the movie's details.
     */
    public static final class ItemEventListener implements OnItemEventListener
    {
        public FavHistoryMoviesFragment fragment;
        /**
         * Direction of the page request in flight, -1 when none; a repeat of that direction is
         * ignored until message 30 resets it.
         */
        public int lastKeyCode = -1;

        public ItemEventListener(FavHistoryMoviesFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public final void onIndexChanged(int i)
        {
            // Runs once per page load started from handleKeyAction, because the flag is cleared
            // here.
            if (fragment != null && fragment.loadPending)
            {
                fragment.contentRecyclerView.post(new HomeResetRunnable(this, 0));
                fragment.loadPending = false;
            }
        }

        @Override
        public final void onKeyEvent(View view, int i, KeyEvent keyEvent, int keyCode)
        {
            Objects.toString(keyEvent);
            if (fragment == null)
                return;
            VodTaskManager taskManager = VodTaskManager.getInstance();
            // A key other than the last one cancels VodTaskManager's page future and forgets the
            // direction, so the new key can request at once.
            if (lastKeyCode != keyCode && taskManager.kindPageFuture != null)
            {
                taskManager.kindPageFuture.cancel(true);
                taskManager.kindPageFuture = null;
                lastKeyCode = -1;
            }
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_MENU:
                    // The delete dialog receives this movie and the index i - 1.
                    VODMovie vodMovie = fragment.movieAdapter.getMovie(i);
                    Objects.toString(vodMovie);
                    new AlertDialog.Builder(fragment.getActivity()).setTitle(R.string.tips)
                            .setMessage(fragment.getString(R.string.del_movie_from_fav_history, fragment.title))
                            .setPositiveButton(R.string.del_movie, new DeleteClickListener(fragment, vodMovie, i - 1))
                            .setNegativeButton(R.string.cancel, DismissDialogListener.SECONDARY).create().show();
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Only the first row pages: with spanCount 5 and i 3, the request uses offset
                    // 3 + 5 = 8.
                    if (i < fragment.movieAdapter.spanCount && lastKeyCode != KeyEvent.KEYCODE_DPAD_UP)
                    {
                        taskManager
                                .startKindMovies(fragment.getContext(), fragment.messageHandler, fragment.vodKind, i + fragment.movieAdapter.spanCount,
                                        fragment.autoPlay.get(), true, false);
                        lastKeyCode = keyCode;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    MovieGridAdapter2 movieAdapter = fragment.movieAdapter;
                    int spanCount = movieAdapter.spanCount;
                    // Pages when the item is past the first row, or the grid holds at most one
                    // row; with spanCount 5 and i 7 the offset is 7 - 5 = 2.
                    if ((i >= spanCount || spanCount >= movieAdapter.itemCount) && lastKeyCode != KeyEvent.KEYCODE_DPAD_DOWN)
                    {
                        taskManager
                                .startKindMovies(fragment.getContext(), fragment.messageHandler, fragment.vodKind, i - fragment.movieAdapter.spanCount,
                                        fragment.autoPlay.get(), false, false);
                        lastKeyCode = keyCode;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // True only in the first column: with spanCount 5, indexes 0, 5 and 10.
                    if (i % fragment.movieAdapter.spanCount == 0)
                    {
                        fragment.movieAdapter.setFocusBorderVisibility(false);
                        fragment.movieAdapter.unfocusCurrent();
                        ViewUtils.changeFocus(fragment.contentRootView, false, false);
                        ViewUtils.changeFocus(fragment.contentRecyclerView, false, false);
                        // 393216 is FOCUS_BLOCK_DESCENDANTS, so the grid's items can't take focus
                        // while the buttons have it; onResume and message 30 test the root for
                        // FOCUS_AFTER_DESCENDANTS.
                        fragment.contentRootView.setDescendantFocusability(393216);
                        fragment.clearAllView.post(new HomeResetRunnable(this, 1));
                    }
                    break;
            }
        }

        @Override
        public final void onItemClick(View view, int position)
        {
            // Nothing happens for a null movie or when the host is not a MainActivity.
            if (fragment == null)
                return;
            // The selection is stored before navigating, so onResume() reloads the page that holds this
            // item when the fragment comes back.
            fragment.movieAdapter.selectedPosition = position;
            VODMovie movie = fragment.movieAdapter.getMovie(position);
            if (movie != null)
            {
                FragmentActivity activity = fragment.getActivity();
                if (activity instanceof MainActivity)
                    ((MainActivity) activity).changeFragment(DetailFragment.newInstanceWithVoice(fragment.getContext(), movie, false));
            }
        }
    }

    /**
     * Turns vertical flings on the grid into page actions through handleKeyAction; fling start and
     * item taps do nothing.
     */
    public static final class FlingGestureListener extends BaseTouchListener
    {
        public FavHistoryMoviesFragment fragment;

        public FlingGestureListener(FavHistoryMoviesFragment fragment, RecyclerView recyclerView)
        {
            super(recyclerView);
            this.fragment = fragment;
        }

        @Override
        public final void onFlingStart()
        {
        }

        @Override
        public final void onFlingUp()
        {
            MLog.d("FavHistoryMoviesPage", "onFlingUp");
            if (fragment == null)
                return;
            // A fling up maps to PAGE_DOWN (back one page), and a fling down to PAGE_UP
            // (forward one page).
            FavHistoryMoviesFragment.handleKeyAction(fragment, KeyEvent.KEYCODE_PAGE_DOWN);
        }

        @Override
        public final void onFlingDown()
        {
            MLog.d("FavHistoryMoviesPage", "onFlingDown");
            if (fragment == null)
                return;
            FavHistoryMoviesFragment.handleKeyAction(fragment, KeyEvent.KEYCODE_PAGE_UP);
        }

        @Override
        public final void onItemTap(View view)
        {
        }

        /**
         * After release, later flings see a null fragment and return without paging.
         */
        @Override
        public final void release()
        {
            super.release();
            fragment = null;
        }
    }

    /**
     * Receives load results and requests on the main thread and acts by message code: 30 delivers
     * movies, 32 starts the kind's init, 33 shows a toast, 59 starts a scan, and 46 reads three
     * filter lists from its bundle.
     */
    public static final class MessageHandler extends Handler
    {
        public FavHistoryMoviesFragment fragment;

        public MessageHandler(FavHistoryMoviesFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public final void handleMessage(Message message)
        {
            if (fragment == null)
                return;
            switch (message.what)
            {
                case 30:
                    // The loading dialog from showLoading is closed before the new movies are
                    // shown.
                    if (fragment.progressDialog != null)
                    {
                        fragment.progressDialog.dismiss();
                        fragment.progressDialog = null;
                    }
                    Bundle data = message.getData();
                    if (data != null)
                    {
                        if (fragment.movieAdapter != null)
                        {
                            int position = data.getInt(fragment.getString(R.string.load_datas_init_pos), defaultPosition);
                            fragment.movieAdapter.setMovies(data.getParcelableArrayList(fragment.getString(R.string.load_datas)), position);
                            // An empty result while the grid owns focus would leave focus nowhere
                            // visible, so the grid is blocked and focus goes to the clear-all
                            // button.
                            if (fragment.movieAdapter.itemCount <= 0 && fragment.contentRootView.getDescendantFocusability() == 262144)
                            {
                                fragment.movieAdapter.setFocusBorderVisibility(false);
                                fragment.movieAdapter.unfocusCurrent();
                                ViewUtils.changeFocus(fragment.contentRootView, false, false);
                                ViewUtils.changeFocus(fragment.contentRecyclerView, false, false);
                                fragment.contentRootView.setDescendantFocusability(393216);
                                Utils.changeViewFocus(fragment.clearAllView, true, true);
                            }
                            fragment.pageInfoView.setText(data.getString(fragment.getString(R.string.page_info_key)));
                        }
                    }
                    // Both page guards reset here, so the next fling, wheel or edge key can
                    // request again.
                    fragment.itemEventListener.lastKeyCode = -1;
                    fragment.pendingKeyCode = 0;
                    break;

                case 46:
                    Bundle bundle = message.getData();
                    if (bundle == null)
                        break;
                    bundle.getParcelableArrayList(fragment.getString(R.string.load_filter_category_datas));
                    bundle.getParcelableArrayList(fragment.getString(R.string.load_filter_area_datas));
                    bundle.getParcelableArrayList(fragment.getString(R.string.load_filter_language_datas));
                    break;

                case 32:
                    // The init answers through the same handler.
                    VodTaskManager.getInstance().startKindInit(fragment.vodKind, fragment.getContext(), fragment.messageHandler);
                    break;
                case 33:
                    Bundle tipParams = message.getData();
                    if (tipParams != null)
                    {
                        String msg = tipParams.getString(fragment.getString(R.string.info_key));
                        int[] ints = tipParams.getIntArray(fragment.getString(R.string.toast_params_key));
                        // The toast is shown only when exactly four ints come with it, passed in
                        // order as its four parameters.
                        if ((ints == null ? 0 : ints.length) == 4)
                            ViewUtils.showToast(fragment.getActivity(), msg, ints[0], ints[1], ints[2], ints[3]);
                    }
                    break;
                case 59:
                {
                    int kid = fragment.vodKind.getKid();
                    // Any earlier scan is cancelled first, so only the latest scan's future is
                    // kept; arg1 equal to 1 sets the first flag, and the kind id goes as a string.
                    VodLoader.getInstance().cancel(fragment.pendingFuture);
                    Objects.toString(fragment.vodKind);
                    fragment.pendingFuture = VodLoader.getInstance().scanMovies(fragment.vodKind, fragment.getContext(),
                            message.arg1 == 1, false, fragment.messageHandler, 3, String.valueOf(kid));
                }
                break;
            }
        }
    }

    /**
     * Receives wheel distances from MRecyclerView; a distance of 0 requests nothing.
     */
    public static final class MouseScrollHandler implements MRecyclerView.OnMouseScrollListener
    {
        public FavHistoryMoviesFragment fragment;

        public MouseScrollHandler(FavHistoryMoviesFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public final void onMouseScroll(int i)
        {
            if (fragment == null)
                return;
            // A positive scroll distance, from the wheel turned down, maps to PAGE_DOWN (the same
            // page step as KEYCODE_DPAD_DOWN) and a negative one to PAGE_UP (as KEYCODE_DPAD_UP).
            if (i > 0)
                handleKeyAction(fragment, KeyEvent.KEYCODE_PAGE_DOWN);
            else if (i < 0)
                handleKeyAction(fragment, KeyEvent.KEYCODE_PAGE_UP);
        }
    }
}
