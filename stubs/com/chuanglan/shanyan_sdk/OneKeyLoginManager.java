/*
 * Stand-in for the Chuanglan (Shanyan) one-key login SDK, which is not served on Maven Central:
 * only the members the SDK calls. It serves the SIM that OperatorStandIn holds; the auth page
 * waits for the player to tap login or back there.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;

public final class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        post(() -> {
            if (OperatorStandIn.simNumber() == null) {
                listener.getInitStatus(1023, "{\"message\":\"no sim\"}");
            } else {
                listener.getInitStatus(1000, "{}");
            }
        });
    }

    public void openLoginAuth(OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        post(() -> {
            if (OperatorStandIn.simNumber() == null) {
                openListener.getOpenLoginAuthStatus(1023, "{\"message\":\"no sim\"}");
                return;
            }
            OperatorStandIn.showPage(loginListener);
            openListener.getOpenLoginAuthStatus(1000, "{}");
        });
    }

    public void finishAuthActivity() {
        OperatorStandIn.showPage(null);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
