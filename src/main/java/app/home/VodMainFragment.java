/*
 * Drives a three-pane VOD browser: a left list of platform kinds, a right list of categories and a
 * five-column movie grid. Nested listener classes turn selections, clicks and flings into
 * VodLoader requests that carry mainHandler, and MainHandler's message cases feed each other:
 * platform kinds arriving in case 28 fill the left list and call loadKinds, categories in case 29
 * fill the right list and post message 32, and 32 requests movies for the selected kind, which
 * case 30 displays. Which pane is active is recorded in each root layout's descendant
 * focusability, read on clicks, empty results and resume. onCreateView builds the views once and
 * starts the first kind scan, and onFragmentDestroy cancels loads and detaches the adapters, fling
 * listener and handler.
 */
package app.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.rendara.data.UsrInfo;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.newvod.MainActivity;

import app.fragment.BaseViewFragment;
import app.listeners.OnItemEventListener;
import app.vod.loader.VodLoader;
import app.vod.tasks.VodTaskManager;
import app.vod.ui.CategoryKindAdapter;
import app.vod.ui.KindListAdapter;
import app.vod.ui.MovieGridAdapter2;
import app.vod.ui2.FilterPanel;
import app.vod.ui2.MainMenuWindow;
import app.vod.ui2.MovieItemDecoration;
import gestures.BaseTouchListener;
import speech.SpeechTaskManager;
import helpers.ActionBroker;
import ui.ViewUtils;

import java.util.ArrayList;

/**
 * Built with a platform kind, it opens on that platform with the left list hidden; built with
 * none, it shows the left list. Views, adapters and state are public fields that the nested
 * listeners and handler read and write directly.
 */
public final class VodMainFragment extends BaseViewFragment {

    public static final String TAG = VodMainFragment.class.getSimpleName();

    /**
     * Taken from getActivity on the first onCreateView; case 28 uses it to send message 42 to the
     * activity's parent handler.
     */
    public MainActivity mainActivity;
    /**
     * Inflated once and kept, so the view lookups in onCreateView run only while their fields are
     * still null.
     */
    public View rootView;

    /**
     * Pane roots: FOCUS_AFTER_DESCENDANTS on a root marks it as the active pane,
     * FOCUS_BLOCK_DESCENDANTS marks a pane that focus is not in.
     */
    public FrameLayout leftRootLayout;
    public FrameLayout rightRootLayout;
    public FrameLayout contentRootLayout;
    public RecyclerView leftKindList;
    public RecyclerView rightKindList;
    public RecyclerView contentList;

    public ImageView voiceButton;

    /**
     * Set only by the constructor; when non-null the left list is hidden and case 28 preselects
     * this kind among the loaded platform kinds.
     */
    public VODKind initialKind;
    /**
     * Category whose movies message 32 loads and flings page through; when a filter panel exists,
     * case 32 replaces it with the panel's selected kind.
     */
    public VODKind selectedKind;

    /**
     * Each adapter keeps a selectedPosition that the listeners compare against to ignore repeat
     * selections and that onResume restores.
     */
    public KindListAdapter leftKindAdapter;
    public CategoryKindAdapter rightKindAdapter;
    public MovieGridAdapter2 contentAdapter;

    /**
     * Header for the movie grid: case 30 fills it with a large part up to the first '|' and a
     * small remainder, and fills pageText with page info.
     */
    public TextView kindText;
    public TextView pageText;

    /**
     * The VodLoader singleton, used in onFragmentDestroy to cancel movie loads and set to null
     * there.
     */
    public VodLoader contentLoader;

    /**
     * Created in onCreate, so it runs on the main thread; its fragment reference is cleared on
     * destroy so later messages are dropped.
     */
    public MainHandler mainHandler;

    public PlatformKindListener leftKindListener;
    public CategoryKindListener rightKindListener;
    public ContentItemListener contentListener;

    /**
     * Touch listener on the movie grid: flings page through selectedKind and a tap opens the tips
     * popup.
     */
    public ListFlingListener flingListener;

