/*
 * Shows a three-column video-on-demand browser: a left list of top kinds, a right list of
 * sub-kinds for the chosen kind, a five-column movie grid, and a search view above them. initViews
 * runs three scans on the IO scheduler and zips their results. Once they finish, it either loads
 * the kind list or, when a kind is cached under cacheKey, hides the left column and opens that
 * kind directly. Choosing a sub-kind sets currentKind and sends message 32 to UiHandler, which
 * asks VodTaskManager for movies; they come back as message 30 and fill the grid. Focus moves
 * between columns by switching the focusability and descendant focusability of the three root
 * frames, and the nested listeners reach the page through a public back-reference, several of
 * which onFragmentDestroy clears.
 */
package com.models.vod.fragments;

import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.vallarex.ListUpdateTask;
import com.vallarex.live.DeferredActionRunnable;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.newvod.MainActivity;

import app.vod.ui.CategoryKindAdapter;
import app.vod.ui.KindListAdapter;
import app.vod.ui.MovieGridAdapter2;
import app.vod.ui2.MovieItemDecoration;
import app.fragment.BaseViewFragment;
import gestures.BaseTouchListener;
import app.home.BooleanLogConsumer;
import app.home.ChangeFragmentClickListener;
import app.home.DetailFragment;
import app.home.FocusRunnable2;
import app.home.HolderFocusTask;
import app.home.PositionUpdateTask;
import app.home.VodFocusTask;
import app.home.VodListConsumer;
import app.home.VodViewFocusTask;
import app.listeners.OnItemEventListener;
import app.vod.loader.VodLoader;
import app.vod.store.VodDatabaseManager;
import loading.KindLoadTask;
import app.vod.tasks.KindScanTask;
import app.vod.tasks.TagScanTask;
import app.vod.tasks.VodTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import helpers.ActionBroker;
import ui.ViewUtils;

/**
 * All state is kept in public fields so the static nested listener and handler classes can read
 * and change it through their page reference instead of holding an implicit outer reference.
 */
public final class MoviesPageFragment extends BaseViewFragment {

    /**
     * Written into the title view on every initViews call.
     */
    public final String pageTitle;
    /**
     * Created in onCreate on the main thread, so it handles messages on the main looper; it is
     * passed to VodTaskManager and VodLoader so their results come back as messages.
     */
    public UiHandler uiHandler;
    public LeftListListener leftListListener;
    /**
     * Key into the AppAdapter int store; the stored value decides whether the page starts from the
     * kind list or from one cached kind.
     */
    public final String cacheKey;
    public SearchKeyListener searchKeyListener;
    public TextView searchView;

    public ContentItemListener contentItemListener;
    public RightListListener rightListListener;
    public boolean pendingKindSelect;       // 点击后标记下一次选中回调强制加载数据
    public FlingGestureListener flingGestureListener;
    /**
     * Page key last sent as message 59, or 0 when none is pending. A repeat of the same key is
     * dropped until refreshMoviesDatas resets it to 0.
     */
    public int lastFlingKeyCode;
    public TextView pageInfoText;
    public FrameLayout leftRoot;
    public FrameLayout rightRoot;
    public FrameLayout contentRoot;
    public RecyclerView leftList;
    public RecyclerView rightList;
    public MRecyclerView contentGrid;
    public CategoryKindAdapter subKindAdapter;
    public KindListAdapter categoryAdapter;
    public MovieGridAdapter2 movieAdapter;
    /**
     * Sub-kind whose movies the grid shows. RightListListener and loadKindMovies set it; message
     * 32 and 59 handling and the grid key handler read it. It is null before the first choice and
     * after destroy.
     */
    public VODKind currentKind;
    /**
     * Subscription of the initial kind-list load; disposed before a new one starts and on destroy.
     */
    public Disposable kindsLoadDisposable;
    /**
     * Subscription of the sub-kind load started by loadKindMovies.
     */
    public Disposable filterLoadDisposable;
    /**
     * Running page scan from VodLoader; cancelled before a new scan, when the page key changes,
     * and on stop.
     */
    public Future<?> movieLoadFuture;

    /**
     * Only stores the two strings; views and listeners are created later in onCreate and
     * initViews.
     */
    public MoviesPageFragment(String cacheKey, String title) {
        this.cacheKey = cacheKey;
        pageTitle = title;
    }

