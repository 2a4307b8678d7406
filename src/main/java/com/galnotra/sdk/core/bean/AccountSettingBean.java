package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (AccountSetting), read by SDKConfigManager.
 */
public class AccountSettingBean implements Serializable {
    @SerializedName("login_register_type")
    private int loginRegisterType;

    public int getLoginRegisterType() {
        return loginRegisterType;
    }
}
