/*
 * Follows a scan-to-pay order. PayPreScanHandler asks the server to create it and answers with its
 * serial, QR code and expiry; PayOrderStatusHandler then asks the order's status, and the answer
 * reaches a PayOrderStatusObserver added to Observables.getInternal(). Both listeners append to
 * the one answers list, so index 0 is the scan order, 1 the status before payment and 2 the status
 * after server.payment.markPaid.
 */
package com.galnotra.sdk.payment.tpp.internal.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnotra.sdk.base.handler.HandlerFactory;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.payment.PayTest;
import com.galnotra.sdk.payment.tpp.TppPaymentRequest;
import com.galnotra.sdk.payment.tpp.internal.observer.PayOrderStatusObserver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScanToPayTest extends PayTest {
    private final List<JSONObject> answers = new ArrayList<>();

    /**
     * Added only around the status queries and removed afterwards, so no later test hears its
     * answers.
     */
    private final PayOrderStatusObserver statusObserver = new PayOrderStatusObserver() {
        @Override
        protected void onSuccess(Map<String, String> requestAttrs, JSONObject data) {
            answers.add(data);
        }
    };

    @Test
    public void scanOrderIsMadeAndItsStatusFollowsThePay() throws Exception {
        initSdk(AreaCodeType.TYPE_DOMESTIC, new JSONObject().put("p_ali", 1));
        login(0);
        HandlerFactory.get(PayPreScanHandler.class).preCreateScan(
                new TppPaymentRequest(600, "60 Gems", "gems", PayType.TYPE_ALI_SCAN, "CNY", "game-order", null, null),
                Collections.singletonMap("call_id", "7"), new PayPreScanListener() {
                    @Override
                    public void onSuccess(Map<String, String> requestAttrs, JSONObject data) {
                        answers.add(data);
                    }

                    @Override
                    public void onFail(Map<String, String> requestAttrs, int errCode) {
                        // A failure still adds an entry so the await ends; the empty object then
                        // fails on getString("serial").
                        answers.add(new JSONObject());
                    }
                });
        await(() -> answers.size() == 1);
        String serial = answers.get(0).getString("serial");
        // The QR code ends with the order's serial, and expire_time is in seconds, hence the 1000
        // before comparing with the clock: it must lie in the future.
        assertTrue(answers.get(0).getString("qr_code").endsWith(serial));
        assertTrue(answers.get(0).getLong("expire_time") * 1000 > System.currentTimeMillis());

        Observables.getInternal().addObserver(statusObserver);
        HandlerFactory.get(PayOrderStatusHandler.class).sendPayOrderStatus(serial, new HashMap<>());
        await(() -> answers.size() == 2);
        // Marked paid only after the first status answer, so answers 1 and 2 show the status
        // change.
        server.payment.markPaid(serial);
        HandlerFactory.get(PayOrderStatusHandler.class).sendPayOrderStatus(serial, new HashMap<>());
        await(() -> answers.size() == 3);
        Observables.getInternal().deleteObserver(statusObserver);

        // Each status answer carries a JSON array string under "list"; its first order reads 0
        // before payment and 1 after.
        assertEquals(0, new JSONArray(answers.get(1).getString("list")).getJSONObject(0).getInt("status"));
        assertEquals(1, new JSONArray(answers.get(2).getString("list")).getJSONObject(0).getInt("status"));
    }
}
