/*
 * Stand-in for com.aliyun.sls.android.producer.LogProducerConfig of the Aliyun SLS Android
 * producer: where a producer sends (endpoint, project, logstore), with which credentials, topic and
 * tags, and its buffer and persistence settings.
 */
package com.aliyun.sls.android.producer;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogProducerConfig {
    final Context context;
    volatile String endpoint;
    volatile String project;
    volatile String logstore;
    volatile String accessKeyId;
    /**
     * Kept but never read by this stub's client; the real producer uses the secret to sign its
     * requests.
     */
    volatile String accessKeySecret;
    volatile String securityToken;
    String topic = "";
    final Map<String, String> tags = new LinkedHashMap<>();
    int connectTimeoutSec = 10;
    int sendTimeoutSec = 15;
    /**
     * packetLogBytes through persistentMaxLogCount, sendThreadCount and dropDelayLog are stored
     * but no code here reads them, so this stub neither batches, buffers nor persists logs, unlike
     * the real producer.
     */
    int packetLogBytes;
    int packetLogCount;
    int packetTimeout;
    int maxBufferLimit;
    int sendThreadCount = 1;
    int persistent;
    String persistentFilePath;
    int persistentForceFlush;
    int persistentMaxFileCount;
    int persistentMaxFileSize;
    int persistentMaxLogCount;
    int dropDelayLog = 1;
    int dropUnauthorizedLog;
    LogProducerClient client;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret, String securityToken) throws LogProducerException {
        if (context == null) {
            throw new LogProducerException("context is null");
        }
        this.context = context;
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void addTag(String key, String value) {
        tags.put(key, value);
    }

    public void setConnectTimeoutSec(int sec) {
        connectTimeoutSec = sec;
    }

    public void setSendTimeoutSec(int sec) {
        sendTimeoutSec = sec;
    }

    public void setPacketLogBytes(int bytes) {
        packetLogBytes = bytes;
    }

    public void setPacketLogCount(int count) {
        packetLogCount = count;
    }

    public void setPacketTimeout(int millis) {
        packetTimeout = millis;
    }

    public void setMaxBufferLimit(int bytes) {
        maxBufferLimit = bytes;
    }

    public void setSendThreadCount(int count) {
        sendThreadCount = count;
    }

    public void setPersistent(int persistent) {
        this.persistent = persistent;
    }

    public void setPersistentFilePath(String path) {
        persistentFilePath = path;
    }

    public void setPersistentForceFlush(int forceFlush) {
        persistentForceFlush = forceFlush;
    }

    public void setPersistentMaxFileCount(int count) {
        persistentMaxFileCount = count;
    }

    public void setPersistentMaxFileSize(int size) {
        persistentMaxFileSize = size;
    }

    public void setPersistentMaxLogCount(int count) {
        persistentMaxLogCount = count;
    }

    public void setDropDelayLog(int drop) {
        dropDelayLog = drop;
    }

    public void setDropUnauthorizedLog(int drop) {
        dropUnauthorizedLog = drop;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setLogstore(String logstore) {
        this.logstore = logstore;
    }

    /** New credentials; logs held back by a refused send go out again with them. */
    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        LogProducerClient current = client;
        if (current != null) {
            current.resend();
        }
    }
}
