/*
 * An immutable, value-compared set of four integer insets. of and fromRect return the shared EMPTY
 * when all four are zero, but equals compares fields, so a separately constructed all-zero
 * instance still equals EMPTY. toInsets converts to the platform Insets type.
 */
package graphics;

import android.graphics.Insets;
import android.graphics.Rect;

public final class EdgeInsets {
	public static final EdgeInsets EMPTY = new EdgeInsets(0, 0, 0, 0);

	public final int left;
	public final int top;
	public final int right;
	public final int bottom;

	public EdgeInsets(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public static EdgeInsets of(int left, int top, int right, int bottom) {
		if (left == 0 && top == 0 && right == 0 && bottom == 0) return EMPTY;
		return new EdgeInsets(left, top, right, bottom);
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		EdgeInsets that = (EdgeInsets) o;
		if (bottom != that.bottom) return false;
		if (left != that.left) return false;
		if (right != that.right) return false;
		return top == that.top;
	}

	@Override
	public final int hashCode() {
		// The hash combines the fields in left, top, right, bottom order with multiplier 31,
		// matching the fields compared in equals.
		int result = left;
		result = 31 * result + top;
		result = 31 * result + right;
		result = 31 * result + bottom;
		return result;
	}

	@Override
	public final String toString() {
		return "Insets{" +
				"left=" + left +
				", top=" + top +
				", right=" + right +
				", bottom=" + bottom +
				'}';
	}

	/**
	 * The rect's right and bottom coordinates become the right and bottom insets as they are, not
	 * as widths or distances.
	 */
	public static EdgeInsets fromRect(Rect rect) {
		return of(rect.left, rect.top, rect.right, rect.bottom);
	}

	public final Insets toInsets() {
		return Insets.of(left, top, right, bottom) ;
	}


}
