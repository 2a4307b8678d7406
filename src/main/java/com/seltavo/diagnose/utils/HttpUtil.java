/*
 * Blocking HTTP helpers built on HttpURLConnection. request sends any method with optional headers
 * and body and reports each failure through an IFailure callback. GET fetches a URL and only logs
 * failures. Both return the body only for status 200 or 201, as lines each followed by "\n", and
 * return null in every other case. encodeParam and formedParams build a percent-encoded form body
 * from a key/value map.
 */
package com.seltavo.diagnose.utils;

import android.util.Log;

import com.seltavo.base.prots.IFailure;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The type Http util.
 */
public class HttpUtil {

    /**
     * The constant TAG.
     */
    private static final String TAG="HttpUtil";

    /**
     * Codes given to IFailure.onError when an exception, rather than an HTTP status, ends a
     * request. Values of 800 and above keep them apart from the real status codes passed on the
     * non-2xx path.
     */
    private static final int MALFORMED_URL=800;
    private static final int IO=810;
    private static final int UNKNOWN=820;

    /**
     * The constant GET.
     */
    public static final String GET = "GET";
    /**
     * The constant POST.
     */
    public static final String POST = "POST";
    /**
     * The constant X_WWW_FORM_URLENCODED.
     */
    public static final String X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
    /**
     * The constant CONTENT_TYPE.
     */
    public static final String CONTENT_TYPE = "Content-Type";
    /**
     * The constant ACCEPT_TYPE.
     */
    public static final String ACCEPT_TYPE = "Accept";

    /**
     * 发送一个http请求
     *
     * @param strURL 请求的 url
     * @param method 请求方法 GET / POST
     * @param header 请求的header
     * @param data   请求的数据
     * @return 响应内容 string
     */
    public static String request(String strURL, String method, Map<String, String> header, String data, int time_out, IFailure onFail) {
        // Stays null on every failure path; onFail is told why, and the caller still gets null.
        String ret=null;

        HttpURLConnection httpConn = null;
        try {
            Log.e(TAG, "http url = " + strURL + ", " + method + ", " + String.valueOf(header));
            URL url = new URL(strURL);

            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestMethod(method);
            if (header != null) {
                for (String key : header.keySet())
                    httpConn.setRequestProperty(key, header.get(key));
            }
            // Cache and user-interaction settings are applied only for GET, and doOutput only for
            // POST.
            if (method.equals(GET)) {
                httpConn.setUseCaches(false);
                httpConn.setAllowUserInteraction(false);
            }
            // The same millisecond value limits the connect and each separate read; 0 means no
            // limit.
            httpConn.setConnectTimeout(time_out);
            httpConn.setReadTimeout(time_out);
            // doOutput is set only for POST. A non-null data with GET or any other method
            // therefore makes getOutputStream below throw a ProtocolException, which is reported
            // as IO (810).
            if (method.equals(POST)) {
                httpConn.setDoOutput(true);
                httpConn.setDoInput(true);
            }
            httpConn.connect();

            // The body is sent as UTF-8 bytes, but no Content-Type is set here. Callers pass it in
            // header, for example CONTENT_TYPE mapped to X_WWW_FORM_URLENCODED.
            if (data != null) {
                OutputStream out = httpConn.getOutputStream();
                out.write(data.getBytes("UTF-8"));
                out.flush();
                out.close();
            }

            // Only 200 and 201 count as success. A 204 or 302 goes to onFail with its status and
            // message and returns null. An IOException from getResponseCode is reported as IO.
            switch (httpConn.getResponseCode()) {
                case 200:
                case 201:
                    // InputStreamReader without a charset decodes the body with the platform
                    // default charset.
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String readLine;
                    // readLine drops the line terminators, so a body of "a\r\nb" comes back as
                    // "a\nb\n".
                    while ((readLine = br.readLine()) != null) {
                        sb.append(readLine + "\n");
                    }
                    br.close();
                    ret=sb.toString();
                    break;
                // onFail is dereferenced on every failure path. With a null callback, the
                // NullPointerException reaches the generic handler, which dereferences it again,
                // so the exception propagates out of request instead of null being returned.
                default:
                    // method failed
                    onFail.onError(
                        httpConn.getResponseCode(),
                        httpConn.getResponseMessage()
                    );
                    break;
            }
        } catch (MalformedURLException e) {
            onFail.onError(
                MALFORMED_URL,
                e.toString()
            );
        } catch (IOException e) {
            onFail.onError(
                IO,
                e.toString()
            );
        } catch (Exception e) {
            // Catches runtime failures as well. For example, a file: URL yields a connection that
            // is not an HttpURLConnection, and the ClassCastException is reported as UNKNOWN
            // (820).
            onFail.onError(
                UNKNOWN,
                e.toString()
            );
        } finally {
            // disconnect runs in finally, so the connection is released on success, on a non-2xx
            // status and after any exception.
            if (httpConn != null) {
                try {
                    httpConn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * 发送http GET请求
     *
     * @param strURL the str url
     * @return 响应内容 string
     */
    public static String GET(String strURL,int timeout) {
        // Unlike request, failures here are only logged, and a non-200/201 status returns null
        // silently. Only MalformedURLException and IOException are caught, so a ClassCastException
        // from a non-HTTP URL propagates to the caller.
        String ret=null;

        HttpURLConnection httpConn = null;
        try {
            URL url = new URL(strURL);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestMethod("GET");
            httpConn.setRequestProperty("Content-length", "0");
            httpConn.setUseCaches(false);
            httpConn.setAllowUserInteraction(false);
            httpConn.setConnectTimeout(timeout);
            httpConn.setReadTimeout(timeout);
            httpConn.connect();

            switch (httpConn.getResponseCode()) {
                case 200:
                case 201:
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String readLine;
                    while ((readLine = br.readLine()) != null) {
                        sb.append(readLine + "\n");
                    }
                    br.close();

                    ret=sb.toString();
                    break;
                default:

                    break;
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, e.toString());
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return ret;
    }

    /**
     * 百分比编码
     *
     * @param s the s
     * @return string string
     */
    private static String encodeParam(String s) {
        // URLEncoder encodes spaces as "+", so "a b&c" becomes "a+b%26c". The UTF-8 charset is
        // always present, so the "" fallback is not expected to be reached.
        String value;
        try {
            value = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            value = "";
        }
        return value;
    }

    /**
     * 将keyvalue数组转成百分比编码字符串
     *
     * @param bizParams 需要编码的kv
     * @return byte [ ]
     */
    private static byte[] formedParams(Map<String, Object> bizParams) {
        // Pairs are joined as key=value separated by '&', in map iteration order. Values go
        // through String.valueOf, so {k: "v 1", n: null} becomes "k=v+1&n=null".
        StringBuilder bizParamsBuilder = new StringBuilder();
        for (Map.Entry<String, Object> param : bizParams.entrySet()) {
            if (bizParamsBuilder.length() != 0) bizParamsBuilder.append('&');
            bizParamsBuilder.append(encodeParam(param.getKey()));
            bizParamsBuilder.append('=');
            bizParamsBuilder.append(encodeParam(String.valueOf(param.getValue())));
        }
        byte[] bizParamsBytes = null;
        try {
            bizParamsBytes = bizParamsBuilder.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bizParamsBytes;
    }
}