    public TextView tipsText;

    /**
     * Optional filter panel; while null, movie loads send an empty filter and use selectedKind
     * unchanged. A category change empties and drops it.
     */
    public FilterPanel filterPanel;

    /**
     * Menu popup created on first use by showTipsPopup and released in onFragmentDestroy.
     */
    public MainMenuWindow tipsPopup;

    /**
     * Handles the left list: moving to a different platform kind stops running movie scans and
     * asks the loader for that platform's categories, with mainHandler as the reply target.
     */
    public static final class PlatformKindListener implements OnItemEventListener
    {
        public VodMainFragment fragment;
        public PlatformKindListener(VodMainFragment f) {
            fragment = f;
        }

        @Override
        public final void onIndexChanged(int position) {
            MLog.d(TAG, String.format("PKind onItemSelected %d", position));
            if (null == fragment)
                return;

            // Re-reporting the current row does nothing, so repeated index events don't restart
            // loading.
            if (position != fragment.leftKindAdapter.selectedPosition) {
                VodLoader vodLoader = VodLoader.getInstance();
                // Both movie scans are cancelled so no scan for the previous platform keeps
                // running while the new platform's categories load.
                vodLoader.cancelScanMoviesForServer();
                vodLoader.cancelInitKindMovies();

                // The position is stored before loading, so a second event for the same row hits
                // the check above and returns.
                fragment.leftKindAdapter.selectedPosition = position;
                vodLoader = VodLoader.getInstance();
                vodLoader.loadKinds(fragment.getContext(),
                        fragment.mainHandler,
                        fragment.leftKindAdapter.getKind(position));
            }
        }

        @Override
        public final void onItemClick(View view, int position) {
            if (null == fragment)
                return;

            //如果是由Right切过来到此Pkind列表, 就要focus到Pkind的选中项
            boolean bRightFocused = false;
            // A blocked left pane means the click brought focus here from another pane; then the
            // selected label is reset to white first and focus is put on the selected row at the
            // end.
            if (fragment.leftRootLayout.getDescendantFocusability() ==
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS)
                bRightFocused = true;
            if (bRightFocused) {
                //恢复选中项的文字颜色
                KindListAdapter adapter = fragment.leftKindAdapter;
                // findViewHolderForAdapterPosition returns null when that row isn't laid out, for
                // example scrolled off screen; then only the color reset is skipped.
                KindListAdapter.KindViewHolder holder =
                        (KindListAdapter.KindViewHolder) adapter.recyclerView.findViewHolderForAdapterPosition(adapter.selectedPosition);
                if (null != holder)
                    holder.label.setTextColor(Color.WHITE);
            }

            if (position != fragment.leftKindAdapter.selectedPosition) {
                VodLoader vodLoader = VodLoader.getInstance();
                vodLoader.cancelScanMoviesForServer();
                vodLoader.cancelInitKindMovies();

                fragment.leftKindAdapter.selectedPosition = position;
                vodLoader = VodLoader.getInstance();
                vodLoader.loadKinds(fragment.getContext(),
                        fragment.mainHandler,
                        fragment.leftKindAdapter.getKind(position));
            }

            // Runs after any new selection is stored, so it works on the row just clicked.
            if (bRightFocused)
                fragment.leftKindAdapter.focusSelected();
        }

        @Override
        public final void onKeyEvent(View view, int position, KeyEvent event, int flag) {

        }

    }   //class PlatformKindListener

    /**
     * Handles the right list: a different category becomes selectedKind, any filter panel is
     * discarded, and message 32 is posted to reload the grid for it.
     */
    public static final class CategoryKindListener implements OnItemEventListener
    {
        public VodMainFragment fragment;
        public CategoryKindListener(VodMainFragment f) {
            fragment = f;
        }

