package app.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * 生成自定义请求构建器，并统一使用自定义请求选项
 */
public final class AppRequestManager extends com.bumptech.glide.RequestManager {

    public AppRequestManager(@NonNull com.bumptech.glide.Glide glide,
                             @NonNull d1.f_2 lifecycle,
                             @NonNull d1.k_2 treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public final <ResourceType> com.bumptech.glide.RequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Every builder, Bitmap and Drawable ones included, is an AppRequestBuilder, so the casts
        // below hold.
        return new AppRequestBuilder<ResourceType>(c, this, resourceClass, d);
    }

    @Override
    public final com.bumptech.glide.RequestBuilder<Bitmap> l() {
        // Bitmap requests start with the manager's shared defaults in n applied.
        return (AppRequestBuilder<Bitmap>) as(Bitmap.class).z_3(com.bumptech.glide.RequestManager.n);
    }

    @Override
    public final com.bumptech.glide.RequestBuilder<Drawable> m() {
        return (AppRequestBuilder<Drawable>) as(Drawable.class);
    }

    @Override
    public final com.bumptech.glide.RequestBuilder<Drawable> load(String str) {
        return (AppRequestBuilder<Drawable>) super.load(str);
    }

    @Override
    public final void r(@NonNull g1.e_2 requestOptions) {
        // Options that are not already AppRequestOptions are copied into a new one, so the manager
        // only ever stores the app type.
        if (requestOptions instanceof AppRequestOptions) {
            super.r(requestOptions);
        } else {
            AppRequestOptions appOpts = new AppRequestOptions().applyRequestOptions(requestOptions);
            super.r(appOpts);
        }
    }
}
