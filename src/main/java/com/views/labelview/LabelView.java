/*
 * TextView preset as a label: full-width, wrap-content layout with centered, bold, white 12sp text
 * on an opaque blue background. It also carries a public Animation whose fill settings are
 * switched on in the constructor.
 */
package com.views.labelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

public class LabelView extends TextView {
    public Animation animation = new Animation() {
        @Override
        public final void applyTransformation(float interpolatedTime, Transformation t) { // 用于执行动画
            Matrix matrix = t.getMatrix();
            matrix.postTranslate(0, 0);
            matrix.postRotate(0, 0 / 2f, 0 / 2f);
        }
    };

    public static final int defaultValue;

    static {
        defaultValue = 0;
        new AtomicInteger(1);
    }

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // During construction no parent has assigned layout params yet, so getLayoutParams()
        // returns null and the instanceof test fails. The view then gets MATCH_PARENT width and
        // WRAP_CONTENT height, which a parent that adds it with its own params replaces.
        if (!(getLayoutParams() instanceof ViewGroup.LayoutParams)) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(params);
        }
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        // The size is in scaled pixels, so it follows the user's font scale setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setBackgroundColor(0xFF0000FF);
        // With fill enabled and both fill flags on, the animation's transformation is applied
        // before it starts and kept after it ends.
        animation.setFillBefore(true);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
    }
}
