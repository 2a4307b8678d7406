package com.galnotra.sdk.logalihelper;

import android.content.Context;

import com.galnotra.sdk.logalihelper.callback.AliLoggerSDKInitCallback;
import com.galnotra.sdk.logalihelper.helper.ParametersHelper;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;

/**
 * Starts the SLS producers: gets credentials from the SDK host, then makes the producers with
 * them. Without credentials the producers are made all the same and keep their logs.
 */
public class AliLogInitializer {
    private static final AliLogInitializer INSTANCE = new AliLogInitializer();

    public static AliLogInitializer getInstance() {
        return INSTANCE;
    }

    public void init(final Context context, final ParametersHelper parametersHelper, final AliLoggerSDKInitCallback callback) {
        final String channel = parametersHelper.getAppInfo() == null ? "" : parametersHelper.getAppInfo().channelId;
        TokenRefreshHelper.getInstance().requestToken((info, errCode, msg) -> {
            boolean success = info != null;
            try {
                AliLogerLocalParmsCenter.getInstance().initInteriorDycClient(context, channel, info);
                AliLogerLocalParmsCenter.getInstance().setRefreshTokenSucceed(success);
            } catch (Exception e) {
                success = false;
                errCode = -1;
                msg = String.valueOf(e);
            }
            if (callback != null) {
                callback.onResult(success, errCode, msg);
            }
        });
    }
}
