/*
 * Thin subclass of the VOD IjkVideoView. The one-argument constructor serves creation from code,
 * and the two-argument one serves layout inflation and passes the attributes through.
 */
package com.widget.media;

import android.content.Context;
import android.util.AttributeSet;

import com.models.vod.views.medias.IjkVideoView;

/**
 * The live screen's video view: the same player as the VOD pages.
 */
public class LiveIjkVideoView extends IjkVideoView {

    public LiveIjkVideoView(Context context) {
        super(context);
    }

    public LiveIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
