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
}
