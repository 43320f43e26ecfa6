/*
 * Stand-in for the focus-border library (not served): a border drawn by a drawable stretched
 * over the focused view.
 */
package com.views.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class DrawableFocusBorder extends AbsFocusBorder {

    private final Drawable drawable;

    public DrawableFocusBorder(Context context, RectF padding, Drawable drawable) {
        super(context, padding);
        this.drawable = drawable;
    }

    @Override
    protected void drawBorder(Canvas canvas, int width, int height) {
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
    }
}
