/*
 * Wraps one Google Play BillingClient for the SDK. It queries product details and launches
 * purchases for GooglePayStrategy. It routes the store's purchase updates either to the listener
 * of the purchase in flight or, when none is waiting, to a server check of purchases made outside
 * that flow. Every store call goes through whenReady, which connects on demand and queues tasks
 * until setup finishes. Purchases are checked with the server through sendPurchaseRequest with cmd
 * 327, consumption is reported with cmd 328, and confirmed purchases are announced to the game
 * through the public observables.
 */
package com.galnotra.sdk.base.strategy.pay.google;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.manager.BaseManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.network.HttpsEngine;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.base.service.SDKRemoteCallback;
import com.galnotra.sdk.base.strategy.pay.google.billing.BaseBillingUpdateListener;
import com.galnotra.sdk.base.strategy.pay.google.model.DisposableGoods;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;
import com.galnotra.sdk.base.strategy.pay.google.model.SubscriptionCombineItem;
import com.galnotra.sdk.base.strategy.pay.google.model.SubscriptionGoods;
import com.galnotra.sdk.base.strategy.pay.google.util.GooglePayUtils;
import com.galnotra.sdk.common.constant.HttpsConstants;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.util.LLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's link to Google Play Billing (ManagerCenter id GOOGLE_PAY_MANAGER). Parts call it by
 * name: "queryItems" (type, ids, SDKRemoteCallback), "resetWorker" and "consumePurchased"
 * (productIds, exts); the Google pay strategy runs its purchase flow here.
 */
public class GooglePayManager extends BaseManager implements PurchasesUpdatedListener {
    private static final String TAG = "GooglePayManager";

    /**
     * Rebuilt by onCreate and cleared by onDestroy; whenReady recreates it when it is null.
     */
    private BillingClient mBillingClient;
    /**
     * Tasks queued while a connection attempt is open, guarded by this object's monitor. A
     * non-empty list means a startConnection call is already pending.
     */
    private final List<Runnable> mWaitingForConnection = new ArrayList<>();
    /**
     * The listener of the purchase flow in flight. It is set just before launchBillingFlow and
     * taken and cleared by the first store update, so a second overlapping purchase replaces the
     * first one's listener.
     */
    private BaseBillingUpdateListener mPurchaseListener;

