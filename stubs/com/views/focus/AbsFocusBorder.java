/*
 * Stand-in for the focus-border library (not served by any registry): a view added to a parent
 * that moves over the focused child and draws a border around it, with the members the app calls.
 */
package com.views.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbsFocusBorder extends View {

    /** How far the border reaches outside the focused view, per side. */
    protected final RectF padding;
    private View focused;

    protected AbsFocusBorder(Context context, RectF padding) {
        super(context);
        this.padding = padding == null ? new RectF() : padding;
        setWillNotDraw(false);
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void onFocus(View view) {
        onFocus(view, Options.OptionsHolder.INSTANCE);
    }

    public void onFocus(View view, FocusAnimationTypes.FocusAnimationType type) {
        onFocus(view);
    }

    public void animateTo(View view, FocusAnimationTypes.FocusAnimationType type) {
        onFocus(view);
    }

    /**
     * Moves the border over the view, scaled by the options around its centre.
     */
    public void onFocus(View view, Options options) {
        focused = view;
        ViewGroup parent = (ViewGroup) getParent();
        if (view == null || parent == null) {
            return;
        }
        Rect r = new Rect();
        view.getDrawingRect(r);
        parent.offsetDescendantRectToMyCoords(view, r);
        float dw = r.width() * (options.scaleX - 1) / 2, dh = r.height() * (options.scaleY - 1) / 2;
        int left = (int) (r.left - dw - padding.left), top = (int) (r.top - dh - padding.top);
        int width = (int) (r.width() + 2 * dw + padding.left + padding.right);
        int height = (int) (r.height() + 2 * dh + padding.top + padding.bottom);
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
        setTranslationX(left);
        setTranslationY(top);
        bringToFront();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (focused != null) {
            drawBorder(canvas, getWidth(), getHeight());
        }
    }

    protected abstract void drawBorder(Canvas canvas, int width, int height);

    public static final class Options {
        public float scaleX = 1f;
        public float scaleY = 1f;

        /** The shared options, set to the scale given. */
        public static Options get(float scaleX, float scaleY) {
            Options o = OptionsHolder.INSTANCE;
            o.scaleX = scaleX;
            o.scaleY = scaleY;
            return o;
        }

        public static final class OptionsHolder {
            public static final Options INSTANCE = new Options();
        }
    }

    public static final class FocusAnimationTypes {
        public enum FocusAnimationType {
            DEFAULT, SCALE, INSTANCE
        }
    }
}
