/*
 * Runs the email step of the account screen. The first tap of the main button checks the typed
 * email with the account service. Depending on the answer, it reveals the password field, moves to
 * code login, or moves to registration. Once the button's tag has become "login", a tap sends an
 * email and password login through the shared loginCallback. Item clicks start a third-party
 * authorization, which becomes a login only when ACTION_TYPE is 5. The session_id from the
 * launching intent is passed to every request, session log and follow-on screen.
 */
package com.galnotra.sdk.special.uiless;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.account.abroad.bean.CheckAccountResult;
import com.galnotra.sdk.account.abroad.bean.EmailLoginParams;
import com.galnotra.sdk.account.abroad.bean.ThirdAbroadParams;
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.CommonReportUtils;
import com.galnotra.sdk.common.util.CommonWidgetUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.util.ParamsUtils;
import com.galnotra.sdk.core.async.SimpleResultCallback;
import com.galnotra.sdk.core.async.Task;
import com.galnotra.sdk.special.uiless.base.CommSendBroadcast;
import com.galnotra.sdk.special.uiless.base.CommonResultHandler;

import java.util.Map;

import kotlin.Unit;

@NotifyLifeCycle
public class UILessUserDeviceUsedActivity extends UILessLoginBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BaseLoginStrategy.PreLoginListener {
    private static final String TAG = "UILessUserDeviceUsedActivity";
    /**
     * Only ever assigned 0 (here and in sendCheckAccountRequest); it is forwarded as the "type"
     * extra to the forget-password and register screens.
     */
    private int mLoginType = 0;

    /**
     * Read from the "ACTION_TYPE" extra. A value of 5 is what lets a successful third-party
     * authorization go on to log in.
     */
    private int mActionType = 0;
    /**
     * Pending authorization. It is kept so a new attempt or onDestroy can cancel it, and it is
     * cleared to null in both callbacks once a result arrives.
     */
    private Task authTask;
    /**
     * Stays 0 if the activity has no intent, and becomes -1 if the intent lacks the "session_id"
     * extra.
     */
    private int session_id;

