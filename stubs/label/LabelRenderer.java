/*
 * Stand-in for the label helper of a corner-label view library (not served by any registry):
 * draws a diagonal ribbon with a text across one corner of a view, configured from the
 * LabelButtonView attributes.
 */
package label;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.android.super7.R;

public class LabelRenderer {

    public static final int LEFT_TOP = 1, RIGHT_TOP = 2, LEFT_BOTTOM = 3, RIGHT_BOTTOM = 4;

    public int backgroundColor;
    public int orientation;
    public String text;
    public int textColor;
    public int textStyle;
    private int distance;
    private int height;
    private int textSize;
    private boolean visual;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelRenderer(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelButtonView, defStyle, 0);
        float density = context.getResources().getDisplayMetrics().density;
        distance = a.getDimensionPixelSize(R.styleable.LabelButtonView_label_distance, (int) (40 * density));
        height = a.getDimensionPixelSize(R.styleable.LabelButtonView_label_height, (int) (20 * density));
        text = a.getString(R.styleable.LabelButtonView_label_text);
        backgroundColor = a.getColor(R.styleable.LabelButtonView_label_backgroundColor, 0xFF1478FB);
        textSize = a.getDimensionPixelSize(R.styleable.LabelButtonView_label_textSize, (int) (12 * density));
        textColor = a.getColor(R.styleable.LabelButtonView_label_textColor, 0xFFFFFFFF);
        textStyle = a.getInt(R.styleable.LabelButtonView_label_textStyle, Typeface.NORMAL);
        visual = a.getBoolean(R.styleable.LabelButtonView_label_visual, true);
        orientation = a.getInt(R.styleable.LabelButtonView_label_orientation, LEFT_TOP);
        a.recycle();
    }

    /**
     * Draws the ribbon: a band of the label's height, distance pixels from the corner.
     */
    public void draw(Canvas canvas, int width, int height) {
        if (!visual || text == null) {
            return;
        }
        float near = distance, far = distance + this.height;
        Path path = new Path();
        path.moveTo(0, near);
        path.lineTo(near, 0);
        path.lineTo(far, 0);
        path.lineTo(0, far);
        path.close();
        canvas.save();
        boolean right = orientation == RIGHT_TOP || orientation == RIGHT_BOTTOM;
        boolean bottom = orientation == LEFT_BOTTOM || orientation == RIGHT_BOTTOM;
        canvas.translate(right ? width : 0, bottom ? height : 0);
        canvas.scale(right ? -1 : 1, bottom ? -1 : 1);
        paint.setColor(backgroundColor);
        canvas.drawPath(path, paint);
        // The text runs along the band's centre line, upright whatever the corner.
        float mid = (near + far) / 2;
        canvas.translate(mid / 2, mid / 2);
        canvas.rotate(-45);
        canvas.scale(right ? -1 : 1, bottom ? -1 : 1);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.defaultFromStyle(textStyle));
        canvas.drawText(text, 0, textSize / 3f, paint);
        canvas.restore();
    }

    public int getDistance() { return distance; }
    public int getHeight() { return height; }
    public int getTextSize() { return textSize; }

    public void setBackgroundColor(View view, int color) { backgroundColor = color; view.invalidate(); }
    public void setDistance(View view, int distance) { this.distance = distance; view.invalidate(); }
    public void setHeight(View view, int height) { this.height = height; view.invalidate(); }
    public void setOrientation(View view, int orientation) { this.orientation = orientation; view.invalidate(); }
    public void setText(View view, String text) { this.text = text; view.invalidate(); }
    public void setTextColor(View view, int color) { textColor = color; view.invalidate(); }
    public void setTextSize(View view, int size) { textSize = size; view.invalidate(); }
    public void setTextStyle(View view, int style) { textStyle = style; view.invalidate(); }
    public void setVisual(View view, boolean visual) { this.visual = visual; view.invalidate(); }
}
