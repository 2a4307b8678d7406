/*
 * Stand-in for the SDK's backend (parkway config, account, pay, report and the rest), which can't
 * be had here: one small HTTP server on 127.0.0.1 at a free port. Each area's routes answer the
 * paths the SDK sends from what the request carries and what the server holds.
 */
package com.galnotra.sdk.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each request is recorded first, then answered by the route registered for its exact path, and
 * the route's JSON goes back as UTF-8 JSON. A later route on the same path replaces the earlier
 * one. Parameters merge the query with either the keys of a JSON body or, for bodies that are not
 * multipart, a form body; the body wins on a clash. While down the answer is 503, with no route
 * 404, and on any exception 500 with its text.
 */
public class SdkServerStandIn implements Closeable {

    /** A request as the routes see it: its path and its parameters from query, form or JSON. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Request(String method, String path, Map<String, String> params, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** Answers one path. */
    public interface Route {
        JSONObject handle(Request request) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean down;

    public final ParkwayRoutes parkway = new ParkwayRoutes(this);
    public final WebRoutes web = new WebRoutes(this);
    public final DiagRoutes diag = new DiagRoutes(this);
    public final GameKitRoutes gameKit = new GameKitRoutes(this);
    public final AccountRoutes account = new AccountRoutes(this);
    public final ReportRoutes report = new ReportRoutes(this);
    public final PaymentRoutes payment = new PaymentRoutes(this);

    public SdkServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Serves every path under prefix with handler, for answers that are not JSON. */
    public void context(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(prefix, handler);
    }

    /** While down, every request is answered 503, as a server that is out. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** The requests received on a path, oldest first. */
    public List<Request> requests(String path) {
        List<Request> result = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.path.equals(path)) {
                    result.add(request);
                }
            }
        }
        return result;
    }

    public static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data == null ? new JSONObject() : data);
    }

    public static JSONObject error(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).put("message", msg);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            String body = read(exchange.getRequestBody());
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json") && !body.isEmpty()) {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.optString(key));
                }
            } else if (type == null || !type.startsWith("multipart/")) {
                parseForm(body, params);
            }
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params, body);
            requests.add(request);
            Route route = routes.get(request.path);
            if (down) {
                status = 503;
                answer = "server down";
            } else if (route == null) {
                status = 404;
                answer = "no route " + request.path;
            } else {
                answer = route.handle(request).toString();
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
