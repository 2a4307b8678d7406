/*
 * Base for protocol handlers that send HTTPS requests by command number and receive parsed
 * replies. Each send looks up the request file in HttpsConstants.CMD_FILE_MAP, posts the network
 * call onto the proto thread handler, and wraps the listener in a ProxyCheckRequestListener.
 * Replies for the overloads without a caller listener go to ProtoRequestListener. It parses the
 * JsonResponse, records server error messages, calls an optional ProtoResultListener and then
 * handleReceive. handleReceive serialises delivery to the subclass's six-argument onReceive.
 * Overloads that take a caller's HttpRequestListener skip ProtoRequestListener, so onReceive is
 * not called for their replies.
 */
package com.galnotra.sdk.base.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.manager.ThreadManager;
import com.galnotra.sdk.base.network.HttpsEngine;
import com.galnotra.sdk.base.network.JsonResponse;
import com.galnotra.sdk.base.network.ProxyCheckRequestListener;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.common.constant.HttpsConstants;
import com.galnotra.sdk.common.constant.ServerConstants;
import com.galnotra.sdk.common.error.ServerErrorMsg;
import com.galnotra.sdk.common.util.LLog;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseProtoHandler {

    private static final String TAG = "BaseProtoHandler";

    /**
     * --------------------------------------------
     * 发送请求相关<br>
     * --------------------------------------------
     */

    /**
     * 根据给定的cmd发送Https请求
     */
    protected final void sendHttpsRequest(final int cmd, final Map<String, String> attrs) {
        // A cmd with no entry in CMD_FILE_MAP gives a null file, which the private overload drops
        // silently with no callback.
        final String file = HttpsConstants.CMD_FILE_MAP.get(cmd);
        sendHttpsRequest(cmd, file, attrs, null);
    }

    /**
     * 根据给定的cmd发送Https请求
     */
    protected final void sendHttpsRequest(final int cmd, final Map<String, String> attrs, final Bundle extra) {
        final String file = HttpsConstants.CMD_FILE_MAP.get(cmd);
        sendHttpsRequest(cmd, file, attrs, extra);
    }

    /**
     * 根据给定的cmd发送Https请求
     */
    protected final void sendHttpsRequest(final int cmd, final String host, final int port, final Map<String, String> attrs, final Bundle extra) {
        final String file = HttpsConstants.CMD_FILE_MAP.get(cmd);
        sendHttpsRequest(cmd, host, port, file, attrs, extra);
    }

    /**
     * 根据给定的cmd发送Https请求, 不重试
     */
    protected final void sendHttpsRequestNoRetry(final int cmd, final String host, final int port, final Map<String, String> attrs, final Bundle extra) {
        final String file = HttpsConstants.CMD_FILE_MAP.get(cmd);
        sendHttpsRequestNoRetry(cmd, host, port, file, attrs, extra);
    }

    /**
     * 通用的发送Https请求
     */
    private final void sendHttpsRequest(final int cmd, final String file, final Map<String, String> attrs, final Bundle extra) {
        // No request and no failure callback: the caller is never told that the cmd had no file.
        if (TextUtils.isEmpty(file)) {
            return;
        }

        // Posting returns at once; the Runnable holds the same attrs map object, so changes the
        // caller makes before it runs are sent.
        ThreadManager.getInstance().getProtoThreadHandler().post(new Runnable() {

            @Override
            public void run() {
                // The proxy listener gets the file looked up again from cmd, together with the
                // current ServerConstants port.
                HttpsEngine.getInstance().postHttpsRequestAsync(file, attrs, extra,
                        new ProxyCheckRequestListener(new ProtoRequestListener(cmd, attrs),
                                ServerConstants.getPort(),
                                HttpsConstants.CMD_FILE_MAP.get(cmd), attrs));
            }
        });
    }

    /**
     * 通用的发送Https请求
     */
    private final void sendHttpsRequest(final int cmd, final String host, final int port, final String file, final Map<String, String> attrs, final Bundle extra) {
        if (TextUtils.isEmpty(file)) {
            return;
        }

        ThreadManager.getInstance().getProtoThreadHandler().post(new Runnable() {

            @Override
            public void run() {
                // The request goes to the given host and port instead of the default server used
                // by the file-only overload.
                HttpsEngine.getInstance().postHttpsRequestAsync(host, port, file, attrs,
                        new ProxyCheckRequestListener(new ProtoRequestListener(cmd, attrs),
                                ServerConstants.getPort(),
                                HttpsConstants.CMD_FILE_MAP.get(cmd), attrs));
            }
        });
    }

    /**
     * 通用的发送Https请求, 不重试
     */
    private final void sendHttpsRequestNoRetry(final int cmd, final String host, final int port, final String file, final Map<String, String> attrs, final Bundle extra) {
        if (TextUtils.isEmpty(file)) {
            return;
        }

        ThreadManager.getInstance().getProtoThreadHandler().post(new Runnable() {

            @Override
            public void run() {
                // Same as the host/port overload, but it uses the engine's no-retry post.
                HttpsEngine.getInstance().postHttpsRequestAsyncNoRetry(host, port, file, attrs,
                        new ProxyCheckRequestListener(new ProtoRequestListener(cmd, attrs),
                                ServerConstants.getPort(),
                                HttpsConstants.CMD_FILE_MAP.get(cmd), attrs));
            }
        });
    }

    /**
     * The caller's listener receives the raw reply and onReceive is not called. The file is passed
     * explicitly and may differ from the cmd's mapped file, which is still given to the proxy
     * listener.
     */
    protected final void sendHttpsRequest(final int cmd, final String file, final Map<String, String> attrs, final Bundle extra,
                                          HttpsEngine.HttpRequestListener listener) {
        if (TextUtils.isEmpty(file)) {
            return;
        }
        ThreadManager.getInstance().getProtoThreadHandler().post(new Runnable() {

            @Override
            public void run() {
                HttpsEngine.getInstance().postHttpsRequestAsync(file, attrs, extra,
                        new ProxyCheckRequestListener(listener,
                                ServerConstants.getPort(),
                                HttpsConstants.CMD_FILE_MAP.get(cmd), attrs));
            }
        });
    }

    /**
     * 发送Json格式请求.
     */
    protected final void sendHttpsJsonRequest(final int cmd, final String file, final Map<String, String> attrs, final Bundle extra) {
        if (TextUtils.isEmpty(file)) {
            return;
        }

        ThreadManager.getInstance().getProtoThreadHandler().post(new Runnable() {

            @Override
            public void run() {
                // JSON-body variant of the default-server send, with the reply still routed
                // through ProtoRequestListener to onReceive.
                HttpsEngine.getInstance().postHttpsJsonRequestAsync(file, attrs, extra,
                        new ProxyCheckRequestListener(new ProtoRequestListener(cmd, attrs),
                                ServerConstants.getPort(),
                                HttpsConstants.CMD_FILE_MAP.get(cmd), attrs));
            }
        });
    }

    /**
     * JSON-body send whose reply goes only to the caller's listener.
     */
    protected final void sendHttpsJsonRequest(final int cmd, final String file, final Map<String, String> attrs, final Bundle extra, HttpsEngine.HttpRequestListener listener) {
        if (TextUtils.isEmpty(file)) {
            return;
        }
        ThreadManager.getInstance().getProtoThreadHandler().post(new Runnable() {

            @Override
            public void run() {
                HttpsEngine.getInstance().postHttpsJsonRequestAsync(file, attrs, extra,
                        new ProxyCheckRequestListener(listener,
                                ServerConstants.getPort(),
                                HttpsConstants.CMD_FILE_MAP.get(cmd), attrs));
            }
        });
    }

    protected final void sendHttpsJsonUrlRequest(final int cmd, final String file, final Map<String, String> attrs, final Bundle extra, HttpsEngine.HttpRequestListener listener) {
        if (TextUtils.isEmpty(file)) {
            return;
        }

        ThreadManager.getInstance().getProtoThreadHandler().post(new Runnable() {

            @Override
            public void run() {
                // Uses the engine's JSON-URL post; the reply goes only to the caller's listener.
                HttpsEngine.getInstance().postHttpsJsonUrlRequestAsync(file, attrs, extra,
                        new ProxyCheckRequestListener(listener,
                                ServerConstants.getPort(),
                                HttpsConstants.CMD_FILE_MAP.get(cmd), attrs));
            }
        });
    }

    protected final void sendHttpsJsonUrlNoParamsRequest(final int cmd,
                                                 final String file,
                                                 final Map<String, String> attrs,
                                                 final Bundle extra,
                                                 HttpsEngine.HttpRequestListener listener) {
        if (TextUtils.isEmpty(file)) {
            return;
        }

        // Like sendHttpsJsonUrlRequest but passes the same trailing false to
        // ProxyCheckRequestListener as sendHttpsJsonRequestWithoutCommonParams.
        ThreadManager.getInstance().getProtoThreadHandler().post(() -> HttpsEngine.getInstance().postHttpsJsonUrlRequestAsync(file, attrs, extra,
                new ProxyCheckRequestListener(listener,
                        ServerConstants.getPort(),
                        HttpsConstants.CMD_FILE_MAP.get(cmd), attrs,false)));
    }

    /**
     * --------------------------------------------
     * 结果解析相关<br>
     * --------------------------------------------
     */

    /**
     * 通知观察者
     */
    protected final void notifyObservers(int cmd, Object... params) {
        // The varargs reach notifyCmd as one array, in the order the subclass passed them.
        Observables.getInternal().notifyCmd(cmd, params);
    }

    /**
     * 接收完数据后的回调处理，子类实现
     * @param cmd 命令号
     * @param requestAttrs 请求的参数
     * @param extra 额外参数
     * @param bSuccess 是否成功
     * @param data Json数据
     */
    protected abstract void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extra, boolean bSuccess, int sub_error_code,  JSONObject data);

    /**
     * Synchronized on the handler instance, so replies to several requests reach onReceive one at
     * a time.
     */
    protected final synchronized void handleReceive(int cmd, Map<String, String> requestAttrs, Bundle extra,
                                                    boolean bSuccess, int sub_error_code, JSONObject data, JSONObject result) {
        onReceive(cmd, requestAttrs, extra, bSuccess, sub_error_code, data, result);
    }

    /**
     * The default logs the outcome and drops result. Override this form to see result; otherwise
     * the six-argument form is enough.
     */
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extra,
                             boolean bSuccess, int sub_error_code, JSONObject data, JSONObject result) {
        LLog.d(TAG, "onReceive: "  + cmd + ", success = " + bSuccess + ", errCode = " + sub_error_code);
        onReceive(cmd, requestAttrs, extra, bSuccess, sub_error_code, data);
    }

    /**
     * 请求监听器，收到数据后解析并回调结果
     */
    public class ProtoRequestListener implements HttpsEngine.HttpRequestListener {

        private final int mCmd;
        private final Map<String, String> mAttrs;

        /**
         * Null for the two-argument constructor, in which case replies go only to handleReceive.
         */
        private final ProtoResultListener mProtoResultListener;

        public ProtoRequestListener(final int cmd,
                                    final Map<String, String> attrs) {
            mCmd = cmd;
            mAttrs = attrs;
            mProtoResultListener = null;
        }

        public ProtoRequestListener(final int cmd,
                                    final Map<String, String> attrs,
                                    final ProtoResultListener protoResultListener) {
            mCmd = cmd;
            mAttrs = attrs;
            mProtoResultListener = protoResultListener;
        }

        @Override
        public void onSuccess(int responseCode, String dataStr, Bundle attrs) {
            // Parsed with the file mapped to this cmd and the raw body.
            JsonResponse jsonResponse = JsonResponse.parseData(HttpsConstants.CMD_FILE_MAP.get(mCmd), dataStr);
            if (jsonResponse == null) {
                // An unparseable body counts as a failure, with the HTTP response code as
                // sub_error_code and null data and result.
                onComplete(mCmd, mAttrs, attrs, false, responseCode, null, null);
            } else if (!jsonResponse.isSuccess()) {
                LLog.re(TAG, "server error : " + dataStr);
                // The server's message is stored under its error code before any callback runs.
                ServerErrorMsg.put(jsonResponse.getErrCode(), jsonResponse.getErrMsg());
                // Only this failure path catches exceptions thrown by the callbacks; in the other
                // paths they propagate.
                try {
                    onComplete(mCmd, mAttrs, attrs, false, jsonResponse.getErrCode(), jsonResponse.getData(), jsonResponse.getResult());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Success always reports sub_error_code 0.
                onComplete(mCmd, mAttrs, attrs, true, 0, jsonResponse.getData(), jsonResponse.getResult());
            }
        }

        @Override
        public void onFail(int responseCode, Exception e, Bundle attrs) {
            // Transport failure: the exception is dropped, and only the response code and null
            // data reach the callbacks.
            onComplete(mCmd, mAttrs, attrs, false, responseCode, null, null);
        }

        private void onComplete(int cmd, Map<String, String> requestAttrs, Bundle ext, boolean bSuccess, int sub_error_code, JSONObject data, JSONObject result) {
            // The ProtoResultListener runs first, then handleReceive, both on the thread that
            // delivered the reply.
            if(mProtoResultListener != null){
                mProtoResultListener.onComplete(cmd, requestAttrs, ext, bSuccess, sub_error_code, data, result);
            }
            handleReceive(cmd, requestAttrs, ext, bSuccess, sub_error_code, data, result);
        }

    }

    protected void sendHttpsJsonRequestWithoutCommonParams(final int cmd, final Map<String, String> attrs, ProtoResultListener protoResultListener) {
        // Unlike the other senders, a missing file is reported instead of ignored.
        final String file = HttpsConstants.CMD_FILE_MAP.get(cmd);
        if (TextUtils.isEmpty(file)) {
            // The failure is reported at once on the caller's thread with code 10021002. The
            // listener gets attrs, but onReceive below gets null attrs and extra and is called
            // directly, outside handleReceive's lock.
            protoResultListener.onComplete(cmd, attrs, null, false, 10021002, null, null);
            onReceive(cmd, null, null, false, 10021002, null);
            return;
        }

        ThreadManager.getInstance().getProtoThreadHandler().post(new Runnable() {

            @Override
            public void run() {
                // Passing protoResultListener means a reply reaches both that listener and
                // onReceive. The file looked up above is reused.
                ProxyCheckRequestListener listener = new ProxyCheckRequestListener(new ProtoRequestListener(cmd, attrs, protoResultListener),
                        ServerConstants.getPort(),
                        file, attrs, false);

                // No extra Bundle is sent, so callbacks receive the reply's Bundle only.
                HttpsEngine.getInstance().postHttpsJsonRequestAsync(file,
                        attrs,
                        null,
                        listener);
            }
        });
    }

    /**
     * Skips a null map or an empty key or value, so an existing entry is never overwritten with an
     * empty one; putInfoToMap(m, "k", "") leaves m unchanged.
     */
    protected void putInfoToMap(Map<String, String> map, String key, String value) {
        if (map != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    /**
     * Receives the same arguments as handleReceive, including the full result object.
     */
    public interface ProtoResultListener {
        void onComplete(int cmd, Map<String, String> requestAttrs, Bundle extra, boolean bSuccess, int sub_error_code, JSONObject data, JSONObject result);
    }

}
