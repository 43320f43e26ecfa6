/*
 * Single-line text view driven by a linear Scroller. startScroll posts a MarqueeScrollTask with
 * the distance and the duration, the TextView's computeScroll moves the text along the scroller,
 * and when a run ends while scrolling is still on, computeScroll starts the next one.
 */
package com.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui2.MarqueeScrollTask;

/**
 * One line of text that scrolls from the right edge to past the left one, again and again,
 * between startScroll and stopScroll.
 */
public class MarqueeTextView extends AppCompatTextView {

    /** Pixels per second of the scroll. */
    private static final int SPEED = 100;

    /**
     * Also installed as the TextView's scroller, so super.computeScroll applies its offsets.
     */
    public Scroller scroller;
    public int scrollStartX;
    /**
     * Set by startScroll. Inside this class only stopScroll clears it, and computeScroll starts a
     * new run only once it is false.
     */
    public boolean scrollPending;
    private boolean scrolling;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(null);
        scroller = new Scroller(context, new LinearInterpolator());
        setScroller(scroller);
    }

    public void setContent(String content) {
        setText(content);
    }

    public void startScroll() {
        scrolling = true;
        if (scrollPending) {
            return;
        }
        scrollPending = true;
        // A scroll offset of minus the view width places the text just past the right edge.
        scrollStartX = -getWidth();
        // The text width plus the view width carries the text from off the right edge to off the
        // left. Example: 300 px of text in a 500 px view gives 800 px, and 800 * 1000 / 100 = 8000
        // ms; the max keeps the duration at 1 ms or more.
        int distance = (int) getPaint().measureText(getText().toString()) + getWidth();
        post(new MarqueeScrollTask(this, distance, Math.max(1, distance * 1000 / SPEED)));
    }

    public void stopScroll() {
        scrolling = false;
        scrollPending = false;
        // abortAnimation stops the scroller, and scrollTo(0, 0) puts the text back at rest.
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scrolling && !scrollPending && scroller.isFinished()) {
            startScroll();
        }
    }
}
