/*
 * Favourites/history screen driven by a D-pad remote, with three panes: a left list of two fixed
 * kinds, a right list holding one "empty" action, and a 5-column movie grid. Static listener
 * classes hold the fragment as owner and move focus between panes by switching descendant
 * focusability, so only one pane accepts focus at a time. Every data load goes through VodLoader
 * and comes back as a message to LoadHandler, which refills the grid and header texts and clears
 * the key throttle in MovieListener. onCreate creates the listeners and handler before
 * onCreateView attaches them. onFragmentDestroy clears the owner of the handler, movie listener
 * and touch listener so their later callbacks return early.
 */
package app.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;

import app.fragment.BaseViewFragment;
import gestures.BaseTouchListener;
import app.listeners.OnItemEventListener;
import helpers.ActionBroker;
import ui.ViewUtils;
import app.vod.loader.VodLoader;
import app.vod.ui.MarketTabAdapter;
import app.vod.ui.MovieGridAdapter;
import app.vod.ui.VodKindAdapter;
import app.vod.ui2.MovieItemDecoration;

import java.util.ArrayList;

public class FavHistoryFragment extends BaseViewFragment {
    public static final String TAG = FavHistoryFragment.class.getSimpleName();
    /**
     * Views and adapters are cached in fields; onCreateView builds each one only while its field
     * is still null.
     */
    public View rootView;
    public FrameLayout kindLeftRoot, kindRightRoot, contentRoot;
    public TextView kindTextView, pageTextView;
    public RecyclerView kindLeftList, kindRightList, contentList;
    /**
     * At most one progress dialog is held here: showLoading replaces it, and the end-of-data
     * message in LoadHandler dismisses it.
     */
    public ProgressDialog progressDialog;
    public VodKindAdapter kindLeftAdapter;
    public RightKindListener rightKindListener;
    public MarketTabAdapter kindRightAdapter;
    public LeftKindListener leftKindListener;
    public MovieGridAdapter contentAdapter;
    public MovieListener movieListener;
    public ContentTouchListener contentTouchListener;
    public LoadHandler loadHandler;

