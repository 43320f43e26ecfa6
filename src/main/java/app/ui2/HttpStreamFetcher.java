/*
 * Glide data fetcher that downloads a URL through an OkHttp call factory and hands Glide the
 * response body as a stream. loadData builds the request, stores Glide's callback and enqueues the
 * call with this object as the OkHttp callback. onResponse or onFailure then report back later
 * from OkHttp's thread. cancel stops the call in flight, and cleanup closes the stream and body
 * and drops the callback.
 */
package app.ui2;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Objects;

/**
 * 通过网络请求加载数据流，供Glide使用
 */
public final class HttpStreamFetcher implements com.bumptech.glide.load.data.DataFetcher<InputStream>, Callback {

    /**
     * 实际网络返回
     */
    public InputStream stream;

    /**
     * url+request参数
     */
    public final GlideUrl glideUrl;

    /**
     * 附加的请求头
     */
    public Map<String, String> headers;

    /**
     * 网络请求Call
     */
    public volatile Call call;

    /**
     * 实现网络请求
     */
    public final Call.Factory callFactory;

    /**
     * Glide回调，用于在数据可读后返回数据
     */
    public com.bumptech.glide.load.data.DataFetcher.DataCallback<? super InputStream> callback;

    /**
     * 用于close数据流;
     */
    public ResponseBody response;

    public HttpStreamFetcher(Call.Factory callFactory, GlideUrl glideUrl, Map<String, String> headers) {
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
        try {
            // Each close is null-guarded because cleanup can follow a failed or cancelled load
            // that never set these fields. A close error on the stream is ignored so the body
            // still gets closed.
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignore) {

        }
        if (response != null) {
            response.close();
        }
        callback = null;
    }

    @Override
    public void cancel() {
        // Reading the volatile field once keeps the check and the cancel on the same Call. Before
        // loadData the field is null and nothing happens.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    /**
     * 处理网络返回：2xx时交出数据流，否则回调失败
     */
    @Override
    public void onFailure(Call call, IOException e) {
        // The callback is copied to a local so that a cleanup clearing the field between the check
        // and the call cannot cause a null dereference.
        com.bumptech.glide.load.data.DataFetcher.DataCallback<? super InputStream> local = callback;
        if (local != null) {
            local.onLoadFailed(e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        this.response = response.body();
        int code = response.code();
        // Only 2xx codes count as success. For example, 304 or 404 goes to the failure branch with
        // an HttpException carrying the message and code.
        if (code >= 200 && code < 300) {
            // A missing body throws here. contentLength is -1 when the server sends no length.
            long contentLength = Objects.requireNonNull(this.response, "Argument must not be null").contentLength();
            stream = ContentLengthInputStream.obtain(this.response.byteStream(), contentLength);
            callback.onDataReady(stream);
        } else {
            // 逐个读取请求头和响应头的首个值
            Headers requestHeaders = response.request().headers();
            for (String name : requestHeaders.names()) {
                String value = requestHeaders.values(name).get(0);
            }
            Headers responseHeaders = response.headers();
            for (String name : responseHeaders.names()) {
                String value = responseHeaders.values(name).get(0);
            }
            HttpException eCode = new HttpException(response.message(), response.code());
            callback.onLoadFailed(eCode);
        }
    }

    @Override
    public void loadData(com.bumptech.glide.Priority priority, com.bumptech.glide.load.data.DataFetcher.DataCallback<? super InputStream> callback) {
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(glideUrl.toStringUrl());
            // GlideUrl headers go first, then the extra map. addHeader appends, so a name present
            // in both maps is sent twice rather than replaced.
            for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
                String key = headerEntry.getKey();
                builder.addHeader(key, headerEntry.getValue());
            }
            if (headers != null) {
                for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
                    String key = headerEntry.getKey();
                    builder.addHeader(key, headerEntry.getValue());
                }
            }
            Request request = builder.build();
            // The callback is stored before enqueue so that onResponse, which may run on another
            // thread right away, already sees it.
            this.callback = callback;
            call = callFactory.newCall(request);
            call.enqueue(this);
        } catch (Exception e) {
            // Errors while building the request, such as a URL that OkHttp rejects, are reported
            // on the parameter because the field may not be set yet.
            callback.onLoadFailed(e);
        }
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
