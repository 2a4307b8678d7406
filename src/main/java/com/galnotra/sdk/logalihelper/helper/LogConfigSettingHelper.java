/*
 * Fills in a LogProducerConfig with shared settings before a producer client is built from it.
 * commonConfig collects the common tags into extraTags once, on first use. applyConfig then gives
 * every config the same topic, tags, send and buffer limits, and a persistent cache file named
 * after the caller's exFileName. The singleton also carries a debug flag and a log session id that
 * is created on first request.
 */
package com.galnotra.sdk.logalihelper.helper;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.sls.android.producer.LogProducerConfig;
import com.galnotra.sdk.logalihelper.CommonUtils;
import com.galnotra.sdk.logalihelper.ProducerHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LogConfigSettingHelper {

    public static final int MODE_PRIMARY = 0;
    public static final int MODE_SECONDARY = 1;
    public static LogConfigSettingHelper instance;
    public boolean debug = false;
    public String logSessionId = "";

    public static LogConfigSettingHelper getInstance() {
        if (instance == null) {
            synchronized (LogConfigSettingHelper.class) {
                if (instance == null) {
                    instance = new LogConfigSettingHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Built on the first commonConfig call and reused afterwards, so every config created later
     * carries the tags collected at that first call.
     */
    public Map<String, String> extraTags;
    public String sessionName;

    /**
     * Mutates the given config and returns that same object. Callers must construct the config
     * first and build their client from the returned reference.
     */
    public LogProducerConfig commonConfig(Context context, LogProducerConfig config, String exFileName) {
        if (extraTags == null) {
            extraTags = new HashMap<>();
            extraTags.putAll(ProducerHelper.getInstance().getCommonTags(context));
        }
        return applyConfig(context, config, "common", exFileName);
    }

    private LogProducerConfig applyConfig(Context context, LogProducerConfig config, String topic, String exFileName) {
        config.setTopic(topic);
        if (extraTags != null) {
            try {
                Set<Map.Entry<String, String>> entrySet = extraTags.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    // A null tag value is sent as an empty string rather than being skipped.
                    config.addTag(entry.getKey().toString(), entry.getValue() == null ? "" : entry.getValue().toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 连接超时（以秒为单位）
        config.setConnectTimeoutSec(30);
        // 发送数据超时（以秒为单位）
        config.setSendTimeoutSec(30);
        // 需要发送的日志按 1MB 为单位分成合并包,此为合并包大小
        config.setPacketLogBytes(1024 * 1024);
        // 单次需要发送的日志条目数量
        config.setPacketLogCount(1024);
        // 自动将日志并出到发送队列执行时间的超时间隔（以毫秒为单位）
        config.setPacketTimeout(3000);
        // 当前所有日志最多有64MB
        config.setMaxBufferLimit(64 * 1024 * 1024);

        // 发送日志的线程个数
        config.setSendThreadCount(1);
        // 设置是否开启日志持久化功能
        config.setPersistent(1);
        // 日志异形化存储文件名
        config.setPersistentFilePath(context.getExternalFilesDir(null) + File.separator + exFileName + ".dat");
        // 日志强制刷新此项为 1时，一条日志会单独立即保存到本地文件
        config.setPersistentForceFlush(0);
        // 日志最大文件数限定
        int maxFileCount = CommonUtils.getMetaDataInt(context, "lilith_sdk_sls_persistent_max_file_count", 10);
        // 每个日志文件容量限定(单位:MB)
        int maxFileSize = CommonUtils.getMetaDataInt(context, "lilith_sdk_sls_persistent_max_file_size", 1);
        // 每个日志文件最多日志条数
        int maxLogCount = CommonUtils.getMetaDataInt(context, "lilith_sdk_sls_persistent_max_log_count", 65536);
        config.setPersistentMaxFileCount(maxFileCount);
        // The metadata value is in MB and the producer takes bytes, so the default of 1 becomes
        // 1048576.
        config.setPersistentMaxFileSize(maxFileSize * 1024 * 1024);
        config.setPersistentMaxLogCount(maxLogCount);

        // 不要丢消息
        config.setDropDelayLog(0);
        // Both drop switches are 0. Unauthorized results still reach the producer callback, which
        // AliLogerLocalParmsCenter uses to request a new token.
        config.setDropUnauthorizedLog(0);

        return config;
    }


    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }


    /**
     * 获取SessionId
     */
    public String getLogSessionId() {
        // Built on first request from a unique id followed by the current epoch milliseconds, then
        // returned unchanged while the field stays non-empty.
        if (TextUtils.isEmpty(logSessionId)) {
            logSessionId = CommonUtils.getUniqueId() + System.currentTimeMillis();
        }
        return logSessionId;
    }
}
