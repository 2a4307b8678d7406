/*
 * Sends the SDK's HTTP requests through one shared OkHttpClient, which onCreate creates lazily and
 * onDestroy drops after cancelling its calls. Each public post method builds a form or JSON body,
 * usually merged with the wrapper's common parameters, and hands a list of base URLs to enqueue.
 * enqueue posts to the first URL and, on a connection failure, calls itself on the rest; any HTTP
 * answer, error statuses included, goes to deliver and ends the attempt. Base URLs come from the
 * config's host list, or from its single host URL when the list gives none. getHttpsRequestAsync
 * instead retries one third-party URL a set number of times, without the client's interceptors.
 */
package com.galnotra.sdk.base.network;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.LifeCycleInterface;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.httpkit.RetryInterceptor;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends the SDK's requests to its server: the hosts of the served config, each tried in turn
 * until one answers, with the common parameters added.
 */
public class HttpsEngine implements LifeCycleInterface {
    private static final String TAG = "HttpsEngine";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final HttpsEngine INSTANCE = new HttpsEngine();

    /**
     * Guarded by this object's lock; each request copies it under the lock before use, so a later
     * onDestroy cannot make a method see null part way through.
     */
    private OkHttpClient mClient;
    /**
     * Read without locking; while it is null, form bodies carry only the caller's attrs and the
     * common parameters are empty.
     */
    private RequestParamsWrapper mRequestParamsWrapper;

    /**
     * The answer, or the failure, of a request.
     */
    public interface HttpRequestListener {
        void onSuccess(int responseCode, String body, Bundle attrs);

        void onFail(int responseCode, Exception e, Bundle attrs);
    }

    /**
     * The answer of a request made in place: its HTTP success and its body.
     */
    public static final class Response {
        private final boolean success;
        private final String responseMsg;

        Response(boolean success, String responseMsg) {
            this.success = success;
            this.responseMsg = responseMsg;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getResponseMsg() {
            return responseMsg;
        }
    }

