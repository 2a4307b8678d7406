/*
 * Drives Google Play billing through the SDK. Before each test, products are put into
 * PlayStoreStandIn and priced on the test server, the SDK is inited abroad with the p_google
 * switch, a player with 0 points is logged in, and an SDKObserver records every onPayFinish. Tests
 * either query product details through IapService or the LilithSDK facade, or call startPay and
 * wait until the observer has heard a result, then compare it and the order LO1001 the server
 * kept. The store is reset before and after each test, so a checkout set by one test does not
 * reach the next.
 */
package com.galnotra.sdk.payment.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.Purchase;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.base.spi.ServiceManager;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.core.async.CallResult;
import com.galnotra.sdk.payment.PayTest;
import com.galnotra.sdk.stub.server.PaymentRoutes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest extends PayTest {
    /**
     * Each onPayFinish call as one string "success errorCode price itemID payType quantity", so a
     * whole result is checked with one assertEquals; tests wait on the list's size.
     */
    private final List<String> payResults = new ArrayList<>();
    private Activity game;

    @Before
    public void setUpStore() throws Exception {
        PlayStoreStandIn.reset();
        // gem_60 is an in-app product at $0.99, which is 990000 micros.
        PlayStoreStandIn.putProduct(new JSONObject().put("productId", "gem_60").put("type", "inapp")
                .put("title", "60 Gems").put("description", "a pouch of gems")
                .put("oneTimePurchaseOfferDetails", new JSONObject().put("formattedPrice", "$0.99")
                        .put("priceAmountMicros", 990000).put("priceCurrencyCode", "USD")));
        // vip is a subscription with one monthly base plan and offer token; startPay is given only
        // "vip" and must find this offer itself.
        PlayStoreStandIn.putProduct(new JSONObject().put("productId", "vip").put("type", "subs").put("title", "VIP")
                .put("subscriptionOfferDetails", new JSONArray().put(new JSONObject().put("basePlanId", "monthly")
                        .put("offerToken", "offer-monthly").put("pricingPhases", new JSONArray().put(new JSONObject()
                                .put("formattedPrice", "$4.99").put("priceAmountMicros", 4990000)
                                .put("priceCurrencyCode", "USD").put("billingPeriod", "P1M"))))));
        // The server's price for gem_60; a successful pay reports 99 as the price, not the store's
        // micros.
        server.payment.putProduct("gem_60", 99);
        initSdk(AreaCodeType.TYPE_ABROAD, new JSONObject().put("p_google", 1));
        login(0);
        // The Activity that startPay opens the checkout from.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        LilithSDK.getInstance().addSDKObserver(new SDKObserver() {
            @Override
            protected void onPayFinish(boolean bSuccess, int errorCode, int price, String itemID, PayType payType, int quantity) {
                // Joined with spaces; for example a paid gem_60 gives "true 0 99 gem_60
                // TYPE_GOOGLE 1".
                payResults.add(bSuccess + " " + errorCode + " " + price + " " + itemID + " " + payType + " " + quantity);
            }
        });
    }

    @After
    public void tearDownStore() {
        PlayStoreStandIn.reset();
    }

    /** The store's checkout that a player pays at. */
    private static void storePays() {
        // Every checkout returns a purchased state (1) whose token is "token-" plus the account id
        // the SDK passed in, with that account and profile echoed back. Tests that skip this call
        // get no purchase, and startPay ends with -40.
        PlayStoreStandIn.setCheckout((activity, details, account, profile) -> new Purchase(new JSONObject()
                .put("orderId", "GPA.1234").put("productId", details.getProductId())
                .put("purchaseToken", "token-" + account).put("purchaseState", 1)
                .put("obfuscatedAccountId", account).put("obfuscatedProfileId", profile).toString(), "signature"));
    }

    @Test
    public void productsAndSubscriptionsAreQueried() {
        IapService service = ServiceManager.getInstance().get(IapService.class);
        List<CallResult<?, ?>> results = new ArrayList<>();
        // One known and one unknown id; only gem_60 is returned, so the list has size 1.
        service.queryProductDetailsAsync(IapProductType.INAPP, Arrays.asList("gem_60", "unknown"), results::add);
        // The second query waits for the first so that results.get(0) is the in-app answer and
        // results.get(1) the subscription.
        await(() -> results.size() == 1);
        service.queryProductDetailsAsync(IapProductType.SUBS, Collections.singletonList("vip"), results::add);
        await(() -> results.size() == 2);

        IapProductDetail gem = ((CallResult.Success<List<IapProductDetail>>) results.get(0)).getData().get(0);
        assertEquals(1, ((CallResult.Success<List<IapProductDetail>>) results.get(0)).getData().size());
        // Title, formatted price and currency come from the product put into the store: "60 Gems
        // $0.99 USD".
        assertEquals("60 Gems $0.99 USD", gem.getTitle() + " " + gem.getFormattedPrice() + " " + gem.getPriceCurrencyCode());
        IapProductDetail vip = ((CallResult.Success<List<IapProductDetail>>) results.get(1)).getData().get(0);
        // For a subscription the price fields come from its pricing phase: "$4.99" and 4990000
        // micros.
        assertEquals("vip $4.99 4990000", vip.getProductId() + " " + vip.getFormattedPrice() + " " + vip.getPriceAmountMicros());
    }

    @Test
    public void moreThanTwentyIdsAreRefused() {
        List<String> ids = new ArrayList<>();
        // 21 ids, one more than twenty.
        for (int i = 0; i < 21; i++) {
            ids.add("gem_" + i);
        }
        List<CallResult<?, ?>> results = new ArrayList<>();
        ServiceManager.getInstance().get(IapService.class).queryProductDetailsAsync(IapProductType.INAPP, ids, results::add);
        await(() -> results.size() == 1);

        // The whole query is refused with error 60000001 instead of a product list.
        assertEquals(60000001, ((CallResult.Error<Unit>) results.get(0)).getErrCode());
    }

    @Test
    public void facadeQueryHandsTheGameTheStoresOrders() {
        List<Bundle> answers = new ArrayList<>();
        LilithSDK.getInstance().querySkuItemDetails(new String[]{"gem_60"}, (success, code, data) -> answers.add(data));
        await(() -> answers.size() == 1);

        // The facade answers with a Bundle whose "google_orders" entry is a serializable list; one
        // order is expected for the one id asked.
        List<?> orders = (List<?>) answers.get(0).getSerializable("google_orders");
        assertEquals(1, orders.size());
    }

    @Test
    public void unpaidPurchaseReachesTheGameAsAFailure() throws Exception {
        // Set before startPay so the server stores it on the order as notify_url.
        LilithSDK.getInstance().setPayNotifyUrl("https://game.invalid/notify");
        LilithSDK.getInstance().startPay(game, "gem_60", "game-order-1");
        await(() -> payResults.size() == 1);

        // With no checkout the pay fails with -40 and price and quantity 0, yet the server has
        // issued order LO1001 holding the game order id as context, status ORDER_ISSUED and the
        // notify url.
        assertEquals("false -40 0 gem_60 TYPE_GOOGLE 0", payResults.get(0));
        JSONObject order = server.payment.order("LO1001");
        assertEquals("game-order-1 " + PaymentRoutes.ORDER_ISSUED + " https://game.invalid/notify",
                order.getString("context") + " " + order.getInt("status") + " " + order.getString("notify_url"));
        // the order request carries the common parameters with the pay fields
        assertEquals("1001 1", server.requests("/api/park/sdk/pay/order/apply").get(0).param("app_id")
                + " " + server.requests("/api/park/sdk/pay/order/apply").get(0).param("plat_type"));
        // No purchase was made, so the SDK never asks the server to confirm one.
        assertTrue(server.requests("/v2/api/sdk/pay/order/google_purchase").isEmpty());
    }

    @Test
    public void paidPurchaseIsConfirmedByTheServerThenConsumed() throws Exception {
        storePays();
        LilithSDK.getInstance().startPay(game, "gem_60", "game-order-2");
        await(() -> payResults.size() == 1);

        // The server's confirmation marks LO1001 ORDER_PAID and the game hears success with price
        // 99 and quantity 1.
        assertEquals("true 0 99 gem_60 TYPE_GOOGLE 1", payResults.get(0));
        assertEquals(PaymentRoutes.ORDER_PAID, server.payment.order("LO1001").getInt("status"));

        // Item ids and game order ids go in matching array positions; consumption reaches the
        // server later, so the test waits for ORDER_CONSUMED.
        LilithSDK.getInstance().consumeGoods(new String[]{"gem_60"}, new String[]{"game-order-2"});
        await(() -> server.payment.order("LO1001").optInt("status") == PaymentRoutes.ORDER_CONSUMED);
    }

    @Test
    public void startPayBuysASubscriptionByItsIdAlone() throws Exception {
        storePays();
        // The subscription needs its own server price; 499 is what the observer reports.
        server.payment.putProduct("vip", 499);
        LilithSDK.getInstance().startPay(game, "vip", "game-order-5");
        await(() -> payResults.size() == 1);

        assertEquals("true 0 499 vip TYPE_GOOGLE 1", payResults.get(0));
    }

    @Test
    public void unfinishedPurchasesAreCheckedAgainAndReachTheGame() throws Exception {
        storePays();
        LilithSDK.getInstance().startPay(game, "gem_60", "game-order-3");
        await(() -> payResults.size() == 1);

        // Nothing has consumed the gem_60 purchase, so refreshing checks it with the server again
        // and the observer hears a second success equal to the first.
        LilithSDK.getInstance().refreshUnHandledPurchase();
        await(() -> payResults.size() == 2);
        assertEquals("true 0 99 gem_60 TYPE_GOOGLE 1", payResults.get(1));
    }

    @Test
    public void aPurchaseTheServerDoesNotKnowFails() throws Exception {
        // A purchase with a token and account id LO999 for which the server issued no order, and
        // with no purchaseState.
        PlayStoreStandIn.setCheckout((activity, details, account, profile) -> new Purchase(new JSONObject()
                .put("productId", details.getProductId()).put("purchaseToken", "forged")
                .put("obfuscatedAccountId", "LO999").toString(), "signature"));
        LilithSDK.getInstance().startPay(game, "gem_60", "game-order-4");
        await(() -> payResults.size() == 1);

        // The server's refusal reaches the game as code 10036126 with price and quantity 0.
        assertEquals("false 10036126 0 gem_60 TYPE_GOOGLE 0", payResults.get(0));
    }
}
