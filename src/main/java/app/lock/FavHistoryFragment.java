/*
 * Shows a favourites/history screen with three panes: a left list of two fixed categories, a right
 * list holding a single placeholder entry, and a six-column movie grid. Choosing a category,
 * resuming, or pressing up or down in the grid asks VodCacheManager to load a page, and the result
 * comes back to LoadHandler. There, message 30 fills the grid and the header texts, and message 33
 * shows a toast. Focus moves between panes by blocking the pane being left, making the target
 * focusable, and restoring focus in a task posted to a view. The nested listeners and the handler
 * read and change the fragment's public fields directly.
 */
package app.lock;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.rendara.utils.MLog;
import com.models.crvod.newvod.MainActivity;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;

import java.util.ArrayList;
import java.util.List;

import app.fragment.BaseViewFragment;
import app.home.DismissClickListener;
import listener.ItemEventListener;
import app.keypad.ItemSelectTask;
import app.keypad.KindAdapter3;
import app.keypad.MovieAdapter;
import app.keypad.MovieLoadTask;
import app.keypad.StringKindAdapter;
import app.keypad.StringKindSelectTask;
import app.ui.MainMovieSpacingDecoration;
import helpers.ActionBroker;
import ui.ViewUtils;
import vod.cache.VodCacheManager;

/**
 * Fields are public so the static nested listeners and the focus tasks in this package can read
 * and change the views and adapters directly.
 */
public class FavHistoryFragment extends BaseViewFragment {
    // 常量定义
    public static final String TAG = FavHistoryFragment.class.getSimpleName();

    // 顶层视图
    public View rootView;

    // 分类视图
    public FrameLayout kindLeftRoot;
    public FrameLayout kindRightRoot;

    // 内容视图
    public FrameLayout contentRoot;
    public TextView kindText;
    public TextView pageText;
    /**
     * Created in onCreate and passed to every page load request; onFragmentDestroy clears its
     * pending messages and its fragment reference, then nulls it.
     */
    public LoadHandler loadHandler;

    // 列表
    public RecyclerView kindLeftList;
    public RecyclerView kindRightList;
    public RecyclerView contentList;

    // Adapter
    public KindAdapter3 kindAdapter;
    public StringKindAdapter textAdapter;
    public MovieAdapter movieAdapter;

    // Listener
    public KindListListener kindListener;
    public MovieListListener movieListener;
    public EmptyListListener emptyListener;

    /**
     * Non-null only while showProgressDialog's dialog is up; message 30 dismisses and clears it.
     */
    public ProgressDialog progressDialog;

    /**
     * Names the same layout that onCreateView inflates itself.
     */
    @Override
    public int getLayoutId() { return R.layout.cr_vod_fav_history_fragment; }

