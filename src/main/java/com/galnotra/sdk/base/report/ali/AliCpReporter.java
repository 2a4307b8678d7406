/*
 * Passes game-side logs and events to AliLogerCPManager. Events are reduced to their name plus up
 * to five positional values, and registration is sent as a "NewReg" event carrying the app UID.
 * Game debug logs are routed by level between local printing and upload, subject to a switch that
 * onCreate reads from the readable config. An exception from any manager call is only printed,
 * never thrown to the caller.
 */
package com.galnotra.sdk.base.report.ali;

import android.text.TextUtils;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.report.BaseReporter;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.logalihelper.AliLogerCPManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AliCpReporter extends BaseReporter {
    /**
     * Defaults to true, so debug-log uploads are allowed until onCreate reads the config, which
     * also falls back to true when the key is absent.
     */
    private boolean gameDebugLogSwitch = true;

    @Override
    public void onCreate() {
        SDKRuntime runtime = SDKRuntime.getInstance();
        gameDebugLogSwitch = runtime.getReadableConfigInfo().getBoolean("lilith_sdk_game_sls_report",true);

        LLog.d("AliCpReporter","game_sls_log switch = "+ gameDebugLogSwitch);
    }

    @Override
    public void report(String eventName, String logInfo) {
        if(TextUtils.isEmpty(eventName) || TextUtils.isEmpty(logInfo)){
            LLog.e("AliCpReporter", "eventName or logInfoJson is null");
            return;
        }
        try {
            AliLogerCPManager.getInstance().cpReportLog(eventName, logInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void report(String eventName, String callbackUrl, Map<String, String> callbackParameters) {
        if(TextUtils.isEmpty(eventName)){
            return;
        }
        try {
            // Values are appended in key order and missing keys are skipped, so indices shift:
            // with only event_value1 and event_value3 present, the list is [v1, v3]. callbackUrl
            // is not used.
            List<String> paramList = new ArrayList<>();
            if(callbackParameters != null){
                if(callbackParameters.containsKey("event_value1")){
                    paramList.add(callbackParameters.get("event_value1"));
                }
                if(callbackParameters.containsKey("event_value2")){
                    paramList.add(callbackParameters.get("event_value2"));
                }
                if(callbackParameters.containsKey("event_value3")){
                    paramList.add(callbackParameters.get("event_value3"));
                }
                if(callbackParameters.containsKey("event_value4")){
                    paramList.add(callbackParameters.get("event_value4"));
                }
                if(callbackParameters.containsKey("event_value5")){
                    paramList.add(callbackParameters.get("event_value5"));
                }
            }
            AliLogerCPManager.getInstance().cpReportEvents(eventName, paramList);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void reportRegister(User user) {
        try{
            // A null user makes getAppUid throw a NullPointerException, which the catch below only
            // prints, so nothing is reported.
            Map<String, String> parameterMap = createParameterMapFromArray(new String[]{String.valueOf(user.getAppUid())});
            report("NewReg", "", parameterMap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void reportGameDebugLog(String logTag, String logInfo, int level) {
        try {
            if (!gameDebugLogSwitch) {
                LLog.e("AliCpReporter", "game debug log filter");
                return;
            }
            // Levels 2 to 5 inclusive are uploaded, and anything below 2 or above 5 is only
            // printed; e.g. level 3 uploads and level 7 prints.
            if (level < 2){
                // 打印日志
                LLog.d(logTag, logInfo);
            }else if (level <= 5){ // 上报日志
                AliLogerCPManager.getInstance().gameCpReportLog(logTag, logInfo, level);
            }
            else {
                // 打印日志
                LLog.d(logTag, logInfo);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
