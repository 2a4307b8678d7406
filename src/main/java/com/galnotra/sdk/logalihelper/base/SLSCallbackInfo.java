package com.galnotra.sdk.logalihelper.base;

/**
 * The SLS credentials and destinations the SDK host hands out ({@code /api/sdk/sls/token}); a new
 * one holds empty values, so producers made from it keep their logs until credentials come.
 */
public class SLSCallbackInfo {
    private String AccessKeyId = "";
    private String AccessKeySecret = "";
    private String SecurityToken = "";
    private String Endpoint = "";
    private String Expedite_endpoint = "";
    private String Project = "";
    private String Logstore = "";
    private String Sdk_error_logstore = "";
    private String Logstore_game = "";
    private String Project_game = "";

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public String getEndpoint() {
        return Endpoint;
    }

    public String getExpedite_endpoint() {
        return Expedite_endpoint;
    }

    public String getProject() {
        return Project;
    }

    public String getLogstore() {
        return Logstore;
    }

    public String getSdk_error_logstore() {
        return Sdk_error_logstore;
    }

    public String getLogstore_game() {
        return Logstore_game;
    }

    public String getProject_game() {
        return Project_game;
    }
}
