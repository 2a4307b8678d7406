/*
 * Stand-in for the Facebook Android SDK's com.facebook.GraphRequest: a GET of a Graph path (or of
 * a whole url, as a paged answer names it) with the token and parameters, run on a thread of its
 * own; its callback gets the answer on the main thread.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.ServerProtocol;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final String mOverriddenUrl;
    private Bundle mParameters = new Bundle();
    private Callback mCallback;

    private GraphRequest(AccessToken accessToken, String graphPath, String overriddenUrl, Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mOverriddenUrl = overriddenUrl;
        mCallback = callback;
    }

    /**
     * The friends of the token's user who use this app.
     */
    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, Callback callback) {
        // Hands its callback the whole answer object, whereas the Facebook SDK's
        // newMyFriendsRequest takes a GraphJSONArrayCallback and gives it the "data" array.
        return new GraphRequest(accessToken, "me/friends", null, callback);
    }

    static GraphRequest forUrl(AccessToken accessToken, String url, Callback callback) {
        return new GraphRequest(accessToken, null, url, callback);
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    public Bundle getParameters() {
        return mParameters;
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters == null ? new Bundle() : parameters;
    }

    public Callback getCallback() {
        return mCallback;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Adds only the set parameters and access_token, while the Facebook SDK also appends its own,
     * such as format=json and sdk=android.
     */
    String url() {
        if (mOverriddenUrl != null) {
            // a paged answer's url carries its own parameters
            return mOverriddenUrl;
        }
        Uri.Builder builder = Uri.parse(ServerProtocol.getGraphUrlBase()).buildUpon()
                .appendEncodedPath(FacebookSdk.getGraphApiVersion())
                .appendEncodedPath(mGraphPath);
        for (String key : mParameters.keySet()) {
            Object value = mParameters.get(key);
            if (value != null) {
                builder.appendQueryParameter(key, String.valueOf(value));
            }
        }
        if (mAccessToken != null) {
            builder.appendQueryParameter("access_token", mAccessToken.getToken());
        }
        return builder.build().toString();
    }

    public void executeAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = executeAndWait();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onCompleted(response);
                        }
                    }
                });
            }
        }, "GraphRequest").start();
    }

    public GraphResponse executeAndWait() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = in == null ? "" : read(in);
            JSONObject json = body.isEmpty() ? null : new JSONObject(body);
            JSONObject error = json == null ? null : json.optJSONObject("error");
            if (error != null || status >= 400) {
                return new GraphResponse(this, null, new FacebookRequestError(status,
                        error == null ? -1 : error.optInt("code", -1),
                        error == null ? "HTTP " + status : error.optString("message")));
            }
            return new GraphResponse(this, json, null);
        } catch (Exception e) {
            return new GraphResponse(this, null, new FacebookRequestError(-1, -1, String.valueOf(e)));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = input.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
