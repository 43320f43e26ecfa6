/*
 * A TextView subclass that passes each constructor form straight to TextView and adds no behaviour
 * of its own.
 */
package com.models.vod.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class UiTextView extends TextView {

    public UiTextView(Context context) {
        super(context);
    }

    public UiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
