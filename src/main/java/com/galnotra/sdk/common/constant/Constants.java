package com.galnotra.sdk.common.constant;

import android.content.Context;

public final class Constants {
    private Constants() {
    }

    public static final class BroadcastConstants {
        private BroadcastConstants() {
        }

        /**
         * The action of the SDK's result broadcasts, which only this app receives.
         */
        public static String getRequiredAction(Context context) {
            return context.getPackageName() + ".lilith_sdk.result";
        }
    }

    public static final class SPConstants {
        private SPConstants() {
        }

        /**
         * The preferences where old versions kept the last account's uid.
         */
        public static final String SP_NAME_LAST_ACCOUNT = "lilith_sdk_last_account";
    }
}
