/*
 * Wraps another HttpRequestListener, passing successes straight through. On failure it logs the
 * request's file, port and params together with the JVM's http.proxyHost and http.proxyPort
 * properties, then forwards the failure. The log is written only when proxy checking is on, which
 * the four-argument constructor turns on, and a proxy host is set; a null inner listener is
 * tolerated on both paths.
 */
package com.galnotra.sdk.base.network;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.common.util.LLog;

import java.util.Map;

/**
 * Hands a request's result on; a failure made while the device goes through a proxy is logged
 * with the proxy, so that it can be told from a server fault.
 */
public class ProxyCheckRequestListener implements HttpsEngine.HttpRequestListener {
    private static final String TAG = "ProxyCheck";

    private final HttpsEngine.HttpRequestListener mListener;
    private final int mPort;
    private final String mFile;
    private final Map<String, String> mAttrs;
    private final boolean mCheckProxy;

    public ProxyCheckRequestListener(HttpsEngine.HttpRequestListener listener, int port, String file, Map<String, String> attrs) {
        this(listener, port, file, attrs, true);
    }

    public ProxyCheckRequestListener(HttpsEngine.HttpRequestListener listener, int port, String file, Map<String, String> attrs, boolean checkProxy) {
        mListener = listener;
        mPort = port;
        mFile = file;
        mAttrs = attrs;
        mCheckProxy = checkProxy;
    }

    @Override
    public void onSuccess(int responseCode, String body, Bundle attrs) {
        if (mListener != null) {
            mListener.onSuccess(responseCode, body, attrs);
        }
    }

    @Override
    public void onFail(int responseCode, Exception e, Bundle attrs) {
        // The system properties are read when the failure arrives, so the proxy reported is the
        // one set at that moment, not when the request started.
        String proxyHost = System.getProperty("http.proxyHost");
        if (mCheckProxy && !TextUtils.isEmpty(proxyHost)) {
            LLog.re(TAG, "request " + mFile + ":" + mPort + " failed through proxy " + proxyHost
                    + ":" + System.getProperty("http.proxyPort") + ", params " + mAttrs + ", " + e);
        }
        if (mListener != null) {
            mListener.onFail(responseCode, e, attrs);
        }
    }
}
