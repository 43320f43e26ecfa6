/*
 * Glide request manager that makes every builder it creates an AppRequestBuilder and stores its
 * default options as AppRequestOptions. The casts in asBitmap, asDrawable and load rely on the
 * superclass building its requests through the overridden as.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * 生成自定义请求构建器，并统一使用自定义请求选项
 */
public final class AppRequestManager extends com.bumptech.glide.RequestManager {

    public AppRequestManager(@NonNull com.bumptech.glide.Glide glide,
                             @NonNull Lifecycle lifecycle,
                             @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public final <ResourceType> com.bumptech.glide.RequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // The builder is constructed here directly instead of through the superclass, so each
        // request starts as an AppRequestBuilder bound to this manager and its context.
        return new AppRequestBuilder<ResourceType>(glide, this, resourceClass, context);
    }

    @Override
    public final com.bumptech.glide.RequestBuilder<Bitmap> asBitmap() {
        // Bitmap requests start with the manager's shared Bitmap defaults applied.
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public final com.bumptech.glide.RequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) as(Drawable.class);
    }

    @Override
    public final com.bumptech.glide.RequestBuilder<Drawable> load(String str) {
        return (AppRequestBuilder<Drawable>) super.load(str);
    }

    @Override
    protected final void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Options that are already of the app type are stored as given. Any other RequestOptions
        // is copied into a fresh AppRequestOptions first, so the stored defaults keep the narrowed
        // type.
        if (requestOptions instanceof AppRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            AppRequestOptions appOpts = new AppRequestOptions().applyRequestOptions(requestOptions);
            super.setRequestOptions(appOpts);
        }
    }
}
