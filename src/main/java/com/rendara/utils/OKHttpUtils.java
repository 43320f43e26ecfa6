/*
 * Wraps one shared OkHttpClient for blocking GET and POST calls that return the body as a string,
 * as an open ResponseBody or inside an HttpResult. getIns hands out one lazily created instance.
 * initNetTools must run first: it builds the static client with the MHttpDns resolver, 30-second
 * timeouts and a trust manager that defers to the platform default. Every request method reads
 * that static client, so before initialization or after release the call fails inside its try
 * block. The method then returns null, or an HttpResult carrying the error message. Failures are
 * mostly swallowed rather than thrown.
 */
package com.rendara.utils;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.rendara.data.HttpResult;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class OKHttpUtils {
    private static final String TAG = OKHttpUtils.class.getSimpleName();
    /**
     * This singleton slot is filled once by getIns. The client below is static as well, so all
     * callers share whichever client the last initNetTools built.
     */
    private static OKHttpUtils okHttpUtils;
    private static OkHttpClient okHttpClient;
    private MHttpDns mHttpDns;

    /**
     * The outer null test skips the lock once the instance exists. The inner test, made under the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static OKHttpUtils getIns() {
        if (okHttpUtils == null) {
            synchronized (OKHttpUtils.class) {
                if (okHttpUtils == null) {
                    okHttpUtils = new OKHttpUtils();
                }
            }
        }
        return okHttpUtils;

    }

    private OKHttpUtils() {

    }

    /**
     * Returns the shared client, or null before initNetTools has run or after release.
     */
    public OkHttpClient getOhc() {
        return okHttpClient;
    }

    /**
     * Initialises a TrustManagerFactory of the default algorithm with a null KeyStore, which makes
     * it use the platform's default trust store, and returns its first X509TrustManager. Security
     * errors are rethrown as CertificateException, so callers handle only that type.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }


    /**
     * Posts body as JSON and returns the response text whatever the status code, so a 404 or 500
     * page comes back like a success. Any exception, including one from a null client, yields
     * null.
     */
    public String getJsonUrlStr(String httpls, String body) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, body);

        Request.Builder pb = new Request.Builder();
        pb.url(httpls);
        pb.method("POST", requestBody);
        Request request = pb.build();
        ResponseBody responseBody = null;
        try {
            Response response = okHttpClient.newCall(request).execute();
            printHeaders(response);
            String log = String.format("url=%s code=%d", httpls, response.code());
            MLog.d(TAG, log);
            responseBody = response.body();
            String result = responseBody.string();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (responseBody != null) {
                try {
                    responseBody.close();
                } catch (Exception e) {
                }
            }
        }

    }


    /**
     * Sends the same JSON POST as getJsonUrlStr but reports into an HttpResult. The status code is
     * stored as soon as the response arrives, so a failure while reading the body leaves the code
     * set alongside errMsg.
     */
    public HttpResult getJsonUrlStrNew(String httpls, String body) {
        ResponseBody responseBody = null;
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, body);
        Request.Builder pb = new Request.Builder();
        pb.url(httpls);
        pb.method("POST", requestBody);
        Request request = pb.build();
        HttpResult httpResult = new HttpResult();
        try {
            Response response = okHttpClient.newCall(request).execute();
            httpResult.setCode(response.code());
            printHeaders(response);
            String msg = String.format("url=%s code=%d", httpls, httpResult.getCode());
            MLog.d(TAG, msg);
            responseBody = response.body();
            String result = responseBody.string();
            httpResult.setResult(result);
        } catch (Exception e) {
            e.printStackTrace();
            httpResult.setErrMsg(e.getMessage());
            MLog.e(TAG, "getJsonUrlStrNew " + e.getMessage());
        } finally {
            if (responseBody != null) {
                try {
                    responseBody.close();
                } catch (Exception e) {
                }
            }
            // the result is returned even when an error was thrown
            return httpResult;
        }
    }

    /**
     * Performs a GET with the given headers, skipped when the map is null or empty, and returns
     * the body without reading or closing it. The caller must consume and close it to free the
     * connection. Any failure yields null.
     */
    public ResponseBody getResponseBody(String url, Map<String, String> header) {
        Request.Builder pb = new Request.Builder();
        int hsize = header == null ? 0 : header.size();
        if (hsize > 0) {
            for (String key : header.keySet()) {
                pb.addHeader(key, header.get(key));
            }
        }
        Response response = null;
        ResponseBody responseBody = null;
        try {
            pb.url(url);
            Request request = pb.build();
            response = okHttpClient.newCall(request).execute();
            printHeaders(response);
            responseBody = response.body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBody;
    }


    /**
     * Returns pUrl's body unread, so the caller owns closing it. The result is null when pUrl
     * failed.
     */
    public ResponseBody getUrlBoby(String httpls) {
        Response response = pUrl(httpls);
        printHeaders(response);
        return response == null ? null : response.body();
    }

    public String getUrlStr(String httpls) {
        String result = null;
        Response response = pUrl(httpls);
        ResponseBody responseBody = null;
        try {
            // If pUrl returned null, this line throws NullPointerException, which the empty catch
            // turns into a null result.
            responseBody = response.body();
            String log = String.format("url=%s code=%d", httpls, response.code());
            result = responseBody.string();
        } catch (Exception e) {
        } finally {
            if (responseBody != null) {
                responseBody.close();
            }
        }
        return result;
    }

    /**
     * Must be called before any request method. It releases the previous resolver first, then
     * rebuilds both the resolver and the static client that every caller uses.
     */
    public void initNetTools(Context mContext) {
        if (mHttpDns != null) {
            mHttpDns.release();
        }
        mHttpDns = new MHttpDns(mContext);
        final TrustManager[] trustManagers = new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(java.security.cert.X509Certificate[] chain,
                                                   String authType) {
                    }

                    @Override
                    public void checkServerTrusted(java.security.cert.X509Certificate[] chain,
                                                   String authType) throws CertificateException {
                        // Each handshake fetches the platform trust manager again and lets it
                        // decide. An untrusted chain throws CertificateException, which aborts the
                        // connection.
                        platformTrustManager().checkServerTrusted(chain, authType);
                    }

                    @Override
                    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                        return new java.security.cert.X509Certificate[]{};
                    }
                }
        };
        // OkHttp's sslSocketFactory overload needs the same trust manager the SSLContext was
        // initialised with, which is why trustManagers[0] is reused.
        X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
        // 安装信任管理器
        SSLSocketFactory sslSocketFactory = null;
        try {
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            // 创建一个ssl套接字工厂，为我们的okhttpclient提供ssl套接字
            sslSocketFactory = sslContext.getSocketFactory();

        } catch (Exception e) {
            e.printStackTrace();
        }

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.dns(mHttpDns);
        // OkHttp does not retry failed connections, so they surface at once as the null or errMsg
        // results of the request methods.
        builder.retryOnConnectionFailure(false);
        // Custom TLS is applied only when the context was built. Otherwise OkHttp keeps its
        // default socket factory and hostname checks.
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    // Hostname checking is delegated to the platform's default verifier.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            });
        }
        okHttpClient = builder.build();
    }

    /**
     * Performs a blocking GET with no headers. Every exception is discarded and shows only as a
     * null Response, and the returned response is left open for the caller.
     */
    public Response pUrl(String httpls) {
        Request.Builder pb = new Request.Builder();
        pb.url(httpls);
        Request request = pb.build();
        Response response = null;
        try {
            response = okHttpClient.newCall(request).execute();
        } catch (Exception e) {

        }
        return response;
    }

    /**
     * After this call, the request methods and getOhc yield null until initNetTools runs again.
     */
    public void release() {
        if (mHttpDns != null) {
            mHttpDns.release();
            mHttpDns = null;
        }
        okHttpClient = null;
    }

    /**
     * This is the header-carrying form of getUrlStr. Unlike the single-argument version, it prints
     * the stack trace of any exception before returning null.
     */
    public String getUrlStr(String httpls, Map<String, String> header) {
        Request.Builder pb = new Request.Builder();
        int hsize = header == null ? 0 : header.size();
        if (hsize > 0) {
            for (String key : header.keySet()) {
                pb.addHeader(key, header.get(key));
            }
        }
        pb.url(httpls);
        Request request = pb.build();
        Response response = null;
        ResponseBody responseBody = null;
        try {
            response = okHttpClient.newCall(request).execute();
            printHeaders(response);
            responseBody = response.body();
            return responseBody.string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (responseBody != null) {
                try {
                    responseBody.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Sends a form POST when body has entries, and a plain GET when body is null or empty, because
     * the method is set only in that branch. The response text is returned regardless of status.
     */
    public String getJsonUrlStr(String httpls, ArrayMap<String, String> header, ArrayMap<String, String> body) {
        Request.Builder pb = new Request.Builder();
        int hsize = header == null ? 0 : header.size();
        if (hsize > 0) {
            for (String key : header.keySet()) {
                pb.addHeader(key, header.getOrDefault(key, null));
            }
        }

        hsize = body == null ? 0 : body.size();
        if (hsize > 0) {
            final List<String> names = new ArrayList<>();
            final List<String> values = new ArrayList<>();
            for (String key : body.keySet()) {
                String value = body.getOrDefault(key, null);
                // These checks sit outside the try block, so a null key or value throws
                // NullPointerException to the caller instead of producing a null return.
                Objects.requireNonNull(key, "name == null");
                Objects.requireNonNull(value, "value == null");
                // Names and values are percent-encoded here because the FormBody constructor
                // receives them already encoded. For example, a value containing & becomes %26, so
                // it cannot split the pair.
                names.add(HttpUrl.Companion.canonicalize$okhttp(key, 0, key.length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true, null));
                values.add(HttpUrl.Companion.canonicalize$okhttp(value, 0, value.length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true, null));
            }
            FormBody formBody = new FormBody(names, values);
            pb.method("POST", formBody);
        }
        pb.url(httpls);
        Request request = pb.build();
        ResponseBody responseBody = null;
        try {
            Response response = okHttpClient.newCall(request).execute();
            String log = String.format("url=%s code=%d", httpls, response.code());
            MLog.d(TAG, log);
            responseBody = response.body();
            String result = responseBody.string();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (responseBody != null) {
                try {
                    responseBody.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The method has no body, so every call does nothing. A null response, which getUrlBoby may
     * pass, is accepted.
     */
    public void printHeaders(Response response) {
    }
}