    public static HttpsEngine getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void onCreate() {
        // Idempotent, and every request calls it first, so a client exists again even after
        // onDestroy.
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new RetryInterceptor())
                    .build();
        }
    }

    @Override
    public synchronized void onDestroy() {
        if (mClient != null) {
            // Cancels queued and running calls, whose callbacks then get onFailure.
            mClient.dispatcher().cancelAll();
            mClient = null;
        }
    }

    /**
     * A client builder with the SDK's timeouts and retry, for a caller that needs its own client.
     */
    public synchronized OkHttpClient.Builder genericOkHttpClientBuilder() {
        onCreate();
        // newBuilder shares the connection pool and dispatcher and copies the timeouts and
        // interceptors, so the caller's client keeps the RetryInterceptor.
        return mClient.newBuilder();
    }

    public void setRequestParamsWrapper(RequestParamsWrapper wrapper) {
        mRequestParamsWrapper = wrapper;
    }

    public RequestParamsWrapper getRequestParamsWrapper() {
        return mRequestParamsWrapper;
    }

    /**
     * A form post of the common parameters and attrs to file on the SDK's hosts.
     */
    public void postHttpsRequestAsync(String file, Map<String, String> attrs, Bundle extra, HttpRequestListener listener) {
        // Goes to every configured SDK host in order; extra is passed back to the listener
        // untouched.
        enqueue(sdkHosts(), file, formBody(attrs), null, extra, listener);
    }

    public void postHttpsRequestAsync(String host, int port, String file, Map<String, String> attrs, HttpRequestListener listener) {
        // The given host goes first, then each SDK host not already in the list.
        enqueue(hostWithFallback(host, port), file, formBody(attrs), null, null, listener);
    }

    public void postHttpsRequestAsyncNoRetry(String host, int port, String file, Map<String, String> attrs, HttpRequestListener listener) {
        // A single-entry list, so a connection failure goes straight to onFail without trying
        // another host.
        List<String> hosts = new ArrayList<>();
        hosts.add(baseUrl(host, port));
        enqueue(hosts, file, formBody(attrs), null, null, listener);
    }

    /**
     * A JSON post of the common parameters and attrs.
     */
    public void postHttpsJsonRequestAsync(String file, Map<String, String> attrs, Bundle extra, HttpRequestListener listener) {
        // Common parameters go in first, so an attr with the same key overwrites one.
        JSONObject json = new JSONObject(commonParams());
        try {
            if (attrs != null) {
                for (Map.Entry<String, String> entry : attrs.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            // A failure part way leaves the attrs put so far, and the request is still sent.
            LLog.e(TAG, "json params", e);
        }
        enqueue(sdkHosts(), file, RequestBody.create(JSON, json.toString()), null, extra, listener);
    }

    /**
     * A JSON post of attrs, with the common parameters in the URL.
     */
    public void postHttpsJsonUrlRequestAsync(String file, Map<String, String> attrs, Bundle extra, HttpRequestListener listener) {
        JSONObject json = attrs == null ? new JSONObject() : new JSONObject(attrs);
        enqueue(sdkHosts(), file, RequestBody.create(JSON, json.toString()), commonParams(), extra, listener);
    }

    /**
     * A form post made in place, on the caller's thread; each host is tried in turn. Null where
     * no host answered.
     */
    public Response postHttpsRequestSync(String file, Map<String, String> params) {
        OkHttpClient client;
        synchronized (this) {
            onCreate();
            client = mClient;
        }
        FormBody body = formBody(params);
        for (String host : sdkHosts()) {
            // try-with-resources closes each response; the first host to give any HTTP answer,
            // error statuses included, ends the loop.
            try (okhttp3.Response response = client.newCall(new Request.Builder().url(host + file).post(body).build()).execute()) {
                return new Response(response.isSuccessful(), response.body() == null ? "" : response.body().string());
            } catch (IOException e) {
                // Only I/O errors move on to the next host.
                LLog.w(TAG, "host " + host + " failed: " + e);
            }
        }
        return null;
    }

    private Map<String, Object> commonParams() {
        Map<String, Object> params = mRequestParamsWrapper == null ? null : mRequestParamsWrapper.getCommonParams();
        // Falls back to an empty map, so the result is never null and callers can build a
        // JSONObject from it or loop over it.
        return params == null ? new java.util.HashMap<>() : params;
    }

    private FormBody formBody(Map<String, String> attrs) {
        // With a wrapper, its result replaces attrs entirely, so the wrapper decides whether the
        // caller's attrs are kept.
        Map<String, String> params = mRequestParamsWrapper == null ? attrs : mRequestParamsWrapper.wrapRequestParams(attrs);
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key or value are dropped rather than sent.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build();
    }

    private List<String> sdkHosts() {
        List<String> hosts = new ArrayList<>();
        List<String> hostList = SDKConfig.INSTANCE.getConfigParams().getSdkHostList();
        if (hostList != null) {
            for (String host : hostList) {
                if (!TextUtils.isEmpty(host)) {
                    hosts.add(baseUrl(host, 443));
                }
            }
        }
        String sdkHost = SDKConfig.INSTANCE.getConfigParams().getSdkHostUrl();
        // The single host URL is used only when the list gives nothing usable, for example a null
        // list or one of empty strings only.
        if (hosts.isEmpty() && !TextUtils.isEmpty(sdkHost)) {
            hosts.add(baseUrl(sdkHost, 443));
        }
        return hosts;
    }

    private List<String> hostWithFallback(String host, int port) {
        List<String> hosts = new ArrayList<>();
        hosts.add(baseUrl(host, port));
        for (String sdkHost : sdkHosts()) {
            if (!hosts.contains(sdkHost)) {
                hosts.add(sdkHost);
            }
        }
        return hosts;
    }

    /**
     * A host may come with its scheme ("http://127.0.0.1:8080"); a bare name goes over https.
     */
    private static String baseUrl(String host, int port) {
        if (host.startsWith("http://") || host.startsWith("https://")) {
            return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
        }
        return port == 443 ? "https://" + host : "https://" + host + ":" + port;
    }

    private void enqueue(final List<String> hosts, final String file, final RequestBody body,
                         final Map<String, Object> query, final Bundle extra, final HttpRequestListener listener) {
        OkHttpClient client;
        synchronized (this) {
            onCreate();
            client = mClient;
        }
        // An empty list fails at once on the calling thread, with code -1 as for a connection
        // failure.
        if (hosts.isEmpty()) {
            listener.onFail(-1, new IOException("no host for " + file), extra);
            return;
        }
        // HttpUrl.get throws IllegalArgumentException on a malformed URL, and that reaches the
        // caller rather than the listener.
        HttpUrl url = HttpUrl.get(hosts.get(0) + file);
        // Query values are turned into strings with toString, and null values are dropped.
        if (query != null) {
            HttpUrl.Builder builder = url.newBuilder();
            for (Map.Entry<String, Object> entry : query.entrySet()) {
                if (entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue().toString());
                }
            }
            url = builder.build();
        }
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only a failed call moves on, and the same body object is posted again to the
                // next host.
                if (hosts.size() > 1) {
                    LLog.w(TAG, "host " + hosts.get(0) + " failed, trying the next: " + e);
                    // subList is a view of the remaining hosts, so each attempt drops one until a
                    // single host is left.
                    enqueue(hosts.subList(1, hosts.size()), file, body, query, extra, listener);
                } else {
                    listener.onFail(-1, e, extra);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // Runs on OkHttp's callback thread, so listeners are called off the main thread.
                deliver(response, extra, listener);
            }
        });
    }

    public void postHttpsRequestAsync(String file, Map<String, String> attrs, HttpRequestListener listener) {
        postHttpsRequestAsync(file, attrs, null, listener);
    }

    /**
     * A GET of path on host (a host may come with its scheme) with params as its query, as it
     * is: a third party's server gets none of the SDK's common parameters. A failed connection is
     * tried again, up to tries times in all.
     */
    public void getHttpsRequestAsync(String host, int port, String path, Map<String, String> params, final Bundle extra,
                                     final HttpRequestListener listener, final int tries) {
        HttpUrl.Builder builder = HttpUrl.get(baseUrl(host, port) + path).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        final HttpUrl url = builder.build();
        final String hostUrl = host;
        final String file = path;
        final Map<String, String> query = params;
        OkHttpClient.Builder thirdParty;
        synchronized (this) {
            onCreate();
            // A builder from the shared client keeps its timeouts and connection pool, but its
            // interceptor list is a copy, so clearing it below leaves the shared client unchanged.
            thirdParty = mClient.newBuilder();
        }
        // a third party's host is no host of the SDK's list, which RetryInterceptor turns to
        thirdParty.interceptors().clear();
        thirdParty.build().newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // tries counts attempts in all: with 3, a connection failure leads to at most two
                // more attempts, each through a freshly built client; 1 or less, 0 and negatives
                // included, means no retry.
                if (tries > 1) {
                    getHttpsRequestAsync(hostUrl, port, file, query, extra, listener, tries - 1);
                } else {
                    listener.onFail(-1, e, extra);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                deliver(response, extra, listener);
            }
        });
    }

    /**
     * Hands an answer to the listener: its body on success, else a failure with its status.
     */
    private static void deliver(okhttp3.Response response, Bundle extra, HttpRequestListener listener) {
        try {
            String text;
            try {
                // A body can be read only once, so it is read before success or failure is chosen.
                text = response.body() == null ? "" : response.body().string();
            } catch (IOException e) {
                listener.onFail(response.code(), e, extra);
                return;
            }
            if (response.isSuccessful()) {
                listener.onSuccess(response.code(), text, extra);
            } else {
                // The body text goes into the exception message, so listeners can see the server's
                // error text.
                listener.onFail(response.code(), new IOException("HTTP " + response.code() + " " + text), extra);
            }
        } finally {
            // finally closes the response on every path, the early return after a failed read
            // included.
            response.close();
        }
    }
}
