/*
 * Posts to the configured API with an empty parameter map and turns the reply into an
 * SLSCallbackInfo or an error code. refreshToken marks a request as running in
 * AliLogerLocalParmsCenter, and its callback records the outcome and clears the mark;
 * AliLogInitializer drives requestToken the same way at startup.
 */
package com.galnotra.sdk.logalihelper;

import android.content.Context;
import android.os.Bundle;

import com.galnotra.sdk.base.network.HttpsEngine;
import com.galnotra.sdk.logalihelper.base.SLSCallbackInfo;
import com.galnotra.sdk.logalihelper.contant.Constants;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Gets SLS credentials from the SDK host, at init and when a producer's credentials were refused.
 */
public class TokenRefreshHelper {
    private static final TokenRefreshHelper INSTANCE = new TokenRefreshHelper();

    /** Hears the credentials, or null when they could not be had, with the error code and text. */
    interface TokenCallback {
        void onResult(SLSCallbackInfo info, int errCode, String msg);
    }

    public static TokenRefreshHelper getInstance() {
        return INSTANCE;
    }

    /**
     * New credentials go to every producer; while the request runs no other refresh starts.
     */
    public void refreshToken(Context context) {
        final AliLogerLocalParmsCenter center = AliLogerLocalParmsCenter.getInstance();
        center.setRefreshTokenRequesting(true);
        requestToken((info, errCode, msg) -> {
            // Only real credentials are handed over; on failure refreshConfigToken is not called
            // at all.
            if (info != null) {
                center.refreshConfigToken(info);
            }
            // The outcome is recorded before the running mark drops, so by the time the mark
            // clears the result is already set.
            center.setRefreshTokenSucceed(info != null);
            center.setRefreshTokenRequesting(false);
        });
    }

    void requestToken(final TokenCallback callback) {
        HttpsEngine.getInstance().postHttpsRequestAsync(Constants.LogConfigConstants.API, new HashMap<>(), null, new HttpsEngine.HttpRequestListener() {
            @Override
            public void onSuccess(int responseCode, String body, Bundle attrs) {
                try {
                    JSONObject json = new JSONObject(body);
                    int code = json.optInt("code", -1);
                    // Success needs code 0 and a data object; {"code":0} with no data reports code
                    // 0 with null info, and a missing code reads as -1.
                    if (code != 0 || json.optJSONObject("data") == null) {
                        callback.onResult(null, code, json.optString("msg"));
                        return;
                    }
                    // Gson fills the fields by their exact JSON names; absent keys keep the empty
                    // defaults.
                    callback.onResult(new Gson().fromJson(json.getJSONObject("data").toString(), SLSCallbackInfo.class), 0, "");
                } catch (Exception e) {
                    callback.onResult(null, -1, String.valueOf(e));
                }
            }

            @Override
            public void onFail(int responseCode, Exception e, Bundle attrs) {
                // Transport failures report the HTTP response code as the error code.
                callback.onResult(null, responseCode, String.valueOf(e));
            }
        });
    }
}
