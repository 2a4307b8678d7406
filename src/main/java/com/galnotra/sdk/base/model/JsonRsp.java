package com.galnotra.sdk.base.model;

import com.google.gson.annotations.SerializedName;

/**
 * Shapes of server data.
 */
public final class JsonRsp {
    private JsonRsp() {
    }

    /**
     * A login refused because the account is being cancelled: the account, and when the
     * cancellation ends.
     */
    public static class JsonCancelAccount {
        @SerializedName("app_uid")
        private Long appUid;
        @SerializedName("app_token")
        private String appToken;
        @SerializedName("cancellation")
        private Cancellation cancellation;

        public Long getAppUid() {
            return appUid;
        }

        public String getAppToken() {
            return appToken;
        }

        public Cancellation getCancellation() {
            return cancellation;
        }
    }

    public static class Cancellation {
        @SerializedName("end_time")
        private Long endTime;

        public Long getEndTime() {
            return endTime;
        }
    }
}
