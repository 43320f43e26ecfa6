/*
 * Glide request builder subclass that overrides the chainable setters only to narrow their return
 * type to itself, so a chain of calls keeps this type. Each override delegates to the Glide
 * superclass and casts the result. The casts hold because the superclass returns this builder or a
 * copy of it, and a copy keeps the runtime class. AppRequestManager creates instances through its
 * as method.
 */
package app.ui2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public final class AppRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> {

    @Override
    public final AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public final AppRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        return (AppRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> decode(@NonNull Class<?> cls) {
        return (AppRequestBuilder<TranscodeType>) super.decode(cls);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> signature(@NonNull Key key) {
        return (AppRequestBuilder<TranscodeType>) super.signature(key);
    }

    @NonNull
    @Override
    public final AppRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> listener) {
        // A null listener is ignored; listeners keep adding order.
        return (AppRequestBuilder<TranscodeType>) super.addListener(listener);
    }

    @Override
    public final <Y> AppRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y obj) {
        return (AppRequestBuilder<TranscodeType>) super.set(option, obj);
    }

    /**
     * The transcode class is a raw Class, and nothing here checks that it matches TranscodeType,
     * so the caller must pass a matching one.
     */
    public AppRequestBuilder(@NonNull com.bumptech.glide.Glide glide,
                             @NonNull com.bumptech.glide.RequestManager requestManager, Class transcodeClass,
                             @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> value) {
        return (AppRequestBuilder<TranscodeType>) super.transform(value);
    }


    @Override
    public final AppRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy value) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(value);
    }

    @NonNull
    @Override
    public final AppRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy value) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(value);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> error(int i) {
        return (AppRequestBuilder<TranscodeType>) super.error(i);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> override(int i, int j) {
        return (AppRequestBuilder<TranscodeType>) super.override(i, j);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> placeholder(int i) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(i);
    }


    @Override
    public final com.bumptech.glide.RequestBuilder<TranscodeType> load(String str) {
        return (AppRequestBuilder<TranscodeType>) super.load(str);
    }}
