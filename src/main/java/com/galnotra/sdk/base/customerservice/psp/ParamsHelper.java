package com.galnotra.sdk.base.customerservice.psp;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.common.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds what support needs to know about the SDK and the device to the game's extra info.
 */
public class ParamsHelper {

    /**
     * The game's extra info as a JSON object (a text that is no JSON object goes under "ext"),
     * with the SDK's facts under "sdk_info".
     */
    public static String addSdkInfo(String extInfo) {
        JSONObject json;
        try {
            json = TextUtils.isEmpty(extInfo) ? new JSONObject() : new JSONObject(extInfo);
        } catch (JSONException e) {
            json = new JSONObject();
            try {
                json.put("ext", extInfo);
            } catch (JSONException ignored) {
            }
        }
        try {
            JSONObject sdkInfo = new JSONObject();
            Context context = SDKConfig.INSTANCE.getContext();
            sdkInfo.put("app_id", LilithSDK.getInstance().getAppId());
            if (context != null) {
                sdkInfo.put("app_version", AppUtils.getVersionName(context));
                sdkInfo.put("sdk_version", AppUtils.getSDKVersionName(context));
            }
            sdkInfo.put("device_model", Build.MODEL);
            sdkInfo.put("os_version", Build.VERSION.RELEASE);
            json.put("sdk_info", sdkInfo);
        } catch (Exception ignored) {
        }
        return json.toString();
    }
}
