/*
 * A Google purchase is made through the SDK, and the next login has the SDK query, report and
 * commit it. startSdk builds the served config through the parkwayConfig override, so
 * reportFromDap must be set before startSdk. loginAndBuy logs a guest in with auto-login,
 * registers them with the server as a payer and waits until order LO1001 is paid; the second login
 * then sends a query_orders request and a commit_orders request, and the order is marked reported.
 * Adjust's tracked events show whether revenue was reported.
 */
package com.galnotra.sdk.report.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.Purchase;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.account.AccountService;
import com.galnotra.sdk.account.AccountTest;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.stub.server.PaymentRoutes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A player's Google purchase whose revenue was not reported: the next login has the SDK query it,
 * report its revenue to the ad reporters when the served switch says so, and commit it.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseReportManagerTest extends AccountTest {
    /**
     * Paths of the server's report query and commit endpoints, read from the recorded requests.
     */
    private static final String QUERY = "/v2/api/sdk/pay/report/query_orders";
    private static final String COMMIT = "/v2/api/sdk/pay/report/commit_orders";

    /**
     * Turned into the report_purchase_from_dap switch (1 or 0) when the config is built.
     */
    private boolean reportFromDap = true;

    @Before
    public void freshStore() throws Exception {
        // SdkTest has already started the reporters afresh
        PlayStoreStandIn.reset();
        // 990000 micros in USD, the amount reported to Adjust as 0.99 USD.
        PlayStoreStandIn.putProduct(new JSONObject().put("productId", "gem_60").put("type", "inapp").put("title", "60 Gems")
                .put("oneTimePurchaseOfferDetails", new JSONObject().put("formattedPrice", "$0.99")
                        .put("priceAmountMicros", 990000).put("priceCurrencyCode", "USD")));
        // Every checkout in these tests returns a purchased state, so startPay ends with a paid
        // order.
        PlayStoreStandIn.setCheckout((activity, details, account, profile) -> new Purchase(new JSONObject()
                .put("orderId", "GPA.1").put("productId", details.getProductId()).put("purchaseToken", "token-" + account)
                .put("purchaseState", 1).put("obfuscatedAccountId", account).put("obfuscatedProfileId", profile).toString(), "signature"));
        server.payment.putProduct("gem_60", 99);
    }

    @After
    public void resetStore() {
        PlayStoreStandIn.reset();
    }

    /** Google pay and Adjust on, with the game's purchase event mapped, and the re-report switch. */
    @Override
    protected JSONObject parkwayConfig(String appId) throws Exception {
        JSONObject config = super.parkwayConfig(appId);
        // An Adjust app token and the report_adjust switch, plus the re-report switch from
        // reportFromDap.
        config.getJSONObject("parkway").put("adjust", new JSONObject().put("app_token", "adj-app"))
                .getJSONObject("feature_switch").put("report_adjust", 1).put("report_purchase_from_dap", reportFromDap ? 1 : 0);
        // Maps the Purchase event to token tok-pay, the token the tracked Adjust event must carry.
        return config.put("report", new JSONObject().put("adjust", new JSONObject()
                .put("Purchase", new JSONObject().put("alias", "Purchase").put("token", "tok-pay"))));
    }

    /** The player logs in, the server knows them as a payer, and they buy gems on Google Play. */
    private User loginAndBuy(AccountService service) {
        // The auto-login gives the uid and token that putPlayer registers as a payer.
        User user = success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new AbroadAutoLoginParams(), cb)));
        server.payment.putPlayer(user.getAppUid(), user.getAppToken(), 0);
        LilithSDK.getInstance().startPay(game, "gem_60", "game-order-1");
        // The order is checked for null first, since it does not exist until the SDK has applied
        // for it.
        await(() -> server.payment.order("LO1001") != null && server.payment.order("LO1001").optInt("status") == PaymentRoutes.ORDER_PAID);
        return user;
    }

    @Test
    public void theNextLoginReportsTheUnreportedPurchaseAndCommitsIt() throws Exception {
        AccountService service = startSdk(AreaCodeType.TYPE_ABROAD);
        User user = loginAndBuy(service);
        // Query requests already sent, so the one from the second login is found at this index.
        int queries = server.requests(QUERY).size();

        success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new AbroadAutoLoginParams(), cb)));

        // The server marks the order reported once the commit reaches it.
        await(() -> server.payment.order("LO1001").optBoolean("reported"));
        await(() -> Adjust.getTrackedEvents().size() == 1);
        AdjustEvent event = Adjust.getTrackedEvents().get(0);
        // 990000 micros become revenue 0.99 in USD under token tok-pay.
        assertEquals("tok-pay 0.99 USD", event.eventToken + " " + event.revenue + " " + event.currency);
        assertEquals(String.valueOf(user.getAppUid()), server.requests(QUERY).get(queries).param("app_uid"));
        // The commit sends the order ids as a JSON array string.
        assertEquals("[\"LO1001\"]", server.requests(COMMIT).get(0).param("order_ids"));
    }

    @Test
    public void withTheSwitchOffOrdersAreCommittedWithoutReportingRevenue() throws Exception {
        // Set before startSdk, which reads it into the served config.
        reportFromDap = false;
        AccountService service = startSdk(AreaCodeType.TYPE_ABROAD);
        loginAndBuy(service);

        success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new AbroadAutoLoginParams(), cb)));

        await(() -> server.payment.order("LO1001").optBoolean("reported"));
        // Waits for any late Adjust event before asserting none was tracked, though the order was
        // still committed.
        Thread.sleep(300);
        assertTrue(Adjust.getTrackedEvents().isEmpty());
    }
}
