package app.ui2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import o0.l_2;

public final class AppRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> {

    @Override
    public final Object clone() {
        // Each override casts to this builder type so chained calls keep returning
        // AppRequestBuilder.
        return (AppRequestBuilder<TranscodeType>) super.c_5();
    }

    @Override
    public final g1.a_2 k() {
        return (AppRequestBuilder<TranscodeType>) super.k();
    }

    @Override
    public final g1.a_2 l() {
        return (AppRequestBuilder<TranscodeType>) super.l();
    }

    @Override
    public final g1.a_2 a(@NonNull g1.a_2<?> options) {
        // Options go through z_3, the same path the manager uses for its Bitmap defaults.
        return (AppRequestBuilder<TranscodeType>) super.z_3(options);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> c_5() {
        return (AppRequestBuilder<TranscodeType>) super.c_5();
    }

    @Override
    public final g1.a_2 d(@NonNull Class cls) {
        return (AppRequestBuilder<TranscodeType>) super.d(cls);
    }

    @Override
    public final g1.a_2 s(@NonNull o0.f_2 key) {
        return (AppRequestBuilder<TranscodeType>) super.s(key);
    }

    @Override
    public final g1.a_2 t() {
        return (AppRequestBuilder<TranscodeType>) super.t();
    }

    @Override
    public final g1.a_2 j() {
        return (AppRequestBuilder<TranscodeType>) super.j();
    }

    @NonNull
    @Override
    public final AppRequestBuilder<TranscodeType> y(@Nullable g1.d_2<TranscodeType> listener) {
        // A null listener is ignored; the list is created lazily on the first non-null listener
        // and keeps adding order.
        if (listener != null) {
            if (I == null) {
                I = new ArrayList<>();
            }
            I.add(listener);
        }
        return this;
    }

    @Override
    public final g1.a_2 r(@NonNull o0.g_2 option, @NonNull Object obj) {
        return (AppRequestBuilder<TranscodeType>) super.r(option, obj);
    }

    public AppRequestBuilder(@NonNull com.bumptech.glide.Glide glide,
                             @NonNull com.bumptech.glide.RequestManager requestManager, Class transcodeClass,
                             @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public final g1.a_2 v(@NonNull l_2 value) {
        return (AppRequestBuilder<TranscodeType>) super.w(value, true);
    }


    @Override
    public final g1.a_2 x() {
        return (AppRequestBuilder<TranscodeType>) super.x();
    }

    @Override
    public final g1.a_2 e(@NonNull q0.l_2 value) {
        return (AppRequestBuilder<TranscodeType>) super.e(value);
    }

    @NonNull
    @Override
    public final g1.a_2 f(@NonNull x0.i_2 value) {
        return (AppRequestBuilder<TranscodeType>) super.f(value);
    }

    @Override
    public final g1.a_2 g(int i) {
        return (AppRequestBuilder<TranscodeType>) super.g(i);
    }

    @Override
    public final g1.a_2 n(int i, int j) {
        return (AppRequestBuilder<TranscodeType>) super.n(i, j);
    }

    @Override
    public final g1.a_2 o(int i) {
        return (AppRequestBuilder<TranscodeType>) super.o(i);
    }

    @Override
    public final g1.a_2 p() {
        return (AppRequestBuilder<TranscodeType>) super.p();
    }


    @Override
    public final com.bumptech.glide.RequestBuilder<TranscodeType> E(Object obj) {
        // Stores the model and marks it as set without any other processing of the object.
        H = obj;
        J = true;
        return this;
    }

    @Override
    public final com.bumptech.glide.RequestBuilder<TranscodeType> load(String str) {
        // The string model is stored as given, with the same flag set as in E.
        this.H = str;
        this.J = true;
        return this;
    }

    @Override
    public final com.bumptech.glide.RequestBuilder<TranscodeType> z_3(g1.a_2<?> options) {
        return (AppRequestBuilder<TranscodeType>) super.z_3(options);
    }
}
