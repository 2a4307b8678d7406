/*
 * Registers an SDK observer when the screen is created and forwards the create, resume and pause
 * lifecycle steps and activity results to the SDK. The observer's pay and login callbacks and the
 * init callback's outcome are stored as strings in three fields that stay null until their
 * callback fires. The fields are volatile, so a value written from a callback thread is visible to
 * any other thread that reads them.
 */
package com.galnotra.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnotra.sdk.LilithCore;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.base.model.LLHConfiguration;
import com.galnotra.sdk.common.callback.ParkInitCallback;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.Arrays;

/**
 * The example game's screen: it hears the SDK, forwards its lifecycle, and starts the SDK's jobs.
 */
public class ExampleGameActivity extends Activity {
    /**
     * Holds "initSuccess", or "initFail " followed by the error code, once the callback passed in
     * initSDKConfig answers.
     */
    volatile String initResult;
    volatile String payResult;
    volatile String loginFinish;

    private final SDKObserver observer = new SDKObserver() {
        @Override
        public void onUpdate(int cmd, Object[] data) {
            ExampleGame.print("SDKObserver cmd " + cmd + " " + Arrays.toString(data));
            super.onUpdate(cmd, data);
        }

        @Override
        public void onPayFinish(boolean bSuccess, int errorCode, int price, String itemID, com.galnotra.sdk.common.constant.PayType payType) {
            // For example, a failed payment with code 5, price 600 and item "gem" reads "not paid,
            // code 5, price 600, item gem, " followed by the pay type's toString.
            payResult = (bSuccess ? "paid" : "not paid") + ", code " + errorCode + ", price " + price + ", item " + itemID + ", " + payType;
        }

        @Override
        public void onLoginFinish(long appUid, String appToken, LoginType loginType) {
            loginFinish = "uid " + appUid + ", token " + appToken + ", login type " + loginType;
            ExampleGame.print("onLoginFinish " + loginFinish);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is added before the create report is made, so callbacks the SDK makes from
        // then on reach it.
        LilithSDK.getInstance().addSDKObserver(observer);
        LilithSDK.getInstance().reportOnCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LilithSDK.getInstance().reportResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LilithSDK.getInstance().reportPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started from this screen are passed to LilithCore after the
        // framework has handled them.
        LilithCore.INSTANCE.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Returns at once. The outcome arrives later through the callback, which sets initResult and
     * prints it.
     */
    void initSDKConfig(LLHConfiguration configuration) {
        LilithCore.INSTANCE.initSDKConfig(configuration, new ParkInitCallback() {
            @Override
            public void initSuccess() {
                initResult = "initSuccess";
                ExampleGame.print("ParkInitCallback.initSuccess");
            }

            @Override
            public void initFail(String errorCode) {
                initResult = "initFail " + errorCode;
                ExampleGame.print("ParkInitCallback.initFail " + errorCode);
            }
        });
    }
}
