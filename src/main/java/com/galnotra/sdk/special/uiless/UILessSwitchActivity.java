/*
 * Runs a login or account-switch screen for email and third-party accounts, using the inherited
 * views. The first press of the login button checks the typed email with the account service. The
 * result either reveals the password field, opens code login, or opens registration. The button's
 * tag ("next" or "login") records which of these two steps the next press runs. Third-party logos
 * go through AuthHelper.authorize and then loginOrRegister. Email and third-party login share
 * loginCallback, which broadcasts success and logs the session end. The FROM_TYPE, ACTION_TYPE and
 * session_id extras are read in onCreate and read again in onNewIntent.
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
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.CommonReportUtils;
import com.galnotra.sdk.common.util.CommonWidgetUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.util.ParamsUtils;
import com.galnotra.sdk.core.async.SimpleResultCallback;
import com.galnotra.sdk.core.async.Task;
import com.galnotra.sdk.special.uiless.base.CommSendBroadcast;
import com.galnotra.sdk.special.uiless.base.CommonResultHandler;

import kotlin.Unit;

@NotifyLifeCycle
public class UILessSwitchActivity extends UILessLoginBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG =  "UILessSwitchActivity";

    /**
     * Set to 0 before each email request and forwarded as the "type" extra to the register,
     * code-login and forget-password screens; nothing here gives it another value.
     */
    private int mLoginType = 0;

    /**
     * Read from ACTION_TYPE. Only 3, 10 and 1 allow login after the account check or third-party
     * authorization. 1 also picks the "login account" title, and 3 alone sends the switch-success
     * broadcast.
     */
    private int mActionType = 0;
    
    /**
     * Used only when the user cancels: 2 sends the switch-fail broadcast, 4 sends the login-fail
     * broadcast, and any other value sends neither.
     */
    private int mFromType = 0;//来源于哪

    /**
     * -1 when the extra is absent; attached to every login request and child screen, and closed by
     * sendSessionEndLog once a login finishes.
     */
    private int session_id;

    /**
     * Shared by email and third-party login, so both paths dismiss the loading dialog, broadcast
     * and log the session end in the same way.
     */
    private final SimpleResultCallback<User, ExtraInfo> loginCallback = new SimpleResultCallback<User, ExtraInfo>() {
        @Override
        public void onSuccess(User user) {
            dismissLoadingDialog();
            sendSwitchAccountSuccessBroadcast();
            // A successful session is closed with code 0.
            CommonReportUtils.sendSessionEndLog(session_id, 0);
        }

        @Override
        public void onError(int errCode, String errMsg, ExtraInfo extraInfo) {
            dismissLoadingDialog();
            // The session end with the error code is logged only when handleCommonLoginFail
            // returns false.
            if (!CommonResultHandler.handleCommonLoginFail(UILessSwitchActivity.this, errCode, extraInfo)) {
                CommonReportUtils.sendSessionEndLog(session_id, errCode);
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(null!=intent) {
            mFromType = intent.getIntExtra("FROM_TYPE",0);
            mActionType = intent.getIntExtra("ACTION_TYPE", 0);
            session_id = intent.getIntExtra("session_id",-1);
        }
        // The right button leads to rightBtnFunc, which cancels the flow.
        iv_left_btn.setVisibility(View.GONE);
        iv_right_btn.setVisibility(View.VISIBLE);
        if(mActionType == 1) {
            tv_title.setText(R.string.lilith_sdk_new_login_account);
        }else{
            tv_title.setText(R.string.lilith_sdk_new_switch_account);
        }

        // The config flag chooses which intro text is shown; clearAccountFunc repeats the same
        // choice.
        if(SDKRuntime.getInstance().getConfigParmsInfo().isForbiddenLoginOrRegister()){
            tv_content.setText(R.string.lilith_sdk_new_login_account_content_forbidden);
        }else {
            tv_content.setText(R.string.lilith_sdk_new_login_account_content);
        }
        
        et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        btn_switch.setVisibility(View.GONE);
        // With tag "next", the first loginFunc call runs the account check instead of a password
        // login; showLoginPage later switches the tag to "login".
        btn_login.setTag("next");
        initView(mActionType);
    }

    @Override
    public void clearAccountFunc(){
        tv_content.setText(SDKRuntime.getInstance().getConfigParmsInfo().isForbiddenLoginOrRegister() ? R.string.lilith_sdk_new_login_account_content_forbidden : R.string.lilith_sdk_new_login_account_content);
    }

    
    @Override
    public void rightBtnFunc(){
        // Whatever the source, the activity finishes after the optional failure broadcast.
        if(2==mFromType){
            CommSendBroadcast.getInstance().sendSwitchAccountFailBroadcast(UILessSwitchActivity.this, LoginType.TYPE_NONE, 10020014);
        }else if(4==mFromType){
            CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(UILessSwitchActivity.this, LoginType.TYPE_NONE, 10020015);
        }
        finish();
    }

    @Override
    public void loginFunc() {
        String account = et_account.getText().toString().trim();

        // The only format rule is non-empty and containing '@': "a@b" passes, while "ab" shows the
        // error toast.
        if(TextUtils.isEmpty(account) || !account.contains("@")){
            showToast(R.string.lilith_sdk_input_email_number_error);
            return;
        }
        // The tag set in onCreate or showLoginPage decides between password login and the account
        // check.
        String state = btn_login.getTag().toString();
        if("login".equals(state)){
            sendLoginRequest();
        }else{
            sendCheckAccountRequest();
        }

    }

    @Override
    public void codeLogin(){
        LLog.reportTraceLog(TAG, "switch account by code login");
        // The trimmed email travels in the "phone" extra. checkAccountSuccess also calls this
        // directly when the account exists without a password.
        Intent intent = new Intent(this, UILessRegisterActivity.class);
        intent.putExtra("ACTION_TYPE", mActionType);
        intent.putExtra("type", mLoginType);
        intent.putExtra("phone", et_account.getText().toString().trim());
        intent.putExtra("session_id",session_id);
        startActivity(intent);
    }

    @Override
    public void forgetPass(){
        // Carries the same extras as codeLogin, so the forget-password screen keeps the email,
        // action type and session.
        Intent intent = new Intent(this, UILessForgetPassActivity.class);
        intent.putExtra("ACTION_TYPE", mActionType);
        intent.putExtra("type", mLoginType);
        intent.putExtra("phone", et_account.getText().toString().trim());
        intent.putExtra("session_id",session_id);
        startActivity(intent);
    }

    private void sendLoginRequest() {
        String account = et_account.getText().toString().trim();

        if(TextUtils.isEmpty(account) || !account.contains("@")){
            showToast(R.string.lilith_sdk_input_email_number_error);
            return;
        }

        mLoginType = 0;

        // The password is trimmed before ParamsUtils.isValidPassword checks it; on failure only a
        // toast appears and no dialog is shown.
        String pwd = et_pwd.getText().toString().trim();

        if(!ParamsUtils.isValidPassword(pwd)) {
            showToast(R.string.lilith_sdk_password_format_error);
            return;
        }

        // Dismissed by loginCallback on both success and error.
        showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
        EmailLoginParams emailLoginParams = new EmailLoginParams();
        emailLoginParams.setAccount(account);
        emailLoginParams.setPassword(pwd);
        emailLoginParams.setSessionId(session_id);
        AccountServiceFactory.getInstance().loginOrRegister(this,emailLoginParams, loginCallback);

    }

    private void sendCheckAccountRequest(){
        String account = et_account.getText().toString().trim();
        if(TextUtils.isEmpty(account) || !account.contains("@")){
            showToast(R.string.lilith_sdk_input_email_number_error);
            return;
        }

        mLoginType = 0;
        showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
        // Both branches of this callback dismiss the loading dialog in their handlers before
        // deciding the next screen.
        AccountServiceFactory.getInstance().checkAccount(account, new SimpleResultCallback<CheckAccountResult, Unit>() {
            @Override
            public void onSuccess(CheckAccountResult result) {
                checkAccountSuccess(result.getHasUid(),result.getHasPass());
            }

            @Override
            public void onError(int errCode, String errMsg, Unit extra) {
                checkAccountFail(errCode);
            }
        });
    }

    private void checkAccountFail(int errCode) {
        dismissLoadingDialog();
        // If handling the error throws, the fallback below shows a generic connection error that
        // includes the code.
        try {
            // 903: the account does not exist yet
            if (errCode == 903) {
                goToRegister(false);
            } else {
                CommonWidgetUtils.handleCommonError(UILessSwitchActivity.this, errCode);
            }
        }catch (Exception e){
            // The code is formatted into the message; errCode 500, for example, fills the string's
            // placeholder with "500".
            CommonWidgetUtils.handleCommonError(UILessSwitchActivity.this, errCode, getResources().getString(R.string.lilith_sdk_err_connection, String.valueOf(errCode)), null);
            e.printStackTrace();
        }
    }

    private void checkAccountSuccess(boolean hasAppUid,boolean hasPass) {
        dismissLoadingDialog();
        try {
            // If the account has a uid and the action type is 3, 10 or 1, an account with a
            // password gets the login page and one without gets code login. With a uid and any
            // other action type, only the dialog is dismissed. Without a uid, registration opens
            // and carries hasPass.
            if (hasAppUid) {
                if (mActionType == 3 ||
                        mActionType == 10 ||
                        mActionType == 1) {
                    if (hasPass) {
                        showLoginPage();
                    } else {
                        codeLogin();
                    }
                }
            } else {
                goToRegister(hasPass);
            }
        }catch (Exception e){
            // Any exception here produces a toast with the fixed code 10021013.
            showToast(getResources().getString(R.string.lilith_sdk_err_connection , String.valueOf(10021013)));
            e.printStackTrace();
        }
    }



    @Override
    protected void onResume(){
        super.onResume();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LLog.d(TAG, "onNewIntent: ");
        if(null!=intent) {
            // The old action type is compared before it is overwritten, so
            // refreshAccountChangeStatus runs only when the new intent changes it.
            if(mActionType != intent.getIntExtra("ACTION_TYPE",0)){
                refreshAccountChangeStatus();
            }
            mFromType = intent.getIntExtra("FROM_TYPE",0);
            mActionType = intent.getIntExtra("ACTION_TYPE", 0);
            session_id = intent.getIntExtra("session_id", -1);
            // Only the title and content are refreshed here; other view state set earlier, such as
            // the login button tag, stays as it was.
            if (mActionType == 1) {
                tv_title.setText(R.string.lilith_sdk_new_login_account);
            } else {
                tv_title.setText(R.string.lilith_sdk_new_switch_account);
                tv_content.setText(R.string.lilith_sdk_new_login_account_content);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The logo's tag holds an int login code; thirdLogin casts it with (int), so the tag must
        // be an Integer.
        Object type = view.getTag();
        thirdLogin(type);
    }


    private Task authTask;

    // maps the tag of the clicked third-party logo to its login type
    private void thirdLogin(Object type) {
        LoginType loginType = LoginType.TYPE_NONE;
        // For example, tag 9 maps to Google and 15 to TikTok. An unknown tag is logged and stays
        // TYPE_NONE, and that value still goes to authorize.
        switch ((int)type) {
            case 2:
                loginType = LoginType.TYPE_FACEBOOK_LOGIN;
                break;
            case 9:
                loginType = LoginType.TYPE_GOOGLE_LOGIN;
                break;
            case 11:
                loginType = LoginType.TYPE_TWITTER_LOGIN;
                break;
            case 10:
                loginType = LoginType.TYPE_LINE_LOGIN;
                break;
            case 16:
                loginType = LoginType.TYPE_STEAM_LOGIN;
                break;
            case 15:
                loginType = LoginType.TYPE_TIKTOK_LOGIN;
                break;
            default:
                LLog.d(TAG, "type wrong");
                break;
        }

        // For any other action type, clicking a logo does nothing.
        if (mActionType == 3 ||
                mActionType == 10 ||
                mActionType == 1) {

                    showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
                // Cancelling a pending authorization keeps only one running. Both callbacks clear
                // authTask, so onDestroy cancels only a task still in progress.
                if (authTask != null) {
                    authTask.cancel();
                }
                // A final copy is needed because the anonymous callback captures it.
                final LoginType finalLoginType = loginType;
                authTask = AuthHelper.authorize(this, loginType, new SimpleResultCallback<AuthorizationParams, Unit>(){
                    @Override
                    public void onSuccess(AuthorizationParams data) {
                        LLog.d(TAG, "AuthorizationImpl onSuccess: start login");
                        authTask = null;
                        ThirdAbroadParams params = new ThirdAbroadParams(finalLoginType, data);
                        params.setSessionId(session_id);
                        // The authorization result goes to loginOrRegister with the same
                        // loginCallback, which dismisses the dialog and broadcasts.
                        AccountServiceFactory.getInstance().loginOrRegister(UILessSwitchActivity.this, params, loginCallback);
                    }

                    @Override
                    public void onError(int errCode, String s, Unit unit) {
                        authTask = null;
                        LLog.d(TAG, "AuthorizationImpl onError: start login unit");
                        // Authorization errors only dismiss the dialog; no broadcast or
                        // session-end log is sent.
                        dismissLoadingDialog();
                    }

                });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops an authorization still in progress so its callback does not run after the activity
        // is gone.
        if (authTask != null){
            authTask.cancel();
        }
    }

    private void showLoginPage() {
        // Reveals the password row and the code and forget links, and relabels the button. Because
        // of the "login" tag, the next press logs in with the password.
        ll_code_forget.setVisibility(View.VISIBLE);
        rl_pwd.setVisibility(View.VISIBLE);
        tv_content.setText(getString(R.string.lilith_park_sdk_uiless_email_login_has_register_context));
        btn_login.setText(R.string.lilith_sdk_new_login);
        btn_login.setTag("login");
    }

    @Override
    public void onBackPressed() {
        // Sends the same failure broadcasts as rightBtnFunc, then lets the default back handling
        // close the screen.
        if(2==mFromType){
            CommSendBroadcast.getInstance().sendSwitchAccountFailBroadcast(UILessSwitchActivity.this, LoginType.TYPE_NONE, 10020014);
        }else if(4==mFromType){
            CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(UILessSwitchActivity.this, LoginType.TYPE_NONE, 10020015);
        }
        super.onBackPressed();
    }

    private void sendSwitchAccountSuccessBroadcast() {

        // Action type 3 reports "switch" and sends the switch broadcast; 10 and every other value
        // report "login" and send the login broadcast.
        if (mActionType == 3) {

            LLog.reportTraceLog(TAG, "login", "switch");
            CommSendBroadcast.getInstance().sendSwitchAccountSuccessBroadcast(UILessSwitchActivity.this);

        } else if (mActionType == 10) {
            LLog.reportTraceLog(TAG, "login", "login");
            CommSendBroadcast.getInstance().sendLoginAccountSuccessBroadcast(UILessSwitchActivity.this);
            
        } else {
            LLog.reportTraceLog(TAG, "login", "login");
            CommSendBroadcast.getInstance().sendLoginAccountSuccessBroadcast(UILessSwitchActivity.this);
        }
    }

    private void goToRegister(boolean hasPass){
        LLog.reportTraceLog(TAG, "register new account");
        Intent intent = new Intent(UILessSwitchActivity.this, UILessRegisterActivity.class);
        intent.putExtra("type", mLoginType);
        // The registration screen gets FROM_TYPE 6 for action type 10, 7 for action type 1, and no
        // FROM_TYPE otherwise; its ACTION_TYPE is always 9.
        if (mActionType == 10) {
            intent.putExtra("FROM_TYPE", 6);
        }else if(mActionType == 1){
            intent.putExtra("FROM_TYPE", 7);
        }

        intent.putExtra("ACTION_TYPE", 9);
        intent.putExtra("phone", et_account.getText().toString().trim());
        // checkAccountFail always passes false here; checkAccountSuccess passes the checked value.
        intent.putExtra("has_pass", hasPass);
        intent.putExtra("need_show_receive_news", true);
        intent.putExtra("session_id", session_id);
        startActivity(intent);
    }

    @Override
    public boolean getIsFullScreen() {
        // Asks the base activity to run full screen and hide its title view.
        return true;
    }

    @Override
    public boolean getIsHiddenTitleView() {
        return true;
    }
}
