/*
 * Stand-in for the focus-border library (not served): sets the scale of the shared options.
 */
package com.views.focus;

public final class FocusScaleUtil {

    public static AbsFocusBorder.Options scale(float scaleX, float scaleY) {
        return AbsFocusBorder.Options.get(scaleX, scaleY);
    }

    public static AbsFocusBorder.Options setScale(float scaleX, float scaleY) {
        return scale(scaleX, scaleY);
    }
}