    /**
     * Dismisses any earlier progress dialog first so only one is on screen, then shows a new one
     * that stays until LoadHandler handles an end-of-data message.
     */
    public final void showLoading(String notice) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(getActivity(), "", notice);
        // Not cancelable, so the user cannot back out of the notice while a delete or load is
        // running.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Asks to confirm removing the grid's selected movie from the kind selected on the left, with
     * that kind's name formatted into the message. The MENU key and a long press both lead here,
     * and both depend on contentAdapter.selectedIndex being set first.
     */
    public final void showDeleteDialog() {

        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.tips))
                .setMessage(getString(R.string.del_movie_from_fav_history, kindLeftAdapter.getSelectedKind().getName()))
                .setPositiveButton(R.string.del_movie, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading(getString(R.string.deling));
                        // The reply goes to loadHandler, and its end-of-data case is what
                        // dismisses the progress dialog shown just above.
                        VodLoader.getInstance().updateMovieFav(getContext(), kindLeftAdapter.getSelectedKind(), contentAdapter.getSelectedMovie(), loadHandler);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DismissClickListener())
                .create().show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        MLog.d(TAG, "onCreateView");

        FragmentActivity activity = getActivity();

        if (rootView == null) {
            View rootView1 = inflater.inflate(R.layout.vod_fav_history_fragment, container, false);
            rootView = rootView1;
        }

        if (kindLeftRoot == null) {
            kindLeftRoot = rootView.findViewById(R.id.fav_history_kind_l_root);
        }
        if (kindRightRoot == null) {
            kindRightRoot = rootView.findViewById(R.id.fav_history_kind_r_root);
        }
        if (contentRoot == null) {
            contentRoot = rootView.findViewById(R.id.fav_history_content_root);
        }
        if (kindTextView == null) {
            kindTextView = rootView.findViewById(R.id.fav_history_content_kind_v);
        }
        if (pageTextView == null) {
            pageTextView = rootView.findViewById(R.id.fav_history_content_page_v);
        }
        if (kindLeftList == null) {
            RecyclerView recyclerView1 = rootView.findViewById(R.id.fav_history_kind_l_list);
            kindLeftList = recyclerView1;
            // Both kind lists are single vertical columns; the D-pad left and right keys move
            // focus between panes rather than within them.
            recyclerView1.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        }
        if (kindRightList == null) {
            RecyclerView recyclerView1 = rootView.findViewById(R.id.fav_history_kind_r_list);
            kindRightList = recyclerView1;
            recyclerView1.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        }
        if (contentList == null) {
            RecyclerView recyclerView1 = rootView.findViewById(R.id.fav_history_content_list);
            contentList = recyclerView1;
            // The grid has 5 columns; the up/down paging and left-edge checks in MovieListener
            // work on rows of contentAdapter.spanCount.
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 5);
            recyclerView1.setLayoutManager(layoutManager);
            contentList.addItemDecoration(new MovieItemDecoration(getContext()));
        }

        if (kindLeftAdapter == null) {
            VodKindAdapter adapter = new VodKindAdapter(kindLeftList);
            kindLeftList.setAdapter(adapter);
            kindLeftAdapter = adapter;
            // leftKindListener was created in onCreate, which runs before onCreateView, so it is
            // not null here.
            kindLeftAdapter.addRvItemListener(leftKindListener);
            // Two fixed categories: favourites and history
            String[] categoryNames = new String[]{getString(R.string.fav_jl), getString(R.string.history_jl)};
            ArrayList<VODKind> kinds = new ArrayList<>();
            // Each VODKind carries only a name, so index 0 is favourites and index 1 is history,
            // in the order of categoryNames.
            for (String name : categoryNames) {
                VODKind kind = new VODKind();
                kind.setName(name);
                kinds.add(kind);
            }
            adapter.setKinds(kinds);
        }
        if (kindRightAdapter == null) {
            MarketTabAdapter adapter = new MarketTabAdapter(kindRightList);
            kindRightList.setAdapter(adapter);
            kindRightAdapter = adapter;
            kindRightAdapter.addRvItemListener(rightKindListener);
            ArrayList<String> labels = new ArrayList<>();
            // The right list holds this single label; clicking it opens the empty-category dialog
            // in RightKindListener.onItemClick.
            labels.add(getString(R.string.empty_datas));
            adapter.setLabels(labels);
        }
        if (contentAdapter == null) {
            MovieGridAdapter adapter = new MovieGridAdapter(contentList);
            contentList.setAdapter(adapter);
            contentAdapter = adapter;
            contentAdapter.addRvItemListener(movieListener);
            contentAdapter.setFocusBorderVisible(true);
        }

        if (contentTouchListener == null) {
            contentTouchListener = new ContentTouchListener(this, contentList);
        }
        // Flings page the grid and a long press selects a movie for deletion; see
        // ContentTouchListener.
        contentList.addOnItemTouchListener(contentTouchListener);

        return rootView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vod_fav_history_fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        MLog.d(TAG, "onStart");
    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
        // Each resume reloads data for the selected kind through loadHandler. The last flag is
        // true only here; user-driven page changes pass false.
        VodLoader.getInstance().changePage(getContext(), loadHandler, kindLeftAdapter.getSelectedKind(), false, true);
    }

    @Override
    public void onFragmentStop() {
        MLog.d(TAG, "execExStop");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MLog.d(TAG, "onActivityCreated");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate");
        // These four objects are handed to the adapters and the loader in onCreateView, and each
        // keeps this fragment as its owner.
        loadHandler = new LoadHandler(this);
        leftKindListener = new LeftKindListener(this);
        movieListener = new MovieListener(this);
        rightKindListener = new RightKindListener(this);
    }

    @Override
    public void onFragmentDestroy() {
        MLog.d(TAG, "execExDestroy");
        ActionBroker.getInstance().unregister(this);
        // Each adapter drops its RecyclerView, inflater and listeners, and then its field is
        // cleared, so a later onCreateView would build a new adapter.
        VodKindAdapter adapter0 = this.kindLeftAdapter;
        if (adapter0 != null) {
            adapter0.recyclerView = null;
            adapter0.inflater = null;
            adapter0.releaseListeners();
            this.kindLeftAdapter = null;
        }

        if (contentTouchListener != null) {
            contentTouchListener.release();
            contentTouchListener = null;
        }

        MarketTabAdapter adapter1 = this.kindRightAdapter;
        if (adapter1 != null) {
            adapter1.recyclerView = null;
            adapter1.inflater = null;
            adapter1.releaseListeners();
            this.kindRightAdapter = null;
        }

        MovieGridAdapter adapter2 = this.contentAdapter;
        if (adapter2 != null) {
            adapter2.recyclerView = null;
            adapter2.inflater = null;
            adapter2.releaseListeners();
            this.contentAdapter = null;
        }

        if (this.loadHandler != null) {
            // Pending loader messages are removed and the owner is cleared, so a reply still in
            // flight finds a null owner and returns.
            this.loadHandler.removeCallbacksAndMessages(null);
            this.loadHandler.owner = null;
            this.loadHandler = null;
        }
        if (this.movieListener != null) {
            this.movieListener.owner = null;
            this.movieListener = null;
        }
    }

    /**
     * Listener for the two-item kind list. Choosing a different kind, by click or by moving the
     * selection, resets its paging and asks the loader for data. D-pad right hands focus to the
     * right pane.
     */
    public static final class LeftKindListener implements OnItemEventListener {

        public FavHistoryFragment owner;

        public LeftKindListener(FavHistoryFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onItemClick(View view, int position) {
            FavHistoryFragment owner = this.owner;
            if (owner == null) {
                return;
            }
            // A blocked left pane means focus is elsewhere; a click then highlights the selected
            // item during the change and dims it again at the end, so the pane keeps its inactive
            // look.
            boolean focusBlocked = owner.kindLeftRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS;
            if (focusBlocked) {
                owner.kindLeftAdapter.focusSelected();
            }
            VodKindAdapter adapter = owner.kindLeftAdapter;
            // Re-choosing the current kind loads nothing.
            if (position != adapter.selectedIndex) {
                adapter.selectedIndex = position;
                VODKind kind = adapter.getSelectedKind();
                // Paging state is reset to index -1 and total 0 before the request, so the newly
                // chosen kind is paged afresh.
                kind.setUiPageIndex(-1);
                kind.setUiPageTotalNum(0);
                VodLoader.getInstance().changePage(owner.getContext(), this.owner.loadHandler, kind, false, false);
            }

            if (focusBlocked) {
                adapter.dimSelected();
            }
        }

        @Override
        public void onIndexChanged(int position) {
            // Reacts to focus moving rather than a click: it does the same kind switch but skips
            // the highlight handling.
            MLog.d(TAG, String.format("PKind onItemSelected %d", position));
            FavHistoryFragment owner = this.owner;
            if (owner == null) {
                return;
            }
            VodKindAdapter adapter = owner.kindLeftAdapter;
            if (position != adapter.selectedIndex) {
                adapter.selectedIndex = position;
                VODKind kind = adapter.getSelectedKind();
                kind.setUiPageIndex(-1);
                kind.setUiPageTotalNum(0);
                VodLoader.getInstance().changePage(owner.getContext(), this.owner.loadHandler, kind, false, false);
            }
        }

        @Override
        public void onKeyEvent(View view, int position, KeyEvent key, int index) {
            FavHistoryFragment owner = this.owner;
            if (owner == null) {
                return;
            }
            // Focus moves right only when the right list has items. The left pane is dimmed,
            // unfocused and blocked, and the right pane is opened to take focus.
            if (index == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (owner.kindRightAdapter.itemCount > 0) {
                    owner.kindLeftAdapter.dimSelected();
                    ViewUtils.changeViewFocus(owner.kindLeftRoot, false, false);
                    ViewUtils.changeViewFocus(owner.kindLeftList, false, false);
                    owner.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    ViewUtils.changeViewFocus(owner.kindRightRoot, true, false);
                    // Posted to the main message queue so restoreFocus runs after this key event
                    // finishes. The Runnable uses the local owner captured here, not the listener
                    // field.
                    owner.contentList.post(new Runnable() {
                        @Override
                        public void run() {
                            owner.kindRightAdapter.restoreFocus();
                            owner.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        }
                    });
                }
            }
        }
    }

    /**
     * Grid listener: a click opens the detail screen, a selection change records the index, and
     * keys drive paging, focus hand-off to the right pane, and the delete dialog.
     */
    public static final class MovieListener implements OnItemEventListener {
        public FavHistoryFragment owner;
        /**
         * Last key that triggered a page request, or -1. While it equals the pressed key, the same
         * key cannot ask for another page; LoadHandler resets it to -1 when data arrives.
         */
        public int cacheKeyCode;

        public MovieListener(FavHistoryFragment owner) {
            this.owner = owner;
            cacheKeyCode = -1;
        }

        @Override
        public void onItemClick(View view, int position) {
            FavHistoryFragment owner = this.owner;
            if (owner == null) {
                return;
            }
            VODMovie selectMovie = null;
            try {
                selectMovie = owner.contentAdapter.getMovies().get(position);
            } catch (Exception e) {
                // no movie at this position
            }
            // The detail screen opens only when the host is that MainActivity; with any other
            // host, or a missing movie, the click has no effect.
            if (selectMovie != null) {
                FragmentActivity activity = owner.getActivity();
                if (activity instanceof com.models.vod.newvod.MainActivity) {
                    ((com.models.vod.newvod.MainActivity) activity).changeFragment(DetailFragment.newInstanceWithVoice(owner.getContext(), selectMovie, false));
                }
            }
        }

        @Override
        public void onIndexChanged(int position) {
            MLog.d(TAG, String.format("movie onItemSelected %d", position));
            FavHistoryFragment owner = this.owner;
            if (owner == null) {
                return;
            }
            // This index is what getSelectedMovie and the delete dialog act on.
            owner.contentAdapter.selectedIndex = position;
        }

        @Override
        public void onKeyEvent(View view, int position, KeyEvent keyEvent, int index) {
            FavHistoryFragment owner = this.owner;
            if (owner == null) {
                return;
            }
            MLog.d(TAG, String.format("Movie onItemKey cacheKeyCode=%d", cacheKeyCode));
            VodLoader loader = VodLoader.getInstance();
            // Pressing a key different from the cached one cancels any page change the loader
            // still has pending.
            if (cacheKeyCode != index) {
                loader.cancelPageChange();
            }

            if (index == KeyEvent.KEYCODE_DPAD_UP) {
                // Up pages only from the first row: with spanCount 5, positions 0 to 4 request a
                // page with the direction flag true, and positions 5 and up just move inside the
                // grid. The cache blocks repeats until the reply arrives.
                if (position < owner.contentAdapter.spanCount && cacheKeyCode != KeyEvent.KEYCODE_DPAD_UP) {
                    loader.changePage(owner.getContext(), owner.loadHandler, owner.kindLeftAdapter.getSelectedKind(), true, false);
                    cacheKeyCode = index;
                }
            } else if (index == KeyEvent.KEYCODE_DPAD_DOWN) {
                int itemCount = owner.contentAdapter.itemCount;
                int spanCount = owner.contentAdapter.spanCount;
                // Down goes to the next page only when the item is in the last row; e.g. 5 columns
                // and 12 items, position 2 stays put and the grid scrolls.
                if (position < (itemCount - 1) / spanCount * spanCount || cacheKeyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                    return;
                // In the 12-item example, only positions 10 and 11 get here. With no items, the
                // limit works out to 0, so any position passes the check.
                loader.changePage(owner.getContext(), owner.loadHandler, owner.kindLeftAdapter.getSelectedKind(), false, false);
                cacheKeyCode = index;
            } else if (index == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Leftmost column: hand focus over to the right kind list
                if (((position % owner.contentAdapter.spanCount) == 0)) {

                    // The grid hides its border, unfocuses its selected cell and is blocked. The
                    // right pane is then opened, and its focus is restored in a posted step after
                    // this key event.
                    MovieGridAdapter adapter = owner.contentAdapter;
                    adapter.setFocusBorderVisible(false);
                    if (adapter.selectedTab != null) {
                        adapter.selectedTab.applyFocus(adapter, false);
                    }
                    ViewUtils.changeViewFocus(owner.contentRoot, false, false);
                    ViewUtils.changeViewFocus(owner.contentList, false, false);
                    owner.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    ViewUtils.changeViewFocus(owner.kindRightRoot, true, false);
                    ViewUtils.changeViewFocus(owner.kindRightList, true, true);

                    owner.kindRightList.post(new Runnable() {
                        @Override
                        public void run() {
                            owner.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                            owner.kindRightAdapter.restoreFocus();
                        }
                    });
                }

            } else if (index == KeyEvent.KEYCODE_MENU) {
                // MENU opens the delete dialog for the cell the grid currently has selected.
                owner.showDeleteDialog();
            }
        }
    }

    /**
     * Listener for the one-action right pane. A click asks to confirm emptying the selected kind.
     * D-pad left gives focus back to the kind list, and D-pad right moves it into the grid.
     */
    public static final class RightKindListener implements OnItemEventListener {

        public FavHistoryFragment owner;

        public RightKindListener(FavHistoryFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onItemClick(View view, int position) {
            FavHistoryFragment owner = this.owner;
            if (owner == null) {
                return;
            }
            String empty_title = owner.getString(R.string.empty_movie);
            String empty_jl = owner.getString(R.string.empty_movie_from_fav_history, owner.kindLeftAdapter.getSelectedKind().getName());

            // EmptyClickListener performs the emptying; the cancel button only closes the dialog.
            new AlertDialog.Builder(owner.getActivity())
                    .setTitle(owner.getString(R.string.tips))
                    .setMessage(empty_jl)
                    .setPositiveButton(empty_title, new EmptyClickListener(owner))
                    .setNegativeButton(R.string.cancel, new CloseClickListener())
                    .create().show();

        }

        @Override
        public void onIndexChanged(int position) {

        }

        @Override
        public void onKeyEvent(View view, int position, KeyEvent key, int index) {
            FavHistoryFragment owner = this.owner;
            if (owner == null) {
                return;
            }
            // Mirror of the left pane's D-pad right: this pane is dimmed and blocked, then the
            // left pane is unblocked and its selected kind refocused in a posted step.
            if (index == KeyEvent.KEYCODE_DPAD_LEFT) {
                owner.kindRightAdapter.dimSelected();
                ViewUtils.changeViewFocus(owner.kindRightRoot, false, false);
                ViewUtils.changeViewFocus(owner.kindRightList, false, false);
                owner.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                ViewUtils.changeViewFocus(owner.kindLeftRoot, true, false);
                owner.kindLeftList.post(new Runnable() {
                    @Override
                    public void run() {
                        owner.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        owner.kindLeftAdapter.focusSelected();
                    }
                });

            } else if (index == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // The grid is entered only when it has movies. The posted setSelection(0) always
                // lands on the first cell, not on the previously selected one.
                if (owner.contentAdapter.itemCount > 0) {
                    owner.contentAdapter.setFocusBorderVisible(false);
                    owner.kindRightAdapter.dimSelected();
                    ViewUtils.changeViewFocus(owner.kindRightRoot, false, false);
                    ViewUtils.changeViewFocus(owner.kindRightList, false, false);
                    owner.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    ViewUtils.changeViewFocus(owner.contentRoot, true, false);
                    owner.contentList.post(new Runnable() {
                        @Override
                        public void run() {
                            owner.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                            owner.contentAdapter.setSelection(0);
                        }
                    });
                }
            }
        }
    }

    /**
     * Touch gestures on the grid. Flings page the same way as the Up and Down keys, and a long
     * press selects the pressed cell and opens the delete dialog.
     */
    public static final class ContentTouchListener extends BaseTouchListener {

        public FavHistoryFragment owner;

        public ContentTouchListener(FavHistoryFragment owner, RecyclerView list) {
            super(list);
            this.owner = owner;
        }

        @Override
        public void onFlingUp() {
            FavHistoryFragment owner = this.owner;
            if (owner == null) {
                return;
            }
            // Flings do nothing on an empty grid. Unlike keys, each fling cancels any pending
            // change and is not limited by cacheKeyCode.
            if (owner.contentAdapter.itemCount > 0) {
                MLog.d(TAG, "onFlingUp");
                VodLoader loader = VodLoader.getInstance();
                loader.cancelPageChange();
                // The flag true matches the Up key in MovieListener; false in onFlingDown matches
                // the Down key.
                loader.changePage(owner.getContext(), owner.loadHandler, owner.kindLeftAdapter.getSelectedKind(), true, false);
            }
        }

        @Override
        public void onFlingDown() {
            FavHistoryFragment owner = this.owner;
            if (owner == null) {
                return;
            }
            if (owner.contentAdapter.itemCount > 0) {
                MLog.d(TAG, "onFlingDown");
                VodLoader loader = VodLoader.getInstance();
                loader.cancelPageChange();
                loader.changePage(owner.getContext(), owner.loadHandler, owner.kindLeftAdapter.getSelectedKind(), false, false);
            }
        }

        @Override
        public void onItemLongPress(View view) {
            FavHistoryFragment owner = this.owner;
            if (owner == null) {
                return;
            }
            // The pressed view's adapter position becomes the selection that showDeleteDialog acts
            // on.
            int position = owner.contentList.getChildAdapterPosition(view);
            owner.contentAdapter.selectedIndex = position;
            owner.showDeleteDialog();
        }

        @Override
        public void onFlingEnd() {

        }

        @Override
        public void release() {
            super.release();
            // Clearing the owner makes later gesture callbacks return early.
            this.owner = null;
        }
    }

    /**
     * Receives loader replies on the thread it was created on, which is onCreate's thread. The
     * end-of-data message refills the grid, moves focus when needed and updates the header. The
     * toast message shows a notice. Other message codes are ignored.
     */
    public static final class LoadHandler extends Handler {

        private static final int WHAT_END_DATAS = 30;
        private static final int WHAT_TOAST_NOTICE = 33;

        public FavHistoryFragment owner;

        public LoadHandler(FavHistoryFragment owner) {
            super();
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            FavHistoryFragment owner = this.owner;
            if (owner == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_END_DATAS:
                    // The progress dialog from showLoading is dismissed on every end-of-data
                    // reply, even one without data.
                    if (owner.progressDialog != null) {
                        owner.progressDialog.dismiss();
                        owner.progressDialog = null;
                    }
                    Bundle data = msg.getData();
                    if (data != null) {
                        if (owner.contentAdapter != null) {
                            // Bundle keys come from string resources, so the loader has to use the
                            // same resource strings when building the reply.
                            ArrayList<VODMovie> datas = data.getParcelableArrayList(owner.getString(R.string.load_datas));
                            // Shown in reverse of the loaded order
                            ArrayList<VODMovie> result = new ArrayList<>();
                            // For example, a loaded list [A, B, C] is shown as [C, B, A].
                            int index = datas.size() - 1;
                            while (index >= 0) {
                                result.add(datas.get(index));
                                index--;
                            }
                            MovieGridAdapter adapter = owner.contentAdapter;
                            adapter.setMovies(result);
                            // An empty grid while the right pane is not open and the left pane is
                            // blocked means focus was in the grid. Focus is then moved to the
                            // right pane the same way D-pad left from the grid does it.
                            if (adapter.itemCount <= 0 && owner.kindRightRoot.getDescendantFocusability() != ViewGroup.FOCUS_AFTER_DESCENDANTS && owner.kindLeftRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {

                                adapter.setFocusBorderVisible(false);
                                if (adapter.selectedTab != null) {
                                    adapter.selectedTab.applyFocus(adapter, false);
                                }
                                ViewUtils.changeViewFocus(owner.contentRoot, false, false);
                                ViewUtils.changeViewFocus(owner.contentList, false, false);
                                owner.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                ViewUtils.changeViewFocus(owner.kindRightRoot, true, false);
                                ViewUtils.changeViewFocus(owner.kindRightList, true, true);

                                owner.kindRightList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        owner.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                        owner.kindRightAdapter.restoreFocus();
                                    }
                                });
                            }

                            Resources res = owner.getResources();
                            String kindInfo = data.getString(owner.getString(R.string.kind_info_key));
                            // Kind name plus separator in the big size, the rest in the small size
                            int selectedLen = owner.kindLeftAdapter.getSelectedKind().getName().length() + 1;
                            // Example: for a 3-character kind name, selectedLen is 4, so
                            // characters 0 to 3 get the big size and index 4 onward the small
                            // size. kindInfo has to be at least that long for setSpan to accept
                            // the range.
                            SpannableString spanString = new SpannableString(kindInfo);
                            AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) res.getDimension(R.dimen.vod_main_kind_big_textsize));
                            spanString.setSpan(span, 0, selectedLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            span = new AbsoluteSizeSpan((int) res.getDimension(R.dimen.vod_main_kind_small_textsize));
                            spanString.setSpan(span, selectedLen, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            owner.kindTextView.setText(spanString);
                            owner.pageTextView.setText(data.getString(res.getString(R.string.page_info_key)));
                        }
                    }
                    // Resetting here, after every end-of-data reply, lets the same Up or Down key
                    // request a page again.
                    owner.movieListener.cacheKeyCode = -1;
                    break;
                case WHAT_TOAST_NOTICE:
                    data = msg.getData();
                    if (data != null) {
                        String info2 = data.getString(owner.getString(R.string.info_key));
                        int[] params2 = data.getIntArray(owner.getString(R.string.toast_params_key));
                        int len2 = params2 == null ? 0 : params2.length;
                        // Exactly four ints are needed; a missing array or any other length shows
                        // nothing, and the four values go in order to showNotice.
                        if (len2 == 4) {
                            ViewUtils.showNotice(owner.getActivity(), info2, params2[0], params2[1], params2[2], params2[3]);
                        }
                    }
                    break;
            }
        }
    }
}
