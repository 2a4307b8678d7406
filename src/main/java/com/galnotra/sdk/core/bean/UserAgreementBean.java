/*
 * Carries the seven agreement and policy page addresses of the served config as strings, filled by
 * Gson from the annotated keys. Each getter returns its field as parsed, null when the key is
 * absent, so a caller showing a page must handle a missing address.
 */
package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (UserAgreement), read by SDKConfigManager.
 */
public class UserAgreementBean implements Serializable {
    @SerializedName("term_url")
    private String termUrl;

    @SerializedName("privacy_url")
    private String privacyUrl;

    @SerializedName("user_rule_url")
    private String userRuleUrl;

    /**
     * The JSON key is "childsafety_url" with no underscore between the two words, matching the
     * field's spelling.
     */
    @SerializedName("childsafety_url")
    private String childsafetyUrl;

    @SerializedName("personal_info_url")
    private String personalInfoUrl;

    @SerializedName("third_share_info_url")
    private String thirdShareInfoUrl;

    @SerializedName("privacy_outline_url")
    private String privacyOutlineUrl;

    public String getTermUrl() {
        return termUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getUserRuleUrl() {
        return userRuleUrl;
    }

    public String getChildsafetyUrl() {
        return childsafetyUrl;
    }

    public String getPersonalInfoUrl() {
        return personalInfoUrl;
    }

    public String getThirdShareInfoUrl() {
        return thirdShareInfoUrl;
    }

    public String getPrivacyOutlineUrl() {
        return privacyOutlineUrl;
    }
}
