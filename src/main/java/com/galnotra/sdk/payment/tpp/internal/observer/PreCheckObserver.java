/*
 * Base observer for command 315 pre-check results. It unpacks the notification array and
 * dispatches to onSuccess or onFail, which subclasses override; both do nothing by default.
 */
package com.galnotra.sdk.payment.tpp.internal.observer;

import com.galnotra.sdk.base.observer.BaseObserver;
import com.galnotra.sdk.common.util.LLog;

import java.util.Map;

import org.json.JSONObject;

public class PreCheckObserver extends BaseObserver{

    @Override
    public void onUpdate(int command, Object[] param) {
        // Arrays shorter than four are ignored, because both branches read index 3.
        if (param == null || param.length < 4) {
            return;
        }

        if (command != 315) {
            return;
        }

        boolean success = (boolean) param[0];

        // A payload of the wrong type throws a ClassCastException here, which is logged and
        // swallowed, so neither callback runs.
        try {
            @SuppressWarnings("unchecked")
            Map<String, String> requestAttrs = (Map<String, String>) param[1];
            if (success) {
                JSONObject data = (JSONObject) param[3];
                onSuccess(requestAttrs, data);
            } else {
                int errorCode = (int) param[3];
                onFail(requestAttrs, errorCode);
            }
        } catch (Exception e) {
            LLog.re("PreCheckObserver", e.toString());
        }
    }

    protected  void onFail(Map<String, String> requestAttrs, int errorCode){

    }

    protected void onSuccess(Map<String, String> requestAttrs, JSONObject data){

    }
}
