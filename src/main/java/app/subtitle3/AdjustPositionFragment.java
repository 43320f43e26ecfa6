/*
 * Lets the user move a subtitle preview up or down with the D-pad. The page view sends key events
 * to PositionKeyListener, which edits the preview's FrameLayout margins in steps of stepPx.
 * onResume copies padding from the parent SubSetFragment's subtitle view so the preview lays out
 * text the same way. onCreate reads the screen height, which the DOWN handler needs to turn the
 * view's bottom edge into a bottom margin. onDestroy unlinks both listeners from this fragment.
 */
package app.subtitle3;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import subload.Analytics;
import util.Assertions;

import com.android.super7.R;
import com.vallarex.live.DeferredActionRunnable;
import com.rendara.utils.Utils;
import com.models.vod.views.subtitle.widget.SimpleSubtitleView;

import java.util.Objects;

/**
 * 자막 위치 조정 페이지.
 * - 위/아래 키로 자막의 상단/하단 여백을 stepPx씩 조정
 */
public final class AdjustPositionFragment extends SubSettingsPageFragment {
    /**
     * Created with the fragment and released in onDestroy(). Afterwards the field is null.
     */
    public PositionKeyListener keyListener = new PositionKeyListener(this);
    public View pageView;
    public SimpleSubtitleView subtitleView;
    public DisplayMetrics metrics = new DisplayMetrics();
    /**
     * This is the last direction key handled, and -1 means none yet. A press that differs from it
     * re-anchors the view to the matching edge from its current position, while a repeated press
     * only shifts the margin.
     */
    public int lastKeyCode = -1;
    public final int stepPx = Assertions.dpToPx(10.0F);

    public AdjustPositionFragment(String title) {
        super(title);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A fresh layout is inflated on each view creation, but the same keyListener instance is
        // attached every time.
        pageView = inflater.inflate(R.layout.sub_adjust_position_page_layout, container, false);

        View subtitleView  = pageView.findViewById(R.id.sub_adjust_position_page_subv);
        this.subtitleView = (SimpleSubtitleView) subtitleView;

        pageView.setOnKeyListener(keyListener);
        // 여기에 focus 주기
        Utils.changeViewFocus(pageView, true, true);

        return pageView;
    }
    @Override
    public final void onResume() {
        super.onResume();

        // Posting to the view's queue runs the deferred action after the current pass instead of
        // synchronously inside onResume.
        if(pageView != null) pageView.post(new DeferredActionRunnable(this, 10));

        Fragment parent = getParentFragment();
        if(parent instanceof SubSetFragment) {
            // The parent's subtitle view must be a SimpleSubtitleView. Its four paddings are
            // copied onto the preview, which onCreateView must already have set.
            SimpleSubtitleView subtv = (SimpleSubtitleView)((SubSetFragment)parent).mSubtitleView;
            if(subtv != null){
                subtitleView.setPadding(subtv.getPaddingLeft(), subtv.getPaddingTop(), subtv.getPaddingRight(), subtv.getPaddingBottom());
            }
        }

        Objects.requireNonNull(Analytics.getInstance());
        Objects.requireNonNull(Analytics.getInstance());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills metrics with the display size. The DOWN handler reads heightPixels, so key
        // handling relies on this having run, and getActivity() must be non-null here.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if(clickListener != null){
            clickListener.owner = null;
            clickListener = null;
        }

        // Clearing owner drops the listener's reference to this fragment, and nulling the field
        // drops the fragment's reference to the listener.
        if(keyListener != null) {
            keyListener.owner = null;
            keyListener = null;
        }
    }

    /**
     * Handles only key-down events and always returns false, so every event also continues to the
     * view's default handling.
     */
    public static final class PositionKeyListener implements View.OnKeyListener {
        public AdjustPositionFragment owner;

        public PositionKeyListener(AdjustPositionFragment owner1) {owner = owner1;}

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                switch(keyCode){
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        // The cast requires the subtitle view's parent to be a FrameLayout.
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) owner.subtitleView.getLayoutParams();

                        // On the first UP after any other key, the whole gravity value is replaced
                        // by TOP and the view is placed one step above its current top. With top
                        // 300 px and step 30, topMargin becomes 270; further UP presses give 240,
                        // 210 and so on.
                        if(owner.lastKeyCode != keyCode){
                            lp.gravity = Gravity.TOP;
                            lp.topMargin = owner.subtitleView.getTop() - owner.stepPx;
                            owner.lastKeyCode = keyCode;
                        } else {
                            lp.topMargin -= owner.stepPx;
                        }

                        // Clamps so the view never goes above the container's top. For example, a
                        // margin of 10 minus 30 becomes 0.
                        if(lp.topMargin < 0) lp.topMargin = 0;
                        owner.subtitleView.setLayoutParams(lp);
                    }
                    break;

                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) owner.subtitleView.getLayoutParams();

                        if(owner.lastKeyCode != keyCode){
                            lp.gravity = Gravity.BOTTOM;
                            // Turns the bottom edge into a distance from the screen bottom, minus
                            // one step. With height 1080, bottom 900 and step 30, bottomMargin is
                            // 150.
                            lp.bottomMargin = owner.metrics.heightPixels - owner.subtitleView.getBottom() - owner.stepPx;
                            owner.lastKeyCode = keyCode;
                        } else {
                            // Repeated DOWN presses keep shrinking bottomMargin, which moves the
                            // view further down until the clamp below stops it at 0.
                            lp.bottomMargin -= owner.stepPx;
                        }

                        if(lp.bottomMargin < 0) lp.bottomMargin = 0;
                        owner.subtitleView.setLayoutParams(lp);
                    }
                    break;

                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER: {
                        // This only acts inside a SubSetFragment parent. The gravity bit test
                        // tells whether the last adjustment was anchored to the top, which selects
                        // topMargin or bottomMargin.
                        Fragment parent = owner.getParentFragment();
                        if(parent instanceof SubSetFragment) {
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) owner.subtitleView.getLayoutParams();
                            Objects.toString(owner.subtitleView);
                            boolean isTop = ((lp.gravity & Gravity.TOP) == Gravity.TOP);
                            Analytics analytics = Analytics.getInstance();
                            SimpleSubtitleView parentSubtitleView = ((SubSetFragment)parent).mSubtitleView;
                            String.valueOf(isTop ? lp.topMargin : lp.bottomMargin);
                            String.valueOf(isTop);
                            // Throws NullPointerException if Analytics.getInstance() returns null.
                            Objects.requireNonNull(analytics);
                        }
                    }
                    break;
                }
            }

            return false;
        }
    }
}
