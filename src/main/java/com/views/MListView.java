/*
 * ListView that raises the public flag c around its own measure pass, so adapter code that holds
 * the view can check the flag while it builds rows.
 */
package com.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that tells its adapters when it is only measuring: c is true during onMeasure,
 * when the rows it asks for are thrown away, so the adapters skip binding them.
 */
public class MListView extends ListView {

    public boolean c;

    public MListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        c = true;
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } finally {
            c = false;
        }
    }
}
