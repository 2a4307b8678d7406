/*
 * Sends the two pay-signing commands, 44 and 40, and reports their replies to observers. Command
 * 44 is a plain form request built from the caller's map. Command 40 builds one map from several
 * layers: preset pay data, then common request params, then the caller's map, then fields from the
 * current user. It fetches the Google ad id on a short-task executor and sends from there. Without
 * a current user, command 40 fails at once with code -3. Replies for both commands arrive in
 * onReceive through the base listener and are passed on via notifyObservers.
 */
package com.galnotra.sdk.base.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.network.HttpsEngine;
import com.galnotra.sdk.common.constant.HttpsConstants;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.presetdata.LLHLogPresetDataType;
import com.galnotra.sdk.presetdata.PresetDataManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaySignHandler extends BaseProtoHandler {

    public void sendVirtualPaySignRequest(Map<String, String> map, final Bundle extra) {
        sendHttpsRequest(44, map, extra);
    }

    //支付时，向服务器请求生产订单号
    public void sendPaySignRequest(Map<String, String> map, final Bundle extra) {
        Map presetDataMap = PresetDataManager.INSTANCE.getPresetData(LLHLogPresetDataType.PAY);
        // A copy, so the preset data map itself is never changed by the puts below.
        final Map payInfo = new HashMap<>(presetDataMap);
        Map<String, String> paramsMap = HttpsEngine.getInstance().getRequestParamsWrapper().wrapRequestParams(null);
        if (paramsMap != null) {
            // Layers are applied in order and later keys win: a "lang" in both the common params
            // and the caller's map ends up as the caller's value.
            payInfo.putAll(paramsMap);
        }
        if (map != null) {
            payInfo.putAll(map);
        }

        User user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            // User fields are put last, so they override any same-named keys from the earlier
            // layers.
            payInfo.put("app_uid", user.getAppUid() + "");
            payInfo.put("app_token", user.getAppToken());
            payInfo.put("plat_type", "1");
            payInfo.put("quantity", "1");
            payInfo.put("exponent", "2");
			
            String android_id = DeviceUtils.getAndroidId(SDKRuntime.getInstance().getApplicationContext());
            if (!TextUtils.isEmpty(android_id)) {
                payInfo.put("device_id2", android_id);
            }

            // The ad id lookup and the send run on the short-task executor; the send then posts
            // again to the proto thread.
            SDKRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    String googleId = DeviceUtils.getGoogleAdId(SDKRuntime.getInstance().getApplicationContext());
                    if (!TextUtils.isEmpty(googleId)) {
                        payInfo.put("device_id1", googleId);
                    }

                    // The four-argument JSON send routes the reply through ProtoRequestListener,
                    // so it arrives in onReceive below.
                    sendHttpsJsonRequest(40,
                            HttpsConstants.CMD_FILE_MAP.get(40),
                            payInfo, extra);
                }
            });
        } else {
            // No request is sent. The failure goes straight to onReceive with the caller's
            // original map and code -3.
            onReceive(40, map, extra, false, -3, null);
        }
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extra, boolean bSuccess, int sub_error_code, JSONObject data) {
        switch (cmd) {
            case 44:
            case 40: {
                if (bSuccess) {
                    // Success passes (true, attrs, extra, data); failure puts sub_error_code
                    // before data, so observers must read the boolean before indexing the rest.
                    notifyObservers(cmd, true, requestAttrs, extra, data);
                } else {
                    notifyObservers(cmd, false, requestAttrs, extra, sub_error_code, data);
                }
            }
            break;

            default:
                break;
        }

    }
}