        @Override
        public final void onIndexChanged(int position) {
            final String TAG = "CKind onItemSelected";
            MLog.d(VodMainFragment.TAG, TAG + " " + position);
            if (null == fragment)
                return;

            // Events for the row already selected return before any scan is cancelled.
            if (position == fragment.rightKindAdapter.selectedPosition)
                return;

            VodLoader vodLoader = VodLoader.getInstance();
            vodLoader.cancelScanMoviesForServer();
            vodLoader.cancelInitKindMovies();

            fragment.rightKindAdapter.selectedPosition = position;
            // selectedKind must be set before message 32 is handled, because case 32 loads movies
            // for it.
            fragment.selectedKind = fragment.rightKindAdapter.getKind(position);

            //清除FilterPanel
            if (null != fragment.filterPanel) {
                // The panel's filters belong to the previous category, so it is emptied, its
                // references cut and the field nulled; case 32 then sends an empty filter. For
                // example, leaving a filtered category A for B loads B unfiltered.
                fragment.filterPanel.clear();
                fragment.filterPanel.selectListener = null;
                fragment.filterPanel.context = null;
                fragment.filterPanel.contentView = null;
                fragment.filterPanel.handler = null;
                fragment.filterPanel = null;
            }
            Utils.sendMsg(fragment.mainHandler,
                    32,
                    100L);  //延迟100毫秒
        }

        @Override
        public final void onItemClick(View view, int position) {
            if (null == fragment)
                return;

            //如果是由Right切过来到此CKind列表, 就要focus到CKind的选中项
            boolean bRightFocused = false;
            // Same check as the left list: a blocked right pane means focus is arriving from
            // another pane.
            if (fragment.rightRootLayout.getDescendantFocusability() ==
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS)
                bRightFocused = true;
            if (bRightFocused)
                fragment.rightKindAdapter.restoreSelectedColor();

            if (position != fragment.rightKindAdapter.selectedPosition) {
                VodLoader vodLoader = VodLoader.getInstance();
                vodLoader.cancelScanMoviesForServer();
                vodLoader.cancelInitKindMovies();

                fragment.rightKindAdapter.selectedPosition = position;
                fragment.selectedKind = fragment.rightKindAdapter.getKind(position);

                //清除FilterPanel
                if (null != fragment.filterPanel) {
                    fragment.filterPanel.clear();
                    fragment.filterPanel.selectListener = null;
                    fragment.filterPanel.context = null;
                    fragment.filterPanel.contentView = null;
                    fragment.filterPanel.handler = null;
                    fragment.filterPanel = null;
                }
                Utils.sendMsg(fragment.mainHandler,
                        32,
                        100L);  //延迟100毫秒
            }

            // Done after the selection update, so the newly chosen row is highlighted and focused.
            if (bRightFocused)
                fragment.rightKindAdapter.highlightAndFocus();
        }

        @Override
        public final void onKeyEvent(View view, int position, KeyEvent event, int flag) {

        }

    }   //class CategoryKindListener

    /**
     * Tracks the grid's selected cell and opens a detail fragment for a clicked movie.
     */
    public static final class ContentItemListener implements OnItemEventListener
    {
        public VodMainFragment fragment;
        public ContentItemListener(VodMainFragment f) {
            fragment = f;
        }

        @Override
        public final void onIndexChanged(int position) {
            if (null == fragment)
                return;

            // Stored so onResume can re-select this cell when the grid is the active pane.
            fragment.contentAdapter.selectedPosition = position;
        }

