package com.galnotra.sdk.logalihelper.helper.bean;

import java.util.Map;

/**
 * The game's preset SLS tags and common log parameters.
 */
public class RiskDataInfo {
    public final Map<String, String> tags;
    public final Map<String, String> common;

    public RiskDataInfo(Map<String, String> tags, Map<String, String> common) {
        this.tags = tags;
        this.common = common;
    }
}
