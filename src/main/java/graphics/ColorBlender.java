/*
 * Composites a foreground ARGB colour over a background with source-over blending in integer 0-255
 * arithmetic. The result alpha is computed first, and each channel is then a weighted average
 * divided by that alpha.
 */
package graphics;

import android.graphics.Color;

import androidx.annotation.CheckResult;
import androidx.annotation.ColorInt;

public final class ColorBlender {
	private static final ThreadLocal<float[]> TEMP_ARRAY = new ThreadLocal<>();
	public static final int NONE = Color.TRANSPARENT;

	@CheckResult
	@ColorInt
	public static int compositeColor(@ColorInt int foreground, @ColorInt int background) {

		int bgAlpha = Color.alpha(background);
		int fgAlpha = Color.alpha(foreground);
		// For example, foreground alpha 128 over background alpha 0 gives 255 - 127 = 128, and any
		// opaque layer gives 255.
		int a = 255 - (((255 - fgAlpha) * (255 - bgAlpha)) / 255);
		int r = blendChannel(Color.red(foreground), fgAlpha, Color.red(background), bgAlpha, a);
		int g = blendChannel(Color.green(foreground), fgAlpha, Color.green(background), bgAlpha, a);
		int b = blendChannel(Color.blue(foreground), fgAlpha, Color.blue(background), bgAlpha, a);

		return Color.argb(a, r, g, b);
	}

	public static int blendChannel(int fg, int fgAlpha, int bg, int bgAlpha, int a) {
		// A fully transparent result returns 0, which also avoids dividing by zero.
		if (a == 0) return 0;
		return (255 * fg * fgAlpha + bg * bgAlpha * (255 - fgAlpha)) / (a * 255);
	}

}
