/*
 * Auto-login screen for the UI-less flow. It reads the session id passed by its launcher, lets the
 * inherited login run, and routes the outcome. On success it either redirects to a forced-bind
 * screen or broadcasts success, closes the session log with code 0 and finishes. On failure,
 * CommonResultHandler gets the first chance; the rest is broadcast with login type and error,
 * except an auto login failing with 113 or 11025, which keeps the activity open and shows the
 * auto-login dialog.
 */
package com.galnotra.sdk.special.uiless;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galnotra.sdk.R;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.activity.CommonAutoLoginActivity;
import com.galnotra.sdk.base.autologin.AutoLoginUI;
import com.galnotra.sdk.base.autologin.AutoLoginUtil;
import com.galnotra.sdk.base.autologin.ParkSelectedAutoLoginDialog;
import com.galnotra.sdk.base.model.AutoLoginUser;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.CommonReportUtils;
import com.galnotra.sdk.common.util.CommonWidgetUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.widget.CommonToast;
import com.galnotra.sdk.special.uiless.base.CommSendBroadcast;
import com.galnotra.sdk.special.uiless.base.CommonResultHandler;

@NotifyLifeCycle
public class UILessAutoLoginActivity extends CommonAutoLoginActivity {
    private static final String TAG = "UILessAutoLoginActivity";
    private ParkSelectedAutoLoginDialog autoLoginDialog;
    /**
     * Id of the reporting session, forwarded to the switch screen and used when closing the
     * session log. It is -1 if the launching intent had no such extra.
     */
    private int session_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null ){
            session_id = intent.getIntExtra("session_id", -1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity; any failure is only
        // logged.
        try {
            if (autoLoginDialog != null) {
                if (autoLoginDialog.isShowing()) {
                    autoLoginDialog.dismiss();
                }
                autoLoginDialog = null;
            }
        } catch (Exception e) {
            LLog.e(TAG, e.toString());
        }
    }


    @Override
    protected void onLoginSuccess(User user) {
        super.onLoginSuccess(user);
        if (user == null) {
            return;
        }
        // The forced-bind path returns without broadcasting success, closing the session or
        // finishing this activity.
        if (user.userInfo.isNeedBindAccount()) {
            CommonResultHandler.gotoForceBindOrDeviceUsedActivity(UILessAutoLoginActivity.this, 7);
            return;
        }

        CommSendBroadcast.getInstance().sendLoginAccountSuccessBroadcast(UILessAutoLoginActivity.this);
        CommonReportUtils.sendSessionEndLog(session_id, 0);
        finish();
    }

    @Override
    protected void onLoginFail(int errCode, ExtraInfo extra) {
        super.onLoginFail(errCode, extra);
        LLog.d(TAG, "onLoginFail errCode = " + errCode);
        // A true result means the shared handler already dealt with the code, so the generic
        // handling below is skipped.
        boolean result = CommonResultHandler.handleAutoAndQuickLoginFail(this, errCode, false, extra);
        if (!result) {
            handleFailedResult(errCode, extra);
        }
    }

    /**
     * Generalized CP processing of failed results
     *
     * @param errCode login return result
     * @param extra   info about the server side error
     */
    private void handleFailedResult(int errCode, ExtraInfo extra) {
        LoginType loginType = getLoginType(extra);
        // Reached only when extra is present but carries no login type. This path broadcasts the
        // failure but neither ends the session log nor finishes.
        if (loginType == null) {
            LLog.e(TAG, "type is null");
            CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(UILessAutoLoginActivity.this, null, errCode);
            return;
        }
        // For example, an auto login failing with 113 shows a toast and the dialog, then returns
        // with the activity open and no fail broadcast. Another login type failing with 113 falls
        // through to the branch below.
        if (loginType == LoginType.TYPE_AUTO_LOGIN && (errCode == 113 || errCode == 11025)) {
            CommonToast.makeCommonText(this, getString(R.string.lilith_sdk_login_fail), Toast.LENGTH_SHORT).showAtCenter();
            showAutoLoginDialog();
            return;
        }

        // These codes are only logged, while any other code gets the common error UI. Both
        // branches then broadcast, close the session with errCode and finish.
        if (errCode == -2 || errCode == 113 || errCode == 11025) {
            LLog.d(TAG, loginType + " failed error_code = " + errCode);
        } else {
            CommonWidgetUtils.handleCommonError(UILessAutoLoginActivity.this, errCode);
        }

        CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(UILessAutoLoginActivity.this, loginType, errCode);
        CommonReportUtils.sendSessionEndLog(session_id, errCode);
        finish();
    }

    /**
     * Get the login type of the recently failed activity
     *
     * @param extra info from server side
     * @return login type
     */
    private LoginType getLoginType(ExtraInfo extra) {
        // A missing extra counts as an auto login, so that failure can take the dialog branch
        // above.
        return extra != null ? extra.getLoginType() : LoginType.TYPE_AUTO_LOGIN;
    }

    /**
     * With isFinish false this activity stays behind the switch screen; with true it closes. The
     * session id is forwarded so the next screen continues the same session.
     */
    private void startLoginActivity(boolean isFinish) {
        Intent intent = new Intent(UILessAutoLoginActivity.this, UILessSwitchActivity.class);
        intent.putExtra("ACTION_TYPE", 1);
        intent.putExtra("session_id", session_id);
        startActivity(intent);

        if (isFinish) {
            finish();
        }

    }

    private void showAutoLoginDialog(String title) {
        // Prevents stacking a second dialog while one is already showing.
        if (autoLoginDialog == null || !autoLoginDialog.isShowing()) {
            autoLoginDialog = AutoLoginUI.INSTANCE.showAutoLoginDialog(this, title, false, new AutoLoginUtil.onAutoLoginResultListener() {
                @Override
                public void onSuccess(AutoLoginUser autoLoginUser) {
                    showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
                    // Builds a User from the chosen entry into the inherited field and passes it
                    // to autoLogin once the loading dialog is up.
                    mAutoLoginUser = new User(autoLoginUser.getAppUid(), autoLoginUser.getAppToken(), autoLoginUser.getLoginType());
                    mAutoLoginUser.setName(autoLoginUser.getName());
                    autoLogin(mAutoLoginUser);
                }

                @Override
                public void shouldLogin() {
                    startLoginActivity(false);
                }

                @Override
                public void onFail() {
                    // Unlike shouldLogin, this opens the switch screen and also finishes this
                    // activity.
                    startLoginActivity(true);
                }
            });
        }
    }

    private void showAutoLoginDialog() {
        showAutoLoginDialog(getString(R.string.lilith_sdk_new_login));
    }
}
