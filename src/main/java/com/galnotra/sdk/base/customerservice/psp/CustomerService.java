/*
 * Bridges the SDK's customer-service proxy to LilithPSP. onCreate initialises PSP with the
 * application context and the SDK's foreign flag. setUpCustomerService stores the PSP app id,
 * registers a callback that forwards notification types to the listener, then logs in and starts
 * the red-point timer. setUseRoleInfo repeats that login and timer start for a new role. Both
 * logins go through setCustomerServiceUserInfo, which reads mPspAppId, mRoleInfo and mLocaleString
 * at call time, so a later setLocale only reaches PSP on the next login.
 */
package com.galnotra.sdk.base.customerservice.psp;

import android.content.Context;
import android.text.TextUtils;

import com.galnotra.sdk.CustomerServiceInterface;
import com.galnotra.sdk.CustomerServiceProxy;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.util.Locale;

import sh.lilith.lilithpsp.LLFPSPCallback;
import sh.lilith.lilithpsp.LilithPSP;

public class CustomerService extends CustomerServiceProxy {

    private long roleId;
    private String mPspAppId = "";
    private String appId = "";
    private String appUid = "";
    private String appToken = "";
    private RoleInfo mRoleInfo = new RoleInfo();
    /**
     * Sent as the language code until setLocale is given a non-null locale.
     */
    private String mLocaleString = "en";
    private String mExtInfo = "";

    @Override
    public void setUseRoleInfo(RoleInfo info) {
        // A null info is accepted: setCustomerServiceUserInfo checks it and then sends roleId 0.
        mRoleInfo = info;
        setCustomerServiceUserInfo();
        LilithPSP.startRedPointTimer();
    }

    @Override
    public void setLocale(Locale locale){
        // A null locale keeps the previous code rather than resetting it to "en".
        if(locale != null){
            mLocaleString = DeviceUtils.getLilithLanguageCode(locale);
        }
    }

    @Override
    public void onCreate(Context context) {
        try {
            boolean isForeign = LilithSDK.getInstance().isForeign();
            // Failures here are only printed, so onCreate never throws and later PSP calls run on
            // an uninitialised PSP.
            LilithPSP.init(context.getApplicationContext(), isForeign);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setCustomerServiceDebug(boolean isDebug) {
        // PSP takes the debug flag as an int: true becomes 1 and false becomes 0.
        int pspDebug = isDebug ? 1 : 0;
        LilithPSP.setDebug(pspDebug);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setUpCustomerService(String pspAppId, final CustomerServiceInterface.CustomerServiceListener listener) {
        mPspAppId = pspAppId;
        LilithPSP.setCallback(new LLFPSPCallback() {
            @Override
            public void callback(int type, String msg) {
                // Only the notification type is forwarded and msg is dropped; with a null
                // listener, notifications are ignored.
                if (listener != null) {
                    listener.onReceiveNotification(type);
                }
            }
        });
        setCustomerServiceUserInfo();
        LilithPSP.startRedPointTimer();
    }

    @Override
    public void showCustomerServicePage(String extInfo) {
        // The page receives extInfo after ParamsHelper.addSdkInfo has processed it, not the raw
        // string.
        LilithPSP.showPageWithExtInfo(ParamsHelper.addSdkInfo(extInfo));
    }

    /**
     * Sends the current identity to PSP through login. Each call clears appUid, appToken and roleId
     * first, so a failed user query or role parse sends empty values rather than earlier ones.
     * roleId is 0 unless a numeric role id is seen. For example, "abc" throws in Long.valueOf and is skipped.
     */
    public void setCustomerServiceUserInfo() {
        appUid = "";
        appToken = "";
        roleId = 0;
        try {
            User user = LilithSDK.getInstance().queryCurrentUser();
            if (user != null) {
                appUid = String.valueOf(user.getAppUid());
                appToken = user.getAppToken();
            }

            if (mRoleInfo != null && !TextUtils.isEmpty(mRoleInfo.getRoleId())) {
                roleId = Long.valueOf(mRoleInfo.getRoleId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try, so an exception from getAppId reaches the caller and login is not sent.
        appId = LilithSDK.getInstance().getAppId();

        /** 中台debug开关控制 */
        LilithPSP.setParkSDKDebug(SDKRuntime.getInstance().getConfigParmsInfo().isSDKDebug());

        LilithPSP.login(appId, appUid, appToken, roleId, mLocaleString, mPspAppId, "", mExtInfo);
    }

}
