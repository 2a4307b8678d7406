/*
 * Stand-in for com.aliyun.sls.android.producer.LogProducerClient of the Aliyun SLS Android
 * producer. It sends each log on its own send thread as JSON to "<endpoint>/sls/putlogs" with the
 * config's project, logstore, topic, tags and security token, and tells the callback the result the
 * server answers ({"code": 0} sent, 401/403 refused credentials, 400 bad parameters).
 * A log that can't go yet (no destination, credentials refused unless the config drops such logs,
 * server out of reach) is kept and sent again when the credentials are reset.
 */
package com.aliyun.sls.android.producer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final List<Log> heldBack = new ArrayList<>();
    /** How many times the credentials were reset; a log that failed on older ones goes again. */
    private int resets;
    private volatile boolean destroyed;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        this.config = config;
        this.callback = callback;
        config.client = this;
    }

    public LogProducerResult addLog(Log log) {
        if (destroyed) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        // Each log goes out alone as soon as the single send thread reaches it, whatever the
        // packet settings say; the real producer groups logs into packets by those settings and
        // compresses them before sending.
        sender.execute(() -> send(log));
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    public void destroyLogProducer() {
        destroyed = true;
        config.client = null;
        sender.shutdown();
    }

    void resend() {
        List<Log> logs;
        synchronized (heldBack) {
            resets++;
            logs = new ArrayList<>(heldBack);
            heldBack.clear();
        }
        for (Log log : logs) {
            addLog(log);
        }
    }

    private void send(Log log) {
        LogProducerResult result;
        String message = "";
        byte[] body = new byte[0];
        int sentAfterResets;
        synchronized (heldBack) {
            sentAfterResets = resets;
        }
        try {
            body = payload(log).toString().getBytes(StandardCharsets.UTF_8);
            String endpoint = config.endpoint;
            if (isEmpty(endpoint) || isEmpty(config.project) || isEmpty(config.logstore)) {
                throw new IllegalArgumentException("endpoint, project and logstore are required");
            }
            String base = endpoint.startsWith("http") ? endpoint : "https://" + endpoint;
            // The access key secret is never read here, and the key ID and token are simply put in
            // the query string; the real producer signs each request with the secret.
            URL url = new URL(base + "/sls/putlogs?project=" + URLEncoder.encode(String.valueOf(config.project), "UTF-8")
                    + "&logstore=" + URLEncoder.encode(String.valueOf(config.logstore), "UTF-8")
                    + "&access_key_id=" + URLEncoder.encode(String.valueOf(config.accessKeyId), "UTF-8")
                    + "&security_token=" + URLEncoder.encode(String.valueOf(config.securityToken), "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(config.connectTimeoutSec * 1000);
            connection.setReadTimeout(config.sendTimeoutSec * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            if (status == 200) {
                JSONObject answer = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                status = answer.optInt("code") == 0 ? 200 : answer.optInt("code");
                message = answer.optString("msg");
            }
            connection.disconnect();
            if (status == 200) {
                result = LogProducerResult.LOG_PRODUCER_OK;
            } else if (status == 401 || status == 403) {
                result = LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED;
            } else if (status == 400) {
                result = LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID;
            } else {
                result = LogProducerResult.LOG_PRODUCER_SEND_SERVER_ERROR;
            }
        } catch (IllegalArgumentException e) {
            message = e.getMessage();
            result = LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID;
        } catch (Exception e) {
            message = String.valueOf(e);
            result = LogProducerResult.LOG_PRODUCER_SEND_NETWORK_ERROR;
        }
        boolean keep = result == LogProducerResult.LOG_PRODUCER_SEND_NETWORK_ERROR
                || result == LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID
                || (result == LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED && config.dropUnauthorizedLog == 0);
        boolean again = false;
        if (keep) {
            synchronized (heldBack) {
                // credentials reset while this log was on its way: it goes again with the new ones
                again = sentAfterResets != resets;
                if (!again) {
                    heldBack.add(log);
                }
            }
        }
        if (again) {
            addLog(log);
        }
        if (callback != null) {
            // The request ID is always empty here, and both sizes are the raw JSON body length
            // because this stub doesn't compress; the real producer reports the compressed size
            // separately.
            callback.onCall(result.getCode(), "", message, body.length, body.length);
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private JSONObject payload(Log log) throws Exception {
        JSONObject tags = new JSONObject();
        for (Map.Entry<String, String> tag : config.tags.entrySet()) {
            tags.put(tag.getKey(), tag.getValue());
        }
        JSONObject content = new JSONObject();
        for (Map.Entry<String, String> entry : log.getContent().entrySet()) {
            content.put(entry.getKey(), entry.getValue());
        }
        content.put("__time__", log.getLogTime());
        return new JSONObject()
                .put("__topic__", config.topic)
                .put("__tags__", tags)
                .put("__logs__", new JSONArray().put(content));
    }
}
