/*
 * Drives a search screen for a video catalogue: an on-screen key grid builds a query, and a
 * four-column grid shows the matching movies page by page. Key presses go through onKeyPressed,
 * which updates the visible field and a separate inputBuffer, names currentKind after the buffer
 * and queues a CASE_TIP_INIT_KEYWORD_MOVIES message; SearchHandler then asks VodLoader for results
 * and, on CASE_LOAD_MOVIES, fills the movie adapter and the info texts. updateKeyboard rebuilds
 * the key grid whenever the input method or key layout changes. The nested listeners move D-pad
 * focus between the type buttons, key grid and results, and request further pages. onCreate must
 * run before onCreateView, since it builds the handler, listeners, layout manager and key arrays
 * that the view setup uses.
 */
package app.home;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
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
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.newvod.MainActivity;

import app.fragment.BaseViewFragment;
import app.listeners.OnItemEventListener;
import app.vod.loader.VodLoader;
import app.vod.ui.KeyListAdapter;
import app.vod.ui.SelectionRunnable;
import app.vod.ui.VodSearchAdapter;
import app.ui.FullKeyboardSpacing;
import app.vod.ui2.MovieItemDecoration;
import app.vod.ui2.T9Window;
import gestures.BaseTouchListener;
import helpers.ActionBroker;
import ui.ViewUtils;

import java.util.ArrayList;
import java.util.Locale;

public class VodSearchFragment extends BaseViewFragment {

