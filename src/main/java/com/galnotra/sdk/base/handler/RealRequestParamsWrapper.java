/*
 * Builds the common parameters merged into each request as a map of keys to values. The
 * constructor loads the app version, SDK version and OS version on a background executor. Until
 * that finishes they are null and are skipped by the emptiness checks. Android id, device ABI and
 * model are cached in fields once non-empty, while the Google ad id, locale and user are read on
 * every call. wrapRequestParams turns the result into strings, and getCommonParams returns it
 * without caller attrs.
 */
package com.galnotra.sdk.base.handler;

import android.content.Context;
import android.text.TextUtils;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.manager.ThreadManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.network.RequestParamsWrapper;
import com.galnotra.sdk.common.constant.LocalConstants;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.ParamsUtils;

import java.util.HashMap;
import java.util.Map;

public class RealRequestParamsWrapper implements RequestParamsWrapper {

    private static final String mOsType;
    private String mVersionName;
    private String mSdkVersion;
    private String mOsVersion;

    static {
        mOsType = "android";
    }

    private String androidId = "";
    private String deviceAbi = "";
    private String deviceModel = "";

    public RealRequestParamsWrapper(final Context context) {
        // These fields are written on the executor thread and read on whichever thread builds
        // params, so early requests may lack app_version, sdk_version and os_version.
        ThreadManager.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                mVersionName = AppUtils.getVersionName(context);
                mSdkVersion = AppUtils.getSDKVersionName(context);
                mOsVersion = DeviceUtils.getOSVersion();
            }
        });
    }

    @Override
    public Map<String, Object> getCommonParams() {
        return wrapJsonRequestParams(null);
    }

    @Override
    public Map<String, String> wrapRequestParams(Map<String, String> attrs) {
        Map<String, Object> jsonMap = wrapJsonRequestParams(attrs);
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : jsonMap.entrySet()) {
            // Null values stay null and others become their toString form; app_id stored as the
            // long 1001 becomes "1001".
            map.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }
        return map;
    }

    private Map<String, Object> wrapJsonRequestParams(Map<String, String> attrs) {
        // Null attrs are treated as empty, so the caller always gets a new map.
        if (attrs == null) {
            attrs = new HashMap<>();
        }

        // Caller attrs go in first. Most keys below overwrite a caller value of the same name. The
        // exceptions are lang, is_simulator, and app_uid and app_token when the caller's value is
        // non-empty.
        Map<String, Object> map = new HashMap<>(attrs);
        try {
            String appId = SDKConfig.INSTANCE.getConfigParams().getAppId();
            String gameId = SDKConfig.INSTANCE.getConfigParams().getGameId();
            String channelId = SDKConfig.INSTANCE.getConfigParams().getChannelId();
            String packName = SDKConfig.INSTANCE.getConfigParams().getPackName();

            // Retried on each call until a non-empty id is obtained, then reused.
            if (TextUtils.isEmpty(androidId)) {
                androidId = DeviceUtils.getAndroidId(SDKConfig.INSTANCE.getContext());
            }

            // Not cached, so it is looked up on every call.
            String googleAid = DeviceUtils.getGoogleAdId(SDKConfig.INSTANCE.getContext());

            if (TextUtils.isEmpty(deviceAbi)) {
                deviceAbi = DeviceUtils.retrieveDeviceAbi();
            }

            if (TextUtils.isEmpty(deviceModel)) {
                deviceModel = DeviceUtils.getDeviceModel();
            }

            String envId = SDKConfig.INSTANCE.getEnvId();

            map.put("os_type", mOsType);
            if (SDKConfig.INSTANCE.isCloudGame()) {
                map.put("cloud_platform", "nenly");
            }
            if (!TextUtils.isEmpty(channelId)) {
                map.put("channel_id", channelId);
            }
            if (!TextUtils.isEmpty(envId)) {
                map.put("env_id", envId);
            }
            if (!TextUtils.isEmpty(androidId)) {
                map.put("android_id", androidId);
            }
            if (!TextUtils.isEmpty(googleAid)) {
                map.put("google_aid", googleAid);
            }
            if (!TextUtils.isEmpty(mVersionName)) {
                map.put("app_version", mVersionName);
            }
            if (!TextUtils.isEmpty(mSdkVersion)) {
                map.put("sdk_version", mSdkVersion);
            }
            if (!TextUtils.isEmpty(mOsVersion)) {
                map.put("os_version", mOsVersion);
            }
            if (!TextUtils.isEmpty(deviceModel)) {
                map.put("device_model", deviceModel);
            }
            if (!TextUtils.isEmpty(deviceAbi)) {
                map.put("device_abi", deviceAbi);
            }
            if (!TextUtils.isEmpty(appId)) {
                // app_id and game_id are sent as numbers, parsed with safeParseLong and 0L as its
                // fallback.
                map.put("app_id", ParamsUtils.safeParseLong(appId, 0L));
            }
            if (!TextUtils.isEmpty(gameId)) {
                map.put("game_id", ParamsUtils.safeParseLong(gameId, 0L));
            }
            // A caller-supplied lang is kept; otherwise it is derived from the SDK locale.
            if (!attrs.containsKey("lang")) {
                map.put("lang", LocalConstants.parseLocal(SDKConfig.INSTANCE.getLocale()));
            }
            // Always overwritten, even if the caller supplied lilith_language.
            map.put("lilith_language", DeviceUtils.getLilithLanguageCode(SDKConfig.INSTANCE.getLocale()));

            if(!TextUtils.isEmpty(packName)) {
                map.put("pack_name", packName);
            }
            String sdkSessionId = LilithSDK.getInstance().getLogSessionId();
            String installId = AppUtils.getInstallId();
            // A null context gives "", so real_package_name is then omitted.
            String real_package_name=SDKConfig.INSTANCE.getContext()!=null?SDKConfig.INSTANCE.getContext().getPackageName():"";

            User user = UserManager.getInstance().getCurrentUser();
            if (user != null) {
                // Filled from the current user only when the caller's value is missing or empty.
                if (TextUtils.isEmpty(attrs.get("app_uid"))) {
                    map.put("app_uid", user.getAppUid());
                }
                if (TextUtils.isEmpty(attrs.get("app_token"))) {
                    map.put("app_token", user.getAppToken());
                }
            }
            if (!TextUtils.isEmpty(sdkSessionId)) {
                map.put("sdk_session_id", sdkSessionId);
            }
            if (!TextUtils.isEmpty(installId)) {
                map.put("install_id", installId);
            }
            if (!TextUtils.isEmpty(real_package_name)) {
                map.put("real_package_name", real_package_name);
            }

            // Checked on the merged map, so a caller-supplied is_simulator is kept.
            if(!map.containsKey("is_simulator")) {
                map.put("is_simulator", DeviceUtils.isEmulatorByDeviceCheck());
            }

        } catch (Exception e) {
            // An exception stops further keys from being added; keys already put remain and the
            // partial map is still returned.
            e.printStackTrace();
        }

        return map;
    }

}
