/*
 * Collects values for Option keys and acts as a Glide Key. get falls back to the option's default
 * when no entry exists. equals and hashCode depend only on the map. updateDiskCacheKey hands each
 * entry's key bytes and value to that option's updater.
 */
package app.image.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

/**
 * 保存一组 {@link Option} 及其值的 {@link Key}。
 */
public final class Options implements Key
{
	public final CachedHashCodeArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

	@SuppressWarnings("unchecked")
	@Nullable
	public <T> T get(@NonNull Option<T> option)
	{
		// An entry stored with a null value still returns null, because containsKey decides this,
		// not the value.
		return values.containsKey(option) ? (T) values.getOrDefault(option, null) : option.cachedDefaultValue;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof Options && values.equals(((Options) o).values);
	}

	@Override
	public int hashCode()
	{
		return values.hashCode();
	}

	@NonNull
	@Override
	public String toString()
	{
		return "Options{" + "values=" + values +'}';
	}

	public void putAll(Options options)
	{
		values.putAll((androidx.collection.SimpleArrayMap<Option<?>, Object>) options.values);
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest)
	{
		for(int i = 0, size = values.size(); i< size; i++)
		{
			final Option option = values.keyAt(i);
			final Object value = values.valueAt(i);
			// 键的字节只在首次使用时计算
			if(option.cachedKeyBytes == null) option.cachedKeyBytes = option.cacheKey.getBytes(Key.CHARSET);
			// Options built with Option.of use the empty updater and leave the digest unchanged.
			option.encoder.update(option.cachedKeyBytes, value, messageDigest);
		}
	}
}