    /**
     * 创建界面视图
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.d(TAG, "onCreateView");
        Context context = getContext();
        FragmentActivity activity = getActivity();
        // Every view, list and adapter is looked up or built only while its field is null, so a
        // second call reuses the existing rootView and keeps adapter state and selection instead
        // of rebuilding them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.cr_vod_fav_history_fragment, container, false);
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
        if (kindText == null) {
            kindText = rootView.findViewById(R.id.fav_history_content_kind_v);
        }
        if (pageText == null) {
            pageText = rootView.findViewById(R.id.fav_history_content_page_v);
        }
        if (kindLeftList == null) {
            kindLeftList = rootView.findViewById(R.id.fav_history_kind_l_list);
            kindLeftList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL,
                    false));
        }
        if (kindRightList == null) {
            kindRightList = rootView.findViewById(R.id.fav_history_kind_r_list);
            kindRightList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL,
                    false));
        }
        if (contentList == null) {
            contentList = rootView.findViewById(R.id.fav_history_content_list);
            contentList.setLayoutManager(new GridLayoutManager(activity,
                    6, RecyclerView.VERTICAL, false));
            contentList.addItemDecoration(new MainMovieSpacingDecoration(getContext()));
        }
        if (kindAdapter == null) {
            kindAdapter = new KindAdapter3(context, kindLeftList);
            kindLeftList.setAdapter(kindAdapter);
            // kindListener was built in onCreate, which runs before onCreateView, so a real
            // listener is registered here.
            kindAdapter.addRvItemListener(kindListener);
            // Two fixed categories built from string resources; the selected one's name later
            // feeds the dialog messages and the header span length.
            ArrayList<VODKind> kinds = new ArrayList<>();
            VODKind kind0 = new VODKind();
            kind0.setName(getString(R.string.fav_jl));
            kinds.add(kind0);
            VODKind kind1 = new VODKind();
            kind1.setName(getString(R.string.history_jl));
            kinds.add(kind1);
            kindAdapter.setKinds(kinds);
            // The initial selection is applied through a task posted to the list instead of right
            // away.
            kindAdapter.recyclerView.post(new ItemSelectTask(kindAdapter));
        }
        if (textAdapter == null) {
            textAdapter = new StringKindAdapter(context, kindRightList);
            kindRightList.setAdapter(textAdapter);
            textAdapter.addRvItemListener(emptyListener);
            // The right list starts with one placeholder entry; clicking it lets the user empty
            // the selected category, and its item count gates the move right from the left list.
            ArrayList<String> defaultNames = new ArrayList<>();
            defaultNames.add(getString(R.string.empty_datas));
            textAdapter.setKindNames(defaultNames);
            textAdapter.recyclerView.post(new StringKindSelectTask(textAdapter));
        }
        if (movieAdapter == null) {
            movieAdapter = new MovieAdapter(context, contentList);
            contentList.setAdapter(movieAdapter);
            movieAdapter.addRvItemListener(movieListener);
            movieAdapter.setFocusBorderVisible(true);
        }
        return rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    @Override
    public final void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
        // Reloads the selected category's page on every resume, passing flags false and true where
        // the selection and paging calls pass other values; it relies on onCreateView having built
        // kindAdapter.
        VodCacheManager.getInstance().startKindPageTask(getContext(), loadHandler, kindAdapter.getSelectedKind(), false, true);
    }

    @Override
    public final void onStart() {
        super.onStart();
        MLog.d(TAG, "onStart");
    }

    @Override
    public final void onFragmentDestroy() {
        super.onFragmentDestroy();
        MLog.d(TAG, "execExDestroy");
        // Releases adapter references and listeners, then stops LoadHandler so a page result
        // arriving after this point is not applied to the torn-down views.
        ActionBroker.getInstance().unregisterListener(this);
        if (kindAdapter != null) {
            kindAdapter.recyclerView = null;
            kindAdapter.inflater = null;
            kindAdapter.releaseListeners();
            kindAdapter = null;
        }
        if (textAdapter != null) {
            textAdapter.recyclerView = null;
            textAdapter.inflater = null;
            textAdapter.releaseListeners();
            textAdapter = null;
        }
        if (loadHandler != null) {
            // Passing null removes every pending message and callback on this handler.
            loadHandler.removeCallbacksAndMessages(null);
            // Clearing the back reference makes handleMessage return at once for any message still
            // delivered.
            loadHandler.fragment = null;
            loadHandler = null;
        }
    }

    @Override
    public final void onFragmentStop() {
        super.onFragmentStop();
        MLog.d(TAG, "execExStop");
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MLog.d(TAG, "onActivityCreated");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate");
        // The handler and listeners are created here so they exist before onCreateView attaches
        // them and before onResume first requests data.
        loadHandler = new LoadHandler(this);
        kindListener = new KindListListener(this);
        movieListener = new MovieListListener(this);
        emptyListener = new EmptyListListener(this);
    }

    /**
     * Static class with an explicit, clearable fragment reference rather than an inner class's
     * implicit one; every message is dropped once that reference is null.
     */
    public static final class LoadHandler extends Handler {
        public FavHistoryFragment fragment;

