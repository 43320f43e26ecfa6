/*
 * Drives a three-pane TV browsing screen: a left kind list, a right kind list filled from the
 * chosen left kind, and a six-column grid showing one page of movies for the chosen right kind.
 * Loading runs through VodCacheManager tasks that report back as messages to MessageHandler: 28
 * fills the left list and asks for the right kinds of left kind 0, 29 fills the right list and
 * sends 32, 32 starts the first page load for currentKind, and 30 fills the grid and title. Focus
 * moves between panes by switching each pane root between FOCUS_BLOCK_DESCENDANTS and
 * FOCUS_AFTER_DESCENDANTS, and onResume and the 30 handler read that state back to learn which
 * pane is active. The handler and listeners reach the fragment through their own back-reference
 * field.
 */
package app.lock;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.keypad.DeferredFocusTask;
import app.keypad.DeferredSelectTask;
import app.keypad.KindAdapter2;
import app.keypad.KindAdapter4;
import app.keypad.MovieAdapter;
import app.keypad.KindSelectTask;
import app.fragment.BaseViewFragment;
import vod.cache.VodCacheManager;
import com.android.super7.R;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.crvod.newvod.MainActivity;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import listener.ItemEventListener;
import app.vod.tasks.VodTaskManager;
import gestures.BaseTouchListener;
import app.ui.MainMenuWindow;
import app.ui.MainMovieSpacingDecoration;
import helpers.ActionBroker;
import ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class VodMainFragment extends BaseViewFragment {

    public static final String TAG = VodMainFragment.class.getSimpleName();

    /**
     * Taken from the singleton in onCreate and nulled in onFragmentDestroy; the listeners call
     * VodCacheManager.getInstance() themselves, while onCreateView and the 28 handler read this
     * field.
     */
    public VodCacheManager dataLoader;

    /**
     * The left adapter tracks its current item in focusPosition, the right and content adapters in
     * selectedIndex; the listeners compare against these to ignore repeats of the current item.
     */
    public KindAdapter4 kindLeftAdapter;
    public KindAdapter2 kindRightAdapter;
    public MovieAdapter contentAdapter;

    /**
     * Passed as the callback target to every loader call, so each load result arrives here as a
     * numbered message.
     */
    public MessageHandler messageHandler;

    public KindLeftListener kindLeftListener;
    public KindRightListener kindRightListener;
    public ContentListener contentListener;
    /**
     * Touch listener on the grid; a vertical fling loads the previous or next page without the
     * repeat gating that the key handler uses.
     */
    public ContentFlingListener contentFlingListener;

    /**
     * Each view field is filled once and kept, so a later onCreateView returns the same inflated
     * tree.
     */
    public View rootView;
    public TextView kindTitleView;
    public TextView pageInfoView;
    /**
     * Each root's descendant focusability also records which pane is active: onResume and the 30
     * handler treat a root set to FOCUS_AFTER_DESCENDANTS as the focused pane.
     */
    public FrameLayout contentRoot;
    public FrameLayout kindLeftRoot;
    public FrameLayout kindRightRoot;
    public RecyclerView contentList;
    public RecyclerView kindLeftList;
    public RecyclerView kindRightList;

    /**
     * The right-list kind whose pages are loaded; stays null until the 29 message or a right-list
     * selection sets it, and page key and fling handlers skip loading while it is null.
     */
    public VODKind currentKind;
    /** The filter's category that the shown kind's pages ask for: "" for a plain kind and for all categories. */
    public String filterCategory = "";
    /**
     * Built on first use by showPopup and reused; onFragmentDestroy clears its back-references
     * before dropping it.
     */
    public MainMenuWindow categoryPopup;

    // ==================================================================
    // Lifecycle Overrides
    // ==================================================================

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The handler and the three item listeners are created here, before onCreateView, because
        // onCreateView hands them to the adapters and the loader.
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate");
        messageHandler = new MessageHandler(this);
        kindLeftListener = new KindLeftListener(this);
        kindRightListener = new KindRightListener(this);
        contentListener = new ContentListener(this);
        new ArrayList<>();
        dataLoader = VodCacheManager.getInstance();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MLog.d(TAG, "onActivityCreated");
    }

    @Override
    public int getLayoutId() { return R.layout.cr_vod_main_fragment; }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.d(TAG, "onCreateView");
        final FragmentActivity mContext = getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.cr_vod_main_fragment, container, false);
        }
        if (kindLeftRoot == null) {
            kindLeftRoot = rootView.findViewById(R.id.main_kind_l_root);
        }
        if (kindRightRoot == null) {
            kindRightRoot = rootView.findViewById(R.id.main_kind_r_root);
        }
        if (contentRoot == null) {
            contentRoot = rootView.findViewById(R.id.main_content_root);
        }

        if (kindTitleView == null) {
            kindTitleView = rootView.findViewById(R.id.main_content_kind_v);
        }
        if (pageInfoView == null) {
            pageInfoView = rootView.findViewById(R.id.main_content_page_v);
        }

        if (kindLeftList == null) {
            kindLeftList = rootView.findViewById(R.id.main_kind_l_list);
            kindLeftList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        }
        if (kindRightList == null) {
            kindRightList = rootView.findViewById(R.id.main_kind_r_list);
            kindRightList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        }
        if (contentList == null) {
            contentList = rootView.findViewById(R.id.main_content_list);
            // The grid shows six movies per row.
            contentList.setLayoutManager(new GridLayoutManager(mContext, 6));
            contentList.addItemDecoration(new MainMovieSpacingDecoration(getContext()));
        }

        if (kindLeftAdapter == null) {
            kindLeftAdapter = new KindAdapter4(kindLeftList);
            kindLeftList.setAdapter(kindLeftAdapter);
            kindLeftAdapter.addRvItemListener(kindLeftListener);
        }
        if (kindRightAdapter == null) {
            kindRightAdapter = new KindAdapter2(getContext(), kindRightList);
            kindRightList.setAdapter(kindRightAdapter);
            kindRightAdapter.addRvItemListener(kindRightListener);
        }
        if (contentAdapter == null) {
            contentAdapter = new MovieAdapter(mContext, contentList);
            contentList.setAdapter(contentAdapter);
            contentAdapter.addRvItemListener(contentListener);
            contentAdapter.setFocusBorderVisible(true);
        }


        if (contentFlingListener == null) {
            contentFlingListener = new ContentFlingListener(this, contentList);
        }
        // Removing before adding keeps a repeated onCreateView from registering the same fling
        // listener twice.
        contentList.removeOnItemTouchListener(contentFlingListener);
        contentList.addOnItemTouchListener(contentFlingListener);


        if (kindLeftAdapter != null && kindRightAdapter != null) {
            // A scan is started only while either kind list is still empty; coming back with both
            // lists filled keeps the loaded data.
            if ((kindLeftAdapter.itemCount <= 0) || (kindRightAdapter.itemCount <= 0)) {
                // Restart the kind scan: drop any running scan task before submitting a new one
                final VodCacheManager loader = dataLoader;
                final Context context = getContext();
                final MessageHandler handler = messageHandler;
                if (loader.mediaKindsTask != null) {
                    loader.mediaKindsTask.clear();
                    loader.mediaKindsTask = null;
                }
                if (loader.mediaKindsFuture != null) {
                    // cancel(true) may interrupt the worker thread if the previous scan is still
                    // running.
                    loader.mediaKindsFuture.cancel(true);
                    loader.mediaKindsFuture = null;
                }
                // The new task gets messageHandler, so its results come back as messages to the
                // handler.
                loader.mediaKindsTask = new VodCacheManager.ScanMediaKindsForServerTask(loader, context, handler);
                // The Future is stored on the loader so the next restart can cancel this scan.
                loader.mediaKindsFuture = VodTaskManager.getInstance().submit(loader.mediaKindsTask);
            }
        }

        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        MLog.d(TAG, "onStart");
    }

    @Override
    public final void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");

        // Selection is restored in the active pane only, checked in order content grid, right
        // list, left list; posting defers it until the list has run its pending layout.
        final boolean isContentLoaded = (contentRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS);
        final boolean isKindRightLoaded = (kindRightRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS);

        if (isContentLoaded) {
            if ((contentAdapter != null ? contentAdapter.itemCount : 0) > 0) {
                contentList.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads selectedIndex when the runnable runs, so it restores the last item
                        // ContentListener.onItemSelected recorded.
                        contentAdapter.setSelection(contentAdapter.selectedIndex);
                    }
                });
            }
        } else if (isKindRightLoaded) {
            if ((kindRightAdapter != null ? kindRightAdapter.itemCount : 0) > 0) {
                kindRightList.post(new Runnable() {
                    @Override
                    public void run() {
                        kindRightAdapter.setSelection(kindRightAdapter.selectedIndex);
                    }
                });
            }
        } else if (kindLeftRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            if ((kindLeftAdapter != null ? kindLeftAdapter.itemCount : 0) > 0) {
                // Queued on kindRightList's message queue, but it acts on the left adapter and
                // restores its focusPosition.
                kindRightList.post(new Runnable() {
                    @Override
                    public void run() {
                        kindLeftAdapter.setSelection(kindLeftAdapter.focusPosition);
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
        super.onFragmentStop();
        MLog.d(TAG, "execExStop");
    }

    @Override
    public final void onFragmentDestroy() {
        super.onFragmentDestroy();
        MLog.d(TAG, "execExDestroy");
        ActionBroker.getInstance().unregisterListener(this);

        // Running kind-init and movie scans are cancelled before the loader reference is dropped.
        dataLoader.cancelInitKindTask();
        dataLoader.cancelScanMoviesForServerTask();
        dataLoader = null;

        if (categoryPopup != null) {
            categoryPopup.activity = null;
            categoryPopup.fragment = null;
            if (categoryPopup.clickListener != null) {
                categoryPopup.clickListener.menuWindow = null;
                categoryPopup.clickListener = null;
            }
            categoryPopup = null;
        }
        if (kindLeftAdapter != null) {
            kindLeftAdapter.recyclerView = null;
            kindLeftAdapter.inflater = null;
            kindLeftAdapter.releaseListeners();
            kindLeftAdapter = null;
        }
        if (contentFlingListener != null) {
            contentFlingListener.release();
            contentFlingListener = null;
        }
        if (kindRightAdapter != null) {
            kindRightAdapter.recyclerView = null;
            kindRightAdapter.inflater = null;
            kindRightAdapter.releaseListeners();
            kindRightAdapter = null;
        }
        if (messageHandler != null) {
            // Passing null removes every pending message and posted runnable, including a queued
            // 32, and clearing fragment makes any message still delivered afterwards return at
            // once.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler.fragment = null;
            messageHandler = null;
        }
    }

    /**
     * The popup is built once and then shown again centred over the fragment's root view on each
     * MENU key or tap.
     */
    public final void showPopup() {
        if (categoryPopup == null) {
            categoryPopup = new MainMenuWindow(VodMainFragment.this);
        }
        categoryPopup.popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }


    // ==================================================================
    // Inner Implements / Classes
    // ==================================================================

    public static final class MessageHandler extends android.os.Handler {
        /**
         * Back-reference cleared in onFragmentDestroy; every message is ignored once it is null.
         */
        public VodMainFragment fragment;

        public MessageHandler(VodMainFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Runs on the looper of the thread that created the handler in onCreate, so the adapter
         * and view updates below happen there.
         */
        @Override
        public final void handleMessage(android.os.Message msg) {
            if (fragment == null) return;
            final int msgWhat = msg.what;
            switch (msgWhat) {
                // Replaces the left list, posts a DeferredFocusTask for it, then requests the
                // right kinds of left kind 0 through the same handler.
                case 28: // left kind list loaded
                    Bundle data28 = msg.getData();
                    if (data28 != null) {
                        final KindAdapter4 adapter = fragment.kindLeftAdapter;
                        if (adapter != null) {
                            final ArrayList<VODKind> kinds = data28.getParcelableArrayList(fragment.getString(R.string.load_datas));

                            // The previous list is emptied and dropped before the new one is
                            // installed.
                            if (adapter.kinds != null) {
                                adapter.kinds.clear();
                                adapter.kinds = null;
                            }

                            adapter.kinds = kinds;
                            // A missing list counts as zero items, and then no right-kind load is
                            // started.
                            adapter.itemCount = adapter.kinds == null ? 0 : adapter.kinds.size();
                            adapter.notifyDataSetChanged();
                            adapter.recyclerView.post(new DeferredFocusTask(adapter));

                            if (fragment.kindLeftAdapter.itemCount > 0) {
                                VODKind proto = fragment.kindLeftAdapter.getKind(0);
                                fragment.dataLoader.startLoadKindsTask(fragment.getContext(), fragment.messageHandler, proto);
                            }
                        }
                    }
                    break;
                // Replaces the right list, then makes right kind 0 the current kind and sends 32
                // so its first page loads.
                case 29: // right kind list loaded
                    Bundle data29 = msg.getData();
                    if (data29 != null) {
                        final KindAdapter2 adapter = fragment.kindRightAdapter;
                        if (adapter != null) {
                            final List<VODKind> kinds = data29.getParcelableArrayList(fragment.getString(R.string.load_datas));


                            if (adapter.kinds != null) {
                                adapter.kinds.clear();
                                adapter.kinds = null;
                            }

                            adapter.kinds = kinds;
                            adapter.itemCount = adapter.kinds == null ? 0 : adapter.kinds.size();
                            adapter.notifyDataSetChanged();
                            adapter.recyclerView.post(new KindSelectTask(adapter));
                        }

                        // This check runs even when the adapter was null above, and is skipped
                        // when the new list is empty, leaving currentKind as it was.
                        if (fragment.kindRightAdapter.itemCount > 0) {
                            fragment.currentKind = fragment.kindRightAdapter.getKind(0);
                            Utils.sendMsg(fragment.messageHandler, 32);
                        }
                    }
                    break;
                // Replaces the grid's movies, hands focus back on an empty page, and writes the
                // kind title and page info.
                case 30: // movie page loaded
                    Bundle data30 = msg.getData();
                    if (data30 != null) {
                        final MovieAdapter adapter = fragment.contentAdapter;
                        if (adapter != null) {
                            final List<VODMovie> movies = data30.getParcelableArrayList(fragment.getString(R.string.load_datas));


                            if (adapter.movies != null) {
                                adapter.movies.clear();
                                adapter.movies = null;
                            }

                            adapter.movies = movies;
                            adapter.itemCount = adapter.movies == null ? 0 : adapter.movies.size();
                            adapter.notifyDataSetChanged();
                            adapter.recyclerView.post(new DeferredSelectTask(adapter));

                            // An empty page while the content grid holds focus hands focus back to the right kind list
                            if ((fragment.contentAdapter.itemCount <= 0) && (fragment.contentRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS)) {
                                fragment.contentAdapter.setFocusBorderVisible(false);
                                if (fragment.contentAdapter.selectedItem != null) {
                                    fragment.contentAdapter.selectedItem.updateFocus(fragment.contentAdapter, false);
                                }
                                ViewUtils.setViewFocusable(fragment.contentRoot, false, false);
                                ViewUtils.setViewFocusable(fragment.contentList, false, false);
                                fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                ViewUtils.setViewFocusable(fragment.kindRightRoot, true, false);
                                ViewUtils.setViewFocusable(fragment.kindRightList, true, true);
                                // Same two steps as KindRightFocusRunnable, run after the right
                                // pane has been made focusable.
                                fragment.kindRightList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                        fragment.kindRightAdapter.restoreFocus();
                                    }
                                });
                            }

                            // The title is split after the first "|": text up to and including it
                            // gets the big size, the rest the small size. For "Action|12" indexOf
                            // gives 6, so position 7, the big span covers "Action|" and the small
                            // span covers "12"; with no "|" indexOf gives -1, position 0, and the
                            // whole title is small.
                            String info = data30.getString(fragment.getString(R.string.kind_info_key));
                            int position = info.indexOf("|");
                            position = position + 1;
                            SpannableString ss = new SpannableString(info);
                            AbsoluteSizeSpan ass = new AbsoluteSizeSpan((int) fragment.getResources().getDimension(R.dimen.cr_vod_main_kind_big_textsize));
                            ss.setSpan(ass, 0, position, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            if (position < 0) {
                                position = 0;
                            }
                            AbsoluteSizeSpan sass = new AbsoluteSizeSpan((int) fragment.getResources().getDimension(R.dimen.cr_vod_main_kind_small_textsize));
                            ss.setSpan(sass, position, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            fragment.kindTitleView.setText(ss);

                            // The page info text is shown exactly as the loader sent it.
                            fragment.pageInfoView.setText(data30.getString(fragment.getString(R.string.page_info_key)));
                        }
                    }

                    // Reset on every 30 message, even one without data, so the next UP or DOWN key
                    // in the grid may start another page load.
                    fragment.contentListener.lastKeyCode = -1;
                    break;
                case 46: // filter kind data loaded
                    Bundle data46 = msg.getData();
                    if (data46 != null) {
                        data46.getParcelableArrayList(fragment.getString(R.string.load_filter_category_datas));
                        data46.getParcelableArrayList(fragment.getString(R.string.load_filter_area_datas));
                        data46.getParcelableArrayList(fragment.getString(R.string.load_filter_language_datas));
                    }
                    break;
                case 33: // toast request
                    // The toast is shown only when exactly four ints arrive, passed in order after
                    // the text.
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String info = bundle.getString(fragment.getString(R.string.info_key));
                        final int[] params = bundle.getIntArray(fragment.getString(R.string.toast_params_key));
                        final int length = params == null ? 0 : params.length;
                        if (length == 4) {
                            ViewUtils.showToast(fragment.getActivity(), info, params[0], params[1], params[2], params[3]);
                        }
                    }
                    break;
                case 32: // load movies of the current kind
                    // The 3 and the filter's category id are passed through to the loader unchanged; the
                    // content key handlers pass the same 3, and the category that later pages ask for.
                    fragment.filterCategory = msg.obj == null || String.valueOf(-5).equals(msg.obj) ? "" : (String) msg.obj;
                    VodCacheManager.getInstance().startInitKindTask(fragment.currentKind, fragment.getContext(), fragment.messageHandler, 3, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Left-list events: choosing a different left kind cancels running loads and requests that
     * kind's right kinds; RIGHT moves focus to the right list, MENU opens the popup.
     */
    public static final class KindLeftListener implements ItemEventListener {
        public VodMainFragment fragment;

        public KindLeftListener(VodMainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemSelected(int index) {
            MLog.d(TAG, String.format("PKind onItemSelected %d", index));
            if (fragment == null) return;

            // Only a change of index starts a load, so a repeated selection of the current left
            // kind does nothing.
            if (index != fragment.kindLeftAdapter.focusPosition) {
                VodCacheManager dataLoader=VodCacheManager.getInstance();

                // Running page scans and kind-init tasks are cancelled before the new kind is
                // loaded.
                dataLoader.cancelScanMoviesForServerTask();
                dataLoader.cancelInitKindTask();

                fragment.kindLeftAdapter.focusPosition = index;
                VODKind proto = fragment.kindLeftAdapter.getKind(index);

                dataLoader.startLoadKindsTask(fragment.getContext(), fragment.messageHandler, proto);
            }
        }

        @Override
        public final void onItemClick(View view, int position) {
            if (fragment == null) return;
            // True when the left pane is blocked, meaning another pane is active while this item
            // is clicked.
            boolean focusToRight = (fragment.kindLeftRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            if (focusToRight) {
                final KindAdapter4 adapter = fragment.kindLeftAdapter;
                final KindAdapter4.KindViewHolder holder = (KindAdapter4.KindViewHolder) adapter.recyclerView.findViewHolderForAdapterPosition(adapter.focusPosition);
                if (holder != null) {
                    // -1 is the ARGB int for opaque white.
                    holder.labelView.setTextColor(-1);
                    holder.handleFocus(true);
                }
            }

            if (position != fragment.kindLeftAdapter.focusPosition) {
                VodCacheManager dataLoader=VodCacheManager.getInstance();

                dataLoader.cancelScanMoviesForServerTask();
                dataLoader.cancelInitKindTask();

                fragment.kindLeftAdapter.focusPosition = position;
                VODKind proto = fragment.kindLeftAdapter.getKind(position);

                VodCacheManager.getInstance().startLoadKindsTask(fragment.getContext(), fragment.messageHandler, proto);
            }

            // Recolours the selected item only when the click came while another pane was active.
            if (focusToRight) fragment.kindLeftAdapter.refreshSelectedColor();
        }

        @Override
        public final void onItemKey(int position, int key) {
            if (fragment == null) return;

            switch (key) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Focus moves right only when the right list has items, so an empty right list
                    // keeps focus on the left.
                    if (fragment.kindRightAdapter.itemCount > 0) {
                        fragment.kindLeftAdapter.refreshSelectedColor();
                        ViewUtils.setViewFocusable(fragment.kindLeftRoot, false, false);
                        ViewUtils.setViewFocusable(fragment.kindLeftList, false, false);
                        fragment.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setViewFocusable(fragment.kindRightRoot, true, false);
                        // Posted so the refocus runs after the pane changes above; it goes through
                        // contentList's message queue but acts on the right list.
                        fragment.contentList.post(new KindRightRefocusRunnable(this));
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    fragment.showPopup();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Grid events: records the selected index for onResume, opens a movie's details on click, and
     * turns LEFT, UP and DOWN at the grid's edges into focus moves or page loads.
     */
    public static final class ContentListener implements ItemEventListener {
        public VodMainFragment fragment;
        /**
         * The key that last started a page load, or -1 when none has since the last 30 message; a
         * repeat of the same key starts no second load.
         */
        public int lastKeyCode;

        public ContentListener(VodMainFragment fragment) {
            this.fragment = fragment;
            this.lastKeyCode = -1;
        }

        @Override
        public final void onItemSelected(int position) {
            if (fragment == null) return;
            // onResume reads this index to restore the grid's selection.
            fragment.contentAdapter.selectedIndex = position;
        }

        @Override
        public final void onItemClick(View view, int position) {
            if (fragment == null) return;

            VODMovie movie = null;
            try {
                // A null list or an index outside it leaves movie null, and the click is ignored.
                movie = fragment.contentAdapter.movies.get(position);
            } catch (Exception e) {
                // no movie at this position
            }
            if (movie != null) {
                FragmentActivity mContext = fragment.getActivity();
                // Details open only when the host activity is MainActivity.
                if (mContext instanceof MainActivity) {
                    ((MainActivity) mContext).changeFragment(VodDetailFragment.newInstance(fragment.getContext(), movie));
                }
            }

        }

        @Override
        public final void onItemKey(int position, int key) {
            if (fragment == null) return;

            final VodCacheManager dataLoader = VodCacheManager.getInstance();
            final int proto = 3;

            // A different key from the last one cancels running page scans; a repeated key leaves
            // them running. Two quick DOWN presses: the first starts a scan and stores DOWN, the
            // second neither cancels nor starts one, until a 30 message resets lastKeyCode to -1.
            if (lastKeyCode != key) {
                dataLoader.cancelScanMoviesForServerTask();
                dataLoader.cancelScanMoviesTask();
            }

            switch (key) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Only the leftmost column hands focus to the right list; with six columns
                    // that is positions 0, 6, 12 and so on.
                    if ((position % fragment.contentAdapter.columnCount) == 0) {
                        fragment.contentAdapter.setFocusBorderVisible(false);
                        if (fragment.contentAdapter.selectedItem != null) {
                            fragment.contentAdapter.selectedItem.updateFocus(fragment.contentAdapter, false);
                        }
                        ViewUtils.setViewFocusable(fragment.contentRoot, false, false);
                        ViewUtils.setViewFocusable(fragment.contentList, false, false);
                        fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setViewFocusable(fragment.kindRightRoot, true, false);
                        ViewUtils.setViewFocusable(fragment.kindRightList, true, true);
                        fragment.kindRightList.post(new KindRightFocusRunnable(this));
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // Only the top row asks for the previous page, with the same arguments as a
                    // fling up.
                    if (position < fragment.contentAdapter.columnCount) {
                        if (lastKeyCode != key) {
                            VODKind kind = fragment.currentKind;
                            if (kind != null) {
                                dataLoader.startScanMoviesTask(kind, fragment.getContext(), true, false, fragment.messageHandler, proto, fragment.filterCategory);
                                lastKeyCode = key;
                            }
                        }
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    // DOWN is left to the grid while on the top row with more than one row of
                    // items, and ignored when it repeats. With six columns and ten items, position
                    // 2 stays in the grid, while with four items, or from position 8, it loads the
                    // next page.
                    if ((position < fragment.contentAdapter.columnCount && fragment.contentAdapter.columnCount < fragment.contentAdapter.itemCount)
                            || lastKeyCode == key)
                        break;
                    VODKind kind = fragment.currentKind;
                    if (kind != null) {
                        dataLoader.startScanMoviesTask(kind, fragment.getContext(), false, false, fragment.messageHandler, proto, fragment.filterCategory);
                        lastKeyCode = key;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_MENU:
                    fragment.showPopup();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Right-list events: choosing a different right kind sets currentKind and sends 32 to load its
     * first page; RIGHT moves focus into the grid, MENU opens the popup.
     */
    public static final class KindRightListener implements ItemEventListener {
        public VodMainFragment fragment;

        public KindRightListener(VodMainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemSelected(int position) {
            MLog.d(TAG, "CKind onItemSelected " + position);
            if (fragment == null) return;

            // Only a change of index reloads; the current kind reselected does nothing.
            if (position != fragment.kindRightAdapter.selectedIndex) {
                VodCacheManager dataLoader=VodCacheManager.getInstance();

                dataLoader.cancelScanMoviesForServerTask();
                dataLoader.cancelInitKindTask();

                fragment.kindRightAdapter.selectedIndex = position;
                fragment.currentKind = fragment.kindRightAdapter.getKind(position);
                // The 100L is passed to Utils.sendMsg together with 32, and no category object is
                // given.
                Utils.sendMsg(fragment.messageHandler, 32, 100L);
            }
        }

        @Override
        public final void onItemClick(View view, int position) {
            if (fragment == null) return;
            // True when the right pane is blocked, meaning another pane is active while this item
            // is clicked; focus is then restored before the reload and the text colour set after
            // it.
            boolean focusToRight = (fragment.kindRightRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            if (focusToRight) fragment.kindRightAdapter.restoreFocus();

            if (position != fragment.kindRightAdapter.selectedIndex) {
                VodCacheManager dataLoader=VodCacheManager.getInstance();

                dataLoader.cancelScanMoviesForServerTask();
                dataLoader.cancelInitKindTask();

                fragment.kindRightAdapter.selectedIndex = position;
                fragment.currentKind = fragment.kindRightAdapter.getKind(position);
                Utils.sendMsg(fragment.messageHandler, 32, 100L);
            }

            if (focusToRight) fragment.kindRightAdapter.setSelectedTextColor();
        }

        @Override
        public final void onItemKey(int position, int key) {
            if (fragment == null) return;
            switch (key) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Focus enters the grid only when it has movies; ContentRootFocusRunnable then
                    // unblocks the grid and selects movie 0.
                    if (fragment.contentAdapter.itemCount > 0) {
                        fragment.contentAdapter.setFocusBorderVisible(false);
                        fragment.kindRightAdapter.setSelectedTextColor();
                        ViewUtils.setViewFocusable(fragment.kindRightRoot, false, false);
                        ViewUtils.setViewFocusable(fragment.kindRightList, false, false);
                        fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setViewFocusable(fragment.contentRoot, true, false);
                        fragment.contentList.post(new ContentRootFocusRunnable(this));
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    fragment.showPopup();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Grid flings: down loads the next page and up the previous one, each cancelling running scans
     * first; tap opens the popup, and release drops the fragment reference.
     */
    public static final class ContentFlingListener extends BaseTouchListener {
        public VodMainFragment fragment;

        public ContentFlingListener(VodMainFragment fragment, RecyclerView recyclerView) {
            super(recyclerView);
            this.fragment = fragment;
        }

        @Override
        public final void onFlingDown() {
            final VodCacheManager dataLoader = VodCacheManager.getInstance();
            dataLoader.cancelScanMoviesForServerTask();
            dataLoader.cancelScanMoviesTask();
            VODKind kind = fragment.currentKind;
            // With no current kind yet, a fling only cancels scans and loads nothing.
            if (kind != null) {
                dataLoader.startScanMoviesTask(kind, fragment.getContext(), false, false, fragment.messageHandler, 3, fragment.filterCategory);
            }
        }

        @Override
        public final void onFlingUp() {
            MLog.d(TAG, "onFlingUp");
            final VodCacheManager dataLoader = VodCacheManager.getInstance();
            dataLoader.cancelScanMoviesForServerTask();
            dataLoader.cancelScanMoviesTask();
            VODKind kind = fragment.currentKind;
            if (kind != null) {
                dataLoader.startScanMoviesTask(kind, fragment.getContext(), true, false, fragment.messageHandler, 3, fragment.filterCategory);
            }
        }

        @Override
        public final void onFlingEnd() {

        }

        @Override
        public final void onItemTap(View view) {
            fragment.showPopup();
        }

        @Override
        public final void release() {
            // Called from onFragmentDestroy; the fragment reference is cleared after the base
            // listener is released.
            super.release();
            this.fragment = null;
        }
    }

}
