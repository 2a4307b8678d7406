/*
 * Builds what every SLS log and producer carries from the state ParametersHelper and
 * AliLogerLocalParmsCenter hold at the moment of the call. createLog copies getBaseParams into a
 * fresh Log, so each log gets the fields as they stand when it is built on the worker;
 * getCommonTags gives the tags of the producers from the package, Build and ParametersHelper.
 * getCpuModel stands apart and reads the kernel's cpuinfo.
 */
package com.galnotra.sdk.logalihelper;

import android.content.Context;
import android.os.Build;

import com.aliyun.sls.android.producer.Log;
import com.galnotra.sdk.logalihelper.helper.LogConfigSettingHelper;
import com.galnotra.sdk.logalihelper.helper.ParametersHelper;
import com.galnotra.sdk.logalihelper.helper.bean.AppInfo;
import com.galnotra.sdk.logalihelper.helper.bean.PrivacyInfo;
import com.galnotra.sdk.logalihelper.helper.bean.RiskDataInfo;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes SLS logs with what every log carries (session, player, device and app), and the tags of
 * the producers.
 */
public class ProducerHelper {
    private static final ProducerHelper INSTANCE = new ProducerHelper();

    public static ProducerHelper getInstance() {
        return INSTANCE;
    }

    public Log createLog() {
        Log log = new Log();
        // The base fields are copied at this call, so a later change in ParametersHelper does not
        // reach a log already made.
        log.getContent().putAll(getBaseParams());
        return log;
    }

    /**
     * The CPU's hardware name from /proc/cpuinfo, else the board's hardware name.
     */
    public String getCpuModel() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only the first line starting with Hardware and holding a colon counts; for
                // "Hardware\t: abc" the text after the first colon, trimmed, gives "abc".
                if (line.startsWith("Hardware") && line.contains(":")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            // no cpuinfo to read
        }
        // Reached when the file has no such line or cannot be read.
        return String.valueOf(Build.HARDWARE);
    }

    public Map<String, String> getBaseParams() {
        ParametersHelper parameters = ParametersHelper.getInstance();
        // A new map per call, so callers may change it freely.
        Map<String, String> params = new HashMap<>();
        params.put("session_id", LogConfigSettingHelper.getInstance().getLogSessionId());
        params.put("app_uid", AliLogerLocalParmsCenter.getInstance().getAppUid());
        params.put("open_id", parameters.getOpenId());
        params.put("gm_open_id", parameters.getGmOpenId());
        params.put("role_id", parameters.getRoleId());
        params.put("server_id", parameters.getServerId());
        params.put("adid", parameters.getAdid());
        params.put("af_id", parameters.getAfid());
        // Privacy and app fields are added only when their object was set; without it the keys are
        // left out, not sent empty.
        PrivacyInfo privacy = parameters.getPrivacyInfo();
        if (privacy != null) {
            params.put("android_id", privacy.androidId);
            params.put("device_id", privacy.deviceId);
            params.put("mac_address", privacy.macAddress);
            params.put("google_ad_id", privacy.googleAdId);
            params.put("drm_id", privacy.drmId);
            params.put("imsi", privacy.imsi);
        }
        AppInfo app = parameters.getAppInfo();
        if (app != null) {
            params.put("install_id", app.installId);
            params.put("language", app.language);
            params.put("env_id", app.envId);
        }
        RiskDataInfo risk = parameters.getRiskDataInfo();
        // Risk common fields go in last, so a key they share with an earlier field replaces it.
        if (risk != null && risk.common != null) {
            params.putAll(risk.common);
        }
        // Dropping null values keeps every field a real string; an AppInfo with a null language,
        // for example, sends no language key.
        params.values().removeIf(value -> value == null);
        return params;
    }

    public Map<String, String> getCommonTags(Context context) {
        ParametersHelper parameters = ParametersHelper.getInstance();
        Map<String, String> tags = new HashMap<>();
        tags.put("pkg_name", context.getPackageName());
        tags.put("device_model", String.valueOf(Build.MODEL));
        tags.put("os_version", String.valueOf(Build.VERSION.RELEASE));
        tags.put("device_abi", parameters.getDeviceAbi());
        tags.put("soc_model", parameters.getSocModel());
        tags.put("gpu_model", parameters.getGpuModel());
        AppInfo app = parameters.getAppInfo();
        if (app != null) {
            tags.put("game_id", app.gameId);
            tags.put("app_id", app.appId);
            tags.put("channel_id", app.channelId);
            tags.put("third_channel_id", app.thirdChannelId);
            tags.put("sdk_version", app.sdkVersionName);
            // A true parkWayEnvState tags the producer as test, false as prod.
            tags.put("parkway_env", app.parkWayEnvState ? "test" : "prod");
        }
        RiskDataInfo risk = parameters.getRiskDataInfo();
        // Risk tags also go last and win on a shared key; unlike the base fields, null tag values
        // are not removed here.
        if (risk != null && risk.tags != null) {
            tags.putAll(risk.tags);
        }
        return tags;
    }
}