    /**
     * Turns page gestures and mouse-wheel clicks into message 59, whose arg1 is 1 for PAGE_UP and
     * 0 for PAGE_DOWN. For example, two PAGE_DOWN events in a row: the first stores PAGE_DOWN and
     * sends the message, and the second returns early. Once results arrive, refreshMoviesDatas
     * resets the mark, so the next PAGE_DOWN goes through. Switching from down to up first cancels
     * the running scan, even when currentKind is null.
     */
    public static void dispatchFlingKey(MoviesPageFragment page, int keyCode) {
        if (page.lastFlingKeyCode != keyCode) {
            VodLoader.getInstance().cancel(page.movieLoadFuture);
        }
        switch (keyCode) {
            // Only PAGE_UP and PAGE_DOWN do anything here; any other key code falls through the
            // switch after the cancel check and only stops a pending load.
            case KeyEvent.KEYCODE_PAGE_UP:
                // A null currentKind is checked here because loadMoviesScore reads its kid without
                // a check.
                if (page.currentKind == null || page.lastFlingKeyCode == KeyEvent.KEYCODE_PAGE_UP) {
                    return;
                }
                page.lastFlingKeyCode = keyCode;
                // arg1 1 reaches scanMovies as true through msg.arg1 == 1; PAGE_DOWN sends 0,
                // which gives false.
                Utils.sendMsgArg1(page.uiHandler, 1, 59);
                break;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                if (page.currentKind == null || page.lastFlingKeyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
                    return;
                }
                page.lastFlingKeyCode = keyCode;
                Utils.sendMsgArg1(page.uiHandler, 0, 59);
                break;
        }
    }

