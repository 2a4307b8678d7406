package com.seltavo.diagnose.prots;

import org.json.JSONObject;

/**
 * One entry of a diagnosis result.
 */
public interface LLCDiagnoseResultBuilder {
    JSONObject build();
}
