package app.image.core;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.Resource;

/** Adds {@link EncodeStrategy} to {@link FileEncoder}. @param <T> The type of the data contained by the resource. */
public interface ResourceEncoder<T> extends FileEncoder<Resource<T>> {
	/**
	 * Returns an {@link EncodeStrategy} given a set of options describing the current load.
	 *
	 * @param options {@link Option}s that might be used to modify encoding.
	 */
	@NonNull
	EncodeStrategy getEncodeStrategy(@NonNull Options options);
}
