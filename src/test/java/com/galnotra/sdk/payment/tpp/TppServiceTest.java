/*
 * Tests domestic pay through TppService as taken from ServiceManager. initAtHome inits with Alipay
 * and WeChat switched on and logs in a player with 1000 points; the pay helpers build a request,
 * start requestPayAsync from a fresh Activity and block until the callback has delivered its
 * result. The player's answer from check_charge_limit is set with server.payment.setChargeLimit,
 * so one test can walk through several limits. Each test checks the error code a refused or
 * unfinished pay ends in, or the list of available pay types.
 */
package com.galnotra.sdk.payment.tpp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.galnotra.sdk.base.spi.ServiceManager;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.core.async.CallResult;
import com.galnotra.sdk.payment.PayTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Domestic pay through the TPP service as the game takes it from ServiceManager: the charge-limit
 * check at the server, then the way to pay.
 */
@RunWith(RobolectricTestRunner.class)
public class TppServiceTest extends PayTest {

    private TppService initAtHome() throws Exception {
        initSdk(AreaCodeType.TYPE_DOMESTIC, new JSONObject().put("p_ali", 1).put("p_wechat", 1));
        login(1000);
        return ServiceManager.getInstance().get(TppService.class);
    }

    private CallResult<?, ?> payWithAli(TppService service) {
        return pay(service, PayType.TYPE_ALI);
    }

    private CallResult<?, ?> pay(TppService service, PayType type) {
        // A 600 CNY order for "60 Gems"; the last three request fields are left null.
        return pay(service, new TppPaymentRequest(600, "60 Gems", "gems", type, "CNY", null, null, null));
    }

    private CallResult<?, ?> pay(TppService service, TppPaymentRequest request) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback may run off the test thread, so the result is held in an AtomicReference
        // that await polls until it is set.
        AtomicReference<CallResult<?, ?>> result = new AtomicReference<>();
        service.requestPayAsync(game, request, result::set);
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void aliPayWithinTheLimitsReachesTheCashierWhichAnswersUnpaid() throws Exception {
        CallResult<?, ?> result = payWithAli(initAtHome());

        // Within the limits the pay gets as far as the cashier and ends with -40; the charge-limit
        // check went out first with pay_type "3" for Alipay.
        assertEquals(-40, ((CallResult.Error<?>) result).getErrCode());
        assertEquals("3", server.requests("/v2/api/sdk/account/check_charge_limit").get(0).param("pay_type"));
    }

    @Test
    public void eachChargeLimitGivesItsCode() throws Exception {
        TppService service = initAtHome();
        // Each limit answer gives its own code: single_limited ends with 50000002, total_limited
        // with 50000001.
        server.payment.setChargeLimit(UID, "single_limited");
        assertEquals(50000002, ((CallResult.Error<?>) payWithAli(service)).getErrCode());
        server.payment.setChargeLimit(UID, "total_limited");
        assertEquals(50000001, ((CallResult.Error<?>) payWithAli(service)).getErrCode());
    }

    @Test
    public void aPayTypeThatIsSwitchedOffAnswersAnError() throws Exception {
        // Only Alipay is switched on here, so a WeChat pay is refused with 50000005.
        initSdk(AreaCodeType.TYPE_DOMESTIC, new JSONObject().put("p_ali", 1));
        login(1000);
        TppService service = ServiceManager.getInstance().get(TppService.class);
        assertEquals(50000005, ((CallResult.Error<?>) pay(service, PayType.TYPE_WECHAT)).getErrCode());
    }

    @Test
    public void aScanTypeAskedForAsAPaymentIsAnsweredRatherThanLeftWaiting() throws Exception {
        // The scan types are listed as available, yet requested as a payment they get the callback
        // with 50000005 rather than no answer.
        assertEquals(50000005, ((CallResult.Error<?>) pay(initAtHome(), PayType.TYPE_ALI_SCAN)).getErrCode());
    }

    @Test
    public void aPaymentWithoutAnAmountIsRefused() throws Exception {
        // A null amount is refused with 50000006.
        CallResult<?, ?> result = pay(initAtHome(), new TppPaymentRequest(null, "60 Gems", "gems", PayType.TYPE_ALI,
                "CNY", null, null, null));
        assertEquals(50000006, ((CallResult.Error<?>) result).getErrCode());
    }

    @Test
    public void availablePayTypesFollowTheSwitchesAndAPublicationPaysInPoints() throws Exception {
        TppService service = initAtHome();
        // With both switches on the types come in this order, the scan types last.
        assertEquals(Arrays.asList(PayType.TYPE_ALI, PayType.TYPE_WECHAT, PayType.TYPE_ALI_ACL,
                PayType.TYPE_ALI_SCAN, PayType.TYPE_WECHAT_SCAN), service.getAvailablePayTypes());

        // With this meta-data set, virtual (points) pay is the only type offered, whatever the
        // switches say.
        setMetaData("lilith_sdk_is_publication", "true");
        assertEquals(Arrays.asList(PayType.TYPE_VIRTUAL), service.getAvailablePayTypes());
    }
}
