package app.ui2;

import androidx.annotation.NonNull;

import o0.l_2;

/**
 * Glide请求选项，重写的方法都返回本类型
 */
public final class AppRequestOptions extends g1.e_2 {


    @NonNull
    @Override
    public final Object clone() {
        // Every override below only narrows the result to this type, so chained calls keep the
        // app's option class.
        return (AppRequestOptions) super.c_5();
    }

    @Override
    public final g1.a_2 k() {
        return (AppRequestOptions) super.k();
    }

    @Override
    public final g1.a_2 l() {
        return (AppRequestOptions) super.l();
    }

    @NonNull
    public final AppRequestOptions applyRequestOptions(@NonNull g1.a_2<?> options) {
        return (AppRequestOptions) super.a(options);
    }

    @NonNull
    @Override
    public final g1.a_2 a(@NonNull g1.a_2 options) {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public final g1.a_2 c_5() {
        return (AppRequestOptions) super.c_5();
    }

    @NonNull
    @Override
    public final g1.a_2 d(@NonNull Class cls) {
        return (AppRequestOptions) super.d(cls);
    }

    @NonNull
    @Override
    public final g1.a_2 s(@NonNull o0.f_2 key) {
        return (AppRequestOptions) super.s(key);
    }

    @Override
    public final g1.a_2 t() {
        return (AppRequestOptions) super.t();
    }

    @Override
    public final g1.a_2 i() {
        // Sets the flag on this instance directly and returns this without calling the parent.
        this.v = true;
        return this;
    }

    @NonNull
    @Override
    public final g1.a_2 r(@NonNull o0.g_2 option, @NonNull Object obj) {
        return (AppRequestOptions) super.r(option, obj);
    }

    @NonNull
    @Override
    public final g1.a_2 b() {
        return (AppRequestOptions) super.b();
    }

    @NonNull
    @Override
    public final g1.a_2 e(@NonNull q0.l_2 value) {
        return (AppRequestOptions) super.e(value);
    }

    @NonNull
    @Override
    public final g1.a_2 f(@NonNull x0.i_2 value) {
        return (AppRequestOptions) super.f(value);
    }

    @NonNull
    @Override
    public final g1.a_2 g(int i) {
        return (AppRequestOptions) super.g(i);
    }

    @Override
    public final g1.a_2 j() {
        return (AppRequestOptions) super.j();
    }

    @NonNull
    @Override
    public final g1.a_2 n(int i, int j) {
        return (AppRequestOptions) super.n(i, j);
    }

    @NonNull
    @Override
    public final g1.a_2 o(int i) {
        return (AppRequestOptions) super.o(i);
    }

    @Override
    public final g1.a_2 p() {
        return (AppRequestOptions) super.p();
    }

    @NonNull
    @Override
    public final g1.a_2 v(@NonNull l_2 value) {
        // Goes to w with true instead of the parent's v.
        return (AppRequestOptions) super.w(value, true);
    }

    @Override
    public final g1.a_2 x() {
        return (AppRequestOptions) super.x();
    }
}
