/*
 * Shows a five-key pad popup for the search fragment. The D-pad centre, left, up, right and down
 * keys each pick the label of one key view. That label is looked up in the fragment's pinyin or
 * zhuyin key list, chosen by its input type, and the matching index goes to onKeyPressed. Then
 * Utils.sendMsg gets the fragment's handler, 41 and 300. The constructor builds and sizes the
 * popup and requests focus on the content view after a post; the caller shows it.
 */
package app.vod.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.super7.R;
import com.rendara.utils.Utils;

import app.home.VodSearchFragment;
import ui.ViewUtils;

public final class T9Window {
    public PopupWindow popupWindow;
    public View contentView;
    public VodSearchFragment fragment;
    public T9KeyListener keyListener;
    public int xOffset;
    public int yOffset;
    public TextView[] keyViews;

    public T9Window(VodSearchFragment fragment) {
        final Context ctx = fragment.getActivity();
        this.fragment = fragment;
        LayoutInflater inflater = LayoutInflater.from(ctx);
        contentView = inflater.inflate(R.layout.vod_t9_window, null);
        xOffset = (int)ctx.getResources().getDimension(R.dimen.vod_t9_window_lOffset);
        yOffset = (int)ctx.getResources().getDimension(R.dimen.vod_t9_window_tOffset);

        // Slot order matters: 0 is centre, 1 left, 2 up, 3 right, 4 down, and onKey reads the
        // slots by these indices.
        keyViews = new TextView[5];
        keyViews[0] = (TextView) contentView.findViewById(R.id.t9_center_v);
        keyViews[1] = (TextView) contentView.findViewById(R.id.t9_left_v);
        keyViews[2] = (TextView) contentView.findViewById(R.id.t9_up_v);
        keyViews[3] = (TextView) contentView.findViewById(R.id.t9_right_v);
        keyViews[4] = (TextView) contentView.findViewById(R.id.t9_down_v);
        keyListener = new T9KeyListener(this);
        // Key events reach this listener only while contentView holds focus, which the posted
        // request below asks for.
        contentView.setOnKeyListener(keyListener);

        Resources res = fragment.getResources();
        popupWindow = new PopupWindow(contentView, (int)res.getDimension(
            R.dimen.vod_t9_window_width), (int)res.getDimension(R.dimen.vod_t9_window_height));
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Focus is requested in a post so it runs on a later pass of the message loop, once the
        // view can be attached inside the shown popup, rather than during construction.
        contentView.post(new Runnable() {
            @Override
            public final void run() {
                ViewUtils.requestFocus(contentView, true, true);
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
            // Only key-down events are handled, so each press acts once and its key-up is ignored.
            if ((window == null) || (event.getAction() != KeyEvent.ACTION_DOWN)) {
                return false;
            }
            String text = "";
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER: {
                    // Each arm reads one key view's label and swaps the pad background to show
                    // which direction was pressed.
                    text = window.keyViews[0].getText().toString();
                    window.contentView.setBackgroundResource(R.drawable.bg_t9_middle);
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    text = window.keyViews[1].getText().toString();
                    window.contentView.setBackgroundResource(R.drawable.bg_t9_left);
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_UP: {
                    text = window.keyViews[2].getText().toString();
                    window.contentView.setBackgroundResource(R.drawable.bg_t9_up);
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    text = window.keyViews[3].getText().toString();
                    window.contentView.setBackgroundResource(R.drawable.bg_t9_right);
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    text = window.keyViews[4].getText().toString();
                    // Down changes the background only when its key has a label, so an empty down
                    // key leaves the pad as it was.
                    if (!TextUtils.isEmpty(text)) {
                        window.contentView.setBackgroundResource(R.drawable.bg_t9_down);
                    }
                    break;
                }
                case KeyEvent.KEYCODE_ENTER: {
                    // Enter behaves exactly like the D-pad centre key.
                    text = window.keyViews[0].getText().toString();
                    window.contentView.setBackgroundResource(R.drawable.bg_t9_middle);
                    break;
                }
            }
            // Unlisted key codes and blank labels stop here with false, so the event goes on to
            // other handlers.
            if (TextUtils.isEmpty(text)) {
                return false;
            }
            VodSearchFragment f = window.fragment;
            // An inputType of 0 picks the pinyin list and any other value the zhuyin list. The
            // first exact match wins; for example, a label equal to texts[3] calls
            // onKeyPressed(null, text, 3).
            String[] texts = (f.inputType == 0) ? f.pinyinFullKeys : f.zhuyinFullKeys;
            for (int idx = 0, size = texts.length; idx < size; idx += 1) {
                if (texts[idx].equals(text)) {
                    f.onKeyPressed(null, text, idx);
                    break;
                }
            }
            // Reached whether or not any list entry matched the label.
            Utils.sendMsg(window.fragment.handler, 41, 300L);

            // False even for handled keys, so the event is not marked as consumed.
            return false;
        }
    }
}
