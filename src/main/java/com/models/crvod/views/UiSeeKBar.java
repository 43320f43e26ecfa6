/*
 * Seek bar that draws a white, centred text label near its top edge, at the horizontal spot
 * matching curProgress within the track.
 */
package com.models.crvod.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar of the CR detail player that draws the played time as a label over its thumb.
 */
public class UiSeeKBar extends AppCompatSeekBar {
    /**
     * Kept apart from the bar's own progress, so the label can sit somewhere other than the thumb.
     * Each setter redraws at once.
     */
    public int curProgress;
    public String numText = "";
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UiSeeKBar(Context context) {
        this(context, null);
    }

    public UiSeeKBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 12 scaled pixels, so the label grows with the user's font-size setting.
        textPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 12);
    }

    public void setCurProgress(int progress) {
        curProgress = progress;
        invalidate();
    }

    public void setNumText(String text) {
        numText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The label follows the thumb: curProgress of max across the track.
        float x = getPaddingLeft() + (max > 0 ? width * curProgress / (float) max : 0);
        // The baseline sits one text height from the top, so the label rests along the upper edge.
        canvas.drawText(numText, x, textPaint.getTextSize(), textPaint);
    }
}
