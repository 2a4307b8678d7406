/*
 * Builds SLS Log records for SDK-internal events and hands each one to AliLogerLocalParmsCenter,
 * on either its normal channel or its error channel. App launch, errors and custom events run on
 * ThreadPoolHelper.instance. The install event instead runs after a one-second delay on a Handler.
 * App launch is sent once per app-data lifetime, tracked by a SharedPreferences flag, and install
 * is sent only when CommonUtils says it is still due. Only launch and install merge the shared
 * base parameters from ProducerHelper into the record.
 */
package com.galnotra.sdk.logalihelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.aliyun.sls.android.producer.Log;
import com.galnotra.sdk.logalihelper.helper.ParametersHelper;
import com.galnotra.sdk.logalihelper.helper.bean.AppLaunchInfo;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上报事件管理类。
 */
public class AliLogTrackInteriorManager {
    /**
     * Declared volatile so that another thread reading it in getInstance's double-checked lazy
     * creation sees a fully constructed object.
     */
    public static volatile AliLogTrackInteriorManager instance = null;

    public static final String TAG = "InteriorManager";

    public static AliLogTrackInteriorManager getInstance() {
        if (instance == null) {
            synchronized (AliLogTrackInteriorManager.class) {
                if (instance == null) {
                    instance = new AliLogTrackInteriorManager();
                }
            }
        }
        return instance;
    }