    /**
     * Shared by the email login and the third-party login paths, so both end the same way: the
     * dialog is dismissed and a session-end log is written.
     */
    private final SimpleResultCallback<User, ExtraInfo> loginCallback = new SimpleResultCallback<User, ExtraInfo>() {
        @Override
        public void onSuccess(User data) {
            dismissLoadingDialog();
            sendLoginSuccessBroadcast();
            // Code 0 marks the session as ended successfully.
            CommonReportUtils.sendSessionEndLog(session_id, 0);
        }

        @Override
        public void onError(int err_code, String err_msg, ExtraInfo extra) {
            dismissLoadingDialog();
            // The session-end log is written with the error code only when handleCommonLoginFail
            // returns false.
            if (!CommonResultHandler.handleCommonLoginFail(UILessUserDeviceUsedActivity.this, err_code, extra)) {
                CommonReportUtils.sendSessionEndLog(session_id, err_code);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mActionType = intent.getIntExtra("ACTION_TYPE", 0);
            session_id = intent.getIntExtra("session_id", -1);
        }
        iv_left_btn.setVisibility(View.GONE);
        iv_right_btn.setVisibility(View.GONE);
        tv_title.setText(R.string.lilith_sdk_new_login_account);
        // Picks the intro text by the forbidden-login-or-register flag; clearAccountFunc uses the
        // same choice to restore it.
        tv_content.setText(SDKRuntime.getInstance().getConfigParmsInfo().isForbiddenLoginOrRegister() ? R.string.lilith_sdk_new_login_account_content_forbidden : R.string.lilith_sdk_new_login_account_content);
        et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        btn_switch.setVisibility(View.GONE);
        // The "next" tag sends loginFunc to the account check until checkAccount() changes the tag
        // to "login".
        btn_login.setTag("next");
        initView(mActionType);
    }

    @Override
    public void loginFunc() {
        String mEmail = et_account.getText().toString().trim();
        if (TextUtils.isEmpty(mEmail) || !mEmail.contains("@")) {
            showToast(R.string.lilith_sdk_input_email_number_error);
            return;
        }
        // The tag set in onCreate or checkAccount decides the step: "login" sends the credentials,
        // and any other tag checks the account first.
        if ("login".equals(btn_login.getTag().toString())) {
            sendLoginRequest();
        } else {
            sendCheckAccountRequest();
        }
    }

    @Override
    public void clearAccountFunc() {
        tv_content.setText(SDKRuntime.getInstance().getConfigParmsInfo().isForbiddenLoginOrRegister() ? R.string.lilith_sdk_new_login_account_content_forbidden : R.string.lilith_sdk_new_login_account_content);
    }

    @Override
    public void forgetPass() {
        Intent intent = new Intent(this, UILessForgetPassActivity.class);
        intent.putExtra("ACTION_TYPE", mActionType);
        intent.putExtra("type", mLoginType);
        intent.putExtra("phone", et_account.getText().toString().trim());
        intent.putExtra("session_id", session_id);
        startActivity(intent);
    }

    @Override
    public void codeLogin() {
        Intent intent = new Intent(this, UILessRegisterActivity.class);
        // Unlike forgetPass, which forwards mActionType, this always sends ACTION_TYPE 1.
        intent.putExtra("ACTION_TYPE", 1);
        intent.putExtra("type", mLoginType);
        intent.putExtra("phone", et_account.getText().toString().trim());
        intent.putExtra("session_id", session_id);
        startActivity(intent);
    }

    private void sendLoginRequest() {
        String mEmail = et_account.getText().toString().trim();
        if (TextUtils.isEmpty(mEmail) || !mEmail.contains("@")) {
            showToast(R.string.lilith_sdk_input_email_number_error);
            return;
        }
        // The password is trimmed before ParamsUtils.isValidPassword sees it, so leading and
        // trailing spaces are never part of it.
        String mPass = et_pwd.getText().toString().trim();
        if (!ParamsUtils.isValidPassword(mPass)) {
            showToast(R.string.lilith_sdk_password_format_error);
            return;
        }
        showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
        EmailLoginParams params = new EmailLoginParams();
        params.setAccount(mEmail);
        params.setPassword(mPass);
        params.setSessionId(session_id);
        // The loading dialog opened above is closed by loginCallback on success or error.
        AccountServiceFactory.getInstance().loginOrRegister(this, params, loginCallback);
    }

    private void sendCheckAccountRequest() {
        String mEmail = et_account.getText().toString().trim();
        if (TextUtils.isEmpty(mEmail) || !mEmail.contains("@")) {
            showToast(R.string.lilith_sdk_input_email_number_error);
            return;
        }
        mLoginType = 0;
        showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
        AccountServiceFactory.getInstance().checkAccount(mEmail, new SimpleResultCallback<CheckAccountResult, Unit>() {
            @Override
            public void onSuccess(CheckAccountResult result) {
                dismissLoadingDialog();
                try {
                    // Routing: if the account has both a uid and a password, the password field is
                    // shown. If it has a uid but no password, code login opens. If it has no uid,
                    // registration opens.
                    if (result.getHasUid()) {
                        if (result.getHasPass()) {
                            checkAccount();
                        } else {
                            codeLogin();
                        }
                    } else {
                        goToRegister();
                    }
                } catch (Exception e) {
                    showToast(getResources().getString(R.string.lilith_sdk_err_connection, String.valueOf(10021013)));
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int err_code, String err_msg, Unit extra) {
                dismissLoadingDialog();
                try {
                    // 903: the account does not exist yet, so go on to registration
                    if (err_code == 903) {
                        goToRegister();
                    } else {
                        CommonWidgetUtils.handleCommonError(UILessUserDeviceUsedActivity.this, err_code);
                    }
                } catch (Exception e) {
                    CommonWidgetUtils.handleCommonError(UILessUserDeviceUsedActivity.this, err_code, getResources().getString(R.string.lilith_sdk_err_connection, String.valueOf(err_code)), null);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked item's tag must be an Integer, because thirdLogin casts it to int.
        Object tagObj = view.getTag();
        thirdLogin(tagObj);
    }

    private void thirdLogin(Object tagObj) {
        LoginType type = LoginType.TYPE_NONE;
        int btn = (int) tagObj;
        // Maps item tags to login types, for example tag 9 gives TYPE_GOOGLE_LOGIN. An unknown tag
        // is only logged, and authorization still starts with TYPE_NONE.
        switch (btn) {
            case 9:
                type = LoginType.TYPE_GOOGLE_LOGIN;
                break;
            case 10:
                type = LoginType.TYPE_LINE_LOGIN;
                break;
            case 11:
                type = LoginType.TYPE_TWITTER_LOGIN;
                break;
            case 2:
                type = LoginType.TYPE_FACEBOOK_LOGIN;
                break;
            case 15:
                type = LoginType.TYPE_TIKTOK_LOGIN;
                break;
            case 16:
                type = LoginType.TYPE_STEAM_LOGIN;
                break;
            default:
                LLog.d(TAG, "type wrong");
                break;
        }
        // Copied into a local that is never reassigned so the anonymous callback below can capture
        // it.
        LoginType finalLoginType = type;
        showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
        // Cancels any earlier authorization still pending, so only the newest one is tracked in
        // authTask.
        if (authTask != null) {
            authTask.cancel();
        }
        authTask = AuthHelper.authorize(this, type, new SimpleResultCallback<AuthorizationParams, Unit>() {
            @Override
            public void onSuccess(AuthorizationParams data) {
                authTask = null;
                // Only ACTION_TYPE 5 turns the authorization into a loginOrRegister call, and
                // loginCallback then closes the dialog. For any other action type the dialog is
                // simply closed.
                if (mActionType == 5) {
                    ThirdAbroadParams thirdAbroadParams = new ThirdAbroadParams(finalLoginType, data);
                    thirdAbroadParams.setSessionId(session_id);
                    AccountServiceFactory.getInstance().loginOrRegister(UILessUserDeviceUsedActivity.this, thirdAbroadParams, loginCallback);
                } else {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onError(int err_code, String err_msg, Unit extra) {
                authTask = null;
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an authorization still pending when the screen is destroyed.
        if (authTask != null) {
            authTask.cancel();
        }
    }

    private void checkAccount() {
        // Reveals the password row and the code/forget links and relabels the button. Setting the
        // tag to "login" makes the next loginFunc call send the credentials.
        ll_code_forget.setVisibility(View.VISIBLE);
        rl_pwd.setVisibility(View.VISIBLE);
        btn_login.setText(R.string.lilith_sdk_new_login);
        tv_content.setText(getString(R.string.lilith_park_sdk_uiless_email_login_has_register_context));
        btn_login.setTag("login");
    }

    private void sendLoginSuccessBroadcast() {
        LLog.reportTraceLog(TAG, "login", "login");
        // This also finishes every activity held in the runtime's activity record when a current
        // user exists.
        CommSendBroadcast.getInstance().sendLoginAccountSuccessBroadcast(this);
    }

    private void goToRegister() {
        LLog.reportTraceLog(TAG, "register new account");
        Intent intent = new Intent(this, UILessRegisterActivity.class);
        // Registration is opened with ACTION_TYPE 9, FROM_TYPE 8 and has_pass false, and it
        // carries the typed email under "phone".
        intent.putExtra("type", mLoginType);
        intent.putExtra("ACTION_TYPE", 9);
        intent.putExtra("FROM_TYPE", 8);
        intent.putExtra("phone", et_account.getText().toString().trim());
        intent.putExtra("has_pass", false);
        intent.putExtra("need_show_receive_news", true);
        intent.putExtra("session_id", session_id);
        startActivity(intent);
    }

    @Override
    public void onSuccess(int loginType, Map<String, String> info, BaseLoginStrategy strategy) {
        // Stores the strategy and its info in the base-class fields for later use.
        mStrategy = strategy;
        this.mInfo = info;
    }

    @Override
    public void onFail(int errorCode, Map<String, String> info, BaseLoginStrategy strategy) {
        // A failure is only logged. With a null strategy, the type part of the message is empty.
        LLog.w(TAG, "errCode==" + errorCode + "==" + (strategy != null ? strategy.getType() : ""));
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    /**
     * Both overrides return true: the screen is full screen and the title view is hidden.
     */
    @Override
    public boolean getIsFullScreen() {
        return true;
    }

    @Override
    public boolean getIsHiddenTitleView() {
        return true;
    }
}
