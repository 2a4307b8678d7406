/*
 * Stand-in for the SDK's web hosts: the HTML pages that the SDK's browser screens open (put in by
 * name, served at "/web/<name>.html") and the VIP service's red-point API, which answers from the
 * red points the server holds for a user and checks the token it registered for that user.
 */
package com.galnotra.sdk.stub.server;

import org.json.JSONObject;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebRoutes {
    public static final String PAGES = "/web/";
    public static final String VIP_API = "/vip";
    // the SDK resolves the red-point path against the vip api's host, not under its path
    public static final String VIP_RED_POINT = "/public/v2/vip/red_point";

    private final SdkServerStandIn server;
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    private final Map<String, String> vipTokens = new ConcurrentHashMap<>();
    private final Map<String, Integer> redPoints = new ConcurrentHashMap<>();

    private boolean serving;

    WebRoutes(SdkServerStandIn server) {
        this.server = server;
        server.route(VIP_RED_POINT, request -> {
            String uid = request.param("app_uid");
            String token = request.param("app_token");
            if (uid == null || token == null || !token.equals(vipTokens.get(uid))) {
                return SdkServerStandIn.error(11001, "invalid token");
            }
            Integer count = redPoints.get(uid);
            // the VIP service answers the bare count, not the SDK's code/data envelope
            return new JSONObject().put("red_point", count == null ? 0 : count);
        });
    }

    /** The pages are served from the first page put in; the server starts after its routes. */
    private synchronized void servePages() {
        if (serving) {
            return;
        }
        serving = true;
        server.context(PAGES, exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(PAGES.length()).replaceFirst("\\.html$", "");
            String html = pages.get(name);
            byte[] bytes = (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", html == null ? "text/plain" : "text/html; charset=utf-8");
            exchange.sendResponseHeaders(html == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /** Serves html at the returned URL. */
    public String putPage(String name, String html) {
        servePages();
        pages.put(name, html);
        return pageUrl(name);
    }

    public String pageUrl(String name) {
        return server.url() + PAGES + name + ".html";
    }

    /** Where the VIP API is served: the parkway config's vip api. */
    public String vipApi() {
        return server.url() + VIP_API;
    }

    /** A user the VIP service knows, with the token it accepts and the red points it holds. */
    public void putVipUser(String appUid, String appToken, int redPointCount) {
        vipTokens.put(appUid, appToken);
        redPoints.put(appUid, redPointCount);
    }
}
