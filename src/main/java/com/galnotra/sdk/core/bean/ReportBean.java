package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (Report), read by SDKConfigManager.
 */
public class ReportBean implements Serializable {
    @SerializedName("report_trac")
    private int reportTrac;

    public int getReportTrac() {
        return reportTrac;
    }
}
