/*
 * Shows a five-key pad popup for the search fragment and turns D-pad presses into key input. A
 * press on center, left, up, right or down reads the label of the matching TextView and highlights
 * that direction with a background. The label is then looked up in the fragment's pinyin or zhuyin
 * key list, chosen by its input mode, and passed with its index to inputKey. After any non-empty
 * label, the listener calls Utils.sendMsg on the fragment's handler with message 41 and 300.
 */
package app.ui;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.lock.VodSearchFragment;
import ui.ViewUtils;

import com.android.super7.R;
import com.rendara.utils.Utils;

public final class T9Window {
    public VodSearchFragment owner;
    public int offsetX, offsetY;
    public View view;
    /**
     * Indexed in the order the key listener reads them: 0 center, 1 left, 2 up, 3 right, 4 down.
     */
    public TextView[] digitViews;
    public PopupWindow popupWindow;
    public T9KeyListener keyListener;

    public T9Window(VodSearchFragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        this.owner = fragment;
        this.view = LayoutInflater.from(activity).inflate(R.layout.cr_vod_t9_window, null);
        Resources resources = fragment.getResources();
        this.offsetX = (int) resources.getDimension(R.dimen.cr_vod_t9_window_lOffset);
        this.offsetY = (int) resources.getDimension(R.dimen.cr_vod_t9_window_tOffset);

        digitViews = new TextView[5];
        digitViews[0] = view.findViewById(R.id.t9_center_v);
        digitViews[1] = view.findViewById(R.id.t9_left_v);
        digitViews[2] = view.findViewById(R.id.t9_up_v);
        digitViews[3] = view.findViewById(R.id.t9_right_v);
        digitViews[4] = view.findViewById(R.id.t9_down_v);

        this.keyListener = new T9KeyListener(this);
        // The listener sits on the content view, so keys arrive only while that view holds focus;
        // the posted focus change below provides it.
        view.setOnKeyListener(keyListener);

        popupWindow = new PopupWindow(view, (int) resources.getDimension(R.dimen.cr_vod_t9_window_width), (int) resources.getDimension(R.dimen.cr_vod_t9_window_height));
        popupWindow.setTouchable(true);
        // Focusable, so key events reach the popup's content rather than the fragment behind it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Posted to the view's queue so the focus change runs after the current pass, when the
        // view can take focus.
        this.view.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.changeViewFocus(T9Window.this.view, true, true);
            }
        });
    }

    public static final class T9KeyListener implements View.OnKeyListener {
        public T9Window window;
        public T9KeyListener(T9Window window) {
            this.window = window;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (window == null) {
                return false;
            }
            // Only key-down events are handled, so one press counts once and the key-up is
            // ignored.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Stays empty for any other key, which skips the lookup and the message entirely.
                String digit = "";
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        digit = window.digitViews[0].getText().toString();
                        window.view.setBackgroundResource(R.drawable.bg_t9_middle);
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        digit = window.digitViews[1].getText().toString();
                        window.view.setBackgroundResource(R.drawable.bg_t9_left);
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        digit = window.digitViews[2].getText().toString();
                        window.view.setBackgroundResource(R.drawable.bg_t9_up);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        digit = window.digitViews[3].getText().toString();
                        window.view.setBackgroundResource(R.drawable.bg_t9_right);
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        digit = window.digitViews[4].getText().toString();
                        // Unlike the other four directions, the down highlight is applied only
                        // when the down label is non-empty.
                        if (!TextUtils.isEmpty(digit)) {
                            window.view.setBackgroundResource(R.drawable.bg_t9_down);
                        }
                        break;
                    default:
                        break;
                }
                if (!TextUtils.isEmpty(digit)) {
                    String[] datas;
                    // An inputMode of 0 selects the pinyin keys, and any other value selects
                    // zhuyin.
                    if (window.owner.inputMode == 0) {
                        datas = window.owner.pinyinKeys;
                    } else {
                        datas = window.owner.zhuyinKeys;
                    }
                    // Linear search for the first equal entry, whose index goes to inputKey. If no
                    // entry matches, inputKey is not called but message 41 is still sent.
                    for (int i = 0, size = datas.length; i < size; i++) {
                        String keyString = datas[i];
                        if (keyString.equals(digit)) {
                            window.owner.inputKey(null, digit, i);
                            break;
                        }
                    }
                    Utils.sendMsg(window.owner.handler, 41, 300L);
                }
            }
            // Always returns false, so the event is never consumed and default key handling still
            // runs.
            return false;
        }
    }
}
