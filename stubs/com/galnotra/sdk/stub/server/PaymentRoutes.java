/*
 * Stand-in for the SDK backend's pay service: it issues orders (cmd 40/44/607), checks Google
 * purchases against the orders it issued (327) and records their consumption (328), answers order
 * status (608), charge limits (315), Alipay agreements (41-43) and Lilith points, all from the
 * players, products and orders it holds. It also answers the paid Google orders whose revenue is
 * still to be reported, and records the commit that marks them reported.
 */
package com.galnotra.sdk.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PaymentRoutes {
    public static final int ERR_TOKEN_INVALID = 10011;
    public static final int ERR_UNKNOWN_PRODUCT = 10036127;
    public static final int ERR_BAD_VALUE = 10036128;
    public static final int ERR_POINTS_NOT_ENOUGH = 10036150;
    public static final int ERR_NO_CONTRACT = 10036160;

    /** Order status: issued, paid, delivered (consumed). */
    public static final int ORDER_ISSUED = 0;
    public static final int ORDER_PAID = 1;
    public static final int ORDER_CONSUMED = 2;

    /** The currency the products' prices are in. */
    public static final String CURRENCY = "USD";

    private static final class Player {
        final String token;
        volatile int points;
        volatile String chargeLimit = "normal";
        volatile int contract;

        Player(String token, int points) {
            this.token = token;
            this.points = points;
        }
    }

    private final SdkServerStandIn server;
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final Map<String, Integer> prices = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final AtomicLong nextOrder = new AtomicLong(1000);

    PaymentRoutes(SdkServerStandIn server) {
        this.server = server;
        server.route("/api/park/sdk/pay/order/apply", this::applyOrder);
        server.route("/v2/api/sdk/pay/purchase", this::virtualPurchase);
        server.route("/v2/api/sdk/pay/order/google_purchase", request -> googlePurchases(request, false));
        server.route("/v2/api/sdk/pay/order/google_confirm", request -> googlePurchases(request, true));
        server.route("/v2/api/sdk/pay/query_status", this::queryStatus);
        server.route("/v2/api/sdk/account/check_charge_limit", request -> {
            Player player = player(request);
            return player == null ? SdkServerStandIn.error(ERR_TOKEN_INVALID, "token invalid")
                    : SdkServerStandIn.ok(new JSONObject().put("charge_limit", player.chargeLimit));
        });
        server.route("/v2/api/sdk/pay/agreement/query", request -> contract(request, "query"));
        server.route("/v2/api/sdk/pay/agreement/sign", request -> contract(request, "sign"));
        server.route("/v2/api/sdk/pay/agreement/unsign", request -> contract(request, "unsign"));
        server.route("/v2/api/sdk/pay/report/query_orders", this::unreportedOrders);
        server.route("/v2/api/sdk/pay/report/commit_orders", this::commitReported);
        server.route("/v2/api/sdk/pay/query_lilith_points", request -> {
            Player player = player(request);
            return player == null ? SdkServerStandIn.error(ERR_TOKEN_INVALID, "token invalid")
                    : SdkServerStandIn.ok(new JSONObject().put("result", "success").put("rest_points", String.valueOf(player.points)));
        });
    }

    /** A player the server knows, with their Lilith points. */
    public void putPlayer(long appUid, String appToken, int points) {
        players.put(String.valueOf(appUid), new Player(appToken, points));
    }

    public void setPoints(long appUid, int points) {
        players.get(String.valueOf(appUid)).points = points;
    }

    public int points(long appUid) {
        return players.get(String.valueOf(appUid)).points;
    }

    /** "normal", "total_limited", "single_limited" or another limit. */
    public void setChargeLimit(long appUid, String chargeLimit) {
        players.get(String.valueOf(appUid)).chargeLimit = chargeLimit;
    }

    /** The player's agreement: 0 unsigned, 1 signed, 3 cancelled. */
    public void setContract(long appUid, int status) {
        players.get(String.valueOf(appUid)).contract = status;
    }

    public int contract(long appUid) {
        return players.get(String.valueOf(appUid)).contract;
    }

    /** A store product's price, in cents, that Google orders are issued at. */
    public void putProduct(String productId, int payValue) {
        prices.put(productId, payValue);
    }

    /** An order the server issued, or null. */
    public JSONObject order(String orderId) {
        return orders.get(orderId);
    }

    /** Marks an order paid, as the pay platform's notice does. */
    public void markPaid(String orderId) throws Exception {
        orders.get(orderId).put("status", ORDER_PAID);
    }

    private Player player(SdkServerStandIn.Request request) {
        Player player = players.get(String.valueOf(request.param("app_uid")));
        return player != null && player.token.equals(request.param("app_token")) ? player : null;
    }

    private JSONObject applyOrder(SdkServerStandIn.Request request) throws Exception {
        Player player = player(request);
        if (player == null) {
            return SdkServerStandIn.error(ERR_TOKEN_INVALID, "token invalid");
        }
        String payType = String.valueOf(request.param("pay_type"));
        String itemId = request.param("pay_item_id");
        int payValue;
        if ("1".equals(payType)) {
            Integer price = itemId == null ? null : prices.get(itemId);
            if (price == null) {
                return SdkServerStandIn.error(ERR_UNKNOWN_PRODUCT, "unknown product");
            }
            payValue = price;
        } else {
            try {
                payValue = Integer.parseInt(String.valueOf(request.param("pay_value")));
            } catch (NumberFormatException e) {
                return SdkServerStandIn.error(ERR_BAD_VALUE, "bad pay value");
            }
            if (payValue <= 0) {
                return SdkServerStandIn.error(ERR_BAD_VALUE, "bad pay value");
            }
        }
        String orderId = "LO" + nextOrder.incrementAndGet();
        JSONObject order = new JSONObject()
                .put("order_id", orderId)
                .put("app_uid", request.param("app_uid"))
                .put("pay_type", payType)
                .put("pay_item_id", itemId == null ? "" : itemId)
                .put("pay_value", String.valueOf(payValue))
                .put("context", request.param("context") == null ? "" : request.param("context"))
                .put("notify_url", request.param("notify_url") == null ? "" : request.param("notify_url"))
                .put("status", ORDER_ISSUED);
        orders.put(orderId, order);
        JSONObject data = new JSONObject(order.toString());
        String clientType = request.param("client_type_pay");
        if ("ali_scan".equals(clientType) || "wechat_scan".equals(clientType)) {
            data.put("serial", orderId)
                    .put("qr_code", server.url() + "/pay/qr/" + orderId)
                    .put("expire_time", System.currentTimeMillis() / 1000 + 300);
        } else if ("3".equals(payType) || "101".equals(payType)) {
            // The order_info built here is only out_trade_no, total_amount (pay_value in cents
            // over 100, so 499 gives 4.99) and subject. A real Alipay app-payment order string
            // also carries the app id, method, charset, timestamp and biz_content, and is signed
            // with sign and sign_type, which this stub leaves out.
            data.put("order_info", "out_trade_no=" + orderId + "&total_amount=" + payValue / 100.0 + "&subject=" + request.param("pay_name"));
        } else if ("4".equals(payType)) {
            // In this stub, sign is just the hex hash code of the order id, and partner_id is a
            // fixed value. WeChat Pay's app payment instead expects sign to be a signature
            // computed over appid, partnerid, prepayid, package, noncestr and timestamp.
            data.put("prepay_id", "wx" + orderId).put("nonce_str", orderId).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("package", "Sign=WXPay").put("partner_id", "1900000109").put("sign", Integer.toHexString(orderId.hashCode()));
        }
        return SdkServerStandIn.ok(data);
    }

    /** Pays an order with the player's Lilith points (cmd 44). */
    private JSONObject virtualPurchase(SdkServerStandIn.Request request) throws Exception {
        Player player = player(request);
        if (player == null) {
            return SdkServerStandIn.error(ERR_TOKEN_INVALID, "token invalid");
        }
        int payValue;
        try {
            payValue = Integer.parseInt(String.valueOf(request.param("pay_value")));
        } catch (NumberFormatException e) {
            return SdkServerStandIn.error(ERR_BAD_VALUE, "bad pay value");
        }
        synchronized (player) {
            if (payValue <= 0 || player.points < payValue) {
                return SdkServerStandIn.error(ERR_POINTS_NOT_ENOUGH, "points not enough");
            }
            player.points -= payValue;
        }
        String orderId = "LV" + nextOrder.incrementAndGet();
        JSONObject order = new JSONObject().put("order_id", orderId).put("app_uid", request.param("app_uid"))
                .put("pay_type", "5").put("pay_value", String.valueOf(payValue)).put("status", ORDER_PAID)
                .put("rest_points", String.valueOf(player.points));
        orders.put(orderId, order);
        return SdkServerStandIn.ok(new JSONObject(order.toString()));
    }

    /**
     * Each purchase of "purchase_list" is checked against the order it names: the same player and
     * product, and the store's data bought with this token. 327 marks it paid, 328 consumed.
     */
    private JSONObject googlePurchases(SdkServerStandIn.Request request, boolean consume) throws Exception {
        Player player = player(request);
        if (player == null) {
            return SdkServerStandIn.error(ERR_TOKEN_INVALID, "token invalid");
        }
        JSONArray purchases = new JSONArray(String.valueOf(request.param("purchase_list")));
        JSONArray answer = new JSONArray();
        for (int i = 0; i < purchases.length(); i++) {
            JSONObject purchase = purchases.getJSONObject(i);
            JSONObject order = orders.get(purchase.optString("order_id"));
            String token = purchase.optString("purchase_token");
            int storeStatus;
            if (order == null || !order.optString("app_uid").equals(request.param("app_uid"))
                    || !order.optString("pay_item_id").equals(purchase.optString("product_id"))) {
                storeStatus = 2;
            } else if (consume) {
                storeStatus = token.equals(order.optString("purchase_token")) && order.optInt("status") >= ORDER_PAID ? 0 : 1;
                if (storeStatus == 0) {
                    order.put("status", ORDER_CONSUMED);
                }
            } else {
                JSONObject data = purchase.has("purchase_data") ? new JSONObject(purchase.optString("purchase_data", "{}")) : new JSONObject();
                boolean bought = token.equals(data.optString("purchaseToken")) && data.optInt("purchaseState", 1) == 1
                        && purchase.optString("order_id").equals(data.optString("obfuscatedAccountId"));
                storeStatus = bought ? 0 : 1;
                if (bought && order.optInt("status") == ORDER_ISSUED) {
                    order.put("status", ORDER_PAID).put("purchase_token", token);
                }
            }
            answer.put(new JSONObject()
                    .put("order_id", purchase.optString("order_id"))
                    .put("product_id", purchase.optString("product_id"))
                    .put("purchase_token", token)
                    .put("pay_value", order == null ? "" : order.optString("pay_value"))
                    .put("store_status", storeStatus)
                    .put("consumed", order != null && order.optInt("status") == ORDER_CONSUMED));
        }
        return SdkServerStandIn.ok(new JSONObject().put("order_list", answer));
    }

    private JSONObject queryStatus(SdkServerStandIn.Request request) throws Exception {
        Player player = player(request);
        if (player == null) {
            return SdkServerStandIn.error(ERR_TOKEN_INVALID, "token invalid");
        }
        JSONArray list = new JSONArray();
        for (String serial : String.valueOf(request.param("serials")).split(",")) {
            JSONObject order = orders.get(serial);
            if (order != null && order.optString("app_uid").equals(request.param("app_uid"))) {
                list.put(new JSONObject().put("out_trade_no", serial).put("status", order.optInt("status")));
            }
        }
        return SdkServerStandIn.ok(new JSONObject().put("list", list.toString()));
    }

    private JSONObject contract(SdkServerStandIn.Request request, String action) throws Exception {
        Player player = player(request);
        if (player == null) {
            return SdkServerStandIn.error(ERR_TOKEN_INVALID, "token invalid");
        }
        switch (action) {
            case "sign":
                return SdkServerStandIn.ok(new JSONObject().put("order",
                        "external_agreement_no=" + request.param("app_uid") + "&sign_scene=INDUSTRY|GAME&product_code=GENERAL_WITHHOLDING_P"));
            case "unsign":
                if (player.contract != 1) {
                    return SdkServerStandIn.error(ERR_NO_CONTRACT, "no agreement");
                }
                player.contract = 3;
                return SdkServerStandIn.ok(new JSONObject());
            default:
                return SdkServerStandIn.ok(new JSONObject().put("status", player.contract));
        }
    }

    /** The player's Google orders that are paid and whose revenue is not reported yet. */
    private JSONObject unreportedOrders(SdkServerStandIn.Request request) throws Exception {
        Player player = player(request);
        if (player == null) {
            return SdkServerStandIn.error(ERR_TOKEN_INVALID, "token invalid");
        }
        JSONArray list = new JSONArray();
        for (JSONObject order : orders.values()) {
            if (order.optString("app_uid").equals(request.param("app_uid")) && "1".equals(order.optString("pay_type"))
                    && order.optInt("status") >= ORDER_PAID && !order.optBoolean("reported")) {
                list.put(new JSONObject().put("order_id", order.getString("order_id")).put("currency", CURRENCY)
                        .put("amount", Integer.parseInt(order.getString("pay_value")) / 100.0));
            }
        }
        return SdkServerStandIn.ok(new JSONObject().put("orders", list));
    }

    /** Marks the player's orders of "order_ids" reported. */
    private JSONObject commitReported(SdkServerStandIn.Request request) throws Exception {
        Player player = player(request);
        if (player == null) {
            return SdkServerStandIn.error(ERR_TOKEN_INVALID, "token invalid");
        }
        JSONArray ids = new JSONArray(String.valueOf(request.param("order_ids")));
        int committed = 0;
        for (int i = 0; i < ids.length(); i++) {
            JSONObject order = orders.get(ids.optString(i));
            if (order != null && order.optString("app_uid").equals(request.param("app_uid"))) {
                order.put("reported", true);
                committed++;
            }
        }
        return SdkServerStandIn.ok(new JSONObject().put("committed", committed));
    }
}