    /**
     * Collects device, CPU, GPU and SoC details into one JSON custom_content. It merges the base
     * parameters and uploads the record once, then marks the launch as reported.
     */
    public void reportAppLaunch(final Context context, final AppLaunchInfo appLaunchBean) {
        if (context == null) {
            System.out.println("app_launch context == null");
            return;
        }
        // The preference file name is derived from the package name, so the reported flag survives
        // restarts and is lost only when app data is cleared.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName() + ".lilith.loggerali.app_launch", Context.MODE_PRIVATE);
        // A missing key counts as not yet reported, so a first launch proceeds to the upload.
        final boolean reportedInt = sharedPreferences.contains("app_launch_reported") && sharedPreferences.getBoolean("app_launch_reported", false);
        if (reportedInt) {
            System.out.println("app_launch has reported");
            return;
        }

        System.out.println("report app_launch");
        // Device probing and the upload run off the calling thread. The reported flag is written
        // only at the end of this task.
        ThreadPoolHelper.instance.execute(() -> {
            Log log = ProducerHelper.getInstance().createLog();
            Map<String, String> map = new HashMap<>();
            log.putContent("event_name", "app_launch");
            log.putContent("event_time", CommonUtils.getEventTime());

            // Each string probe is added only when non-empty, so an unavailable value is left out
            // of the JSON rather than sent as an empty string.
            JSONObject jsonObject = new JSONObject();
            try {
                String cpuModel = ProducerHelper.getInstance().getCpuModel();
                String androidProductBoard = DeviceInfoUtils.getProductBoard();
                String androidBoardPlatform = DeviceInfoUtils.getBoardPlatform();
                String androidHardware = DeviceInfoUtils.getHardware();
                String androidBootHardware = DeviceInfoUtils.getBootHardware();
                String socModel = ParametersHelper.getInstance().getSocModel();
                String gpuModel = ParametersHelper.getInstance().getGpuModel();
                if (!TextUtils.isEmpty(cpuModel)) {
                    jsonObject.put("cpu_model", cpuModel);
                }
                if (!TextUtils.isEmpty(androidProductBoard)) {
                    jsonObject.put("android_product_board", androidProductBoard);
                }
                if (!TextUtils.isEmpty(androidBoardPlatform)) {
                    jsonObject.put("android_board_platform", androidBoardPlatform);
                }
                if (!TextUtils.isEmpty(androidHardware)) {
                    jsonObject.put("android_hardware", androidHardware);
                }
                if (!TextUtils.isEmpty(androidBootHardware)) {
                    jsonObject.put("android_boot_hardware", androidBootHardware);
                }
                if (!TextUtils.isEmpty(socModel)) {
                    jsonObject.put("soc_model", socModel);
                }

                if (!TextUtils.isEmpty(gpuModel)) {
                    jsonObject.put("gpu_model", gpuModel);
                }

                // widthPixels and heightPixels come from the context's current display metrics, so
                // the values depend on the orientation at the time of the call.
                jsonObject.put("monitor_resolution_width", String.valueOf(context.getResources().getDisplayMetrics().widthPixels));//显示器宽分辨率

                jsonObject.put("monitor_resolution_height", String.valueOf(context.getResources().getDisplayMetrics().heightPixels));//显示器高分辨率
                jsonObject.put("processor_frequency", CpuInfoUtils.getProcessorFrequency());//处理器频率
                jsonObject.put("processor_count", CpuInfoUtils.getProcessorCount());//处理器数量
                String abi = ParametersHelper.getInstance().getDeviceAbi();//ABI
                jsonObject.put("device_abi", abi);//ABI
                jsonObject.put("monitor_refresh_rate", String.valueOf(DeviceInfoUtils.getRefreshRate(context)));//显示器刷新率
                jsonObject.put("system_memory_size", String.valueOf(DeviceInfoUtils.getSystemMemorySize(context)));//系统内存大小
                // is_emulator is sent only when a launch bean was passed. Booleans here are
                // encoded as the strings "True" and "False".
                if (!(appLaunchBean == null)) {//是否是模拟器
                    jsonObject.put("is_emulator", appLaunchBean.isEmulator() ? "True" : "False");
                }
                jsonObject.put("support_instancing_shader", DeviceInfoUtils.supportsInstancingShader(context) ? "True" : "False");//是否支持实例化着色器
                jsonObject.put("support_compute_shader", DeviceInfoUtils.supportsComputeShader(context) ? "True" : "False");//是否支持计算着色器

                jsonObject.put("graphics_memory_size", String.valueOf(DeviceInfoUtils.getSystemMemorySize(context)));// 显存大小 暂时用系统内存的大小
                // These two keys are always present, with an empty string value.
                jsonObject.put("graphics_shader_level", "");// 图形着色器级别
                jsonObject.put("graphics_api", "");// GraphicsAPI

                //Androide 手机型号相关信息
                if (!TextUtils.isEmpty(SocInfoProvider.instance.getSocModel())) {
                    jsonObject.put("android_soc_model", SocInfoProvider.instance.getSocModel());
                }

                // Each SocInfoProvider getter is called twice, once for the emptiness check and
                // once for the value, so it must return the same value both times.
                if (!TextUtils.isEmpty(SocInfoProvider.instance.getHardwareChipname())) {
                    jsonObject.put("android_hardware_chipname", SocInfoProvider.instance.getHardwareChipname());
                }

                if (!TextUtils.isEmpty(SocInfoProvider.instance.getCyHardware())) {
                    jsonObject.put("android_cy_hardware", SocInfoProvider.instance.getCyHardware());
                }

                if (!TextUtils.isEmpty(SocInfoProvider.instance.getBootHardwarePlatform())) {
                    jsonObject.put("android_boot_hardware_platform", SocInfoProvider.instance.getBootHardwarePlatform());
                }

                if (!TextUtils.isEmpty(SocInfoProvider.instance.getProductVendorModel())) {
                    jsonObject.put("android_product_vendor_model", SocInfoProvider.instance.getProductVendorModel());
                }

                if (!TextUtils.isEmpty(SocInfoProvider.instance.getMediatekPlatform())) {
                    jsonObject.put("android_mediatek_platform", SocInfoProvider.instance.getMediatekPlatform());
                }
                if (!TextUtils.isEmpty(SocInfoProvider.instance.getVendorMediatekPlatform())) {
                    jsonObject.put("android_vendor_mediatek_platform", SocInfoProvider.instance.getVendorMediatekPlatform());
                }
                if (!TextUtils.isEmpty(SocInfoProvider.instance.getProductDevice())) {
                    jsonObject.put("android_product_device", SocInfoProvider.instance.getProductDevice());
                }
                if (!TextUtils.isEmpty(SocInfoProvider.instance.getProductManufacturer())) {
                    jsonObject.put("android_product_manufacturer", SocInfoProvider.instance.getProductManufacturer());
                }


                if (!TextUtils.isEmpty(SocInfoProvider.instance.getCpuAbi())) {
                    jsonObject.put("android_cpu_abi", SocInfoProvider.instance.getCpuAbi());
                }


                if (!TextUtils.isEmpty(SocInfoProvider.instance.getOpenglesVersion())) {
                    jsonObject.put("android_opengles_version", SocInfoProvider.instance.getOpenglesVersion());
                }
                // Writes the full assembled JSON to the debug log before it is formatted and
                // attached.
                android.util.Log.d(TAG, "custom content = " + jsonObject);

            } catch (Exception e) {
                // If any probe throws, the remaining keys are skipped, but the event is still sent
                // with whatever keys were already added.
                e.printStackTrace();
            }

            // The JSON text is passed through CommonUtils.formatCustomContent before it is stored
            // under custom_content.
            String conteent = CommonUtils.formatCustomContent(jsonObject.toString());
            log.putContent("custom_content", conteent);
            //设置公共日志内容
            try {
                // Base parameters are copied in last, so a base key with the same name as an event
                // key, such as event_time, replaces the event's value.
                Map<String, String> logBasePrams = ProducerHelper.getInstance().getBaseParams();
                if (logBasePrams != null) {
                    map.putAll(logBasePrams);//这里把公共信息放入了
                    log.getContent().putAll(map);//这里把公共信息放入了
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This call sits outside any try. If it throws, the flag below is never written and
            // the next call reports app_launch again.
            AliLogerLocalParmsCenter.getInstance().upLoadSDKInteriorLogInfo(log);
            // commit writes the flag synchronously on the worker thread, so the flag is on disk
            // once this task finishes.
            sharedPreferences.edit().putBoolean("app_launch_reported", true).commit();
        });

    }

    /**
     * Sends lilith_install once, only while CommonUtils.needReportInstall returns true.
     */
    public void reportInstall(Context context) {
        try {
            if (CommonUtils.needReportInstall(context)) {
                // new Handler() binds to the calling thread's Looper. On a thread without a Looper
                // it throws, the outer catch swallows the exception, and nothing is reported.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        android.util.Log.d("ali_sls_dyc", "report lilith_install");
                        Log log = ProducerHelper.getInstance().createLog();
                        Map<String, String> map = new HashMap<>();
                        log.putContent("event_name", "lilith_install");
                        log.putContent("event_time", CommonUtils.getEventTime());
                        // af_id is read when the delayed task runs, one second after the call, not
                        // at call time.
                        log.putContent("af_id", ParametersHelper.getInstance().getAfid());
                        //设置公共日志内容
                        try {
                            Map<String, String> logBasePrams = ProducerHelper.getInstance().getBaseParams();
                            if (logBasePrams != null) {
                                map.putAll(logBasePrams);//这里把公共信息放入了
                                log.getContent().putAll(map);//这里把公共信息放入了
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Unlike the other events, this upload runs on the Handler's thread rather
                        // than the thread pool. The install is marked only after this call returns
                        // normally.
                        AliLogerLocalParmsCenter.getInstance().upLoadSDKInteriorLogInfo(log);
                        //本地做标记
                        CommonUtils.markInstallReported(context);
                    }
                }, 1000);
            } else {
                android.util.Log.d("ali_sls_dyc", "doesn't need report lilith_install");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 上报错误日志
     *
     * @param message      信息
     * @param level        级别 例如 error
     * @param tag          类名等等 例如HttpHelper
     * @param stringParams 附加参数
     */
    private void uploadErrorLog(final String message, final String level, final String tag, final HashMap<String, String> stringParams) {
        // An empty or null message is dropped before any work is queued.
        if (TextUtils.isEmpty(message)) {
            System.out.println("=== message is null ===");
            return;
        }
        ThreadPoolHelper.instance.execute(() -> {
            try {
                Log log = ProducerHelper.getInstance().createLog();
                //信息
                log.putContent("llh_log_message", message);
                //level
                log.putContent("llh_log_level", level);
                //tag
                log.putContent("llh_log_tag", tag);
                if (stringParams != null) {
                    // Every extra parameter is namespaced with a prefix, so the key "url" with
                    // value "x" becomes llh_log_param_url = "x" and cannot collide with the three
                    // fixed keys.
                    Iterator iterator = stringParams.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> stringStringEntry = (Map.Entry<String, String>) iterator.next();
                        if (stringStringEntry == null) {
                            System.out.println("=== stringStringEntry is null ===");
                            continue;
                        }
                        log.putContent("llh_log_param_" + stringStringEntry.getKey(), stringStringEntry.getValue());
                    }

                }
                // Always uses the error channel, whatever level string was passed.
                AliLogerLocalParmsCenter.getInstance().upLoadSDKInteriorErrorLogInfo(log);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Public entry point for error logs that forwards unchanged to the private uploader.
     */
    public void uploadErrorNewLog(final String message, final String level, final String tag, final HashMap<String, String> stringParams) {
        uploadErrorLog(message, level, tag, stringParams);
    }


    /**
     * 带上数据的上传日志
     *
     * @param eventName     日志名
     * @param eventTag      日志模块批
     * @param customContent 日志内容
     */
    public void uploadLogWithCustomContent(final String eventName, final String eventTag, final String customContent,
                                                  final int logLevel, final boolean isError) {
        // An empty event name discards the call with no log output.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        ThreadPoolHelper.instance.execute(() -> {
            try {
                Log log = ProducerHelper.getInstance().createLog();
                log.putContent("event_name", CommonUtils.formatEventName(eventName));
                log.putContent("event_module_tag", eventTag);
                log.putContent("event_time", CommonUtils.getEventTime());
                // The numeric level is stored as its decimal string, so 3 becomes "3".
                log.putContent("log_level", logLevel + "");
                log.putContent("custom_content", CommonUtils.formatCustomContent(customContent));
                // isError picks the error channel or the normal channel. Any failure inside this
                // task is swallowed silently.
                if (isError) {
                    AliLogerLocalParmsCenter.getInstance().upLoadSDKInteriorErrorLogInfo(log);
                } else {
                    AliLogerLocalParmsCenter.getInstance().upLoadSDKInteriorLogInfo(log);
                }
            } catch (Exception e) {

            }
        });
    }

    /**
     * 带上数据的上传日志
     *
     * @param eventName 日志名
     * @param eventTag  日志模块批
     * @param hashMap   日志具体数据
     */
    public void uploadLogWithParameters(final String eventName, final String eventTag, final HashMap<String, String> hashMap,
                                               final int logLevel, final boolean isError) {
        // Checks the event name here too, so an empty name returns before the map is converted.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        // The map is turned into JSON text by CommonUtils.mapToJson. A null map becomes "", which
        // is then formatted as custom_content.
        uploadLogWithCustomContent(eventName, eventTag, hashMap != null ? CommonUtils.mapToJson(hashMap) : "", logLevel, isError);
    }

    /**
     * 带上数据的上传日志 根部参数与 custom_content 是同等级的key 直接放入log
     *
     * @param eventName 日志名
     * @param eventTag  日志模块批
     * @param rootDataJson   根部参数
     */
    public void uploadLogWithRootParams(final String eventName, final String eventTag, final HashMap<String, String> rootDataJson,
                                               final boolean isError) {
        // Unlike the other event methods, the caller's keys go directly into the record beside
        // event_name and the other fixed keys, not inside custom_content. No base parameters are
        // merged in.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        ThreadPoolHelper.instance.execute(() -> {
            try {
                Log log = ProducerHelper.getInstance().createLog();
                log.putContent("event_name", CommonUtils.formatEventName(eventName));
                log.putContent("event_module_tag", eventTag);
                log.putContent("event_time", CommonUtils.getEventTime());
                // These keys are added after the fixed ones, so a caller key named event_time or
                // event_name overrides the generated value.
                if (rootDataJson != null){
                    log.getContent().putAll(rootDataJson);
                }
                // isError picks the channel exactly as in uploadLogWithCustomContent. Any failure
                // is swallowed with no output.
                if (isError) {
                    AliLogerLocalParmsCenter.getInstance().upLoadSDKInteriorErrorLogInfo(log);
                } else {
                    AliLogerLocalParmsCenter.getInstance().upLoadSDKInteriorLogInfo(log);
                }
            } catch(Exception e){

            }
        });
    }
}
