/*
 * Runs a pre-payment check. It builds a request from the preset PAY data, the caller's extras and
 * the current user's uid, token and amount, then sends it as command 315. When the account service
 * or the user is missing, it skips the network and feeds a failure straight into onReceive, so
 * observers get the same callback path either way. onReceive forwards only command 315 results to
 * observers.
 */
package com.galnotra.sdk.payment.tpp.internal.handler;

import android.os.Bundle;

import com.galnotra.sdk.account.AccountService;
import com.galnotra.sdk.base.handler.BaseProtoHandler;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.spi.ServiceManager;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.presetdata.LLHLogPresetDataType;
import com.galnotra.sdk.presetdata.PresetDataManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayPreCheckHandler extends BaseProtoHandler {

    public void preCheck(int chargeAmount, PayType mPayType, HashMap<String, String> extraParams) {
        Map requestAttrs = PresetDataManager.INSTANCE.getPresetData(LLHLogPresetDataType.PAY);
        // Copied so the preset map is not modified. Extras are added afterwards, so a key present
        // in both takes the caller's value.
        Map<String, String> attrs = new HashMap<>(requestAttrs);
        if (extraParams != null) {
            attrs.putAll(extraParams);
        }
        // get user info
        AccountService accountService = ServiceManager.getInstance().get(AccountService.class);
        if (accountService == null) {
            LLog.re("PayPreCheckHandler", "account service not found");
            // No request is sent. Error -7 goes to the observers with the caller's attrs.
            onReceive(315, attrs, null, false, -7, null, null);
            return;
        }
        User mUser = accountService.getCurrentUser();
        if (mUser != null) {
            attrs.put("app_uid", String.valueOf(mUser.getAppUid()));
            attrs.put("app_token", mUser.getAppToken());
            attrs.put("amount", String.valueOf(chargeAmount));
            // Three codes are sent as a different pay_type plus a client_type_pay tag; for
            // example, code 1002 goes out as pay_type "4". Any other code is sent as itself, so 5
            // becomes "5".
            if (101 == mPayType.getPayType()) {
                attrs.put("pay_type", String.valueOf(3));
                attrs.put("client_type_pay", "huabei");
            } else if (1001 == mPayType.getPayType()) {
                attrs.put("pay_type", String.valueOf(3));
                attrs.put("client_type_pay", "ali_scan");
            } else if (1002 == mPayType.getPayType()) {
                attrs.put("pay_type", String.valueOf(4));
                attrs.put("client_type_pay", "wechat_scan");
            } else {
                attrs.put("pay_type", String.valueOf(mPayType.getPayType()));
            }
            sendHttpsRequest(315, attrs, null);
        } else {
            // With no current user, no request is sent and error -3 goes to the observers.
            onReceive(315, attrs, null, false, -3, null, null);
        }
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle sendBundle, boolean success, int errorCode, JSONObject rsp, JSONObject data) {
        if (cmd != 315) {
            return;
        }
        if (success) {
            notifyObservers(cmd, true, requestAttrs, sendBundle, rsp, data);
        } else {
            // Only the failure call carries errorCode, placed right after sendBundle; the success
            // call has the response objects in that position.
            notifyObservers(cmd, false, requestAttrs, sendBundle, errorCode, rsp, data);
        }
    }

    /**
     * Left empty, so results delivered through this variant reach no observer from this handler.
     */
    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle sendBundle, boolean success, int errorCode, JSONObject rsp) {

    }
}
