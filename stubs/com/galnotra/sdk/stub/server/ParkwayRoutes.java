/*
 * Stand-in for the parkway config service and the user-agreement service: it serves the config
 * that was put in for an env id, and the agreement it holds.
 */
package com.galnotra.sdk.stub.server;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ParkwayRoutes {
    private final Map<String, JSONObject> configs = new ConcurrentHashMap<>();
    private volatile JSONObject agreement;

    ParkwayRoutes(SdkServerStandIn server) {
        server.route("/api/parkway/config", request -> {
            JSONObject config = configs.get(String.valueOf(request.param("env_id")));
            return config == null ? SdkServerStandIn.error(10001005, "unknown env id") : SdkServerStandIn.ok(config);
        });
        server.route("/api/park/sdk/common/user_agreement", request ->
                agreement == null ? SdkServerStandIn.error(10001006, "no agreement") : SdkServerStandIn.ok(agreement));
    }

    /**
     * The config served for envId: {"parkway": {...}, "report": {...}, "poll_interval": seconds}.
     */
    public void putConfig(String envId, JSONObject config) {
        configs.put(envId, config);
    }

    /**
     * The agreement in force: {"id", "version", "urls": {...}, "is_eea"}.
     */
    public void setAgreement(JSONObject agreement) {
        this.agreement = agreement;
    }
}
