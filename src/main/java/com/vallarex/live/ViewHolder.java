/*
 * Plain holder of one image view and one text view.
 */
package com.vallarex.live;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    public ImageView firstImgV;
    public TextView firstTextV;
}