    public static final String TAG = VodSearchFragment.class.getSimpleName();
    /**
     * Message codes handled by SearchHandler; the load and search codes are the ones this class
     * sends or removes itself.
     */
    private static final int CASE_LOAD_MOVIES = 30;
    private static final int CASE_CLOSE_T9_POPUP = 41;
    private static final int CASE_TIP_INIT_KEYWORD_MOVIES = 32;
    private static final int CASE_TOAST_SHOW = 33;
    public AppAdapter appPrefs;
    public View rootView;
    public FrameLayout keyListRoot;
    public FrameLayout moviesRootLayout;
    public String defaultName;
    public GridLayoutManager keyLayoutManager;
    public KeyListAdapter keyAdapter;
    public VodSearchAdapter movieAdapter;
    public RecyclerView keyRecycler, contentRecycler;
    public SuperTextView pinyinButton;
    public SuperTextView zhuyinButton;
    public SuperTextView fullKeyButton;
    public SuperTextView t9KeyButton;
    public LinearLayout keyRoot;
    public LinearLayout inputRoot;
    public TextView inputText;
    public EditText searchInput;
    public TextView pageInfoText;
    public SearchHandler handler;
    public SearchKeyListener keyListener;
    public KeyClickListener clickListener;
    public KeyItemListener keyItemListener;
    public MovieItemListener movieItemListener;
    public T9Window t9Popup;
    public SearchTouchListener touchListener;
    public FullKeyboardSpacing keyDecoration;
    /**
     * inputType is 0 for pinyin, 1 for zhuyin and 2 for typing straight into searchInput with the
     * key grid hidden; keyType 0 means the six-column full keyboard and any other value the
     * three-column nine-key layout.
     */
    public int inputType, keyType;
    /**
     * Holds the query sent as the kind name: in pinyin mode the typed letters, in zhuyin mode the
     * pinyin mapped from each symbol, so it can be longer than the text in searchInput.
     */
    public StringBuilder inputBuffer;
    /**
     * zhuyinToPinyin is read in parallel with zhuyinFullKeys: the entry at the same index is the
     * pinyin appended for that symbol and cut again on delete.
     */
    public String[] pinyinFullKeys, zhuyinFullKeys, zhuyinToPinyin;
    public int paddingLeftFull, paddingLeftT9, paddingRightFull, paddingRightT9;
    /**
     * The search target passed to VodLoader; its name is the buffer text, or defaultName when the
     * buffer is empty.
     */
    public VODKind currentKind;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned as is, so a second call does not add touch
        // listeners, decorations or adapters again.
        if (null != rootView) return rootView;
        rootView = inflater.inflate(R.layout.vod_search_layout, container, false);
        keyListRoot = rootView.findViewById(R.id.search_key_rv_root_v);
        keyRecycler = rootView.findViewById(R.id.search_key_rv);
        pinyinButton = rootView.findViewById(R.id.search_pinyin_v);
        zhuyinButton = rootView.findViewById(R.id.search_zhuyin_v);
        fullKeyButton = rootView.findViewById(R.id.search_fullkey_v);
        t9KeyButton = rootView.findViewById(R.id.search_t9key_v);
        keyRoot = rootView.findViewById(R.id.search_key_root_v);
        searchInput = rootView.findViewById(R.id.search_input_v);
        inputRoot = rootView.findViewById(R.id.search_input_root_v);
        inputText = rootView.findViewById(R.id.search_input_text_v);
        pageInfoText = rootView.findViewById(R.id.search_movies_page_v);
        moviesRootLayout = rootView.findViewById(R.id.search_movies_root_v);
        contentRecycler = rootView.findViewById(R.id.search_content_list);
        touchListener = new SearchTouchListener(this, contentRecycler);
        contentRecycler.addOnItemTouchListener(touchListener);
        try {
            // A stored value that cannot be read falls back to 0 and is written back, so later
            // reads succeed.
            inputType = appPrefs.getInt(getString(R.string.type_input_key));
        } catch (Exception e) {
            e.printStackTrace();
            inputType = 0;
            appPrefs.saveInt(getString(R.string.type_input_key), 0);
        }
        try {
            keyType = appPrefs.getInt(getString(R.string.type_key_key));
        } catch (Exception e) {
            e.printStackTrace();
            keyType = 0;
            appPrefs.saveInt(getString(R.string.type_key_key), 0);
        }
        // A stored -1 means no choice yet; only the country code of the locale decides, and a null
        // locale leaves "unknown", which picks pinyin.
        if (inputType == -1) {// 根据地区选择默认输入方式
            String language = "unknown";
            Locale localeLanguage = ViewUtils.getLocale();
            if (null != localeLanguage) language = localeLanguage.getCountry();
            if (language.equalsIgnoreCase("tw")) inputType = 1;//默认注音输入
            else inputType = 0;//默认拼音输入
            MLog.d(TAG, String.format("language = %s", language));
        }
        if (keyType == -1) keyType = 0;
        // keyLayoutManager, keyDecoration, keyItemListener and movieItemListener all come from
        // onCreate; without it these calls would get null.
        keyRecycler.setLayoutManager(keyLayoutManager);
        keyRecycler.addItemDecoration(keyDecoration);
        keyRecycler.setAdapter(keyAdapter = new KeyListAdapter(keyRecycler));
        keyAdapter.addRvItemListener(keyItemListener);
        contentRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        contentRecycler.addItemDecoration(new MovieItemDecoration(getContext()));
        contentRecycler.setAdapter(movieAdapter = new VodSearchAdapter(contentRecycler));
        movieAdapter.addRvItemListener(movieItemListener);
        // Starts the first search right away; currentKind still carries defaultName from onCreate,
        // so the opening page lists the default results.
        Utils.sendMsg(handler, CASE_TIP_INIT_KEYWORD_MOVIES);
        pinyinButton.setOnClickListener(clickListener);
        zhuyinButton.setOnClickListener(clickListener);
        fullKeyButton.setOnClickListener(clickListener);
        t9KeyButton.setOnClickListener(clickListener);
        fullKeyButton.setOnKeyListener(keyListener);
        t9KeyButton.setOnKeyListener(keyListener);
        // Builds the key grid for the restored types and, since the argument is true, puts focus
        // on the active input-method button.
        updateKeyboard(true);
        return rootView;
    }


    @Override
    public final void onFragmentDestroy() {
        // Stops pending loads so none delivers results to a handler that is about to be cleared.
        ActionBroker.getInstance().unregister(this);
        VodLoader.getInstance().cancelInitKindMovies();
        VodLoader.getInstance().cancelScanMoviesForServer();
        // Breaks every link between the popup and the fragment after dismissing it, so neither
        // keeps the other alive.
        if (null != t9Popup) {
            t9Popup.popupWindow.dismiss();
            if (null != t9Popup.keyListener) {
                t9Popup.keyListener.window = null;
                t9Popup.keyListener = null;
            }
            t9Popup.fragment = null;
            t9Popup.keyViews = null;
            t9Popup.contentView = null;
            t9Popup.popupWindow = null;
            t9Popup = null;
        }
        if (null != handler) {
            // The back-reference is cleared before queued messages are removed; any message that
            // still reaches handleMessage finds a null fragment and returns at once.
            handler.fragment = null;
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != clickListener) {
            clickListener.host = null;
            clickListener = null;
        }
        if (null != keyListener) {
            keyListener.host = null;
            keyListener = null;
        }
        if (null != touchListener) {
            touchListener.release();
            touchListener = null;
        }
    }

    @Override
    public final void onFragmentStop() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.vod_search_layout;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only when focus was in the results area (descendants allowed) and there are movies does
        // it restore the saved selection; the post waits until the list has been laid out again.
        if ((moviesRootLayout.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) &&
                (null == movieAdapter ? 0 : movieAdapter.itemCount) > 0)
            moviesRootLayout.post(new Runnable() {
                @Override
                public final void run() {
                    movieAdapter.setSelection(movieAdapter.selectedPosition);
                }
            });
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Sets the button states, key array, column count and padding for the current inputType and
     * keyType, and always clears both the field and the buffer. For example, inputType 1 with
     * keyType 1 gives three columns and the nine-key zhuyin array, while inputType 0 with keyType
     * 0 gives six columns and pinyinFullKeys. Any inputType other than 0, 1 or 2 shows six empty
     * columns, since keys stays null and keyCount becomes 0.
     */
    public final void updateKeyboard(boolean requestFoucs) {
        int lineNum = 3;
        String[] keys = null;
        View view = null;
        switch (inputType) {
            case 2:
                // A line count of 0 marks the direct-typing mode handled below.
                lineNum = 0;
                pinyinButton.setShowState(false);
                zhuyinButton.setShowState(false);
                break;
            default:
                lineNum = 6;
                break;
            case 0:
                view = pinyinButton;
                lineNum = 6;
                pinyinButton.setShowState(true);
                zhuyinButton.setShowState(false);
                if (keyType != 0) {// 9键布局
                    lineNum = 3;
                    keys = getResources().getStringArray(R.array.pinyin_key_t9);
                    fullKeyButton.setShowState(false);
                    t9KeyButton.setShowState(true);
                } else {// 全键盘布局
                    lineNum = 6;
                    keys = pinyinFullKeys;
                    fullKeyButton.setShowState(true);
                    t9KeyButton.setShowState(false);
                }
                break;
            case 1:
                view = zhuyinButton;
                lineNum = 6;
                pinyinButton.setShowState(false);
                zhuyinButton.setShowState(true);
                if (keyType != 0) {// 9键布局
                    lineNum = 3;
                    keys = getResources().getStringArray(R.array.zhuyin_key_t9);
                    fullKeyButton.setShowState(false);
                    t9KeyButton.setShowState(true);
                } else {// 全键盘布局
                    lineNum = 6;
                    keys = zhuyinFullKeys;
                    fullKeyButton.setShowState(true);
                    t9KeyButton.setShowState(false);
                }
                break;
        }
        // Switching layouts drops the current query, since buffer text built for one input method
        // would not match the other's keys.
        searchInput.setText("");
        inputBuffer.setLength(0);
        if (0 == lineNum) {// 不显示键盘区域
            keyRoot.setVisibility(View.INVISIBLE);
            keyListRoot.setVisibility(View.INVISIBLE);
            ViewUtils.setFocusState(searchInput, true, true);
        } else {// 显示键盘区域
            // The field loses focus in keyboard modes so D-pad input stays on the key grid.
            if (searchInput.isFocusable()) ViewUtils.setFocusState(searchInput, false, false);
            // Six columns means the full keyboard; the flag drives both the spacing decoration and
            // the adapter's key style.
            boolean fullKey = (6 == lineNum);
            keyDecoration.isFullKeyboard = fullKey;
            if (fullKey)
                keyRecycler.setPadding(paddingLeftFull, 0, paddingRightFull, 0);
            else
                keyRecycler.setPadding(paddingLeftT9, 0, paddingRightT9, 0);
            // Preferences are written only while a key grid is shown; choosing direct typing does
            // not store inputType 2 here.
            appPrefs.saveInt(getString(R.string.type_input_key), inputType);
            appPrefs.saveInt(getString(R.string.type_key_key), keyType);
            keyRoot.setVisibility(View.VISIBLE);
            keyListRoot.setVisibility(View.VISIBLE);
            keyLayoutManager.setSpanCount(lineNum);
            keyAdapter.keys = keys;
            keyAdapter.fullKeyboard = fullKey;
            keyAdapter.keyCount = (null != keys ? keys.length : 0);
            keyAdapter.notifyDataSetChanged();
            // view stays null unless inputType is 0 or 1; callers from the click listener pass
            // false, so a button click keeps its own focus.
            if (requestFoucs) ViewUtils.setFocusState(view, true, true);
        }
    }

    /**
     * Handles one key from the grid. "del" and "empty" edit the query, a key longer than one
     * character opens the T9 popup with its letters, and any other key is appended. Every path
     * that changes the query renames currentKind, resets its cached page count and schedules a
     * fresh search.
     */
    public final void onKeyPressed(View view, String keyValue, int keyPosition) {
        int keyLen = keyValue.length();
        if (keyValue.equals("del")) {// 删除
            // Empty buffer means nothing to delete or clear, so no new search is scheduled.
            if (0 == inputBuffer.length()) return;
            int len = inputBuffer.length();
            int textLen = searchInput.getText().length();
            int cut = 1;
            // The last character is removed from the field. A zhuyin symbol removes its whole
            // pinyin mapping from the buffer, any other key removes one character.
            if (1 == inputType && textLen > 0) {
                String last = searchInput.getText().subSequence(textLen - 1, textLen).toString();
                for (int i = 0; i < zhuyinFullKeys.length && i < zhuyinToPinyin.length; i++)
                    if (last.equals(zhuyinFullKeys[i])) {
                        // Example: if the last symbol maps to a three-letter pinyin string and the
                        // buffer holds five letters, the buffer drops to two; Math.max keeps the
                        // length from going below zero.
                        cut = zhuyinToPinyin[i].length();
                        break;
                    }
            }
            if (textLen > 0) searchInput.getText().delete(textLen - 1, textLen);
            inputBuffer.setLength(Math.max(0, len - cut));
        } else if (keyValue.equals("empty")) {// 清空
            if (0 == inputBuffer.length()) return;
            inputBuffer.setLength(0);
            searchInput.setText("");
        } else {
            View anchorView = view;
            // A multi-character key stands for a group, such as a nine-key button; its letters are
            // spread over the popup keys and nothing is typed until one of them is chosen.
            if (keyLen > 1) {// 显示键盘弹框
                if (null == t9Popup) t9Popup = new T9Window(this);
                if (!TextUtils.isEmpty(keyValue)) {
                    // Line breaks in the key label are dropped first, so only the letters land in
                    // the popup. For "abc", key views 0 to 2 get a, b and c, and views 3 and 4 are
                    // blanked.
                    String popupKeys = keyValue.replaceAll("\n", "");
                    int popupKeyLen = popupKeys.length();
                    int index;
                    for (index = 0; index < popupKeyLen; index++)
                        t9Popup.keyViews[index].setText(String.valueOf(popupKeys.charAt(index)));
                    for (; index < 5; index++)
                        t9Popup.keyViews[index].setText("");
                }
                t9Popup.contentView.setBackgroundResource(R.drawable.bg_t9_default);
                int[] locations = new int[2];

                anchorView.getLocationOnScreen(locations);

                // The popup is placed at the key's screen position minus the popup's own offsets.
                t9Popup.popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                        locations[0] - t9Popup.xOffset, locations[1] - t9Popup.yOffset);
                // Returns before the search is rescheduled, because the query has not changed yet.
                return;
            } else if (inputType == 0) {// 拼音输入
                inputBuffer.append(keyValue);
            } else if (1 == inputType) {// 注音输入
                // keyPosition indexes zhuyinToPinyin directly, so the key order in the grid has to
                // match that array.
                inputBuffer.append(zhuyinToPinyin[keyPosition]);
            }
            // The field shows the key as typed in every mode, while the buffer above gets pinyin;
            // with inputType 2 only the field grows.
            searchInput.getText().append(keyValue);
        }
        currentKind.setName(0 == inputBuffer.length() ?
                defaultName : inputBuffer.toString());
        // Zeroing the cached page count makes the next load start over for the new name.
        currentKind.setCachePageTotalNum(0);//清空缓存页数据
        // Removing the queued message before queuing a new one collapses fast typing into one
        // search, run 200 ms after the last key.
        Utils.removeMsg(handler, CASE_TIP_INIT_KEYWORD_MOVIES);
        Utils.sendMsg(handler, CASE_TIP_INIT_KEYWORD_MOVIES, 200L);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyDecoration = new FullKeyboardSpacing(getContext());
        appPrefs = AppAdapter.getInstance();
        Resources resources = getResources();
        pinyinFullKeys = resources.getStringArray(R.array.pinyin_key_full);
        zhuyinFullKeys = resources.getStringArray(R.array.zhuyin_key_full);
        zhuyinToPinyin = resources.getStringArray(R.array.zhuyin2pinyin_arr);
        keyLayoutManager = new GridLayoutManager(getActivity(), 6);
        clickListener = new KeyClickListener(this);
        keyListener = new SearchKeyListener(this);

        paddingLeftFull = (int) resources.getDimension(R.dimen.vod_search_key_rv_paddingLeft_full);
        paddingLeftT9 = (int) resources.getDimension(R.dimen.vod_search_key_rv_paddingLeft_t9);
        paddingRightFull = (int) resources.getDimension(R.dimen.vod_search_key_rv_paddingRight_full);
        paddingRightT9 = (int) resources.getDimension(R.dimen.vod_search_key_rv_paddingRight_t9);

        keyItemListener = new KeyItemListener(this);
        movieItemListener = new MovieItemListener(this);
        inputBuffer = new StringBuilder();
        handler = new SearchHandler(this);
        currentKind = new VODKind();
        currentKind.setName(defaultName = getString(R.string.hot_search));
        currentKind.setPid(-1);
        currentKind.setKid(-1);
    }

    /**
     * Runs on the thread of its Looper and dispatches on msg.what. It reads the fragment through a
     * plain field that onFragmentDestroy clears, and each message is dropped once that field is
     * null.
     */
    public static final class SearchHandler extends Handler {

        public VodSearchFragment fragment;

        public SearchHandler(VodSearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (null == fragment) return;
            switch (msg.what) {
                case CASE_CLOSE_T9_POPUP:
                    if (null != fragment.t9Popup) fragment.t9Popup.popupWindow.dismiss();
                    break;
                case CASE_LOAD_MOVIES:
                    Bundle bundle = msg.getData();
                    if (null != bundle && null != fragment.movieAdapter) {
                        // The old list is cleared and dropped before the new one is set; a null
                        // list leaves the grid with zero items.
                        ArrayList<VODMovie> movies = bundle.getParcelableArrayList(
                                fragment.getString(R.string.load_datas));
                        VodSearchAdapter adapter = fragment.movieAdapter;
                        if (null != adapter.movies) {
                            adapter.movies.clear();
                            adapter.movies = null;
                        }
                        adapter.movies = movies;
                        adapter.itemCount = (null != movies ? movies.size() : 0);
                        adapter.notifyDataSetChanged();
                        // Selection is restored in a posted runnable so it runs after the grid has
                        // rebound the new data.
                        adapter.recyclerView.post(new SelectionRunnable(adapter));
                        String info = bundle.getString(fragment.getString(R.string.kind_info_key));
                        // index1 finds the opening bracket; index2 is the end of the name, counted
                        // from one past the start. Example: with info "(abc) 12" and name "abc",
                        // index1 is 0 and index2 is 4, so "abc" is coloured. An empty buffer gives
                        // -1, so the default name is never coloured.
                        int index1 = info.indexOf("("), index2 = (0 == fragment.inputBuffer.length()) ?
                                -1 : 1 + fragment.currentKind.getName().length();
                        // The span is added only when both bounds lie inside the text and in
                        // order; otherwise the info is shown plain.
                        if (index1 >= 0 && index2 > index1 && index2 < info.length()) {
                            SpannableString spannableString = new SpannableString(info);

                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1478fb")),
                                    index1 + 1, index2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            fragment.inputText.setText(spannableString);
                        } else
                            fragment.inputText.setText(info);
                        fragment.pageInfoText.setText(bundle.getString(fragment.getString(R.string.page_info_key)));
                    }
                    // Resets the page-request guard so the next up or down key at the grid edge
                    // can ask for another page.
                    fragment.movieItemListener.lastKeyCode = -1;
                    break;
                case CASE_TIP_INIT_KEYWORD_MOVIES:
                    VodLoader loader = VodLoader.getInstance();
                    // Cancels any earlier search or page scan before starting the new one, so a
                    // slow earlier result cannot follow it.
                    loader.cancelInitKindMovies();
                    loader.cancelScanMoviesForServer();
                    loader.initKindMovies(fragment.currentKind,
                            fragment.getContext(), fragment.handler,
                            fragment.inputType, fragment.searchInput.getText().toString());
                    break;
                case CASE_TOAST_SHOW:
                    Bundle data = msg.getData();
                    if (null != data) {
                        String content =
                                data.getString(fragment.getString(R.string.info_key));
                        int[] params = data.getIntArray(
                                fragment.getString(R.string.toast_params_key));
                        // The toast needs exactly four integers; any other count or a missing
                        // array skips it without a message.
                        if ((null == params ? 0 : params.length) == 4)
                            ViewUtils.showToast(fragment.getActivity(), content,
                                    params[0], params[1], params[2], params[3]);
                    }
                    break;
            }
        }
    }


    /**
     * Lets the D-pad move from the full-keyboard or nine-key button down into the key grid. It
     * always returns false, so the system still handles the key after this listener.
     */
    public static final class SearchKeyListener implements View.OnKeyListener {

        public VodSearchFragment host;

        public SearchKeyListener(VodSearchFragment fragment) {
            host = fragment;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts on key-down and repeat events, never on key release.
            if (null != host && event.getAction() != KeyEvent.ACTION_UP) switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    switch (v.getId()) {
                        case R.id.search_fullkey_v:
                        case R.id.search_t9key_v:
                            ViewUtils.setFocusState(host.inputRoot, false, false);
                            ViewUtils.setFocusState(host.keyRoot, false, false);
                            // Blocking descendants on the rows above keeps the focus search from
                            // landing back on them.
                            host.inputRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            host.keyRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            ViewUtils.setFocusState(host.keyListRoot, true, false);
                            ViewUtils.setFocusState(host.keyRecycler, true, true);
                            // Descendants of the key list are unblocked and the first key selected
                            // only after the current focus change has settled.
                            host.keyRecycler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    host.keyListRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                    host.keyAdapter.setSelection(0);
                                }
                            });
                            break;
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Switches input method or key layout from the four buttons. updateKeyboard runs only when the
     * value changes, so pressing the active button again does not clear the typed query.
     */
    public static final class KeyClickListener implements View.OnClickListener {

        public VodSearchFragment host;

        public KeyClickListener(VodSearchFragment fragment) {
            host = fragment;
        }

        @Override
        public final void onClick(View v) {
            if (null == host) return;
            switch (v.getId()) {
                case R.id.search_zhuyin_v:
                    if (host.inputType != 1) {
                        host.inputType = 1;
                        host.updateKeyboard(false);
                    }
                    break;
                case R.id.search_pinyin_v:
                    if (host.inputType != 0) {
                        host.inputType = 0;
                        host.updateKeyboard(false);
                    }
                    break;
                case R.id.search_t9key_v:
                    if (host.keyType != 1) {
                        host.keyType = 1;
                        host.updateKeyboard(false);
                    }
                    break;
                case R.id.search_fullkey_v:
                    if (host.keyType != 0) {
                        host.keyType = 0;
                        host.updateKeyboard(false);
                    }
                    break;
            }
        }
    }

    /**
     * Handles clicks, selection and D-pad keys in the results grid, including paging and the move
     * back to the keys.
     */
    public static final class MovieItemListener implements OnItemEventListener {

        public VodSearchFragment host;
        /**
         * The last key that asked for a page; it stops repeated presses from sending several
         * requests until CASE_LOAD_MOVIES resets it to -1.
         */
        public int lastKeyCode = -1;

        public MovieItemListener(VodSearchFragment fragment) {
            host = fragment;
        }

        @Override
        public final void onItemClick(View view, int position) {
            if (null == host) return;
            VODMovie movie = null;
            try {
                // An index outside the list, or a null list, leaves movie null, and the click does
                // nothing.
                movie = (VODMovie) host.movieAdapter.movies.get(position);
            } catch (Exception e) {
                // 数据不可用时忽略
            }
            if (null != movie) {
                FragmentActivity fragmentActivity = host.getActivity();
                // The detail screen opens only when the host activity is a MainActivity.
                if (fragmentActivity instanceof MainActivity) {
                    ((MainActivity) fragmentActivity).changeFragment(
                            DetailFragment.newInstanceWithVoice(host.getContext(), movie, false));
                }
            }
        }

        @Override
        public final void onIndexChanged(int index) {
            if (null == host) return;
            host.movieAdapter.selectedPosition = index;
        }

        @Override
        public final void onKeyEvent(View view, int keyIndex, KeyEvent keyEvent, int keyCode) {
            if (null == host) return;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down asks for the page that a fling up asks for (first flag false). It fires
                    // from below the first row, or from anywhere when all items fit in one row.
                    // Example: with span 4 and 8 items, index 5 qualifies and index 2 does not.
                    if ((keyIndex >= host.movieAdapter.spanCount ||
                            host.movieAdapter.spanCount >= host.movieAdapter.itemCount) &&
                            lastKeyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                        VodLoader.getInstance().scanMovies(host.currentKind,
                                host.getContext(), false, false, host.handler,
                                host.inputType, host.searchInput.getText().toString());
                        lastKeyCode = keyCode;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from the first row asks for the page that a fling down asks for (first
                    // flag true), with the same guard against repeats.
                    if (keyIndex < host.movieAdapter.spanCount &&
                            lastKeyCode != KeyEvent.KEYCODE_DPAD_UP) {
                        VodLoader.getInstance().scanMovies(host.currentKind,
                                host.getContext(), true, false, host.handler,
                                host.inputType, host.searchInput.getText().toString());
                        lastKeyCode = keyCode;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left from the first column hands focus back to the key grid. With a span of
                    // 4 that is index 0, 4, 8 and so on; the focus border and the held item's
                    // focus are turned off first.
                    if ((keyIndex % host.movieAdapter.spanCount) == 0) {
                        host.movieAdapter.setFocusBorderVisibility(false);
                        VodSearchAdapter.MovieViewHolder movieViewHolder =
                                host.movieAdapter.selectedHolder;
                        if (null != movieViewHolder) {
                            movieViewHolder.applyFocus(host.movieAdapter, false);
                        }
                        ViewUtils.setFocusState(host.moviesRootLayout, false, false);
                        ViewUtils.setFocusState(host.contentRecycler, false, false);
                        host.moviesRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setFocusState(host.keyListRoot, true, false);
                        ViewUtils.setFocusState(host.keyRecycler, true, true);
                        host.keyRecycler.post(new Runnable() {
                            @Override
                            public final void run() {
                                host.keyListRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                host.keyAdapter.setSelection(0);
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Handles clicks, selection and D-pad keys in the key grid; clicks are turned into
     * onKeyPressed calls.
     */
    public static final class KeyItemListener implements OnItemEventListener {

        public VodSearchFragment host;

        public KeyItemListener(VodSearchFragment fragment) {
            host = fragment;
        }

        @Override
        public final void onItemClick(View view, int position) {
            if (null == host) return;
            host.keyAdapter.selectedPosition = position;
            String key = "";
            try {
                // An index outside the key array leaves key as the empty string, which
                // onKeyPressed then treats as a plain key.
                key = host.keyAdapter.keys[host.keyAdapter.selectedPosition];
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e("", "");
            }
            host.onKeyPressed(view, key, host.keyAdapter.selectedPosition);
        }

        @Override
        public final void onIndexChanged(int index) {
            if (null == host) return;
            host.keyAdapter.selectedPosition = index;
        }

        @Override
        public final void onKeyEvent(View view, int keyIndex, KeyEvent keyEvent, int keyCode) {
            if (null == host) return;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right moves focus to the results from the last column or from the last key
                    // of a short final row. With six columns that is index 5, 11 and so on; with
                    // three columns and ten keys, index 9 also qualifies.
                    if ((keyIndex + 1) % host.keyLayoutManager.getSpanCount() == 0 ||
                            (keyIndex + 1) == host.keyAdapter.keyCount) {
                        // Without results focus stays in the key grid.
                        if (host.movieAdapter.itemCount > 0) {
                            host.movieAdapter.setFocusBorderVisibility(true);
                            ViewUtils.setFocusState(host.keyListRoot, false, false);
                            ViewUtils.setFocusState(host.keyRecycler, false, false);
                            host.keyListRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            ViewUtils.setFocusState(host.moviesRootLayout, true, false);
                            host.contentRecycler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    host.moviesRootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                    host.movieAdapter.setSelection(0);
                                }
                            });
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from the top row moves focus to the input row and the key-type buttons;
                    // the key row is unblocked and focused only after the posted change.
                    if (keyIndex < host.keyLayoutManager.getSpanCount()) {
                        ViewUtils.setFocusState(host.keyListRoot, false, false);
                        ViewUtils.setFocusState(host.keyRecycler, false, false);
                        host.keyListRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        host.inputRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        ViewUtils.setFocusState(host.inputRoot, true, false);
                        host.keyRoot.post(new Runnable() {
                            @Override
                            public final void run() {
                                host.keyRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                ViewUtils.setFocusState(host.keyRoot, true, true);
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Turns flings on the results grid into page requests with the same loader call the D-pad
     * uses; taps and fling ends do nothing here.
     */
    public static final class SearchTouchListener extends BaseTouchListener {

        public VodSearchFragment host;

        public SearchTouchListener(VodSearchFragment fragment, RecyclerView recyclerView) {
            super(recyclerView);
            host = fragment;
        }

        /**
         * A fling up asks for the next page and a fling down for the previous one. Both act only
         * when there are results.
         */
        @Override
        public final void onFlingUp() {
            if (host.movieAdapter.itemCount > 0) {
                VodLoader.getInstance().scanMovies(host.currentKind,
                        host.getContext(), false, false, host.handler, host.inputType,
                        host.searchInput.getText().toString());
            }
        }

        @Override
        public final void onFlingDown() {
            if (host.movieAdapter.itemCount > 0) {
                VodLoader.getInstance().scanMovies(host.currentKind,
                        host.getContext(), true, false, host.handler, host.inputType,
                        host.searchInput.getText().toString());
            }
        }

        @Override
        public final void onFlingEnd() {
        }

        @Override
        public final void onItemTap(View child) {
        }

        /**
         * Clears the fragment reference after the base release, so any later callback has no
         * fragment.
         */
        @Override
        public final void release() {
            super.release();
            host = null;
        }
    }
}
