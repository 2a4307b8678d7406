/*
 * Tests Alipay agreement (contract) pay, with the SDK inited at home with the p_ali and
 * alipay_agreement_sign switches and player UID logged in. Sign status and cancel are answered by
 * the server, whose contract state for UID is set with server.payment.setContract. AgreementPay
 * and TppService are both taken from ServiceManager, and the same server state answers through
 * either. Callback results are appended in call order, and each test waits on the list size before
 * the next call.
 */
package com.galnotra.sdk.payment.tpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galnotra.sdk.base.spi.ServiceManager;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.core.async.CallResult;
import com.galnotra.sdk.payment.PayTest;
import com.galnotra.sdk.stub.server.PaymentRoutes;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgreementPayTest extends PayTest {
    /**
     * Every callback result in the order heard; index 0 is the first call's answer.
     */
    private final List<CallResult<?, ?>> results = new ArrayList<>();
    private AgreementPay agreementPay;
    private TppService tppService;

    @Before
    public void setUpAgreement() throws Exception {
        initSdk(AreaCodeType.TYPE_DOMESTIC, new JSONObject().put("p_ali", 1).put("alipay_agreement_sign", 1));
        login(0);
        agreementPay = ServiceManager.getInstance().get(AgreementPay.class);
        tppService = ServiceManager.getInstance().get(TppService.class);
    }

    @Test
    public void agreementPayIsSupportedWithAlipayAndItsSwitch() {
        // Only the sign-contract pay type counts as agreement pay; plain Alipay does not, even
        // with both switches on.
        assertTrue(agreementPay.isAgreementPaySupported(PayType.TYPE_ALI_SIGN_CONTRACT));
        assertFalse(agreementPay.isAgreementPaySupported(PayType.TYPE_ALI));
    }

    @Test
    public void statusComesFromTheServerThroughEitherEntry() {
        tppService.queryAgreementPaySignStatusAsync(results::add);
        await(() -> results.size() == 1);
        // Contract state 1 makes the second query answer SIGNED; with no state set the first
        // answered UNSIGNED.
        server.payment.setContract(UID, 1);
        agreementPay.queryAgreementPaySignStatusAsync(results::add);
        await(() -> results.size() == 2);

        assertEquals(TppPaymentAgreementSignStatus.UNSIGNED, ((CallResult.Success<?>) results.get(0)).getData());
        assertEquals(TppPaymentAgreementSignStatus.SIGNED, ((CallResult.Success<?>) results.get(1)).getData());
    }

    @Test
    public void signingWithoutAlipayFails() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Signing from a bare Activity ends with error -45 instead of a signed agreement.
        tppService.requestAgreementPaySignAsync(game, results::add);
        await(() -> results.size() == 1);

        assertEquals(-45, ((CallResult.Error<?>) results.get(0)).getErrCode());
    }

    @Test
    public void cancellingNeedsASignedAgreement() {
        tppService.cancelAgreementPaySignAsync(results::add);
        await(() -> results.size() == 1);
        server.payment.setContract(UID, 1);
        tppService.cancelAgreementPaySignAsync(results::add);
        await(() -> results.size() == 2);

        // The first cancel, with no contract, fails with ERR_NO_CONTRACT; once state 1 is set the
        // cancel succeeds and the server holds contract state 3.
        assertEquals(PaymentRoutes.ERR_NO_CONTRACT, ((CallResult.Error<?>) results.get(0)).getErrCode());
        assertTrue(results.get(1).isSuccess());
        assertEquals(3, server.payment.contract(UID));
    }
}