    /**
     * The handler and listeners must exist before initViews, which attaches them to the views;
     * each one holds this fragment.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new UiHandler(this);
        leftListListener = new LeftListListener(this);
        contentItemListener = new ContentItemListener(this);
        rightListListener = new RightListListener(this);
        new ArrayList<>();
        searchKeyListener = new SearchKeyListener(this);
        flingScrollListener = new FlingScrollListener(this);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.movies_page_layout;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Gives focus back to whichever area is open for its descendants, checked in the order grid,
     * right list, left list, then the search view. Nothing is posted when that area's adapter is
     * missing or empty. Posting lets the focus call run after the views are laid out.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (contentRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            if ((movieAdapter == null ? 0 : movieAdapter.itemCount) > 0) {
                contentGrid.post(new FocusRunnable2(this, 0));
            }
        } else if (rightRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            if ((subKindAdapter == null ? 0 : subKindAdapter.itemCount) > 0) {
                rightList.post(new FocusRunnable2(this, 1));
            }
        } else if (leftRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            if ((categoryAdapter == null ? 0 : categoryAdapter.itemCount) > 0) {
                rightList.post(new FocusRunnable2(this, 2));
            }
        } else {
            if (searchView.isFocusable()) {
                searchView.post(new FocusRunnable2(this, 3));
            }
        }
    }

    /**
     * Views and adapters are looked up and bound only while their fields are null, so a repeat
     * call reuses them. The combined scan and the lastFlingKeyCode reset still run on every call.
     */
    @Override
    public final void initViews() {
        final FragmentActivity activity = getActivity();
        VodTaskManager taskManager = VodTaskManager.getInstance();
        Scheduler ioScheduler = Schedulers.io();
        // 合并三个数据源的结果: the local store opened, the server's categories and tags scanned
        // (a failed scan counts as false)
        Observable<Boolean> dataSource = Observable.fromCallable(() -> VodDatabaseManager.getInstance() != null)
                .subscribeOn(ioScheduler);
        // KindScanTask and TagScanTask are ObservableOnSubscribe sources, so the scan starts only
        // when the zipped stream is subscribed.
        Observable<Boolean> loadSource = Observable.create(new KindScanTask(taskManager, activity)).onErrorReturnItem(false)
                .subscribeOn(ioScheduler);
        Observable<Boolean> prepareSource = Observable.create(new TagScanTask(taskManager, activity)).onErrorReturnItem(false)
                .subscribeOn(ioScheduler);
        // zip pairs the first item of each source, so the result is true only when all three are
        // true. For example, true, true, false gives false. cache() lets the later kind-list
        // subscription reuse this single run instead of starting the scans a second time.
        Observable<Boolean> merged = Observable.zip(dataSource, loadSource, prepareSource,
                        (data, load, prepare) -> data && load && prepare)
                .subscribeOn(ioScheduler).observeOn(AndroidSchedulers.mainThread()).cache();
        // Subscribes right away; the result is not kept, so this combined load is never disposed
        // with the page. Speech initialisation starts once the scans are done.
        merged.doOnNext(new BooleanLogConsumer()).doOnComplete(new SpeechInitTask(this, activity)::run).subscribe();
        // 清除上一次标记
        this.lastFlingKeyCode = 0;
        // contentView is the inflated movies_page_layout from getLayoutId.
        TextView titleView = this.contentView.findViewById(R.id.movies_page_title_v);
        titleView.setText(this.pageTitle);
        // Each lookup runs only while the field is null, so views bound by an earlier call are
        // kept.
        if (leftRoot == null) this.leftRoot = this.contentView.findViewById(R.id.movies_page_l_root_v);
        if (rightRoot == null) this.rightRoot = this.contentView.findViewById(R.id.movies_page_r_root_v);
        if (contentRoot == null) this.contentRoot = this.contentView.findViewById(R.id.movies_page_content_root_v);
        if (pageInfoText == null) this.pageInfoText = this.contentView.findViewById(R.id.movies_page_content_page_v);
        // Key and click listeners are attached only when the view is first bound, so repeat calls
        // don't stack them.
        if (searchView == null) {
            this.searchView = this.contentView.findViewById(R.id.movies_page_search_v);
            this.searchView.setOnKeyListener(this.searchKeyListener);
            this.searchView.setOnClickListener(new ChangeFragmentClickListener(this));
        }
        if (leftList == null) {
            this.leftList = this.contentView.findViewById(R.id.movies_page_l_rv);
            this.leftList.setLayoutManager(new LinearLayoutManager(activity));
        }
        if (rightList == null) {
            this.rightList = this.contentView.findViewById(R.id.movies_page_r_rv);
            this.rightList.setLayoutManager(new LinearLayoutManager(activity));
        }
        if (contentGrid == null) {
            this.contentGrid = this.contentView.findViewById(R.id.movies_page_content_rv);
            // Five columns; ContentItemListener decides edge moves from movieAdapter.spanCount,
            // not from this constant.
            this.contentGrid.setLayoutManager(new GridLayoutManager(activity, 5));
            this.contentGrid.addItemDecoration(new MovieItemDecoration(getContext()));
            // Touch flings and mouse-wheel scrolls on the grid both end in dispatchFlingKey.
            flingGestureListener = new FlingGestureListener(this, contentGrid);
            this.contentGrid.addOnItemTouchListener(flingGestureListener);
            this.contentGrid.addOnMouseScrollListener(this.flingScrollListener);
        }
        // Each adapter is created once and registers its own listener class, which is where the
        // column key and selection logic lives.
        if (categoryAdapter == null) {
            categoryAdapter = new KindListAdapter(leftList);
            leftList.setAdapter(categoryAdapter);
            categoryAdapter.addRvItemListener(leftListListener);
        }
        if (subKindAdapter == null) {
            subKindAdapter = new CategoryKindAdapter(rightList);
            rightList.setAdapter(subKindAdapter);
            subKindAdapter.addRvItemListener(rightListListener);
        }
        if (movieAdapter == null) {
            movieAdapter = new MovieGridAdapter2(contentGrid);
            contentGrid.setAdapter(movieAdapter);
            movieAdapter.addRvItemListener(this.contentItemListener);
            // The grid starts with its focus border shown; the focus hand-offs below hide it
            // before focus moves.
            movieAdapter.setFocusBorderVisibility(true);
        }
        // Runs only while the right list is empty, so coming back to a page that already has
        // sub-kinds skips the reload.
        if (subKindAdapter.itemCount <= 0) {
            // Math.max turns every negative stored value into 0. For example, a stored 12 hides
            // the left column and posts ListUpdateTask with 12, while a stored -1 becomes 0 and
            // loads the list.
            int cachedKey = Math.max(AppAdapter.getInstance().getInt(cacheKey), 0);
            // A cached value of 0, or none stored (read as -1), means no stored kind: the full kind
            // list is loaded. Any other value hides the left column and opens that kind directly.
            if (cachedKey == 0) {
                // Drops an earlier kind-list load so only the newest one fills the list.
                if (this.kindsLoadDisposable != null) {
                    this.kindsLoadDisposable.dispose();
                    this.kindsLoadDisposable = null;
                }
                // The stored kinds are read once the scans above are done, so a first visit lists them.
                Observable<List<VODKind>> kindsSource = merged.ignoreElements()
                        .andThen(Observable.create(new KindLoadTask(cachedKey)).subscribeOn(ioScheduler))
                        .observeOn(AndroidSchedulers.mainThread());
                // VodListConsumer gets the kinds on the main thread, after the scans in merged
                // have completed.
                this.kindsLoadDisposable = kindsSource.subscribe(new VodListConsumer(this));
            } else {
                // The left column is removed from layout because a cached kind is opened without
                // it.
                leftRoot.setVisibility(View.GONE);
                leftRoot.post(new ListUpdateTask(this, cachedKey, 8));
            }
        }

    }

