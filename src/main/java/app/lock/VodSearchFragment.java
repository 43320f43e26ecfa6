/*
 * Builds a search screen from an on-screen keypad (pinyin or zhuyin, in a 6-column full or
 * 3-column T9 layout) beside a 4-column movie grid. Key presses go through inputKey, which updates
 * the EditText and the pinyin inputBuffer and schedules message 32 on SearchHandler; that message
 * starts VodCacheManager's kind task with the handler, and message 30 carries a movie list and
 * info strings back into the grid. Focus moves between the mode row, the keypad and the grid by
 * the listener classes toggling descendant focusability and posting the Show*Task runnables.
 * onCreate must run before onCreateView, which uses the settings, layout manager, decoration,
 * listeners and handler created there. The handler and listeners hold the fragment in a field and
 * return early once it is null; onFragmentDestroy clears that field in the handler, click listener
 * and key listener.
 */
package app.lock;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.coorchice.library.SuperTextView;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.crvod.newvod.MainActivity;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;

import app.keypad.DeferredMovieSelectTask;
import app.keypad.KeypadAdapter;
import app.keypad.MovieAdapter2;
import app.ui.FullKeyboardSpacing;
import app.ui.MainMovieSpacingDecoration;
import app.ui.T9Window;
import vod.cache.VodCacheManager;
import app.fragment.BaseViewFragment;
import listener.ItemEventListener;
import helpers.ActionBroker;
import ui.ViewUtils;

import java.util.List;
import java.util.Locale;

/**
 * 影片搜索主界面,展示影片搜索界面,可以进行字母搜索，和热门搜索
 */
public class VodSearchFragment extends BaseViewFragment {

    public static final String TAG = VodSearchFragment.class.getSimpleName();
    public KeypadAdapter keyAdapter;
    public MovieAdapter2 movieAdapter;
    public View rootView;
    public FrameLayout keyContainer;
    public RecyclerView keyRecycler;
    public SuperTextView pinyinKey;
    public SuperTextView zhuyinKey;
    public SuperTextView fullKey;
    public SuperTextView t9Key;
    public LinearLayout keyLayout;
    public EditText inputEdit;
    public RecyclerView movieRecycler;
    /**
     * Store for the saved input mode and keyboard mode; a read of -1 is handled as no saved value.
     */
    public AppAdapter settings;
    /**
     * Key labels for the full layouts; the T9 arrays are read from resources on each
     * refreshKeyboard call instead of being kept.
     */
    public String[] pinyinKeys;
    public String[] zhuyinKeys;
    /**
     * Indexed by the clicked key's position in zhuyin mode, giving the pinyin text that inputKey
     * puts in inputBuffer.
     */
    public String[] zhuyinToPinyin;
    public GridLayoutManager keyLayoutManager;
    /**
     * 0 is pinyin, 1 zhuyin, 2 hides the keypad and focuses the EditText; any other value keeps 6
     * columns with no keys.
     */
    public int inputMode;
    /**
     * 0 selects the full 6-column layout; any other value selects the 3-column T9 layout.
     */
    public int keyboardMode;
    public int paddingLeftFull;
    public int paddingRightFull;
    public int paddingLeftT9;
    public int paddingRightT9;
    /**
     * Query kept as pinyin: in pinyin mode it matches the EditText, in zhuyin mode it holds the
     * mapped pinyin while the EditText shows the zhuyin keys.
     */
    public StringBuilder inputBuffer;
    /**
     * Query object handed to VodCacheManager; its name is inputBuffer, or defaultKindName when the
     * buffer is empty.
     */
    public VODKind kind;
    public String defaultKindName;
    public TextView kindInfoText;
    public TextView pageInfoText;
    public FrameLayout moviesRoot;
    public LinearLayout inputRoot;
    public FullKeyboardSpacing keyDecoration;
    public KeyClickListener clickListener;
    public KeyItemListener itemListener;
    /**
     * Letter picker for multi-letter T9 keys, created on the first such key press.
     */
    public T9Window t9Popup;
    public SearchHandler handler;
    public MovieListener movieListener;
    public KeyDownListener keyDownListener;

