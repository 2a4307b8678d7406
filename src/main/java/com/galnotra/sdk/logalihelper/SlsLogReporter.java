/*
 * Passes the SDK's LogReporter calls to AliLogTrackInteriorManager one to one; only
 * uploadLogWithRootParams changes its input on the way.
 */
package com.galnotra.sdk.logalihelper;

import com.galnotra.sdk.base.log.LogReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's log upload through SLS, which LogReporterFactory loads by name.
 */
public class SlsLogReporter implements LogReporter {

    @Override
    public void uploadLogWithRootNewFormat(String message, String logLevel, String tag, HashMap<String, String> logParameters) {
        AliLogTrackInteriorManager.getInstance().uploadErrorNewLog(message, logLevel, tag, logParameters);
    }

    @Override
    public void uploadLogWithRootParams(String eventName, String eventModuleName, HashMap<String, String> logParameters, boolean toErrorLogStore) {
        // The caller's map is copied, not changed, with each null value turned into ""; a null map
        // is passed on as null.
        HashMap<String, String> params = null;
        if (logParameters != null) {
            params = new HashMap<>();
            for (Map.Entry<String, String> entry : logParameters.entrySet()) {
                params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        AliLogTrackInteriorManager.getInstance().uploadLogWithRootParams(eventName, eventModuleName, params, toErrorLogStore);
    }

    @Override
    public void uploadLogWithParams(String eventName, String eventModuleName, HashMap<String, String> logParameters, boolean toErrorLogStore) {
        // Here the map is passed as given, nulls included, with 0 as the fourth argument.
        AliLogTrackInteriorManager.getInstance().uploadLogWithParameters(eventName, eventModuleName, logParameters, 0, toErrorLogStore);
    }

    @Override
    public void uploadLogWithCustomContent(String eventName, String eventModuleName, String logInfo, int logLevel, boolean isError) {
        // logLevel and isError go through unchanged.
        AliLogTrackInteriorManager.getInstance().uploadLogWithCustomContent(eventName, eventModuleName, logInfo, logLevel, isError);
    }
}
