/*
 * Glide request options whose chainable setters are overridden only to return this class, so
 * option chains and AppRequestManager's stored defaults keep the narrowed type. Each override
 * calls the superclass and casts the result. The cast holds while the superclass returns this
 * object or a copy of it.
 */
package app.ui2;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.Bitmap;

/**
 * Glide请求选项，重写的方法都返回本类型
 */
public final class AppRequestOptions extends RequestOptions {


    @NonNull
    @Override
    public final AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @NonNull
    public final AppRequestOptions applyRequestOptions(@NonNull BaseRequestOptions<?> options) {
        return (AppRequestOptions) super.apply(options);
    }

    @NonNull
    @Override
    public final AppRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (AppRequestOptions) super.apply(options);
    }

    @NonNull
    @Override
    public final AppRequestOptions decode(@NonNull Class<?> cls) {
        return (AppRequestOptions) super.decode(cls);
    }

    @NonNull
    @Override
    public final AppRequestOptions signature(@NonNull Key key) {
        return (AppRequestOptions) super.signature(key);
    }

    @Override
    public final AppRequestOptions lock() {
        return (AppRequestOptions) super.lock();
    }

    @NonNull
    @Override
    public final <Y> AppRequestOptions set(@NonNull Option<Y> option, @NonNull Y obj) {
        return (AppRequestOptions) super.set(option, obj);
    }

    @NonNull
    @Override
    public final AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy value) {
        return (AppRequestOptions) super.diskCacheStrategy(value);
    }

    @NonNull
    @Override
    public final AppRequestOptions downsample(@NonNull DownsampleStrategy value) {
        return (AppRequestOptions) super.downsample(value);
    }

    @NonNull
    @Override
    public final AppRequestOptions error(int i) {
        return (AppRequestOptions) super.error(i);
    }

    @NonNull
    @Override
    public final AppRequestOptions override(int i, int j) {
        return (AppRequestOptions) super.override(i, j);
    }

    @NonNull
    @Override
    public final AppRequestOptions placeholder(int i) {
        return (AppRequestOptions) super.placeholder(i);
    }

    @NonNull
    @Override
    public final AppRequestOptions transform(@NonNull Transformation<Bitmap> value) {
        return (AppRequestOptions) super.transform(value);
    }}
