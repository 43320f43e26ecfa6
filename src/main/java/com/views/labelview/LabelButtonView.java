/*
 * Standard Button that also draws a label through a LabelRenderer, built from the same XML
 * attributes and default style as the button. Drawing runs the button's own painting first and
 * then the label on top of it. Each label getter reads from the renderer, and each setter forwards
 * the value together with this view.
 */
package com.views.labelview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import label.LabelRenderer;

/**
 * 要使用的按钮
 */
public class LabelButtonView extends Button {

    /**
     * Public and created in the constructor, so it is non-null for the view's whole life. Callers
     * can reach renderer fields directly, as the getters do.
     */
    public LabelRenderer labelHelper;

    public LabelButtonView(Context context) {
        this(context, null);
    }

    /**
     * Inflation from XML uses this form, and the default style attribute is the platform button
     * style, so the view looks like an ordinary Button.
     */
    public LabelButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LabelButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        labelHelper = new LabelRenderer(context , attrs , defStyle);
    }

    /**
     * Final so subclasses cannot skip the label. The renderer gets the measured width and height
     * on every draw.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        labelHelper.draw(canvas , getMeasuredWidth() , getMeasuredHeight());
    }

    public int getLabelBackgroundColor() {
        return labelHelper.backgroundColor;
    }

    //获取标签坐标
    public int getLabelDistance() {
        return labelHelper.getDistance();
    }

    public int getLabelHeight() {
        return labelHelper.getHeight();
    }

    /**
     * 获取标签位置
     */
    public int getLabelOrientation() {
        return labelHelper.orientation;
    }

    public String getLabelText() {
        return labelHelper.text;
    }

    public int getLabelTextColor() {
        return labelHelper.textColor;
    }

    public int getLabelTextSize() {
        return labelHelper.getTextSize();
    }

    public int getLabelTextStyle() {
        return labelHelper.textStyle;
    }

    /**
     * 设置背景颜色
     */
    public void setLabelBackgroundColor(int cl) {
        labelHelper.setBackgroundColor(this, cl);
    }

    /**
     * 设置标签坐标
     */
    public void setLabelDistance(int distance) {
        labelHelper.setDistance(this, distance);
    }

    public void setLabelHeight(int height) {
        labelHelper.setHeight(this, height);
    }

    /**
     * 设置标签位置
     */
    public void setLabelOrientation(int orientation) {
        labelHelper.setOrientation(this, orientation);
    }

    public void setLabelText(String label) {
        labelHelper.setText(this, label);
    }

    /**
     * 设置字体颜色
     */
    public void setLabelTextColor(int cl) {
        labelHelper.setTextColor(this, cl);
    }

    /**
     * 设置字体大小
     */
    public void setLabelTextSize(int textSize) {
        labelHelper.setTextSize(this, textSize);
    }

    /**
     * 设置字体的风格
     */
    public void setLabelTextStyle(int style) {
        labelHelper.setTextStyle(this, style);
    }

    public void setLabelVisual(boolean use) {
        labelHelper.setVisual(this, use);
    }
}