    @Override
    public int getLayoutId() { return R.layout.vod_search_layout; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and then reused, so adapters, decorations and listeners are
        // attached only on the first call.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.vod_search_layout, container, false);
            keyContainer = rootView.findViewById(R.id.search_key_rv_root_v);
            keyRecycler = rootView.findViewById(R.id.search_key_rv);
            pinyinKey = rootView.findViewById(R.id.search_pinyin_v);
            zhuyinKey = rootView.findViewById(R.id.search_zhuyin_v);
            fullKey = rootView.findViewById(R.id.search_fullkey_v);
            t9Key = rootView.findViewById(R.id.search_t9key_v);
            keyLayout = rootView.findViewById(R.id.search_key_root_v);
            inputEdit = rootView.findViewById(R.id.search_input_v);
            inputRoot = rootView.findViewById(R.id.search_input_root_v);
            kindInfoText = rootView.findViewById(R.id.search_input_text_v);
            pageInfoText = rootView.findViewById(R.id.search_movies_page_v);
            moviesRoot = rootView.findViewById(R.id.search_movies_root_v);
            movieRecycler = rootView.findViewById(R.id.search_content_list);
            inputMode = settings.getInt(getString(R.string.type_input_key));
            keyboardMode = settings.getInt(getString(R.string.type_key_key));
            // With no saved input mode the locale decides: country "TW" (any case) gives zhuyin
            // (1), anything else gives pinyin (0), and a null locale counts as "unknown" and so as
            // pinyin.
            if (inputMode == -1) {
                getContext();
                Locale current = ViewUtils.getCurrentLocale();
                String country = current == null ? "unknown" : current.getCountry();
                inputMode = (country.equalsIgnoreCase("tw") ? 1 : 0);
                MLog.d(TAG, String.format("language = %s", country));
            }
            if (keyboardMode == -1) {
                keyboardMode = 0;
            }
            // keyLayoutManager starts with 6 spans; refreshKeyboard changes the span count to
            // match the chosen layout.
            keyRecycler.setLayoutManager(keyLayoutManager);
            keyRecycler.addItemDecoration(keyDecoration);
            keyRecycler.setAdapter(keyAdapter = new KeypadAdapter(keyRecycler));
            keyAdapter.addRvItemListener(itemListener);
            movieRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            movieRecycler.addItemDecoration(new MainMovieSpacingDecoration(getContext()));
            movieRecycler.setAdapter(movieAdapter = new MovieAdapter2(movieRecycler));
            movieAdapter.addRvItemListener(movieListener);
            // First search, sent with no delay, uses the default kind named by the hot_search
            // string.
            Utils.sendMsg(handler, 32);
            pinyinKey.setOnClickListener(clickListener);
            zhuyinKey.setOnClickListener(clickListener);
            fullKey.setOnClickListener(clickListener);
            t9Key.setOnClickListener(clickListener);
            fullKey.setOnKeyListener(keyDownListener);
            t9Key.setOnKeyListener(keyDownListener);
            // Applies the modes just read and moves focus to the active input-mode tab.
            refreshKeyboard(true);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyDecoration = new FullKeyboardSpacing(getContext());
        settings = AppAdapter.getInstance();
        Resources res = getResources();
        pinyinKeys = res.getStringArray(R.array.pinyin_key_full);
        zhuyinKeys = res.getStringArray(R.array.zhuyin_key_full);
        zhuyinToPinyin = res.getStringArray(R.array.zhuyin2pinyin_arr);
        // Six spans match the full keyboard, which is the default when no keyboard mode is saved.
        keyLayoutManager = new GridLayoutManager(getActivity(), 6);
        clickListener = new KeyClickListener(this);
        keyDownListener = new KeyDownListener(this);
        paddingLeftFull = (int) res.getDimension(R.dimen.cr_vod_search_key_rv_paddingLeft_full);
        paddingLeftT9 = (int) res.getDimension(R.dimen.cr_vod_search_key_rv_paddingLeft_t9);
        paddingRightFull = (int) res.getDimension(R.dimen.cr_vod_search_key_rv_paddingRight_full);
        paddingRightT9 = (int) res.getDimension(R.dimen.cr_vod_search_key_rv_paddingRight_t9);
        itemListener = new KeyItemListener(this);
        movieListener = new MovieListener(this);
        inputBuffer = new StringBuilder();
        handler = new SearchHandler(this);

        // Default query with pid and kid -1 under the hot_search name; inputKey sets the name back
        // to it whenever the buffer empties.
        kind = new VODKind();
        kind.setName(defaultKindName = getString(R.string.hot_search));
        kind.setPid(-1);
        kind.setKid(-1);
    }

