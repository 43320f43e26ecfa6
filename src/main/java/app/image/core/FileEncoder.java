package app.image.core;

import androidx.annotation.NonNull;

import java.io.File;

/** An encoder interface that writes data of type {@code T} to a {@link File}. */
public interface FileEncoder<T> {
	/**
	 * 将给定数据写入给定文件，并根据需要使用给定{@link Options}配置编码器。
	 */
	boolean encode(@NonNull T data, @NonNull File file, @NonNull Options options);
}