        public LoadHandler(FavHistoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // Page result: closes any progress dialog, shows the movies and the category and
                // page texts, and re-arms paging.
                case 30: {
                    if (fragment.progressDialog != null) {
                        fragment.progressDialog.dismiss();
                        fragment.progressDialog = null;
                    }
                    Bundle msgData = msg.getData();
                    if (msgData != null && fragment.movieAdapter != null) {
                        // Bundle keys are string resources, so sender and receiver must use the
                        // same resource text.
                        List<VODMovie> movies = msgData.getParcelableArrayList(fragment.getString(R.string.load_datas));
                        fragment.movieAdapter.setMovies(movies);
                        fragment.movieAdapter.recyclerView.post(new MovieLoadTask(fragment.movieAdapter));
                        // When the loaded page is empty while focus sits in the grid (right pane
                        // not accepting focus, left pane blocked), focus is moved to the right
                        // list so it is not stranded on an empty grid; this repeats the LEFT-key
                        // path in MovieListListener.
                        if (fragment.movieAdapter.itemCount <= 0 &&
                                fragment.kindRightRoot.getDescendantFocusability() != ViewGroup.FOCUS_AFTER_DESCENDANTS &&
                                fragment.kindLeftRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                            fragment.movieAdapter.setFocusBorderVisible(false);
                            if (fragment.movieAdapter.selectedItem != null) {
                                fragment.movieAdapter.selectedItem.updateFocus(fragment.movieAdapter, false);
                            }
                            ViewUtils.setViewFocusable(fragment.contentRoot, false, false);
                            ViewUtils.setViewFocusable(fragment.contentList, false, false);
                            fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                            ViewUtils.setViewFocusable(fragment.kindRightRoot, true, false);
                            ViewUtils.setViewFocusable(fragment.kindRightList, true, true);
                            // Descendant focus is re-enabled and focus restored in a posted task,
                            // which runs after this handler returns and the focusability changes
                            // above are in place.
                            fragment.kindRightList.post(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                    fragment.textAdapter.restoreFocus();
                                }
                            });
                        }
                        Resources resources = fragment.getResources();
                        String kindContent = msgData.getString(fragment.getString(R.string.kind_info_key));
                        // The header text must begin with the selected category name plus one
                        // further character: a name of length 2 gives kindLength 3, so characters
                        // 0 to 2 use the big size and the rest the small size; a shorter text
                        // makes setSpan throw.
                        int kindLength = fragment.kindAdapter.getSelectedKind().getName().length() + 1;
                        SpannableString kindStr = new SpannableString(kindContent);
                        kindStr.setSpan(new AbsoluteSizeSpan((int) resources.getDimension(R.dimen.cr_vod_main_kind_big_textsize)),
                                0, kindLength,
                                SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                        kindStr.setSpan(new AbsoluteSizeSpan((int) resources.getDimension(R.dimen.cr_vod_main_kind_small_textsize)),
                                kindLength, kindStr.length(),
                                SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                        fragment.kindText.setText(kindStr);
                        fragment.pageText.setText(msgData.getString(fragment.getString(R.string.page_info_key)));
                    }
                    // Runs after every page result, even one without data, so the next up or down
                    // key in the grid can request a further page.
                    fragment.movieListener.lastKeyCode = -1;
                    break;
                }
                // Toast request: shown only when the bundle carries an int array of exactly four
                // values, which are passed through to ViewUtils.showToast; a missing array or any
                // other length shows nothing.
                case 33: {
                    Bundle msgData = msg.getData();
                    if (msgData != null) {
                        String toast = msgData.getString(fragment.getString(R.string.info_key));
                        int[] params = msgData.getIntArray(fragment.getString(R.string.toast_params_key));
                        int paramLength = params == null ? 0 : params.length;
                        if (paramLength == 4) {
                            ViewUtils.showToast(fragment.getActivity(), toast,
                                    (params[0]), (params[1]),
                                    (params[2]), (params[3]));
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Grid events: lastKeyCode holds the up or down key whose page load is pending, or -1 when
     * none is, so holding a key does not queue repeat loads.
     */
    public static final class MovieListListener implements ItemEventListener {
        public FavHistoryFragment fragment;
        public int lastKeyCode;

        public MovieListListener(FavHistoryFragment fragment) {
            this.fragment = fragment;
            this.lastKeyCode = -1;
        }

        @Override
        public final void onItemSelected(int index) {
            MLog.d(TAG, String.format("movie onItemSelected %d", index));
            if (fragment == null) {
                return;
            }
            // Only records the focused index in the adapter.
            fragment.movieAdapter.selectedIndex = index;
        }

        @Override
        public final void onItemClick(View v, int index) {
            if (fragment == null) {
                return;
            }
            MovieAdapter adapter = fragment.movieAdapter;
            // getMovie may give null, in which case the click does nothing; the detail screen
            // opens only when the host activity is MainActivity.
            VODMovie movie = adapter.getMovie(index);
            if (movie != null) {
                FragmentActivity activity = fragment.getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).changeFragment(VodDetailFragment.newInstance(fragment.getContext(), movie));
                }
            }
        }

        @Override
        public final void onItemKey(int index, int keyCode) {
            if (fragment == null) {
                return;
            }
            MLog.d(TAG, String.format("Movie onItemKey cacheKeyCode=%d", lastKeyCode));
            VodCacheManager instance = VodCacheManager.getInstance();
            // Any key other than the pending one cancels the running page task; pressing down
            // while an up load is pending cancels it before the down branch starts a new one.
            if (lastKeyCode != keyCode) {
                instance.cancelKindPageTask();
            }
            switch (keyCode) {
                // Menu opens a confirmation dialog naming the selected category; the positive
                // button goes to DeleteMovieListener, the negative to DismissClickListener.
                case KeyEvent.KEYCODE_MENU: {
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                    builder.setTitle(fragment.getString(R.string.tips));
                    builder.setMessage(fragment.getString(R.string.del_movie_from_fav_history, fragment.kindAdapter.getSelectedKind().getName()));
                    DeleteMovieListener dListener = new DeleteMovieListener(fragment);
                    builder.setPositiveButton(R.string.del_movie, dListener);
                    DismissClickListener cListener = new DismissClickListener();
                    builder.setNegativeButton(R.string.cancel, cListener);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // Up loads a page only from the top row and only if up is not already pending:
                    // with columnCount 6, index 4 starts a load passing true where down passes
                    // false, while index 8 just moves focus inside the grid.
                    if (index < fragment.movieAdapter.columnCount && lastKeyCode != keyCode) {
                        Context context = fragment.getContext();
                        instance.startKindPageTask(context, fragment.loadHandler,
                                fragment.kindAdapter.getSelectedKind(), true, false);
                        lastKeyCode = keyCode;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    MovieAdapter movieAdapter = fragment.movieAdapter;
                    // Down loads a page from any row but the first, or from anywhere when the page
                    // fits in one row: with columnCount 6 and itemCount 4, index 0 loads; with
                    // itemCount 12, index 2 does not and index 7 does.
                    if ((index >= movieAdapter.columnCount
                            || movieAdapter.columnCount >= movieAdapter.itemCount)
                            && lastKeyCode != keyCode) {
                        Context context = fragment.getContext();
                        instance.startKindPageTask(context, fragment.loadHandler,
                                fragment.kindAdapter.getSelectedKind(), false, false);
                        lastKeyCode = keyCode;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    MovieAdapter movieAdapter = fragment.movieAdapter;
                    // Left leaves the grid only from the first column, such as indexes 0, 6 and 12
                    // with six columns: the focus border is hidden, the grid blocked, the right
                    // pane made focusable, and MovieListFocusTask finishes the move.
                    if (index % movieAdapter.columnCount == 0) {
                        movieAdapter.setFocusBorderVisible(false);
                        if (movieAdapter.selectedItem != null) {
                            movieAdapter.selectedItem.updateFocus(movieAdapter, false);
                        }
                        ViewUtils.setViewFocusable(fragment.contentRoot, false, false);
                        ViewUtils.setViewFocusable(fragment.contentList, false, false);
                        fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setViewFocusable(fragment.kindRightRoot, true, false);
                        ViewUtils.setViewFocusable(fragment.kindRightList, true, true);
                        fragment.kindRightList.post(new MovieListFocusTask(this));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Left category list events; clicks do nothing.
     */
    public static final class KindListListener implements ItemEventListener {
        public FavHistoryFragment fragment;

        public KindListListener(FavHistoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemSelected(int index) {
            MLog.d(TAG, String.format("PKind onItemSelected %d", index));
            if (fragment == null) {
                return;
            }
            // Reselecting the current index does nothing; a newly selected category has its page
            // index reset to -1 and its page total to 0 before its first page is requested.
            if (index != fragment.kindAdapter.selectedIndex) {
                fragment.kindAdapter.selectedIndex = index;
                VODKind kind = fragment.kindAdapter.getSelectedKind();
                kind.setUiPageIndex(-1);
                kind.setUiPageTotalNum(0);
                VodCacheManager.getInstance().startKindPageTask(fragment.getContext(), fragment.loadHandler, kind, false, false);
            }
        }

        @Override
        public final void onItemClick(View v, int index) {
            // 无任何响应
        }

        @Override
        public final void onItemKey(int index, int keyCode) {
            if (fragment == null) {
                return;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // Right moves to the right list only if it has entries: the selected category
                    // label is set to the adapter's textColor, the left pane is blocked, and
                    // KindListFocusTask, posted to the grid's queue, restores focus.
                    if (fragment.textAdapter.itemCount > 0) {
                        KindAdapter3.KindViewHolder vh = (KindAdapter3.KindViewHolder) fragment.kindAdapter.recyclerView.findViewHolderForAdapterPosition(fragment.kindAdapter.selectedIndex);
                        if (vh != null) {
                            vh.label.setTextColor(fragment.kindAdapter.textColor);
                        }
                        ViewUtils.setViewFocusable(fragment.kindLeftRoot, false, false);
                        ViewUtils.setViewFocusable(fragment.kindLeftList, false, false);
                        fragment.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setViewFocusable(fragment.kindRightRoot, true, false);
                        fragment.contentList.post(new KindListFocusTask(this));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Right-list events: the placeholder entry opens a dialog whose confirm button empties the
     * selected category through ConfirmEmptyListener.
     */
    public static final class EmptyListListener implements ItemEventListener {
        public FavHistoryFragment fragment;

        public EmptyListListener(FavHistoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemSelected(int index) {
            // 无任何响应
        }

        @Override
        public final void onItemClick(View v, int index) {
            if (fragment == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setTitle(fragment.getString(R.string.tips));
            builder.setMessage(fragment.getString(R.string.empty_movie_from_fav_history, fragment.kindAdapter.getSelectedKind().getName()));
            ConfirmEmptyListener cListener = new ConfirmEmptyListener(fragment);
            builder.setPositiveButton(R.string.empty_movie, cListener);
            DismissClickListener calcelListener = new DismissClickListener();
            builder.setNegativeButton(R.string.cancel, calcelListener);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        @Override
        public final void onItemKey(int index, int keyCode) {
            if (fragment == null) {
                return;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // Left returns to the category list: the current entry is marked before the
                    // right pane is blocked, and KindLeftScrollRunnable, posted to the left list,
                    // finishes the move.
                    fragment.textAdapter.markSelectedKind();
                    ViewUtils.setViewFocusable(fragment.kindRightRoot, false, false);
                    ViewUtils.setViewFocusable(fragment.kindRightList, false, false);
                    fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    ViewUtils.setViewFocusable(fragment.kindLeftRoot, true, false);
                    fragment.kindLeftList.post(new KindLeftScrollRunnable(this));
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // Right enters the grid only when it holds movies; the grid's focus border is
                    // hidden first, and ContentScrollRunnable finishes the move.
                    if (fragment.movieAdapter.itemCount > 0) {
                        fragment.movieAdapter.setFocusBorderVisible(false);
                        fragment.textAdapter.markSelectedKind();
                        ViewUtils.setViewFocusable(fragment.kindRightRoot, false, false);
                        ViewUtils.setViewFocusable(fragment.kindRightList, false, false);
                        fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setViewFocusable(fragment.contentRoot, true, false);
                        fragment.contentList.post(new ContentScrollRunnable(this));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Replaces any dialog still showing; the user cannot cancel it, so it stays until dismissed,
     * which message 30 does.
     */
    public final void showProgressDialog(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(getActivity(), "", message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
