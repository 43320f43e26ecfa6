package app.image.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import com.bumptech.glide.load.engine.Resource;

/**
 * <p>Decodes resources of type {@code T} into {@link Resource Resources} containing resources of type
 * {@code Z}.
 */
public interface ResourceDecoder<T, Z> {

	/**
	 * Returns {@code true} if the given source can be decoded by this decoder.
	 */
	boolean handles(@NonNull T source, @NonNull Options options) throws IOException;

	/**
	 * Returns a new resource containing a decoded resource of type {@code Z} decoded from the given source.
	 */
	@Nullable
	Resource<Z> decode(@NonNull T source, int width, int height, @NonNull Options options) throws IOException;
}
