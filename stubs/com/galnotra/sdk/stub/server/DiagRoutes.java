/*
 * Stand-in for the network-diagnosis service: it serves the diagnosis configs put in for a serial
 * ("<base>/<serial>.json", the latest as "sdk_latest") and keeps the results that are uploaded.
 */
package com.galnotra.sdk.stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiagRoutes {
    public static final String BASE = "/diagnose";
    public static final String UPLOAD = BASE + "/upload";

    private final SdkServerStandIn server;
    private final List<SdkServerStandIn.Request> uploads = Collections.synchronizedList(new ArrayList<>());

    DiagRoutes(SdkServerStandIn server) {
        this.server = server;
        server.route(UPLOAD, request -> {
            String serial = request.param("serial");
            if (serial == null || serial.isEmpty() || request.param("result") == null) {
                return SdkServerStandIn.error(10002001, "serial and result are required");
            }
            new JSONObject(request.param("result"));
            uploads.add(request);
            return SdkServerStandIn.ok(new JSONObject().put("serial", serial));
        });
    }

    /** Where the configs are served: the parkway config's base_url.diagnose. */
    public String baseUrl() {
        return server.url() + BASE;
    }

    /** The config served for a serial: {"desc": .., "md5": .., "list": [{"type": .., "addr": ..}, ..]}. */
    public void putConfig(String serial, JSONObject config) {
        server.route(BASE + "/" + serial + ".json", request -> config);
    }

    /** The uploads received, oldest first, with their serial, tag and result. */
    public List<SdkServerStandIn.Request> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }
}
