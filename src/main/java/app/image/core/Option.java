package app.image.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;

/**
 * 表示一个带默认值的可选参数，其键和值可通过 {@link CacheKeyUpdater} 写入 {@link MessageDigest}。
 *
 * @param <T> The type of the option to verify and include in keys.
 */
public final class Option<T>
{
	/**
	 * option key
	 */
	public final String cacheKey;
	public final T cachedDefaultValue;
	/**
	 * a custom MessageDigest "Encoder"
	 */
	public final CacheKeyUpdater<T> encoder;

	/**
	 * lazily cached bytes of the key
	 */
	public volatile byte[] cachedKeyBytes;

	public Option(@NonNull String key, @Nullable T defaultValue, @NonNull CacheKeyUpdater<T> encoder)
	{
		// A null or empty key is rejected, because equality and hashing depend only on the key.
		if(TextUtils.isEmpty(key)) throw new IllegalArgumentException("Must not be null or empty");
		this.cacheKey = key;
		this.cachedDefaultValue = defaultValue;
		this.encoder = encoder;
	}

	/**
	 * The cast holds because the empty updater never reads its value.
	 */
	@SuppressWarnings("unchecked")
	@NonNull
	public static <T> Option<T> of(@NonNull String key, @Nullable T defaultValue)
	{
		// Options made here add nothing to a digest, so their values never change a cache key.
		return new Option<>(key, defaultValue, (CacheKeyUpdater<T>) EMPTY_UPDATER);
	}

	@Override
	public boolean equals(Object o)
	{
		// Options with the same key are equal even if their defaults or encoders differ, so one
		// key names one entry in an Options map.
		return (o instanceof Option) && cacheKey.equals(((Option<?>) o).cacheKey);
	}

	@Override
	public int hashCode()
	{
		return cacheKey.hashCode();
	}

	@NonNull
	@Override
	public String toString()
	{
		return "Option{" + "key='" + cacheKey + '\'' + '}';
	}

	/**
	 * 将选项的键和值写入{@code MessageDigest}。
	 *
	 * @param <T> The type of the option that this class can be used to encode.
	 */
	public interface CacheKeyUpdater<T>
	{
		/**
		 * 更新提供的{@code MessageDigest}。
		 *
		 * @param keyBytes       此更新程序正在更新的{@link Option}键的预计算字节数组。
		 * @param value          要编码的值。
		 * @param messageDigest 应该更新其数据的消息摘要。
		 */
		void update(@NonNull byte[] keyBytes, @NonNull T value, @NonNull MessageDigest messageDigest);
	}

	/**
	 * An empty {@link CacheKeyUpdater} that does nothing.
	 */
	public static final CacheKeyUpdater<Object> EMPTY_UPDATER = new CacheKeyUpdater<Object>()
	{
		@Override
		public void update(@NonNull byte[] keyBytes, @NonNull Object value, @NonNull MessageDigest messageDigest) { }
	};
}