    @Override
    public void onCreate() {
        // Ends any previous client before building a new one, so a repeated onCreate does not
        // leave two connections open.
        if (mBillingClient != null) {
            mBillingClient.endConnection();
        }
        // Pending purchases are enabled, so updates can carry purchases not yet in the PURCHASED
        // state; the callers filter on purchase state.
        mBillingClient = BillingClient.newBuilder(SDKRuntime.getInstance().getApplicationContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    @Override
    public void onDestroy() {
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Dispatches by method name with positional casts, so params must match the listed types and
     * order. Unknown names go to BaseManager.invoke.
     */
    @Override
    public Object invoke(String method, Object... params) {
        switch (method) {
            case "queryItems":
                queryItems((String) params[0], (String[]) params[1], (SDKRemoteCallback) params[2]);
                break;
            case "resetWorker":
                resetWorker();
                break;
            case "consumePurchased":
                consumePurchased((String[]) params[0], (String[]) params[1]);
                break;
            default:
                return super.invoke(method, params);
        }
        return null;
    }

    /**
     * Runs the task once the store is connected.
     */
    private synchronized void whenReady(Runnable task) {
        // Recreates the client after onDestroy, so late calls still have a client to use.
        if (mBillingClient == null) {
            onCreate();
        }
        // A connected client runs the task at once, on the caller's thread.
        if (mBillingClient.isReady()) {
            task.run();
            return;
        }
        mWaitingForConnection.add(task);
        // Only the first queued task starts a connection; later tasks wait for the same setup
        // callback.
        if (mWaitingForConnection.size() > 1) {
            return;
        }
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The queue is copied and cleared under the lock, then run outside it, so a task
                // can call whenReady again. Queued tasks run whatever response code the setup
                // gives.
                List<Runnable> tasks;
                synchronized (GooglePayManager.this) {
                    tasks = new ArrayList<>(mWaitingForConnection);
                    mWaitingForConnection.clear();
                }
                LLog.d(TAG, "billing setup finished, code = " + billingResult.getResponseCode());
                for (Runnable waiting : tasks) {
                    waiting.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing is retried here; the next whenReady call finds the client not ready with
                // an empty queue and starts a new connection.
                LLog.w(TAG, "billing service disconnected");
            }
        });
    }

    /**
     * The store's details of the products; the callback gets the Bundle's "google_orders", one
     * GoogleOrder per product found.
     */
    private void queryItems(final String type, final String[] ids, final SDKRemoteCallback callback) {
        // An empty or missing id list fails with ERR_PAY_ITEM_UNAVAILABLE (-44). Without a
        // callback there is no one to tell, so it just returns.
        if (ids == null || ids.length == 0 || callback == null) {
            if (callback != null) {
                callback.onCallback(false, GooglePayStrategy.ERR_PAY_ITEM_UNAVAILABLE, null);
            }
            return;
        }
        queryDetails(type, Arrays.asList(ids), (billingResult, list) -> {
            // On a store error the callback gets the store's own response code, not one of the
            // SDK's pay codes.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                callback.onCallback(false, billingResult.getResponseCode(), null);
                return;
            }
            ArrayList<GoogleOrder> orders = new ArrayList<>();
            // Products the store does not return are simply absent; for example, three ids with
            // one unknown yield two GoogleOrders.
            for (ProductDetails details : list) {
                orders.add(toOrder(details));
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("google_orders", orders);
            callback.onCallback(true, 0, bundle);
        });
    }

    /**
     * Queries all ids in one request, with the same product type, once the client is ready.
     */
    private void queryDetails(final String type, final List<String> ids, final com.android.billingclient.api.ProductDetailsResponseListener listener) {
        whenReady(() -> {
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            for (String id : ids) {
                products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build());
            }
            mBillingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), listener);
        });
    }

    /**
     * Fills DisposableGoods from a one-time offer and SubscriptionGoods from the subscription
     * offers, each only when the store returns that kind of offer.
     */
    private static GoogleOrder toOrder(ProductDetails details) {
        GoogleOrder order = new GoogleOrder();
        order.setProductId(details.getProductId());
        order.setProductType(details.getProductType());
        ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
        if (offer != null) {
            DisposableGoods goods = new DisposableGoods();
            goods.setProductId(details.getProductId());
            goods.setTitle(details.getTitle());
            goods.setDescription(details.getDescription());
            goods.setFormattedPrice(offer.getFormattedPrice());
            goods.setPriceAmountMicros(offer.getPriceAmountMicros());
            goods.setPriceCurrencyCode(offer.getPriceCurrencyCode());
            goods.setSdkConvertSymbol(symbol(offer.getPriceCurrencyCode()));
            order.setDisposableGoods(goods);
        }
        List<ProductDetails.SubscriptionOfferDetails> plans = details.getSubscriptionOfferDetails();
        if (plans != null) {
            SubscriptionGoods goods = new SubscriptionGoods();
            goods.setProductId(details.getProductId());
            goods.setTitle(details.getTitle());
            for (ProductDetails.SubscriptionOfferDetails plan : plans) {
                List<ProductDetails.PricingPhase> phases = plan.getPricingPhases().getPricingPhaseList();
                if (phases.isEmpty()) {
                    continue;
                }
                // Each plan's period and price come from its first pricing phase; plans without
                // phases are skipped.
                ProductDetails.PricingPhase phase = phases.get(0);
                SubscriptionCombineItem item = new SubscriptionCombineItem();
                item.setProductId(details.getProductId());
                item.setBillingItemName(details.getTitle());
                item.setBasePlanId(plan.getBasePlanId());
                item.setOfferToken(plan.getOfferToken());
                item.setBillingPeriod(phase.getBillingPeriod());
                item.setFormattedPrice(phase.getFormattedPrice());
                item.setPriceAmountMicros(phase.getPriceAmountMicros());
                item.setPriceCurrencyCode(phase.getPriceCurrencyCode());
                item.setSdkConvertSymbol(symbol(phase.getPriceCurrencyCode()));
                goods.getCombineItems().add(item);
            }
            order.getSubscriptionGoods().add(goods);
        }
        return order;
    }

    /**
     * Falls back to the code itself when Currency rejects it, for example when the code is null or
     * unknown.
     */
    private static String symbol(String currencyCode) {
        try {
            return Currency.getInstance(currencyCode).getSymbol();
        } catch (Exception e) {
            return currencyCode;
        }
    }

    /**
     * Opens the store's checkout for the order; the listener hears the store's answer.
     */
    void launchPurchase(final Activity activity, final GoogleOrder order, final BaseBillingUpdateListener listener) {
        // Looks the product up again so the checkout runs on fresh ProductDetails.
        queryDetails(order.getProductType(), Arrays.asList(order.getProductId()), (billingResult, list) -> {
            // An in-app lookup that finds nothing is retried once as a subscription. The retry
            // cannot repeat, because the order's type is no longer INAPP.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list.isEmpty()
                    && BillingClient.ProductType.INAPP.equals(order.getProductType())) {
                // the facade's startPay buys subscriptions too, with only the product id to go by
                order.setProductType(BillingClient.ProductType.SUBS);
                launchPurchase(activity, order, listener);
                return;
            }
            // Any store error or empty result reaches the listener as ITEM_UNAVAILABLE, which
            // GooglePayStrategy maps to -44.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list.isEmpty()) {
                listener.onPurchasesUpdated(BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE).build(), null);
                return;
            }
            ProductDetails details = list.get(0);
            BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(details);
            // Subscriptions need an offer token, and the first offer's token is used.
            if (details.getSubscriptionOfferDetails() != null && !details.getSubscriptionOfferDetails().isEmpty()) {
                params.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
            }
            List<BillingFlowParams.ProductDetailsParams> paramsList = new ArrayList<>();
            paramsList.add(params.build());
            // The listener is set before the launch so that the store's update, which can arrive
            // any time after, finds it.
            synchronized (GooglePayManager.this) {
                mPurchaseListener = listener;
            }
            // The server's order id and the game's ext ride in the purchase's account identifiers,
            // where toOrder(Purchase, ...) reads them back.
            BillingResult result = mBillingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(paramsList)
                    .setObfuscatedAccountId(order.getLilithOrderId())
                    .setObfuscatedProfileId(order.getExt())
                    .build());
            // If the checkout did not open, no store update will come, so the listener is cleared
            // and told directly.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                synchronized (GooglePayManager.this) {
                    mPurchaseListener = null;
                }
                listener.onPurchasesUpdated(result, null);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        BaseBillingUpdateListener listener;
        // Taking and clearing the listener under the lock means each flow's listener hears at most
        // one update.
        synchronized (this) {
            listener = mPurchaseListener;
            mPurchaseListener = null;
        }
        if (listener != null) {
            listener.onPurchasesUpdated(billingResult, purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            // bought outside the game's purchase flow
            confirmPurchases(purchases, GooglePayUtils.TYPE_BUY_OOAP);
        }
    }

    /**
     * The store's purchases as orders: the server's order id rides in the obfuscated account id,
     * the game's in the obfuscated profile id.
     */
    static GoogleOrder toOrder(Purchase purchase, String productType) {
        GoogleOrder order = new GoogleOrder();
        // Only the first product of a purchase is kept; a purchase with no products gets an empty
        // id.
        order.setProductId(purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0));
        order.setProductType(productType);
        order.setGoogleOrderId(purchase.getOrderId());
        order.setPurchaseToken(purchase.getPurchaseToken());
        order.setPurchaseData(purchase.getOriginalJson());
        order.setSignature(purchase.getSignature());
        order.setQuantity(purchase.getQuantity());
        order.setStatus(GoogleOrder.STATUS_PURCHASED);
        // Without account identifiers, the server's and the game's order ids stay unset.
        if (purchase.getAccountIdentifiers() != null) {
            order.setLilithOrderId(purchase.getAccountIdentifiers().getObfuscatedAccountId());
            order.setExt(purchase.getAccountIdentifiers().getObfuscatedProfileId());
        }
        return order;
    }

    /**
     * The server's check of the orders' purchases (cmd 327), or of their consumption (cmd 328).
     */
    static void sendPurchaseRequest(int cmd, List<GoogleOrder> orders, PayRequestListener listener) {
        Map<String, String> attrs = new HashMap<>();
        // Without a current user, the request is sent without app_uid and app_token.
        User user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            attrs.put("app_uid", user.getAppUid() + "");
            attrs.put("app_token", user.getAppToken());
        }
        JSONArray list = new JSONArray();
        // A JSON error stops adding orders, but the entries built so far are still sent.
        try {
            for (GoogleOrder order : orders) {
                list.put(new JSONObject()
                        .put("order_id", order.getLilithOrderId())
                        .put("product_id", order.getProductId())
                        .put("purchase_token", order.getPurchaseToken())
                        .put("purchase_data", order.getPurchaseData())
                        .put("signature", order.getSignature()));
            }
        } catch (Exception e) {
            LLog.e(TAG, "purchase list", e);
        }
        attrs.put("purchase_list", list.toString());
        listener.setmAttrs(attrs);
        listener.setOrderList(orders);
        // The cmd selects the request path from HttpsConstants.CMD_FILE_MAP, and the answer
        // arrives through the listener.
        HttpsEngine.getInstance().postHttpsRequestAsync(HttpsConstants.CMD_FILE_MAP.get(cmd), attrs, null, listener);
    }

    /**
     * Purchases the game did not finish: checked again with the server; each that checks out is
     * told to the game as a finished pay.
     */
    private void resetWorker() {
        // Only in-app purchases are queried, and an OK result with owned purchases sends them to
        // the server for a fresh check.
        whenReady(() -> mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, purchases) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !purchases.isEmpty()) {
                        confirmPurchases(purchases, GooglePayUtils.TYPE_RECONFIRM);
                    }
                }));
    }

    private void confirmPurchases(List<Purchase> purchases, int type) {
        List<GoogleOrder> orders = new ArrayList<>();
        for (Purchase purchase : purchases) {
            // Pending purchases are left out; only PURCHASED ones are checked.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                orders.add(toOrder(purchase, BillingClient.ProductType.INAPP));
            }
        }
        if (orders.isEmpty()) {
            return;
        }
        PayRequestListener listener = new PayRequestListener(null, 327) {
            @Override
            protected void onReceive(int cmd, boolean isSuccess, int errCode, String errMsg, GoogleOrder order,
                                     List<GoogleOrder> orderList, Map<String, String> httpAttr, Bundle httpHeader) {
                // Failures are only logged; nothing is reported to the game and nothing is
                // consumed here.
                if (!isSuccess || orderList == null) {
                    LLog.re(TAG, "reconfirm failed, code = " + errCode);
                    return;
                }
                for (GoogleOrder confirmed : orderList) {
                    // Only orders the server marks STATUS_CONFIRMED are told to the game as a
                    // finished pay.
                    if (confirmed.getStatus() == GoogleOrder.STATUS_CONFIRMED) {
                        notifyPayFinish(true, 0, confirmed);
                    }
                }
            }
        };
        listener.setPayType(type);
        listener.setProductType(BillingClient.ProductType.INAPP);
        sendPurchaseRequest(327, orders, listener);
    }

    static void notifyPayFinish(boolean success, int errCode, GoogleOrder order) {
        int price = 0;
        try {
            // pay_value is parsed as a whole number; an empty or non-numeric value reports a price
            // of 0.
            price = TextUtils.isEmpty(order.getPayValue()) ? 0 : Integer.parseInt(order.getPayValue());
        } catch (NumberFormatException e) {
            LLog.e(TAG, "pay value " + order.getPayValue());
        }
        Observables.getPublic().notifyCmd(5, success, price, order.getProductId(), PayType.TYPE_GOOGLE, errCode, order.getQuantity());
    }

    /**
     * Consumes the owned purchases of the products once the game has delivered them, then tells the
     * server (cmd 328). exts are the game's order ids, as it gave them to the purchase; where given,
     * only purchases of those orders are consumed.
     */
    private void consumePurchased(final String[] productIds, final String[] exts) {
        // productIds must not be null, because Arrays.asList cannot wrap a null array.
        final List<String> ids = Arrays.asList(productIds);
        // A null exts matches every game order id.
        final List<String> orderIds = exts == null ? new ArrayList<>() : Arrays.asList(exts);
        whenReady(() -> mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, purchases) -> {
                    final List<GoogleOrder> consumed = new ArrayList<>();
                    final List<GoogleOrder> toConsume = new ArrayList<>();
                    for (Purchase purchase : purchases) {
                        GoogleOrder order = toOrder(purchase, BillingClient.ProductType.INAPP);
                        // A purchase is chosen when its product is listed and, if exts were given,
                        // its game order id is among them. For example, productIds [gem] with exts
                        // [A] consumes the gem bought for A but not one bought for B.
                        if (ids.contains(order.getProductId())
                                && (orderIds.isEmpty() || orderIds.contains(order.getExt()))) {
                            toConsume.add(order);
                        }
                    }
                    // Iterates over a copy because each consume callback removes its order from
                    // toConsume.
                    for (final GoogleOrder order : new ArrayList<>(toConsume)) {
                        mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(order.getPurchaseToken()).build(),
                                (result, token) -> {
                                    // Both lists change under the consumed monitor. The callback
                                    // that empties toConsume, provided at least one consume
                                    // succeeded, sends cmd 328 for all consumed orders together.
                                    synchronized (consumed) {
                                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            consumed.add(order);
                                        }
                                        toConsume.remove(order);
                                        // If every consume failed, the server is not told
                                        // anything.
                                        if (!toConsume.isEmpty() || consumed.isEmpty()) {
                                            return;
                                        }
                                    }
                                    PayRequestListener listener = new PayRequestListener(null, 328) {
                                        @Override
                                        protected void onReceive(int cmd, boolean isSuccess, int errCode, String errMsg, GoogleOrder o,
                                                                 List<GoogleOrder> orderList, Map<String, String> httpAttr, Bundle httpHeader) {
                                            LLog.d(TAG, "consume confirmed = " + isSuccess + ", code = " + errCode);
                                        }
                                    };
                                    listener.setProductType(BillingClient.ProductType.INAPP);
                                    sendPurchaseRequest(328, consumed, listener);
                                });
                    }
                }));
    }
}
