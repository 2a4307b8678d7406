/*
 * Stand-in for the report backend: the SLS credentials service of the SDK host and the log service
 * the SLS producer sends to. It hands out short-lived credentials that name itself as the endpoint,
 * refuses logs sent with credentials it did not hand out or has expired, and keeps the logs it took,
 * by logstore.
 */
package com.galnotra.sdk.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ReportRoutes {
    public static final String PROJECT = "galnotra-sdk";
    public static final String LOGSTORE = "sdk-log";
    public static final String ERROR_LOGSTORE = "sdk-error";
    public static final String GAME_PROJECT = "galnotra-game";
    public static final String GAME_LOGSTORE = "game-debug";

    private final Set<String> validTokens = ConcurrentHashMap.newKeySet();
    private final Map<String, List<JSONObject>> logs = new ConcurrentHashMap<>();

    ReportRoutes(SdkServerStandIn server) {
        server.route("/api/sdk/sls/token", request -> {
            String token = UUID.randomUUID().toString();
            validTokens.add(token);
            return SdkServerStandIn.ok(new JSONObject()
                    .put("AccessKeyId", "STS." + token.substring(0, 8))
                    .put("AccessKeySecret", UUID.randomUUID().toString())
                    .put("SecurityToken", token)
                    .put("Endpoint", server.url())
                    .put("Expedite_endpoint", server.url())
                    .put("Project", PROJECT)
                    .put("Logstore", LOGSTORE)
                    .put("Sdk_error_logstore", ERROR_LOGSTORE)
                    .put("Project_game", GAME_PROJECT)
                    .put("Logstore_game", GAME_LOGSTORE));
        });
        server.route("/sls/putlogs", request -> {
            if (!validTokens.contains(String.valueOf(request.param("security_token")))) {
                return SdkServerStandIn.error(401, "SecurityTokenExpired");
            }
            String logstore = request.param("logstore");
            if (logstore == null || logstore.isEmpty()) {
                return SdkServerStandIn.error(400, "logstore missing");
            }
            JSONObject group = new JSONObject(request.body);
            JSONArray lines = group.getJSONArray("__logs__");
            List<JSONObject> store = logs.computeIfAbsent(logstore, k -> Collections.synchronizedList(new ArrayList<>()));
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                line.put("__topic__", group.optString("__topic__"));
                line.put("__tags__", group.optJSONObject("__tags__"));
                line.put("__project__", request.param("project"));
                store.add(line);
            }
            return SdkServerStandIn.ok(null);
        });
    }

    /** The logs taken into a logstore, oldest first. */
    public List<JSONObject> logs(String logstore) {
        List<JSONObject> store = logs.get(logstore);
        return store == null ? new ArrayList<>() : new ArrayList<>(store);
    }

    /** Every credential handed out so far expires; the next ones are good again. */
    public void expireTokens() {
        validTokens.clear();
    }
}