    /**
     * Cancels the page scan and drops every queued message and callback, such as a delayed 32, so
     * no load starts after stop. The handler keeps its page reference, so it still works if the
     * page comes back.
     */
    @Override
    public final void onFragmentStop() {
        VodLoader.getInstance().cancel(movieLoadFuture);
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Unregisters from ActionBroker, disposes both kind loads, then cuts the adapters' view and
     * inflater references and the back-references of the handler and several listeners, so queued
     * or late callbacks end at their null checks.
     */
    @Override
    public final void onFragmentDestroy() {
        ActionBroker broker = ActionBroker.getInstance();
        broker.unregister(this);
        if (this.filterLoadDisposable != null) {
            this.filterLoadDisposable.dispose();
            this.filterLoadDisposable = null;
        }
        if (this.kindsLoadDisposable != null) {
            this.kindsLoadDisposable.dispose();
            this.kindsLoadDisposable = null;
        }
        this.currentKind = null;
        if (this.categoryAdapter != null) {
            // The view and inflater references are cleared before release() is called.
            this.categoryAdapter.recyclerView = null;
            this.categoryAdapter.inflater = null;
            this.categoryAdapter.release();
            this.categoryAdapter = null;
        }
        if (this.subKindAdapter != null) {
            this.subKindAdapter.recyclerView = null;
            this.subKindAdapter.inflater = null;
            this.subKindAdapter.clearListeners();
            this.subKindAdapter = null;
        }
        if (this.searchKeyListener != null) {
            this.searchKeyListener.page = null;
            this.searchKeyListener = null;
        }
        // 释放 ui handler资源
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages(null);
            // Queued messages were removed just above; with page null, handleMessage returns at
            // once for any message sent afterwards.
            this.uiHandler.page = null;
            this.uiHandler = null;
        }
        if (this.flingGestureListener != null) {
            this.flingGestureListener.release();
            this.flingGestureListener = null;
        }
        if (this.flingScrollListener != null) {
            this.flingScrollListener.page = null;
            this.flingScrollListener = null;
        }
    }

    /**
     * Created in onCreate and attached to the grid on the first initViews; onFragmentDestroy
     * clears its page and the field.
     */
    public FlingScrollListener flingScrollListener;
    /**
     * Maps wheel movement to page keys: positive clicks send PAGE_DOWN, negative ones PAGE_UP, and
     * zero does nothing.
     */
    public static final class FlingScrollListener implements MRecyclerView.OnMouseScrollListener {

        public MoviesPageFragment page;

        public FlingScrollListener(MoviesPageFragment fragment) {
            this.page = fragment;
        }

        @Override
        public final void onMouseScroll(int clicks) {
            // page is null after onFragmentDestroy, so late wheel events are dropped.
            if (this.page == null) {
                return;
            }
            if (clicks > 0) {
                // 向下滑动
                dispatchFlingKey(this.page, KeyEvent.KEYCODE_PAGE_DOWN);
            } else if (clicks < 0) {
                // 向上滑动
                dispatchFlingKey(this.page, KeyEvent.KEYCODE_PAGE_UP);
            }
        }
    }

    /**
     * Main-thread router for loader results and page requests; it ignores message codes it does
     * not list, and does nothing once its page is cleared.
     */
    public static final class UiHandler extends Handler {
        public MoviesPageFragment page;

        public UiHandler(MoviesPageFragment page) {
            this.page = page;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (this.page == null) {
                return;
            }
            switch (msg.what) {
                // 电影列表数据返回
                case 30:
                    this.refreshMoviesDatas(msg);
                    break;
                // 国家/分类/语言 异步回调消息
                case 46:
                    handleFilterData(msg);
                    break;
                case 59:
                    this.loadMoviesScore(msg);
                    break;
                // 加载当前分类的电影
                case 32:
                    // currentKind is read when the message runs, not when it was sent, so a
                    // delayed 32 loads whatever kind is current at that moment; results come back
                    // to this handler.
                    VodTaskManager.getInstance().loadMovies(this.page.currentKind, this.page.getContext(), this.page.uiHandler);
                    break;
                // 显示提示信息
                case 33:
                    this.showToast(msg);
                    break;
            }
        }