        @Override
        public final void onItemClick(View view, int position) {
            if (null == fragment)
                return;

            // A position without a movie yields null and the click is ignored.
            VODMovie movie = fragment.contentAdapter.getMovie(position);
            if (null != movie) {
                FragmentActivity activity = fragment.getActivity();
                // Only a MainActivity host swaps to the detail fragment; with any other host the
                // click has no effect.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).changeFragment(
                            DetailFragment.newInstance(fragment.getContext(), movie));
                }
            }
        }

        @Override
        public final void onKeyEvent(View view, int position, KeyEvent event, int flag) {

        }

    }   //class ContentItemListener

    /**
     * Turns flings on the movie grid into paged scans of selectedKind and taps into the tips
     * popup.
     */
    public static final class ListFlingListener extends BaseTouchListener
    {
        public VodMainFragment fragment;

        public ListFlingListener(VodMainFragment f, RecyclerView recyclerView) {
            super(recyclerView);

            fragment = f;
        }

        @Override
        public final void onFlingUp() {
            final String TAG = "onFlingUp";
            MLog.d(VodMainFragment.TAG, TAG);

            // Running scans are cancelled first, so the scan started below is the only one left
            // running.
            VodLoader vodLoader = VodLoader.getInstance();
            vodLoader.cancelScanMoviesForServer();
            vodLoader.cancelScanMovies();

            // With no category selected there is nothing to page, so the fling is ignored after
            // the cancels.
            if (null != fragment.selectedKind) {
                String filter = "";
                if (fragment.hasFilterPanel())
                    filter = fragment.filterPanel.filters;
                // Fling up passes true as the third argument and fling down passes false; all
                // other arguments match.
                vodLoader.scanMovies(fragment.selectedKind,
                        fragment.getContext(),
                        true,
                        false,
                        fragment.mainHandler,
                        3,
                        filter);
            }
        }

        @Override
        public final void onFlingDown() {
            VodLoader vodLoader = VodLoader.getInstance();
            vodLoader.cancelScanMoviesForServer();
            vodLoader.cancelScanMovies();

            if (null != fragment.selectedKind) {
                String filter = "";
                if (fragment.hasFilterPanel())
                    filter = fragment.filterPanel.filters;
                vodLoader.scanMovies(fragment.selectedKind,
                        fragment.getContext(),
                        false,
                        false,
                        fragment.mainHandler,
                        3,
                        filter);
            }
        }

        @Override
        public final void onFlingEnd() {

        }

        @Override
        public final void onItemTap(View view) {
            // Same popup as the tips text opens.
            fragment.showTipsPopup();
        }

        @Override
        public final void release() {
            // The base listener is released first, then the back reference is cleared;
            // onFragmentDestroy calls this before dropping the listener.
            super.release();

            fragment = null;
        }
    }   //class ListFlingListener

    /**
     * Dispatches on msg.what; the list cases read their data from the message bundle under the
     * R.string.load_datas key or a case-specific key.
     */
    public static final class MainHandler extends Handler
    {
        public VodMainFragment fragment;

        public MainHandler(VodMainFragment f) {
            fragment = f;
        }

        @Override
        public final void handleMessage(Message msg) {

            // Null after onFragmentDestroy, so a message delivered after that is dropped.
            if (null == fragment)
                return;

            switch (msg.what)
            {
                //加载了初始的平台Kind后, 获取该平台所属的电影Kind信息(一、二级分类信息)
                case 28:
                {
                    Bundle bundle = msg.getData();
                    if (null != bundle) {
                        if (null != fragment.leftKindAdapter) {
                            ArrayList<VODKind> kinds = bundle.getParcelableArrayList(
                                    fragment.getString(R.string.load_datas));
                            // A missing list counts as zero kinds, which skips the indexOf lookup
                            // and leaves row 0 selected.
                            int kindCount = kinds == null ? 0 : kinds.size();
                            int selectedPosition = 0;
                            // indexOf matches with VODKind.equals; e.g. kinds [A, B, C] with
                            // initialKind B selects 1, while an initialKind not in the list gives
                            // -1, reset to 0 below.
                            if (kindCount > 0 && null != fragment.initialKind) {
                                //选中指定Kind项
                                selectedPosition = kinds.indexOf(fragment.initialKind);
                            }
                            if (selectedPosition < 0)
                                selectedPosition = 0;
                            // itemCount is checked after setKinds, so categories are requested
                            // only when the left list actually holds kinds.
                            fragment.leftKindAdapter.setKinds(kinds, selectedPosition);
                            if (fragment.leftKindAdapter.itemCount > 0) {
                                VodLoader vodLoader = VodLoader.getInstance();
                                vodLoader.loadKinds(fragment.getContext(),
                                        fragment.mainHandler,
                                        fragment.leftKindAdapter.getKind(selectedPosition));
                            }
                        }
                    }

                    // Message 42 goes to the activity's parent handler whether or not any kinds
                    // arrived.
                    if (null != fragment.mainActivity)
                        Utils.sendMsg(fragment.mainActivity.getParentHandler(), 42);
                    break;
                }

                //获取了平台Kind所属的电影一、二级分类信息后, 显示初始的分类数据
                case 29:
                {
                    Bundle bundle = msg.getData();
                    if (null != bundle) {
                        if (null != fragment.rightKindAdapter) {
                            ArrayList<VODKind> kinds = bundle.getParcelableArrayList(
                                    fragment.getString(R.string.load_datas));
                            // A new platform always starts the right list on row 0, and that row's
                            // kind becomes selectedKind before message 32 is sent.
                            fragment.rightKindAdapter.setKinds(kinds, 0);
                        }

                        if (fragment.rightKindAdapter.itemCount > 0) {
                            fragment.selectedKind =
                                    fragment.rightKindAdapter.getKind(0);

                            // Sent without delay here, unlike the delayed post from the category
                            // listener.
                            Utils.sendMsg(fragment.mainHandler,
                                    32);
                        }
                    }
                    break;
                }

                //一级或二级电影Kind被点击后, 获取该电影Kind的电影摘要列表数据(部分)
                case 32:
                {
                    // A filter panel's filter string and selected kind override selectedKind, so a
                    // filtered reload keeps the panel's choice; without a panel the filter is
                    // empty.
                    String filter = "";
                    if (fragment.hasFilterPanel()) {
                        filter = fragment.filterPanel.filters;
                        fragment.selectedKind = fragment.filterPanel.selectedKind;
                    }
                    VodLoader vodLoader = VodLoader.getInstance();
                    vodLoader.initKindMovies(fragment.selectedKind,
                            fragment.getContext(),
                            fragment.mainHandler,
                            3,
                            filter);
                    break;
                }

                //加载完了一级或二级电影Kind的电影摘要列表信息后, 显示电影列表数据
                case 30:
                {
                    Bundle bundle = msg.getData();
                    if (null != bundle) {
                        if (null != fragment.contentAdapter) {
                            ArrayList<VODMovie> movies = bundle.getParcelableArrayList(
                                    fragment.getString(R.string.load_datas));
                            // The grid is refilled with position 0 selected.
                            fragment.contentAdapter.setMovies(movies, 0);
                            // An empty result while the grid is the active pane leaves focus
                            // nowhere to go, so focus is handed to the category list.
                            if (fragment.contentAdapter.itemCount <= 0 &&
                                    fragment.contentRootLayout.getDescendantFocusability() ==
                                            ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                                fragment.contentAdapter.setFocusBorderVisibility(false);
                                fragment.contentAdapter.unfocusCurrent();

                                //content为空, 需要调整焦点
                                ViewUtils.setViewFocus(fragment.contentRootLayout, false, false);
                                ViewUtils.setViewFocus(fragment.contentList, false, false);
                                // The grid's descendants are blocked before the right list takes
                                // focus, so focus cannot move back into the empty grid.
                                fragment.contentRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                                ViewUtils.setViewFocus(fragment.rightRootLayout, true, false);
                                ViewUtils.setViewFocus(fragment.rightKindList, true, true);

                                // Re-enabling the right pane's descendants and restoring the
                                // selected row's color runs later on the UI thread, after the
                                // focus changes above.
                                fragment.rightKindList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.rightRootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                        fragment.rightKindAdapter.restoreSelectedColor();
                                    }
                                });
                            }

                            Resources resources = fragment.getResources();

                            String info = bundle.getString(
                                    fragment.getString(R.string.kind_info_key));
                            // Length of the header part including the '|': "Action|120" gives
                            // indexOf 6, so 7, making "Action|" large and "120" small. With no '|'
                            // indexOf is -1, so the large span is empty and the whole text is
                            // small.
                            int kindInfoLength = info.indexOf("|") + 1;
                            SpannableString spannableString = new SpannableString(info);
                            AbsoluteSizeSpan sizeSpanBig = new AbsoluteSizeSpan((int) (resources.getDimension(R.dimen.vod_main_kind_big_textsize)));
                            AbsoluteSizeSpan sizeSpanSmall = new AbsoluteSizeSpan((int) (resources.getDimension(R.dimen.vod_main_kind_small_textsize)));
                            spannableString.setSpan(sizeSpanBig, 0, kindInfoLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(sizeSpanSmall, kindInfoLength >= 0 ? kindInfoLength : 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            fragment.kindText.setText(spannableString);

                            info = bundle.getString(
                                    resources.getString(R.string.page_info_key));
                            fragment.pageText.setText(info);
                        }
                    }
                    break;
                }
                case 33:
                {
                    Bundle bundle = msg.getData();
                    if (null != bundle) {
                        String info = bundle.getString(fragment.getString(R.string.info_key));
                        // The toast is shown only when exactly four ints come with the text,
                        // passed in order; any other count shows nothing.
                        int []params = bundle.getIntArray(fragment.getString(R.string.toast_params_key));
                        int paramLen = params == null ? 0 : params.length;
                        if (paramLen == 4)
                            ViewUtils.showToast(fragment.getActivity(), info, params[0], params[1], params[2], params[3]);
                    }
                    break;
                }
                // Filter data for the filter panel; only the category list reaches it.
                case 46:
                {
                    Bundle bundle = msg.getData();
                    if (null != bundle) {
                        ArrayList<VODKind> categories = bundle.getParcelableArrayList(
                                fragment.getString(R.string.load_filter_category_datas));
                        bundle.getParcelableArrayList(
                                fragment.getString(R.string.load_filter_area_datas));
                        bundle.getParcelableArrayList(
                                fragment.getString(R.string.load_filter_language_datas));

                        // Categories are applied only while a panel exists; otherwise the message
                        // has no effect.
                        if (fragment.hasFilterPanel()) {
                            fragment.filterPanel.setCategories(categories);
                        }
                    }
                    break;
                }

                default:
                    break;
            }

        }   //public void handleMessage

    }   //class MainHandler

    /**
     * Creates the menu window on first use and reuses it after that; it is shown centered over
     * rootView, so rootView must already be inflated.
     */
    public final void showTipsPopup()
    {
        if (null == tipsPopup)
            tipsPopup = new MainMenuWindow(this);
        tipsPopup.popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * A non-null kind hides the left list in onCreateView and is preselected by case 28.
     */
    public VodMainFragment(VODKind initialKind) {
        this.initialKind = initialKind;
    }

    /**
     * Leaves initialKind null, so the left list is shown and case 28 selects row 0.
     */
    public VodMainFragment() {
    }

    /**
     * The handler and item listeners are created here so they exist when onCreateView registers
     * them on the adapters.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MLog.d(TAG, "onCreate");

        mainHandler = new MainHandler(this);

        leftKindListener = new PlatformKindListener(this);
        contentListener = new ContentItemListener(this);
        rightKindListener = new CategoryKindListener(this);

        new ArrayList<>();

        // Kept only so onFragmentDestroy can cancel movie loads.
        contentLoader = VodLoader.getInstance();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MLog.d(TAG, "onActivityCreated");
    }

    @Override
    public final int getLayoutId() {
        return R.layout.vod_main_fragment;
    }

    /**
     * Each view, layout manager and adapter is created only while its field is null, so calling
     * this again on the same instance reuses them and adds no second item decoration or listener.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.d(TAG, "onCreateView");

        FragmentActivity activity = getActivity();
        if (null == mainActivity) {
            mainActivity = (MainActivity) getActivity();
        }
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.vod_main_fragment, container, false);
        }
        if (null == leftRootLayout) {
            leftRootLayout =
                    (FrameLayout) rootView.findViewById(R.id.main_kind_l_root);
        }
        if (null == rightRootLayout) {
            rightRootLayout =
                    (FrameLayout) rootView.findViewById(R.id.main_kind_r_root);
        }
        if (null == contentRootLayout) {
            contentRootLayout =
                    (FrameLayout) rootView.findViewById(R.id.main_content_root);
        }
        if (null == kindText) {
            kindText = (TextView) rootView.findViewById(R.id.main_content_kind_v);
        }
        if (null == pageText) {
            pageText = (TextView) rootView.findViewById(R.id.main_content_page_v);
        }

        if (null == leftKindList) {
            leftKindList = (RecyclerView) rootView.findViewById(R.id.main_kind_l_list);
            leftKindList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        }
        if (null == rightKindList) {
            rightKindList = (RecyclerView) rootView.findViewById(R.id.main_kind_r_list);
            rightKindList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        }
        if (null == contentList) {
            contentList = (RecyclerView) rootView.findViewById(R.id.main_content_list);
            // Five movie cells per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 5);
            contentList.setLayoutManager(gridLayoutManager);

            MovieItemDecoration decoration = new MovieItemDecoration(getContext());
            contentList.addItemDecoration(decoration);
        }

        // Adapters are built after their lists, take the list in their constructor, and get the
        // listeners made in onCreate.
        if (null == leftKindAdapter) {
            leftKindAdapter = new KindListAdapter(leftKindList);
            leftKindList.setAdapter(leftKindAdapter);
            leftKindAdapter.addRvItemListener(leftKindListener);
        }
        if (null == rightKindAdapter) {
            rightKindAdapter = new CategoryKindAdapter(rightKindList);
            rightKindList.setAdapter(rightKindAdapter);
            rightKindAdapter.addRvItemListener(rightKindListener);
        }

        if (null == voiceButton) {
            voiceButton = (ImageView) rootView.findViewById(R.id.voice_btn);
            voiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recognition starts only when the speech manager reports it is running, using
                    // the current activity.
                    if (SpeechTaskManager.getInstance().isRunning()) {
                        final SpeechTaskManager speechTaskManager = SpeechTaskManager.getInstance();
                        speechTaskManager.startVoiceRecognition(requireActivity());
                    } else {
                        //不支持语音识别
                        final SpeechTaskManager speechTaskManager = SpeechTaskManager.getInstance();
                        String info = requireActivity().getString(R.string.speech_not_work_no_init_over);
                        TextUtils.isEmpty(info);
                    }
                }
            });
        }

        if (null == contentAdapter) {
            contentAdapter = new MovieGridAdapter2(contentList);
            contentList.setAdapter(contentAdapter);
            contentAdapter.addRvItemListener(contentListener);
            // The focus border starts visible; case 30 hides it when a load returns no movies
            // while the grid is active.
            contentAdapter.setFocusBorderVisibility(true);
        }

        if (null == flingListener)
            flingListener = new ListFlingListener(this, contentList);
        // The listener is removed before it is added, so re-creating the view keeps a single
        // registration on contentList.
        contentList.removeOnItemTouchListener(flingListener);
        contentList.addOnItemTouchListener(flingListener);

        if (null == tipsText)
            tipsText = (TextView) rootView.findViewById(R.id.main_tips_v);
        tipsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTipsPopup();
            }
        });

        //尝试第一次加载
        if (UsrInfo.Ins().isLoginOK()) {
            // The first kind scan runs only for a logged-in user and only while the left or right
            // list is empty, so coming back to a filled screen does not reload it.
            if (null != leftKindAdapter && null != rightKindAdapter) {
                if (0 >= leftKindAdapter.itemCount ||
                        0 >= rightKindAdapter.itemCount) {

                    VodLoader vodLoader;
                    vodLoader = VodLoader.getInstance();
                    Context context = getContext();
                    MainHandler handler = mainHandler;
                    //取消正在进行的Kind扫描后重新提交
                    if (null != vodLoader.scanKindsTask) {
                        // Any earlier kind task is cleared and its future cancelled with
                        // interruption before the new task is submitted, so the loader holds only
                        // the new task and future.
                        vodLoader.scanKindsTask.clear();
                        vodLoader.scanKindsTask = null;
                    }
                    if (null != vodLoader.scanKindsFuture) {
                        vodLoader.scanKindsFuture.cancel(true);
                        vodLoader.scanKindsFuture = null;
                    }
                    vodLoader.scanKindsTask = new VodLoader.ScanMediaKindsTask(vodLoader, context, handler);
                    vodLoader.scanKindsFuture = VodTaskManager.getInstance().submit(vodLoader.scanKindsTask);
                }
            }
        }

        //如果直指一个平台Kind过来时, 关闭左侧列表
        if (null == initialKind) {
            leftRootLayout.setVisibility(View.VISIBLE);
        } else {
            leftRootLayout.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();

        MLog.d(TAG, "onStart");
    }

    /**
     * Restores the selection in the active pane, checking the grid, then categories, then
     * platforms; the first root allowing descendant focus wins, and a pane with no items is
     * skipped.
     */
    @Override
    public final void onResume() {
        super.onResume();

        MLog.d(TAG, "onResume");

        int right = contentRootLayout.getDescendantFocusability();
        if (right == ViewGroup.FOCUS_AFTER_DESCENDANTS) {

            int contentCount = null == contentAdapter ? 0 : contentAdapter.itemCount;
            if (contentCount > 0) {
                // Posted, so the selection is set after onResume has returned.
                contentList.post(new Runnable() {
                    @Override
                    public void run() {
                        contentAdapter.setSelection(contentAdapter.selectedPosition);
                    }
                });
            }
        } else if (rightRootLayout.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {

            int rightCount = null == rightKindAdapter ? 0 : rightKindAdapter.itemCount;
            if (rightCount > 0) {
                rightKindList.post(new Runnable() {
                    @Override
                    public void run() {
                        rightKindAdapter.setSelection(rightKindAdapter.selectedPosition);
                    }
                });
            }
        } else if (leftRootLayout.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {

            int leftCount = null == leftKindAdapter ? 0 : leftKindAdapter.itemCount;
            if (leftCount > 0) {
                rightKindList.post(new Runnable() {
                    @Override
                    public void run() {
                        leftKindAdapter.setSelection(leftKindAdapter.selectedPosition);
                    }
                });
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        MLog.d(TAG, "onPause");

    }

    @Override
    public final void onFragmentStop() {
        MLog.d(TAG, "execExStop");
    }

    /**
     * Teardown order: pending actions, movie loads, the popup, both adapters with their listeners,
     * the fling listener, then the handler.
     */
    @Override
    public final void onFragmentDestroy() {
        MLog.d(TAG, "execExDestroy");

        //撤消发出的Action
        ActionBroker.getInstance().cancelActions(this);

        //取消加载任务
        contentLoader.cancelInitKindMovies();
        contentLoader.cancelScanMoviesForServer();
        contentLoader = null;

        if (null != tipsPopup) {
            tipsPopup.release();
            tipsPopup = null;
        }

        if (null != leftKindAdapter) {
            // Each adapter loses its RecyclerView reference and its item listener before being
            // dropped.
            leftKindAdapter.recyclerView = null;
            leftKindAdapter.delVodKindListener(leftKindListener);
            leftKindAdapter.release();
            leftKindAdapter = null;
        }

        if (null != flingListener) {
            flingListener.release();
            flingListener = null;
        }

        if (null != rightKindAdapter) {
            rightKindAdapter.recyclerView = null;
            rightKindAdapter.delVodKindListener(rightKindListener);
            rightKindAdapter.clearListeners();
            rightKindAdapter = null;
        }

        // Queued messages are removed and the back reference cleared, so anything delivered later
        // stops at handleMessage's null check.
        if (null != mainHandler) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.fragment = null;
            mainHandler = null;
        }
    }

    /**
     * Callers use this to choose between the panel's filter string and an empty filter.
     */
    public final boolean hasFilterPanel() {
        return null != filterPanel;
    }

}   //class VodMainFragment
