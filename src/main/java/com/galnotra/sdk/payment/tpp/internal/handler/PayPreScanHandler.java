/*
 * Builds cmd 607's attributes in layers, where each later layer overwrites earlier keys: first the
 * PAY presets, then the common request params, then the caller's map, then the request's own
 * fields. The reply never reaches the observers, since onReceive is empty; the result goes
 * straight to the given listener through a ProtoRequestListener.
 */
package com.galnotra.sdk.payment.tpp.internal.handler;

import android.os.Bundle;

import com.galnotra.sdk.base.handler.BaseProtoHandler;
import com.galnotra.sdk.common.constant.HttpsConstants;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.payment.tpp.TppPaymentRequest;
import com.galnotra.sdk.presetdata.LLHLogPresetDataType;
import com.galnotra.sdk.presetdata.PresetDataManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for an order to pay by scanning a QR code (cmd 607).
 */
public class PayPreScanHandler extends BaseProtoHandler {

    public void preCreateScan(TppPaymentRequest request, Map<String, String> map, final PayPreScanListener listener) {
        // Copied into a new HashMap, so the puts below do not change the presets that
        // PresetDataManager keeps.
        Map<String, String> attrs = new HashMap<>(PresetDataManager.INSTANCE.getPresetData(LLHLogPresetDataType.PAY));
        // wrapRequestParams(null) supplies the common params and may return null; a key that is
        // also in the presets takes the value given here.
        Map<String, String> common = com.galnotra.sdk.base.network.HttpsEngine.getInstance().getRequestParamsWrapper().wrapRequestParams(null);
        if (common != null) {
            attrs.putAll(common);
        }
        if (map != null) {
            attrs.putAll(map);
        }
        if (request != null) {
            putInfoToMap(attrs, "pay_type", String.valueOf(request.getType().getPayType()));
            // A null value is handed to putInfoToMap as null, not as the string "null".
            putInfoToMap(attrs, "pay_value", request.getValue() == null ? null : String.valueOf(request.getValue()));
            putInfoToMap(attrs, "pay_name", request.getName());
            putInfoToMap(attrs, "pay_desc", request.getDesc());
            putInfoToMap(attrs, "pay_currency", request.getCurrency());
            putInfoToMap(attrs, "context", request.getExt());
            putInfoToMap(attrs, "notify_area", request.getNotifyArea());
            putInfoToMap(attrs, "goods_id", request.getGoodsId());
            // Every pay type other than TYPE_WECHAT_SCAN is sent as ali_scan.
            putInfoToMap(attrs, "client_type_pay", request.getType() == PayType.TYPE_WECHAT_SCAN ? "wechat_scan" : "ali_scan");
        }
        sendHttpsJsonRequest(607, HttpsConstants.CMD_FILE_MAP.get(607), attrs, null,
                new ProtoRequestListener(607, attrs, new ProtoResultListener() {
                    @Override
                    public void onComplete(int cmd, Map<String, String> requestAttrs, Bundle extra, boolean bSuccess, int sub_error_code, JSONObject data, JSONObject result) {
                        // Without a listener, the reply is dropped.
                        if (listener == null) {
                            return;
                        }
                        if (bSuccess) {
                            listener.onSuccess(requestAttrs, data);
                        } else {
                            listener.onFail(requestAttrs, sub_error_code);
                        }
                    }
                }));
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extra, boolean bSuccess, int sub_error_code, JSONObject data) {
    }
}