        /**
         * Cancels the previous scan and starts a new one for currentKind, keeping the new future
         * so the next key change or stop can cancel it. It relies on dispatchFlingKey having
         * checked that currentKind is not null.
         */
        private void loadMoviesScore(Message msg) {
            int kid = this.page.currentKind.getKid();
            VodLoader.getInstance().cancel(this.page.movieLoadFuture);
            this.page.movieLoadFuture = VodLoader.getInstance()
                    .scanMovies(
                            this.page.currentKind,
                            this.page.getContext(), msg.arg1 == 1,
                            false, this.page.uiHandler, 3, String.valueOf(kid)
                    );
        }

        /**
         * Shows a toast only when the bundle holds the info string and exactly four ints; any
         * other length, or a missing array, shows nothing.
         */
        private void showToast(Message msg) {
            BaseBundle data = msg.getData();
            if (data == null) {
                return;
            }
            String info = data.getString(page.getString(R.string.info_key));
            int[] params = data.getIntArray(page.getString(R.string.toast_params_key));
            if ((params == null ? 0 : params.length) == 4) {
                ViewUtils.showToast(page.getActivity(), info, params[0], params[1], params[2], params[3]);
            }
        }

        /**
         * Replaces the grid's movies with the list from the bundle. Whether or not a bundle came,
         * it clears both key marks, which lets the same page key or grid key start a new scan.
         */
        private void refreshMoviesDatas(Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                if (this.page.movieAdapter != null) {
                    ArrayList<VODMovie> datas = data.getParcelableArrayList(page.getString(R.string.load_datas));
                    this.page.movieAdapter.setMovies(datas, 0);
                    // An empty result while the grid holds focus would leave focus on no item, so
                    // focus goes to the right list.
                    if (this.page.movieAdapter.itemCount <= 0) {
                        // 数据为空且焦点在电影区域时,焦点移回右边列表
                        if (this.page.contentRoot.getDescendantFocusability()
                                == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                            this.page.movieAdapter.setFocusBorderVisibility(false);
                            this.page.movieAdapter.unfocusCurrent();
                            // 关闭电影数据view获取焦点
                            ViewUtils.setFocusable(this.page.contentRoot, false, false);
                            ViewUtils.setFocusable(this.page.contentGrid, false, false);
                            this.page.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            ViewUtils.setFocusable(this.page.rightRoot, true, false);
                            ViewUtils.setFocusable(this.page.rightList, true, true);
                            // The posted task runs after the focusability changes above are
                            // applied.
                            this.page.rightList.post(new DeferredActionRunnable(this, 7));
                        }
                    }
                    // The page-info text comes from the same bundle as the movies.
                    this.page.pageInfoText.setText(data.getString(page.getString(R.string.page_info_key)));
                }
            }
            // 重置item上次按下键码
            this.page.contentItemListener.cachedKeyCode = -1;
            // 重置上次标记
            this.page.lastFlingKeyCode = 0;
        }

