/*
 * Glide bitmap transformation that turns landscape images: a bitmap wider than it is tall is
 * rotated by rotationDegrees (90 by default) into a new bitmap. Square and portrait bitmaps pass
 * through unchanged.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.rendara.utils.MLog;

import java.security.MessageDigest;

public final class RotateTransformation extends BitmapTransformation {

    public float rotationDegrees = 90f;

    @Override
    protected final Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        MLog.d("o", String.format("toTransform bitmap %dx%d", width, height));
        // A 1920x1080 source rotated by 90 becomes 1080x1920, while a 1080x1080 or 720x1280 source
        // is returned as is.
        if (width > height) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationDegrees);
            return Bitmap.createBitmap(toTransform, 0, 0, width, height, matrix, true);
        } else {
            return toTransform;
        }
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key carries the angle, for example "app.ui.RotateTransformation90.0", so results for
        // different angles are cached apart.
        messageDigest.update(("app.ui.RotateTransformation" + rotationDegrees).getBytes(CHARSET));
    }
}
