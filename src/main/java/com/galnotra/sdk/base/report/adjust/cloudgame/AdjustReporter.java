/*
 * Forwards attribution events, app resume and pause, and registration activations to the
 * cloud-game channel. Each method builds a string map and hands it to CloudGameFactory's
 * sendCustomData. The map's "type" key tells the receiver what kind of message it is. Event and
 * revenue reports are dropped unless both name and token are non-empty. Registration is sent as an
 * "activation" event only when a token for it can be read from the SDK config.
 */
package com.galnotra.sdk.base.report.adjust.cloudgame;

import android.app.Activity;
import android.text.TextUtils;

import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.report.BaseReporter;
import com.galnotra.sdk.base.strategy.cloudgame.CloudGameFactory;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class AdjustReporter extends BaseReporter {

    private static final String TAG = "AdjustCloudGame";

    @Override
    public void report(String eventName, String eventToken, Map<String, String> callbackParameters) {
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(eventToken)) {
            return;
        }
        LLog.reportTraceLog(TAG, "name-" + eventName + ",token-" + eventToken);
        // The caller's map is copied, so it is not modified, and it must not be null because the
        // HashMap copy constructor throws on null. Keys set below overwrite any caller keys with
        // the same name, e.g. a caller "type"="x" is sent as "report".
        Map<String, String> paramMap = new HashMap<>(callbackParameters);
        paramMap.put("type", "report");
        paramMap.put("event_name", eventName);
        paramMap.put("event_token", eventToken);
        CloudGameFactory.getInstance().sendCustomData(paramMap);
    }

    @Override
    public void reportResume(Activity activity) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("type", "resume");
        CloudGameFactory.getInstance().sendCustomData(paramMap);
    }

    @Override
    protected void reportPause(Activity activity) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("type", "pause");
        CloudGameFactory.getInstance().sendCustomData(paramMap);
    }

    @Override
    public void reportWithRevenue(String eventName, String eventToken, String currency, double revenue, Map<String, String> callbackParameters) {
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(eventToken)) {
            return;
        }
        LLog.reportTraceLog(TAG, "name-" + eventName + "，revenue = " + revenue);
        Map<String, String> map = new HashMap<>(callbackParameters);
        map.put("type", "report_pay");
        map.put("event_name", eventName);
        map.put("event_token", eventToken);
        // String.valueOf renders the double as Java prints it, e.g. 4.99 becomes "4.99" and 5
        // becomes "5.0"; currency may be null, which HashMap accepts as a value.
        map.put("revenue", String.valueOf(revenue));
        map.put("currency", currency);
        CloudGameFactory.getInstance().sendCustomData(map);
    }

    @Override
    public void reportRegister(User user) {
        // When this token is empty nothing is sent; only a debug line is written.
        String activationToken = getAdjustActivationToken();
        LLog.d(TAG, "registerToken-" + activationToken);
        if (!TextUtils.isEmpty(activationToken)) {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("type", "report");
            paramMap.put("event_name", "activation");
            paramMap.put("event_token", activationToken);
            // event_value1 carries the user's app UID; a null user still sends the activation,
            // just without it.
            if (user != null) {
                paramMap.put("event_value1", String.valueOf(user.getAppUid()));
            }
            CloudGameFactory.getInstance().sendCustomData(paramMap);
        } else {
            LLog.d(TAG, "mRegisterToken is null");
        }
    }

    private String getAdjustActivationToken() {
        // Reads the second element of the pair that ReportUtil.getRealName returns for the
        // "activation" entry of the config params and casts it to String.
        return (String) ReportUtil.getRealName(SDKConfig.INSTANCE.getConfigParams(), "activation", 2).second;
    }

    @Override
    public void onCreate() {

    }
}