        private void handleFilterData(Message msg) {
            Bundle data = msg.getData();
            if (data == null) {
                return;
            }
            data.getParcelableArrayList(page.getString(R.string.load_filter_category_datas));
            data.getParcelableArrayList(page.getString(R.string.load_filter_area_datas));
            data.getParcelableArrayList(page.getString(R.string.load_filter_language_datas));
        }
    }

    /**
     * Fling directions are mapped to page keys: a downward fling sends PAGE_UP and an upward fling
     * sends PAGE_DOWN.
     */
    public static final class FlingGestureListener extends BaseTouchListener {
        public MoviesPageFragment page;

        public FlingGestureListener(MoviesPageFragment page, RecyclerView recyclerView) {
            super(recyclerView);
            this.page = page;
        }

        @Override
        public final void release() {
            super.release();
            this.page = null;
        }

        @Override
        public final void onFlingEnd() {

        }

        @Override
        public final void onItemTap(View view) {

        }

        @Override
        public final void onFlingDown() {
            MLog.d("MoviesPage", "onFlingDown");
            if (this.page == null) return;
            dispatchFlingKey(this.page, KeyEvent.KEYCODE_PAGE_UP);
        }

        @Override
        public final void onFlingUp() {
            MLog.d("MoviesPage", "onFlingUp");
            if (this.page == null) return;
            dispatchFlingKey(page, KeyEvent.KEYCODE_PAGE_DOWN);
        }
    }

    /**
     * Handles clicks and keys on movie cells: a click opens details, and up or down keys at the
     * edge of the grid start a scan of the current kind.
     */
    public static final class ContentItemListener implements OnItemEventListener {
        public MoviesPageFragment page;
        /**
         * Last key that started a scan, or -1 for none. refreshMoviesDatas resets it when results
         * arrive, so holding one key starts only one scan.
         */
        public int cachedKeyCode;

        public ContentItemListener(MoviesPageFragment page) {
            this.page = page;
            this.cachedKeyCode = -1;
        }

        @Override
        public final void onIndexChanged(int layoutPosition) {

        }

        /**
         * Records the clicked position as selected before the lookup, then opens the detail page
         * only when the host is MainActivity; a missing movie ends it there.
         */
        @Override
        public final void onItemClick(View childView, int layoutPosition) {
            if (this.page == null) {
                return;
            }
            this.page.movieAdapter.selectedPosition = layoutPosition;
            VODMovie movie = this.page.movieAdapter.getMovie(layoutPosition);
            if (movie == null) {
                return;
            }
            FragmentActivity activity = this.page.getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).changeFragment(DetailFragment.newInstanceWithVoice(
                        this.page.getContext(), movie, false
                ));
            }
        }

        /**
         * A key different from the cached one cancels any pending kind scan and movie load before
         * it is handled.
         */
        @Override
        public final void onKeyEvent(View itemView, int layoutPosition, KeyEvent event, int keyCode) {
            if (this.page == null) {
                return;
            }
            String.format("Movie onItemKey cacheKeyCode=%d", cachedKeyCode);
            VodTaskManager taskManager = VodTaskManager.getInstance();
            if (this.cachedKeyCode != keyCode) {
                taskManager.cancelKindScan();
                taskManager.cancelKindMovies();
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Leftmost column: with spanCount 5, positions 0, 5 and 10 give 0 and hand
                    // focus to the right list.
                    if (layoutPosition % this.page.movieAdapter.spanCount == 0) {
                        this.page.movieAdapter.setFocusBorderVisibility(false);
                        this.page.movieAdapter.unfocusCurrent();
                        // 关闭电影数据view获取焦点
                        ViewUtils.setFocusable(this.page.contentRoot, false, false);
                        ViewUtils.setFocusable(this.page.contentGrid, false, false);
                        this.page.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setFocusable(this.page.rightRoot, true, false);
                        ViewUtils.setFocusable(this.page.rightList, true, true);
                        this.page.rightList.post(new DeferredActionRunnable(this, 8));
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Only the top row, position below spanCount, starts a scan on UP, and only
                    // when UP is not already pending.
                    if (layoutPosition < this.page.movieAdapter.spanCount) {
                        if (keyCode != this.cachedKeyCode && this.page.currentKind != null) {
                            taskManager.startKindScan(this.page.currentKind, this.page.getContext(), true, false, this.page.uiHandler, 3, "");
                            this.cachedKeyCode = keyCode;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // DOWN is left to normal navigation in the top row when more rows follow. With
                    // 5 columns and 12 items, position 3 breaks here. With 4 items, or at position
                    // 7, it starts a scan unless DOWN is already pending.
                    if ((layoutPosition < this.page.movieAdapter.spanCount
                            && this.page.movieAdapter.spanCount < this.page.movieAdapter.itemCount)
                            || keyCode == this.cachedKeyCode) {
                        break;
                    }
                    if (this.page.currentKind != null) {
                        taskManager.startKindScan(
                                this.page.currentKind, this.page.getContext(),
                                false, false, this.page.uiHandler,
                                3, ""
                        );
                        this.cachedKeyCode = keyCode;
                    }
                    break;
            }
        }

    }

    /**
     * Handles the sub-kind list: selection changes switch currentKind and schedule a movie load,
     * and keys hand focus to the other areas.
     */
    public static final class RightListListener implements OnItemEventListener {
        public MoviesPageFragment page;

        public RightListListener(MoviesPageFragment page) {
            this.page = page;
        }

        /**
         * Runs only when the selection moves to a new position; the left column is made
         * unfocusable and the adapter's highlight follows the new position.
         */
        @Override
        public final void onIndexChanged(int layoutPosition) {
            if (this.page == null) {
                return;
            }
            if (layoutPosition != this.page.subKindAdapter.selectedPosition) {
                // 左边view不获取焦点
                ViewUtils.setFocusable(this.page.leftRoot, false, false);
                ViewUtils.setFocusable(this.page.leftList, false, false);
                this.page.subKindAdapter.restoreSelectedColor();
                this.page.subKindAdapter.setSelection(layoutPosition);
                // currentKind is set before message 32 is sent, because the handler reads it when
                // the message runs.
                this.page.currentKind = this.page.subKindAdapter.getKind(layoutPosition);
                // 延迟加载当前分类的电影
                Utils.sendMsg(this.page.uiHandler, 32, 100L);
            }
        }

        /**
         * A click on a different sub-kind posts the page refresh instead of running it inside the
         * click callback.
         */
        @Override
        public final void onItemClick(View childView, int layoutPosition) {
            if (this.page == null) {
                return;
            }
            if (layoutPosition != this.page.subKindAdapter.selectedPosition) {
                // 左边view不获取焦点
                ViewUtils.setFocusable(this.page.leftRoot, false, false);
                ViewUtils.setFocusable(this.page.leftList, false, false);
                // 页面数据刷新
                this.page.rightRoot.post(new ListUpdateTask(this, layoutPosition, 9));
            }
        }

        /**
         * LEFT hands focus to the kind list, RIGHT to the grid only when it has movies, and UP at
         * the first item to the search view. Each one first blocks this column's descendants so
         * focus cannot return here.
         */
        @Override
        public final void onKeyEvent(View itemView, int layoutPosition, KeyEvent event, int keyCode) {
            if (this.page == null) {
                return;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    this.page.subKindAdapter.applyHighlightColor();
                    // 右边view不获取焦点
                    ViewUtils.setFocusable(this.page.rightRoot, false, false);
                    ViewUtils.setFocusable(this.page.rightList, false, false);
                    // 设置view不获取焦点
                    this.page.rightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    // 显示左边view,让其获取焦点
                    ViewUtils.setFocusable(this.page.leftRoot, true, false);
                    this.page.leftList.post(new HolderFocusTask(this, 1));
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (this.page.movieAdapter.itemCount > 0) {
                        this.page.movieAdapter.setFocusBorderVisibility(false);
                        this.page.subKindAdapter.applyHighlightColor();
                        // 右边view不获取焦点
                        ViewUtils.setFocusable(this.page.rightRoot, false, false);
                        ViewUtils.setFocusable(this.page.rightList, false, false);
                        // 设置view不获取焦点
                        this.page.rightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        // 显示电影view,让其获取焦点
                        ViewUtils.setFocusable(this.page.contentRoot, true, false);
                        this.page.contentGrid.post(new HolderFocusTask(this, 2));
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (layoutPosition == 0) {
                        // The tag tells SearchKeyListener that DPAD_DOWN should return to the
                        // right column.
                        this.page.searchView.setTag(R.id.movies_page_r_root_v);
                        this.page.subKindAdapter.applyHighlightColor();
                        // 右边view不获取焦点
                        ViewUtils.setFocusable(this.page.rightRoot, false, false);
                        ViewUtils.setFocusable(this.page.rightList, false, false);
                        // 设置view不获取焦点
                        this.page.rightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setFocusable(this.page.contentRoot, true, false);
                        this.page.searchView.post(new HolderFocusTask(this, 0));
                    }
                    break;
            }
        }
    }

    /**
     * Handles the top-kind list: a new selection loads its sub-kinds, and keys move focus to the
     * search view or the right column.
     */
    public static final class LeftListListener implements OnItemEventListener {
        public MoviesPageFragment page;

        public LeftListListener(MoviesPageFragment page) {
            this.page = page;
        }

        /**
         * Re-selecting the current position is ignored unless a click set pendingKindSelect, so
         * the selection callback after a click still loads even when the positions already match.
         */
        @Override
        public final void onIndexChanged(int layoutPosition) {
            String.format("PKind onItemSelected %d", layoutPosition);
            if (this.page == null) {
                return;
            }
            if (layoutPosition == this.page.categoryAdapter.selectedPosition
                    && !this.page.pendingKindSelect) {
                return;
            }
            this.page.pendingKindSelect = false;
            VODKind kind = this.page.categoryAdapter.getKind(layoutPosition);
            // Loads the sub-kinds of this kind; loadKindMovies then picks the first one and
            // requests its movies.
            this.page.loadKindMovies(kind.getKid());
            this.page.leftRoot.post(new PositionUpdateTask(this, layoutPosition, 0));
        }

        /**
         * A click on a new position only marks the flag and posts the position update; the load
         * happens in the onIndexChanged call that follows.
         */
        @Override
        public final void onItemClick(View childView, int layoutPosition) {
            if (this.page == null) {
                return;
            }
            if (layoutPosition != this.page.categoryAdapter.selectedPosition) {
                this.page.pendingKindSelect = true;
                this.page.leftRoot.post(new PositionUpdateTask(this, layoutPosition, 1));
            }
        }

        @Override
        public final void onKeyEvent(View itemView, int layoutPosition, KeyEvent event, int keyCode) {
            if (this.page == null) {
                return;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (layoutPosition == 0) {
                        // The tag makes SearchKeyListener's DPAD_DOWN return to the left column.
                        this.page.searchView.setTag(R.id.movies_page_l_root_v);
                        this.page.categoryAdapter.resetSelectedColor();
                        // 左边view不获取焦点
                        ViewUtils.setFocusable(this.page.leftRoot, false, false);
                        ViewUtils.setFocusable(this.page.leftList, false, false);
                        // 设置view不获取焦点
                        this.page.leftRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setFocusable(this.page.rightRoot, true, false);
                        this.page.contentView.post(new VodViewFocusTask(this, 1));
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // With no sub-kinds there is nothing to focus on the right, so the key is left
                    // alone.
                    if (this.page.subKindAdapter.itemCount <= 0) {
                        return;
                    }
                    this.page.categoryAdapter.resetSelectedColor();
                    // 左边view不获取焦点
                    ViewUtils.setFocusable(this.page.leftRoot, false, false);
                    ViewUtils.setFocusable(this.page.leftList, false, false);
                    // 设置view不获取焦点
                    this.page.leftRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    ViewUtils.setFocusable(this.page.rightRoot, true, false);
                    this.page.contentGrid.post(new VodViewFocusTask(this, 0));
                    break;
            }
        }
    }

    /**
     * Handles only key-down events from the search view, and returns false in every case, so the
     * event is never consumed here.
     */
    public static final class SearchKeyListener implements View.OnKeyListener {
        public MoviesPageFragment page;

        public SearchKeyListener(MoviesPageFragment page) {
            this.page = page;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (this.page == null || event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            int vid = v.getId();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Moving right needs this to be the search view and the grid to hold at least
                    // one movie.
                    if (R.id.movies_page_search_v != vid || this.page.movieAdapter.itemCount <= 0) {
                        return false;
                    }
                    this.page.movieAdapter.setFocusBorderVisibility(false);
                    ViewUtils.setFocusable(v, false, false);
                    // 显示电影view,让其获取焦点
                    ViewUtils.setFocusable(this.page.contentRoot, true, false);
                    this.page.contentGrid.post(new VodFocusTask(this, 2));
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (R.id.movies_page_search_v != vid) {
                        return false;
                    }
                    ViewUtils.setFocusable(v, false, false);
                    // With no Integer tag, the right column is the default target for DPAD_DOWN.
                    int tag = R.id.movies_page_r_root_v;
                    Object viewTag = v.getTag();
                    if (viewTag instanceof Integer) {
                        tag = (int) viewTag;
                    }
                    // The list up-key handlers write the tag, so DPAD_DOWN goes back to the column
                    // focus came from.
                    if (R.id.movies_page_r_root_v == tag) {
                        // 显示右边view,让其获取焦点
                        ViewUtils.setFocusable(this.page.rightRoot, true, false);
                        // 设置右边view可获取焦点
                        ViewUtils.setFocusable(this.page.rightList, true, true);
                        this.page.rightList.post(new VodFocusTask(this, 0));
                    } else if (R.id.movies_page_l_root_v == tag) {
                        // 显示左边边view,让其获取焦点
                        ViewUtils.setFocusable(this.page.leftRoot, true, false);
                        // 设置左边边view可获取焦点
                        ViewUtils.setFocusable(this.page.leftList, true, true);
                        this.page.leftList.post(new VodFocusTask(this, 1));
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Loads the sub-kinds of kid on the IO scheduler and fills the right list on the main thread.
     * The first sub-kind becomes currentKind and its movies are requested at once with message 32.
     * The earlier load is disposed first, so picking kid 7 and then kid 9 quickly applies only the
     * list for 9.
     */
    public final void loadKindMovies(int kid) {
        if (this.filterLoadDisposable != null) {
            this.filterLoadDisposable.dispose();
            this.filterLoadDisposable = null;
        }
        Observable<List<VODKind>> kindSource = Observable.create(new KindLoadTask(kid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Consumer<Object> kindsConsumer = new Consumer<Object>() {
            @Override
            public final void accept(Object o) {
                List list = (List) o;
                CategoryKindAdapter kindAdapter = MoviesPageFragment.this.subKindAdapter;
                if (kindAdapter != null) {
                    kindAdapter.setKinds(list, 0);
                }
                MoviesPageFragment page = MoviesPageFragment.this;
                // When the new list is empty, currentKind keeps its earlier value and no movie
                // load is sent.
                if (page.subKindAdapter.itemCount > 0) {
                    page.currentKind = page.subKindAdapter.getKind(0);
                    Utils.sendMsg(page.uiHandler, 32);
                }
            }
        };
        this.filterLoadDisposable = kindSource.subscribe(kindsConsumer);
    }
}
