package com.galnotra.sdk.special.uiless;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.jni.JniBridge;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.CommonReportUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.special.uiless.jni.UILessJniBridge;
import com.galnotra.sdk.special.uiless.service.SendEmailCodeService;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Variant of LilithSDK in which login, bind and email actions open UILess activities or
 * SendEmailCodeService.
 */
public class LilithUILess extends LilithSDK {
    private static final String TAG = "LilithUILess";

    @Override
    protected void createJniBridge() {
        // Replaces the JniBridge instance with the UILess bridge.
        JniBridge.setInstance(new UILessJniBridge());
    }

    /**
     * Start the switch account page
     *
     * @param activity For the corresponding Activity
     * @deprecated replaced by {@link #startLogin(Activity)}
     */
    @Override
    public void startSwitchAccount(Activity activity) {
        // Deprecated and only logs. No page is opened.
        Log.e(TAG, "startSwitchAccount: Deprecated");
    }

    @Override
    public void startLogin(Activity activity) {
        if (activity == null) {
            return;
        }

        // A new session id is logged with account_session_start and passed to the activity, which
        // later ends it through sendSessionEndLog.
        int session = CommonReportUtils.getNewSessionId();
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", String.valueOf(session));
        params.put("api_calling", "llh_startLogin");

        LLog.uploadLogWithRootNewFormat("account_session_start", "info", "Account", params);

        Intent intent = new Intent(activity, UILessAutoLoginActivity.class);
        intent.putExtra("session_id", session);
        activity.startActivity(intent);
    }

    /**
     * styleId is ignored, so this behaves exactly like startLogin(Activity).
     */
    @Override
    public void startLogin(Activity activity, int styleId) {
        if (activity == null) {
            return;
        }

        int session = CommonReportUtils.getNewSessionId();
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", String.valueOf(session));
        params.put("api_calling", "llh_startLogin");

        LLog.uploadLogWithRootNewFormat("account_session_start", "info", "Account", params);

        Intent intent = new Intent(activity, UILessAutoLoginActivity.class);
        intent.putExtra("session_id", session);
        activity.startActivity(intent);
    }

    @Override
    public void startBindEmailUseSDK(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, UILessBindEmailActivity.class);
        // ACTION_TYPE 2 is also sent by startBindEmail and startBindAccount.
        intent.putExtra("ACTION_TYPE", 2);
        intent.putExtra("type", 0);
        intent.putExtra("has_pass", false);
        intent.putExtra("atter_tag", 1);
        activity.startActivity(intent);
    }

    /**
     * 绑定邮箱.
     *
     * @param activity    the activity
     * @param email       the email
     * @param verifyCode  the verify code
     */
    @Override
    public void startBindEmail(Activity activity, String email, String verifyCode) {
        if (activity == null) {
            LLog.e(TAG, "startBindEmail activity is null");
            return;
        }

        // The bind runs in SendEmailCodeService with no page. The email and code are passed as
        // given, and null values are not rejected here.
        Intent intent = new Intent(activity, SendEmailCodeService.class);
        intent.putExtra("ACTION_TYPE", 2);
        intent.putExtra("code", verifyCode);
        intent.putExtra("email", email);
        activity.startService(intent);
    }

    /**
     * 发送邮箱验证码.
     *
     * @param activity     the activity
     * @param emailAccount the email account
     */
    @Override
    public void startSendEmailCode(Activity activity, String emailAccount) {
        if (activity == null) {
            LLog.e(TAG, "startSendEmailCode activity is null");
            return;
        }

        Intent intent = new Intent(activity, SendEmailCodeService.class);
        // Same service as startBindEmail. ACTION_TYPE 6 selects sending the code instead of
        // binding.
        intent.putExtra("ACTION_TYPE", 6);
        intent.putExtra("email", emailAccount);
        activity.startService(intent);
    }

    /**
     * start bind account activity
     *
     * @param activity For the corresponding Activity
     * @deprecated alternative method: {@link #switchOrLinkAccount(Activity activity)}
     */
    @Override
    public void startBindAccount(Activity activity) {
        // Unlike the other deprecated methods, this one still opens UILessBindActivity. activity
        // must not be null.
        Log.e(TAG, "startBindAccount: Deprecated");
        Intent intent = new Intent(activity, UILessBindActivity.class);
        intent.putExtra("ACTION_TYPE", 2);
        activity.startActivity(intent);
    }

    /**
     * start the switch account page with LoginType
     *
     * @param activity  For the corresponding Activity
     * @param loginType Designated login type
     * @deprecated replaced by {@link #startLogin(Activity activity)}
     */
    @Override
    public void startSwitchAccount(Activity activity, LoginType loginType) {
        Log.e(TAG, "startSwitchAccount: Deprecated");
    }

    /**
     * @param activity  For the corresponding Activity
     * @param loginType The account type to link to
     * @deprecated replaced by switchOrLinkAccount(Activity activity)
     */
    @Override
    public void bindLogin(Activity activity, LoginType loginType) {
        Log.e(TAG, "bindLogin: Deprecated");
    }

    /**
     * Show main entrance for switch or bind account
     *
     * @param activity For the corresponding Activity
     */
    @Override
    public void switchOrLinkAccount(Activity activity) {
        if (activity == null) {
            return;
        }

        int session = CommonReportUtils.getNewSessionId();
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", String.valueOf(session));
        params.put("api_calling", "llh_switchOrLinkAccount");

        LLog.uploadLogWithRootNewFormat("account_session_start", "info", "Account", params);

        // Carries the same session id that was logged above.
        Intent bindIntent = new Intent(activity, UILessBindActivity.class);
        bindIntent.putExtra("session_id", session);
        bindIntent.putExtra("ACTION_TYPE", 11);
        activity.startActivity(bindIntent);
    }


    /**
     * start and check server environment for test(debug) mode
     *
     * @param activity For the corresponding Activity
     * @param code     Server environment code
     */
    @Override
    public void startCodeTest(Activity activity, String code) {
        // Reuses the auto-login activity with the code under "message". No session_id is sent, so
        // that activity reads -1. activity must not be null.
        Intent intent = new Intent(activity, UILessAutoLoginActivity.class);
        intent.putExtra("message", code);
        activity.startActivity(intent);
    }

    @Override
    public void showSwitchAccount(Activity activity) {
        // activity must not be null, because nothing is checked before use.
        Intent intent = new Intent(activity, UILessSwitchActivity.class);
        intent.putExtra("ACTION_TYPE", 3);
        intent.putExtra("FROM_TYPE", 2);
        activity.startActivity(intent);
    }

    @Override
    public void startCancelAccount(Activity activity) {
        // Account closing is requested through the customer service page. JSON or call failures
        // are logged, not thrown.
        try {
            JSONObject extendJsonObject = new JSONObject();
            extendJsonObject.put("source", 2);
            extendJsonObject.put("action", "close_account");

            // Set before the page is shown, so the page follows the current debug setting.
            LilithSDK.getInstance().setCustomerServiceDebug(SDKConfig.INSTANCE.isDebug());

            LilithSDK.getInstance().showCustomerServicePage(extendJsonObject.toString());

        } catch (Exception e) {
            LLog.re(TAG, "startCancelAccount exception", e);
        }
    }
}