    /**
     * Chooses the key array and column count from inputMode and keyboardMode, updates the tab
     * states and pushes the result into keyAdapter. For example, inputMode 1 with keyboardMode 1
     * loads zhuyin_key_t9 with 3 columns and T9 padding and shows the T9 tab. needSetFocus is true
     * only from onCreateView; the tab clicks pass false, so focus stays on the clicked tab.
     */
    public final void refreshKeyboard(boolean needSetFocus) {
        SuperTextView needSetFocusView = null;
        String[] newKeys = null;
        int keyCount;
        switch (inputMode) {
            case 0: {
                needSetFocusView = pinyinKey;
                pinyinKey.setShowState(true);
                zhuyinKey.setShowState(false);
                if (keyboardMode != 0) {
                    //初始化九宫格拼音输入法
                    newKeys = getResources().getStringArray(R.array.pinyin_key_t9);
                    keyCount = 3;
                    fullKey.setShowState(false);
                    t9Key.setShowState(true);
                } else {
                    newKeys = pinyinKeys;
                    keyCount = 6;
                    fullKey.setShowState(true);
                    t9Key.setShowState(false);
                }
                break;
            }
            case 1: {
                needSetFocusView = zhuyinKey;
                pinyinKey.setShowState(false);
                zhuyinKey.setShowState(true);
                if (keyboardMode != 0) {
                    //初始化九宫格注音输入法
                    newKeys = getResources().getStringArray(R.array.zhuyin_key_t9);
                    keyCount = 3;
                    fullKey.setShowState(false);
                    t9Key.setShowState(true);
                } else {
                    newKeys = zhuyinKeys;
                    keyCount = 6;
                    fullKey.setShowState(true);
                    t9Key.setShowState(false);
                }
                break;
            }
            case 2: {
                pinyinKey.setShowState(false);
                zhuyinKey.setShowState(false);
                keyCount = 0;
                break;
            }
            // An unknown inputMode keeps newKeys null, so the adapter gets 0 keys and no tab is
            // focused.
            default: {
                keyCount = 6;
                break;
            }
        }
        // Every switch clears the EditText and buffer so input from two layouts is never mixed; no
        // new search is scheduled, so the grid still shows the last results.
        inputEdit.setText("");
        inputBuffer.setLength(0);
        // Mode 2 hides the keypad and gives focus to the EditText; the modes are not saved in this
        // branch.
        if (keyCount == 0) {
            keyLayout.setVisibility(View.INVISIBLE);
            keyContainer.setVisibility(View.INVISIBLE);
            ViewUtils.setViewFocus(inputEdit, true, true);
        } else {
            if (inputEdit.isFocusable()) {
                ViewUtils.setViewFocus(inputEdit, false, false);
            }
            boolean fullKeyboard = (keyCount == 6);
            keyDecoration.isFullKeyboard = fullKeyboard;
            if (fullKeyboard) {
                keyRecycler.setPadding(paddingLeftFull, 0, paddingRightFull, 0);
            }else{
                keyRecycler.setPadding(paddingLeftT9, 0, paddingRightT9, 0);
            }
            // Modes are saved only when a keypad is shown, so the next onCreateView restores this
            // layout.
            settings.saveInt(getString(R.string.type_input_key), inputMode);
            settings.saveInt(getString(R.string.type_key_key), keyboardMode);
            keyLayout.setVisibility(View.VISIBLE);
            keyContainer.setVisibility(View.VISIBLE);
            // Column count is 6 for the full layouts and 3 for T9, which also sets the top-row and
            // last-column tests in KeyItemListener.
            keyLayoutManager.setSpanCount(keyCount);
            keyAdapter.keys = newKeys;
            keyAdapter.fullKeyboard = fullKeyboard;
            keyAdapter.keyCount = newKeys == null ? 0 : newKeys.length;
            keyAdapter.notifyDataSetChanged();
            if (needSetFocus) {
                ViewUtils.setViewFocus(needSetFocusView, true, true);
            }
        }

    }

