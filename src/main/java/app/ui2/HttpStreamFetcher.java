package app.ui2;

import h6.b0_2;
import h6.d0_2;
import h6.r_2;
import h6.v_2;
import h6.x_2;
import h6.y_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Objects;

/**
 * 通过网络请求加载数据流，供Glide使用
 */
public final class HttpStreamFetcher implements com.bumptech.glide.load.data.DataFetcher<InputStream>, h6.e_2 {

    /**
     * 实际网络返回
     */
    public k1.c_2 stream;

    /**
     * url+request参数
     */
    public final u0.f_2 glideUrl;

    /**
     * 附加的请求头
     */
    public Map<String, String> headers;

    /**
     * 网络请求Call
     */
    public volatile x_2 call;

    /**
     * 实现网络请求
     */
    public final h6.d_2.a_2 callFactory;

    /**
     * Glide回调，用于在数据可读后返回数据
     */
    public com.bumptech.glide.load.data.DataFetcher.DataCallback<? super InputStream> callback;

    /**
     * 用于close数据流;
     */
    public d0_2 response;

    public HttpStreamFetcher(h6.d_2.a_2 callFactory, u0.f_2 glideUrl, Map<String, String> headers) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
        this.headers = headers;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        // The stream is closed before the response body, and a close error is ignored so the body
        // still gets closed.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignore) {

        }
        if (response != null) {
            response.close();
        }
        // Clearing the callback stops a late response from reaching a request that has already
        // finished.
        callback = null;
    }

    @Override
    public void cancel() {
        // Read into a local once, because the volatile field can be set by loadData on another
        // thread.
        x_2 local = call;
        if (local != null) {
            local.a();
        }
    }

    /**
     * 处理网络返回：2xx时交出数据流，否则回调失败
     */
    public void c(b0_2 response) {
        // The body is kept in a field so that cleanup can close it even when the code is not 2xx.
        this.response = response.i;
        int code = response.e;
        if (code >= 200 && code < 300) {
            // A 2xx response must carry a body; a null one fails here with this message rather
            // than later inside the stream wrapper.
            long contentLength = ((d0_2) Objects.requireNonNull(this.response, "Argument must not be null")).l();
            stream = new k1.c_2(this.response.g(), contentLength);
            // Only 2xx hands data to Glide; every other code reports a failure carrying the status
            // message and code.
            callback.onDataReady(stream);
        } else {
            // 逐个读取请求头和响应头的首个值
            r_2 requestHeaders = response.c.c;
            // Each header's first value is read and then dropped, so these loops change no state.
            for (String name : requestHeaders.e()) {
                String value = (String) requestHeaders.h(name).get(0);
            }
            r_2 responseHeaders = response.h;
            for (String name : responseHeaders.e()) {
                String value = (String) responseHeaders.h(name).get(0);
            }
            o0.e_2 eCode = new o0.e_2(response.f, response.e);
            callback.onLoadFailed(eCode);
        }
    }

    @Override
    public void loadData(com.bumptech.glide.Priority priority, com.bumptech.glide.load.data.DataFetcher.DataCallback<? super InputStream> callback) {
        try {
            y_2.a_2 builder = new y_2.a_2();
            builder.g(glideUrl.d());
            // Headers from the Glide URL go in first and the extra headers after them, so both
            // sets reach the request.
            for (Map.Entry<String, String> headerEntry : glideUrl.b.a().entrySet()) {
                String key = headerEntry.getKey();
                builder.a(key, headerEntry.getValue());
            }
            if (headers != null) {
                for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
                    String key = headerEntry.getKey();
                    builder.a(key, headerEntry.getValue());
                }
            }
            y_2 request = builder.b();
            // The callback is stored before the call is enqueued, so the async response always
            // finds it set.
            this.callback = callback;
            call = (x_2) ((v_2) callFactory).a(request);
            call.b(this);
        } catch (Exception e) {
        }
    }

    @Override
    public o0.a_2 getDataSource() {
        return o0.a_2.REMOTE;
    }
}
