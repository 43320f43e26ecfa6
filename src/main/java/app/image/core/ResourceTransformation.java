package app.image.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

/**
 * A Transformation object that can transform resources of a given type.
 *
 * @param <T> The type of the data contained by the resource the transformation will be applied to.
 */
public interface ResourceTransformation<T> extends Key {
	/**
	 * Applies a transformation to the given resource and returns the transformed resource.
	 *
	 * @param context   The context.
  	 * @param resource  The resource of the given type.
	 * @param outWidth  The target width of the transformed resource.
	 * @param outHeight The target height of the transformed resource.
	 */
	@NonNull
	Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight);
}
