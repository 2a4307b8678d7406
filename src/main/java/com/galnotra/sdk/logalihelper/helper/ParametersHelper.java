/*
 * Holds one process-wide set of log fields: object fields (privacy, risk, app, config) set through
 * the chainable init methods, and player and ad ids that may change later. ProducerHelper reads
 * them for every log on the worker thread while setters run on the caller's thread; the id fields
 * are volatile so a change is seen by the next log. Its string fields never read as null, since
 * each setter turns null into "".
 */
package com.galnotra.sdk.logalihelper.helper;

import com.galnotra.sdk.logalihelper.helper.bean.AppInfo;
import com.galnotra.sdk.logalihelper.helper.bean.ConfigInfo;
import com.galnotra.sdk.logalihelper.helper.bean.PrivacyInfo;
import com.galnotra.sdk.logalihelper.helper.bean.RiskDataInfo;

/**
 * What the SLS logs carry about the device, the app, the player and the config, filled by the
 * reporter at init and read by ProducerHelper for every log.
 */
public class ParametersHelper {
    /**
     * volatile makes the double-checked lock in getInstance see a fully built object.
     */
    private static volatile ParametersHelper instance;

    private PrivacyInfo privacyInfo;
    private RiskDataInfo riskDataInfo;
    private AppInfo appInfo;
    private ConfigInfo configInfo;
    private String socModel = "";
    private String gpuModel = "";
    private volatile String openId = "";
    private volatile String gmOpenId = "";
    private volatile String roleId = "";
    private volatile String serverId = "";
    private volatile String adid = "";
    private volatile String afid = "";

    public static ParametersHelper getInstance() {
        if (instance == null) {
            // Only the first callers race into the lock; the second check keeps a thread that
            // waited from making a second instance.
            synchronized (ParametersHelper.class) {
                if (instance == null) {
                    instance = new ParametersHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Each init method returns this so calls can be chained; passing null clears that part, and
     * its getter then returns null.
     */
    public ParametersHelper initPrivacyInfo(PrivacyInfo privacyInfo) {
        this.privacyInfo = privacyInfo;
        return this;
    }

    public ParametersHelper initRiskDataInfo(RiskDataInfo riskDataInfo) {
        this.riskDataInfo = riskDataInfo;
        return this;
    }

    public ParametersHelper initAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
        return this;
    }

    public ParametersHelper initDeviceInfo(String socModel, String gpuModel) {
        this.socModel = socModel == null ? "" : socModel;
        this.gpuModel = gpuModel == null ? "" : gpuModel;
        return this;
    }

    public ParametersHelper initConfigInfo(ConfigInfo configInfo) {
        this.configInfo = configInfo;
        return this;
    }

    /**
     * All four ids are replaced together; one left out must be passed again, or it becomes "".
     */
    public void initUserInfo(String openId, String gmOpenId, String roleId, String serverId) {
        this.openId = openId == null ? "" : openId;
        this.gmOpenId = gmOpenId == null ? "" : gmOpenId;
        this.roleId = roleId == null ? "" : roleId;
        this.serverId = serverId == null ? "" : serverId;
    }

    public PrivacyInfo getPrivacyInfo() {
        return privacyInfo;
    }

    public RiskDataInfo getRiskDataInfo() {
        return riskDataInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public String getOpenId() {
        return openId;
    }

    public String getGmOpenId() {
        return gmOpenId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setAdid(String adid) {
        this.adid = adid == null ? "" : adid;
    }

    public String getAdid() {
        return adid;
    }

    public void setAfid(String afid) {
        this.afid = afid == null ? "" : afid;
    }

    public String getAfid() {
        return afid;
    }

    public String getSocModel() {
        return socModel;
    }

    public String getGpuModel() {
        return gpuModel;
    }

    public String getDeviceAbi() {
        // Empty when no privacy info was given.
        return privacyInfo == null ? "" : privacyInfo.deviceAbi;
    }

    public boolean getSdkErrorLogStoreEnable() {
        // With no config set, both log stores count as off.
        return configInfo != null && configInfo.sdkErrorLogStoreEnable;
    }

    public boolean getGameDebugLogStoreEnable() {
        return configInfo != null && configInfo.gameDebugLogStoreEnable;
    }
}