    /**
     * "del" removes one character, "empty" clears the input, a label longer than one character
     * opens the T9 picker, and any other label is typed. Every path except the picker and an
     * already-empty buffer ends by rescheduling the search.
     */
    public final void inputKey(View view, String key, int keyIndex) {
        int keyLen = key.length();
        if (key.equals("del")) {
            if (inputBuffer.length() == 0) {
                return;
            }
            // The EditText position comes from the buffer's length, so both are expected to hold
            // the same number of characters.
            int lastPos = inputBuffer.length() - 1;
            inputEdit.getText().delete(lastPos, lastPos + 1);
            inputBuffer.setLength(lastPos);
        } else if (key.equals("empty")) {
            if (inputBuffer.length() == 0) {
                return;
            }
            inputBuffer.setLength(0);
            inputEdit.setText("");
        } else {
            if (keyLen > 1) {
                //九宫格按键包含多个字母，弹出字母选择窗口
                if(null == t9Popup){
                    t9Popup = new T9Window(this);
                }
                if (!TextUtils.isEmpty(key)) {
                    // Line breaks in the label are dropped and each remaining character fills one
                    // popup cell in order.
                    String letters = key.replaceAll("\n", "");
                    int letterCount = letters.length();
                    int index;
                    for (index = 0; index < letterCount; index++) {
                        t9Popup.digitViews[index].setText(String.valueOf(letters.charAt(index)));
                    }
                    // Cells after the last letter, up to the fifth, are blanked so letters from a
                    // previously pressed key don't remain.
                    for (; index < 5; index++) {
                        t9Popup.digitViews[index].setText("");
                    }
                }
                t9Popup.view.setBackgroundResource(R.drawable.bg_t9_default);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // Gravity 0 places the popup at raw screen coordinates: the key's top-left corner
                // minus the popup's offsets.
                t9Popup.popupWindow.showAtLocation(view, 0, location[0] - t9Popup.offsetX, location[1] - t9Popup.offsetY);
                // Returns before the search step, since opening the picker does not change the
                // query.
                return;
            } else {
                // The EditText gets the key text and the buffer its pinyin: the key itself, or a
                // zhuyin key's pinyin initial.
                inputBuffer.append(inputMode == 1 ? zhuyinToPinyin[keyIndex] : key);
                inputEdit.getText().append(key);
            }
        }
        // An empty buffer puts back the default name, so deleting the last character returns to
        // the hot search.
        kind.setName(inputBuffer.length() == 0 ? defaultKindName : inputBuffer.toString());
        kind.setCachePageTotalNum(0);
        // The 200 ms delay groups fast key presses into one search: a press drops the message 32
        // still pending, and the handler cancels a load already running.
        Utils.removeMsg(handler, 32);
        Utils.sendMsg(handler, 32, 200L);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The grid allows descendant focus only after focus moved into it (ShowMoviesTask), so
        // only then is the remembered item selected again, posted so it runs after the view is
        // laid out.
        if ((moviesRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS)) {
            if (movieAdapter != null && movieAdapter.itemCount > 0) {
                moviesRoot.post(new Runnable() {
                    @Override
                    public void run() {
                        movieAdapter.setSelection(movieAdapter.focusPosition);
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
    }

    @Override
    public void onFragmentDestroy() {
        // Cancelling both VodCacheManager tasks stops results for this destroyed fragment; the
        // handler's queue is also emptied below, which drops a pending delayed message 32.
        super.onFragmentDestroy();
        ActionBroker.getInstance().unregister(this);
        VodCacheManager.getInstance().cancelInitKindTask();
        VodCacheManager.getInstance().cancelScanMoviesForServerTask();
        // The popup is dismissed and its back-references cleared, so it no longer keeps this
        // fragment or its views.
        if (null != t9Popup) {
            t9Popup.popupWindow.dismiss();
            if (null != t9Popup.keyListener) {
                t9Popup.keyListener.window = null;
                t9Popup.keyListener = null;
            }
            t9Popup.owner = null;
            t9Popup.digitViews = null;
            t9Popup.view = null;
            t9Popup.popupWindow = null;
            t9Popup = null;
        }
        // Clearing handler.fragment makes any message still delivered return at once;
        // removeCallbacksAndMessages(null) drops every queued message and Runnable.
        if (null != handler) {
            handler.fragment = null;
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != clickListener) {
            clickListener.fragment = null;
            clickListener = null;
        }
        if (null != keyDownListener) {
            keyDownListener.fragment = null;
            keyDownListener = null;
        }
    }

    /**
     * Message hub of the screen: 32 starts a search, 30 shows loaded movies, 41 closes the T9
     * picker and 33 shows an info toast.
     */
    public static final class SearchHandler extends Handler {

        public VodSearchFragment fragment;

        public SearchHandler(VodSearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == fragment) {
                return;
            }
            switch (msg.what) {
                //初始化电影类型
                case 32: {
                    VodCacheManager manager = VodCacheManager.getInstance();
                    // Both tasks are cancelled first, so only the latest query can report back.
                    manager.cancelInitKindTask();
                    manager.cancelScanMoviesForServerTask();
                    // The query goes out twice: kind's name holds the pinyin buffer and the
                    // EditText text is passed as is (zhuyin characters in mode 1).
                    manager.startInitKindTask(fragment.kind, fragment.getContext(), fragment.handler, fragment.inputMode, fragment.inputEdit.getText().toString());
                    break;
                }
                //电影已经加载完毕,刷新UI
                case 30: {
                    Bundle data = msg.getData();
                    if (null != data && null != fragment.movieAdapter) {
                        MovieAdapter2 adapter = fragment.movieAdapter;
                        List<VODMovie> movies = data.getParcelableArrayList(fragment.getString(R.string.load_datas));
                        if (null != adapter.movies) {
                            adapter.movies.clear();
                            adapter.movies = null;
                        }
                        adapter.movies = movies;
                        // A missing list gives 0 items, which also stops KeyItemListener from
                        // moving focus into the grid.
                        adapter.itemCount = movies == null ? 0 : movies.size();
                        adapter.notifyDataSetChanged();
                        // Posted so it runs on a later pass of the main loop, after this message
                        // and the data change.
                        adapter.recyclerView.post(new DeferredMovieSelectTask(adapter));
                        String kindInfo = data.getString(fragment.getString(R.string.kind_info_key));
                        // Highlights the query inside the info text: the span starts right after
                        // "(" and ends at the name length plus 1. For example, with info "(abc)
                        // 12" and name "abc", startPos is 0 and originEnd is 4, so "abc" is
                        // coloured. An empty buffer gives -1 and the text is shown plain, as it is
                        // when "(" is absent or the end falls outside the text.
                        int startPos = kindInfo.indexOf("(");
                        int originEnd = fragment.inputBuffer.length() == 0 ? -1 : fragment.kind.getName().length()+1;
                        if (startPos < 0 || originEnd <= startPos || originEnd >= kindInfo.length()) {
                            fragment.kindInfoText.setText(kindInfo);
                        } else {
                            SpannableString styledText = new SpannableString(kindInfo);
                            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#1478fb")), startPos + 1, originEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            fragment.kindInfoText.setText(styledText);
                        }
                        fragment.pageInfoText.setText(data.getString(fragment.getString(R.string.page_info_key)));
                    }
                    // Resetting to -1 lets the same direction key start another page scan in
                    // MovieListener once results have arrived.
                    fragment.movieListener.lastKeyCode = -1;


                    break;
                }
                case 41: {
                    if (null != fragment.t9Popup) {
                        fragment.t9Popup.popupWindow.dismiss();
                    }
                    break;
                }
                case 33: {
                    Bundle b = msg.getData();
                    if (null == b) {
                        break;
                    }
                    String key = fragment.getString(R.string.info_key);
                    String info = b.getString(key);
                    key = fragment.getString(R.string.toast_params_key);
                    int[] params = b.getIntArray(key);
                    // The toast needs exactly four ints; any other payload is ignored.
                    if (null == params || params.length != 4) {
                        break;
                    }
                    ViewUtils.showInfoToast(fragment.getActivity(), info, params[0], params[1], params[2], params[3]);
                    break;
                }
            }
        }

    }

    /**
     * Handles the keypad adapter's callbacks: selection tracking, key clicks and moving focus off
     * the keypad's edges.
     */
    public static final class KeyItemListener implements ItemEventListener {

        public VodSearchFragment fragment;

        public KeyItemListener(VodSearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemSelected(int position) {
            if (null == fragment) {
                return;
            }
            fragment.keyAdapter.selectedIndex = position;
        }

        @Override
        public void onItemClick(View itemView, int position) {
            if (null == fragment) {
                return;
            }
            String key;
            try {
                // The key is read from the tracked selectedIndex, while position is what inputKey
                // receives as keyIndex. A null array or an out-of-range index gives an empty key,
                // which inputKey handles as a one-character key: in pinyin mode nothing is typed
                // but a search is still scheduled.
                key = fragment.keyAdapter.keys[fragment.keyAdapter.selectedIndex];
            } catch (Exception e) {
                e.printStackTrace();
                key = "";
                MLog.e("", "");
            }
            fragment.inputKey(itemView, key, position);
        }

        @Override
        public void onItemKey(int originPosition, int keyCode) {
            if (null == fragment) {
                return;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // Only the top row moves focus up: positions 0 to 5 in the full layout, 0 to 2
                    // in T9. The keypad is blocked first so the focus search can't land back
                    // inside it, then the key-mode row is unblocked by the posted task.
                    if (originPosition < fragment.keyLayoutManager.getSpanCount()) {
                        ViewUtils.setViewFocus(fragment.keyContainer, false, false);
                        ViewUtils.setViewFocus(fragment.keyRecycler, false, false);
                        fragment.keyContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        fragment.inputRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        ViewUtils.setViewFocus(fragment.inputRoot, true, false);
                        fragment.keyLayout.post(new ShowKeyLayoutTask(this));
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    int max = fragment.keyAdapter.keyCount;
                    int nextCol = originPosition + 1;
                    // Right leaves the keypad from its last column or its last key. For example,
                    // with 6 columns position 5 gives 6 % 6 == 0; with 20 keys position 19 gives
                    // nextCol 20. Focus moves only when the grid has movies.
                    if (nextCol % fragment.keyLayoutManager.getSpanCount() == 0 || nextCol == max) {
                        if (fragment.movieAdapter.itemCount > 0) {
                            fragment.movieAdapter.setFocusBorderVisible(true);
                            ViewUtils.setViewFocus(fragment.keyContainer, false, false);
                            ViewUtils.setViewFocus(fragment.keyRecycler, false, false);
                            fragment.keyContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            ViewUtils.setViewFocus(fragment.moviesRoot, true, false);
                            fragment.movieRecycler.post(new ShowMoviesTask(this));
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Tab clicks switch input or keyboard mode only when it changes, rebuilding the keypad without
     * moving focus.
     */
    public static final class KeyClickListener implements View.OnClickListener {

        public VodSearchFragment fragment;

        public KeyClickListener(VodSearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            if (null == fragment) {
                return;
            }
            switch (v.getId()) {
                case R.id.search_pinyin_v: {
                    if (fragment.inputMode != 0) {
                        fragment.inputMode = 0;
                        fragment.refreshKeyboard(false);
                    }
                    break;
                }
                case R.id.search_zhuyin_v: {
                    if (fragment.inputMode != 1) {
                        fragment.inputMode = 1;
                        fragment.refreshKeyboard(false);
                    }
                    break;
                }
                case R.id.search_fullkey_v: {
                    if (fragment.keyboardMode != 0) {
                        fragment.keyboardMode = 0;
                        fragment.refreshKeyboard(false);
                    }
                    break;
                }
                case R.id.search_t9key_v: {
                    if (fragment.keyboardMode != 1) {
                        fragment.keyboardMode = 1;
                        fragment.refreshKeyboard(false);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Attached to the full-key and T9 tabs; it always returns false, so the system's own key
     * handling still runs.
     */
    public static final class KeyDownListener implements View.OnKeyListener {

        public VodSearchFragment fragment;

        public KeyDownListener(VodSearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (null == fragment) {
                return false;
            }
            // Only key-down events move focus, so the release of the same press doesn't repeat the
            // move.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    int vid = v.getId();
                    // Down from either layout tab blocks the tab rows and opens the keypad; the
                    // posted Runnable then unblocks it and selects key 0 after this key event is
                    // handled.
                    if (vid == R.id.search_fullkey_v || vid == R.id.search_t9key_v) {
                        ViewUtils.setViewFocus(fragment.inputRoot, false, false);
                        ViewUtils.setViewFocus(fragment.keyLayout, false, false);
                        fragment.inputRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        fragment.keyLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setViewFocus(fragment.keyContainer, true, false);
                        ViewUtils.setViewFocus(fragment.keyRecycler, true, true);
                        fragment.keyRecycler.post(new Runnable() {
                            @Override
                            public void run() {
                                fragment.keyContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                fragment.keyAdapter.setSelection(0);
                            }
                        });
                    }
                }
                break;
            }
            return false;
        }
    }

    /**
     * Handles the movie grid's callbacks; lastKeyCode keeps one scan per direction until message
     * 30 resets it.
     */
    public static final class MovieListener implements ItemEventListener {

        public VodSearchFragment fragment;
        public int lastKeyCode = -1;

        public MovieListener(VodSearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemSelected(int position) {
            if (null == fragment) {
                return;
            }
            fragment.movieAdapter.focusPosition = position;
        }

        @Override
        public void onItemClick(View itemView, int position) {
            if (null == fragment) {
                return;
            }
            VODMovie movie = null;
            try {
                // An empty list or an out-of-range position leaves movie null and the click is
                // ignored.
                movie = fragment.movieAdapter.movies.get(position);
            } catch (Exception e) {
                //列表为空或位置越界时不做处理
            }
            if (null == movie) {
                return;
            }
            FragmentActivity activity = fragment.getActivity();
            // The detail screen opens only when the host activity is MainActivity.
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.changeFragment(VodDetailFragment.newInstance(fragment.getContext(), movie));
            }
        }

        @Override
        public void onItemKey(int originPosition, int keyCode) {
            if (null == fragment) {
                return;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // Left from the first column (positions 0, 4, 8 with 4 columns) hides the
                    // grid's focus border, blocks the grid and hands focus back to the keypad.
                    if (originPosition % fragment.movieAdapter.columnCount == 0) {
                        fragment.movieAdapter.setFocusBorderVisible(false);
                        if (null != fragment.movieAdapter.selectedHolder) {
                            fragment.movieAdapter.selectedHolder.applyFocusState(fragment.movieAdapter, false);
                        }
                        ViewUtils.setViewFocus(fragment.moviesRoot, false, false);
                        ViewUtils.setViewFocus(fragment.movieRecycler, false, false);
                        fragment.moviesRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setViewFocus(fragment.keyContainer, true, false);
                        ViewUtils.setViewFocus(fragment.keyRecycler, true, true);
                        fragment.keyRecycler.post(new ShowKeyListTask(this));
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // Up on the top row starts a scan with the third argument true; repeated UP
                    // presses are ignored until results arrive.
                    boolean topRow = originPosition < fragment.movieAdapter.columnCount;
                    if (topRow && lastKeyCode != keyCode) {
                        VodCacheManager.getInstance().startScanMoviesTask(fragment.kind, fragment.getContext(), true, false, fragment.handler, fragment.inputMode, fragment.inputEdit.getText().toString());
                        lastKeyCode = keyCode;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    // Down counts as leaving the grid from any row after the first, or from
                    // anywhere when one row holds every item; for example, with 4 columns and 3
                    // items position 0 qualifies. That scan passes false as the third argument.
                    boolean bottomRow = originPosition >= fragment.movieAdapter.columnCount || fragment.movieAdapter.columnCount >= fragment.movieAdapter.itemCount;
                    if (bottomRow && lastKeyCode != keyCode) {
                        VodCacheManager.getInstance().startScanMoviesTask(fragment.kind, fragment.getContext(), false, false, fragment.handler, fragment.inputMode, fragment.inputEdit.getText().toString());
                        lastKeyCode = keyCode;
                    }
                    break;
                }
            }
        }
    }

}
