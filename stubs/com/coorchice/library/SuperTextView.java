/*
 * Stand-in for com.coorchice.library.SuperTextView (not served by any registry): a TextView
 * with the members the app calls: a shown/hidden state and one drawable drawn left of the text.
 */
package com.coorchice.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SuperTextView extends AppCompatTextView {

    private Drawable drawable;
    private float drawableWidth;
    private float drawableHeight;
    private boolean showDrawable = true;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The state of a toggle: shown as selected with its drawable, or not selected without it.
     */
    public SuperTextView setShowState(boolean show) {
        setSelected(show);
        showDrawable = show;
        updateDrawable();
        return this;
    }

    public SuperTextView setDrawable(Drawable drawable) {
        this.drawable = drawable;
        updateDrawable();
        return this;
    }

    public SuperTextView setDrawable(int resId) {
        return setDrawable(getContext().getDrawable(resId));
    }

    public float getDrawableWidth() {
        return drawableWidth;
    }

    public SuperTextView setDrawableWidth(float width) {
        drawableWidth = width;
        updateDrawable();
        return this;
    }

    public float getDrawableHeight() {
        return drawableHeight;
    }

    public SuperTextView setDrawableHeight(float height) {
        drawableHeight = height;
        updateDrawable();
        return this;
    }

    private void updateDrawable() {
        if (drawable != null) {
            int w = drawableWidth > 0 ? (int) drawableWidth : drawable.getIntrinsicWidth();
            int h = drawableHeight > 0 ? (int) drawableHeight : drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, Math.max(w, 0), Math.max(h, 0));
        }
        setCompoundDrawables(showDrawable ? drawable : null, null, null, null);
    }
}
