/*
 * Stand-in for the focus-border library (not served): a border of one colour with a soft
 * shadow colour behind it.
 */
package com.views.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class ColorFocusBorder extends AbsFocusBorder {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public ColorFocusBorder(Context context, RectF padding, int shadowColor, float shadowWidth,
                            int borderColor, float borderWidth, float radius) {
        super(context, padding);
        this.radius = radius;
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setColor(shadowColor);
        shadowPaint.setStrokeWidth(Math.min(shadowWidth, borderWidth * 2));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void drawBorder(Canvas canvas, int width, int height) {
        float inset = borderPaint.getStrokeWidth() / 2;
        RectF r = new RectF(inset, inset, width - inset, height - inset);
        canvas.drawRoundRect(r, radius, radius, shadowPaint);
        canvas.drawRoundRect(r, radius, radius, borderPaint);
    }
}
