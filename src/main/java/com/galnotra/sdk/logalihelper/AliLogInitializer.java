package com.galnotra.sdk.logalihelper;

import android.content.Context;

import com.galnotra.sdk.logalihelper.callback.AliLoggerSDKInitCallback;
import com.galnotra.sdk.logalihelper.helper.ParametersHelper;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;

/**
 * Starts the SLS producers: makes them at once, so that logs made from now on are kept, then gets
 * credentials from the SDK host and hands them to the producers, which send what they kept.
 * Without credentials the producers keep their logs until a refresh brings some.
 */
public class AliLogInitializer {
    private static final AliLogInitializer INSTANCE = new AliLogInitializer();

    public static AliLogInitializer getInstance() {
        return INSTANCE;
    }

    public void init(final Context context, final ParametersHelper parametersHelper, final AliLoggerSDKInitCallback callback) {
        final String channel = parametersHelper.getAppInfo() == null ? "" : parametersHelper.getAppInfo().channelId;
        final AliLogerLocalParmsCenter center = AliLogerLocalParmsCenter.getInstance();
        // a log refused for want of credentials asks for no other refresh while these are coming
        center.setRefreshTokenRequesting(true);
        try {
            center.initInteriorDycClient(context, channel, null);
        } catch (Exception e) {
            center.setRefreshTokenRequesting(false);
            if (callback != null) {
                callback.onResult(false, -1, String.valueOf(e));
            }
            return;
        }
        TokenRefreshHelper.getInstance().requestToken((info, errCode, msg) -> {
            center.refreshConfigToken(info);
            center.setRefreshTokenSucceed(info != null);
            center.setRefreshTokenRequesting(false);
            if (callback != null) {
                callback.onResult(info != null, errCode, msg);
            }
        });
    }
}
