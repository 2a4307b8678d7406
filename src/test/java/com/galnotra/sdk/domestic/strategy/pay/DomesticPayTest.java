package com.galnotra.sdk.domestic.strategy.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.payment.PayTest;
import com.galnotra.sdk.payment.dependency.PayDependencyManager;
import com.galnotra.sdk.stub.server.PaymentRoutes;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DomesticPayTest extends PayTest {
    /**
     * Results in arrival order: "paid VALUE ORDER" on success, "failed CODE" otherwise.
     */
    private final List<String> results = new ArrayList<>();
    private Activity game;

    private final BasePayStrategy.PayListener listener = new BasePayStrategy.PayListener() {
        @Override
        public void onSuccess(int errCode, Map<String, String> info, BasePayStrategy strategy) {
            results.add("paid " + info.get("pay_value") + " " + info.get("order_id"));
        }

        @Override
        public void onFail(int errCode, Map<String, String> info, BasePayStrategy strategy) {
            results.add("failed " + errCode);
        }
    };

    @Before
    public void setUpDomestic() throws Exception {
        server.parkway.putConfig(ENV_ID, parkwayConfig("1001"));
        setMetaData("lilith_sdk_is_publication", "true");
        // Only Alipay and WeChat are switched on in the init config.
        initSdk(AreaCodeType.TYPE_DOMESTIC, new JSONObject().put("p_ali", 1).put("p_wechat", 1));
        login(1000);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void pay(PayType type, String value, String currency) {
        BasePayStrategy strategy = PayDependencyManager.getInstance().getPayStrategy(game, type, listener);
        Map<String, String> info = new HashMap<>();
        info.put("pay_value", value);
        info.put("pay_currency", currency);
        info.put("pay_name", "60 Gems");
        strategy.setInitInfo(info);
        strategy.pay();
        // Blocks until the first result arrives, so each test reads results.get(0).
        await(() -> results.size() == 1);
    }

    @Test
    public void alipayOrderIsIssuedAndTheCashierAnswersUnpaid() throws Exception {
        pay(PayType.TYPE_ALI, "600", "CNY");

        assertEquals("failed -40", results.get(0));
        assertEquals("600", server.payment.order("LO1001").getString("pay_value"));
    }

    @Test
    public void wechatWithoutTheAppAnswersUnpaid() {
        pay(PayType.TYPE_WECHAT, "600", "CNY");

        assertEquals("failed -45", results.get(0));
    }

    @Test
    public void virtualPayTakesThePointsAndReportsTheValueInYuanCents() {
        pay(PayType.TYPE_VIRTUAL, "10", "USD");

        // The success reports 68 and order LV1001 for a value of 10 USD, and the player's 1000
        // points drop by 10 to 990.
        assertEquals("paid 68 LV1001", results.get(0));
        assertEquals(990, server.payment.points(UID));
    }

    @Test
    public void virtualPayWithTooFewPointsFails() {
        pay(PayType.TYPE_VIRTUAL, "1001", "CNY");

        assertEquals("failed " + PaymentRoutes.ERR_POINTS_NOT_ENOUGH, results.get(0));
        assertEquals(1000, server.payment.points(UID));
    }
}
