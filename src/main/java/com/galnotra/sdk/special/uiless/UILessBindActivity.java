/*
 * Lets the user bind the current account to an email or to a third-party provider, and also offers
 * skipping or switching accounts. onCreate reads ACTION_TYPE and session_id from the intent, and
 * mActionType then decides the view layout and where each success leads. On the email path,
 * loginFunc calls sendCheckAccountRequest, which reaches checkAccountSuccess or checkAccountFail
 * and may end in goToRegister. On the provider path, onItemClick calls thirdLogin, which runs
 * AuthHelper.authorize and then a bind call whose result goes to bindCallback. The switch path
 * opens the auto-login dialog and either runs autoLogin or opens UILessSwitchActivity.
 */
package com.galnotra.sdk.special.uiless;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.galnotra.sdk.R;
import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.account.abroad.bean.CheckAccountResult;
import com.galnotra.sdk.account.abroad.bean.ThirdAbroadParams;
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams;
import com.galnotra.sdk.account.interfaces.bean.AutoLoginParams;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.autologin.AutoLoginUI;
import com.galnotra.sdk.base.autologin.AutoLoginUtil;
import com.galnotra.sdk.base.model.AutoLoginUser;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.error.AccountBindError;
import com.galnotra.sdk.common.util.CommonWidgetUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.widget.CommonToast;
import com.galnotra.sdk.common.widget.ParkDialog;
import com.galnotra.sdk.core.async.SimpleResultCallback;
import com.galnotra.sdk.core.async.Task;
import com.galnotra.sdk.special.uiless.base.CommSendBroadcast;
import com.galnotra.sdk.special.uiless.base.CommonResultHandler;

import kotlin.Unit;

@NotifyLifeCycle
public class UILessBindActivity extends UILessLoginBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "UILessBindActivity";
    /**
     * Set in thirdLogin and read later by bindCallback for the bind-success broadcast, so it must
     * keep the chosen provider until the bind finishes.
     */
    private LoginType type;
    /**
     * Only ever set to 0 in this class; goToRegister forwards it under the "type" extra.
     */
    private int mLoginType = 0;
    /**
     * Defaults to 0. The values 7 and 2 change the button visibility, the view type and the
     * routing after success in several methods.
     */
    private int mActionType = 0;
    protected User mAutoLoginUser;
    /**
     * Becomes -1 when the intent lacks the extra, but stays 0 when there is no intent at all. It
     * is forwarded to autoLogin, the user info page and registration.
     */
    private int session_id;
    /**
     * Holds the one pending provider authorization, so a new attempt or onDestroy can cancel it.
     */
    private Task authTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mActionType = intent.getIntExtra("ACTION_TYPE", 0);
            session_id = intent.getIntExtra("session_id", -1);
        }
        iv_left_btn.setVisibility(View.GONE);
        // The right button closes the screen through rightBtnFunc; it is hidden for action type 7,
        // so that flow cannot be dismissed from here.
        iv_right_btn.setVisibility(mActionType == 7 ? View.GONE : View.VISIBLE);
        tv_title.setText(R.string.lilith_sdk_new_bind_account);
        btn_switch.setVisibility(View.VISIBLE);
        int viewType;
        // An action type of 0 is shown as layout 2, and any other value passes through unchanged,
        // so 7 builds layout 7.
        if (mActionType == 0) {
            viewType = 2;
        } else {
            viewType = mActionType;
        }
        initView(viewType);
    }

    @Override
    public boolean getIsFullScreen() {
        return true;
    }

    @Override
    public boolean getIsHiddenTitleView() {
        return true;
    }

    @Override
    public void rightBtnFunc() {
        finish();
    }

    @Override
    public void skipFunc() {
        // Confirming goes to the user info page, which also finishes this screen; cancelling only
        // closes the dialog.
        new ParkDialog(this).setMessage(getString(R.string.lilith_sdk_new_bind_account_dialog_content_tourist_skip_tips)).setCancelable(true)
                .setPositiveBtn(getString(R.string.lilith_sdk_new_confirm), dialog -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    gotoUserInfoPage();
                }).setNegativeBtn(getString(R.string.lilith_sdk_hint_cancel), dialog -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void loginFunc() {
        String account = et_account.getText().toString().trim();
        // The only check is that the text is non-empty and contains "@", so "a@" passes;
        // sendCheckAccountRequest reads the field again and repeats the check.
        if (!TextUtils.isEmpty(account) && account.contains("@")) {
            // 检查邮箱是否占用
            sendCheckAccountRequest();
        } else {
            showToast(R.string.lilith_sdk_input_email_number_error);
        }
    }

    @Override
    public void switchFunc() {
        new ParkDialog(this).setMessage(getString(R.string.lilith_sdk_new_bind_account_dialog_content_tourist_tips)).setCancelable(true)
                .setPositiveBtn(getString(R.string.lilith_sdk_new_confirm), dialog -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    LLog.reportTraceLog(TAG, "switch account clicked in bind");
                    // On success the saved credentials become a User that is kept in
                    // mAutoLoginUser and logged in with autoLogin. If no saved user can log in, or
                    // the dialog fails, the user falls back to the switch screen.
                    AutoLoginUI.INSTANCE.showAutoLoginDialog(UILessBindActivity.this, getString(R.string.lilith_sdk_new_login), true, new AutoLoginUtil.onAutoLoginResultListener() {
                        @Override
                        public void onSuccess(AutoLoginUser autoLoginUser) {
                            showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
                            mAutoLoginUser = new User(autoLoginUser.getAppUid(), autoLoginUser.getAppToken(), autoLoginUser.getLoginType());
                            mAutoLoginUser.setName(autoLoginUser.getName());
                            autoLogin(mAutoLoginUser);
                        }

                        @Override
                        public void shouldLogin() {
                            gotoSwitchPage();
                        }

                        @Override
                        public void onFail() {
                            gotoSwitchPage();
                        }
                    });
                }).setNegativeBtn(getString(R.string.lilith_sdk_hint_cancel), dialog -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        }).show();
    }

    private void gotoSwitchPage() {
        Intent intent = new Intent(this, UILessSwitchActivity.class);
        // The action type is mapped for the switch screen: 7 becomes 10, and every other value
        // becomes 3.
        if (mActionType == 7) {
            intent.putExtra("ACTION_TYPE", 10);
        } else {
            intent.putExtra("ACTION_TYPE", 3);
        }
        startActivity(intent);
    }

    protected void autoLogin(User user) {
        AutoLoginParams params = new AbroadAutoLoginParams();
        params.setSessionId(session_id);
        // A null user leaves the parameters with only the session id set.
        if (user != null) {
            params.setUser(user);
        }
        AccountServiceFactory.getInstance().loginOrRegister(this, params, new SimpleResultCallback<User, ExtraInfo>() {
            @Override
            public void onSuccess(User user) {
                dismissLoadingDialog();
                // On success the loading dialog closes and a broadcast is sent, but this activity
                // is not finished here.
                CommSendBroadcast.getInstance().sendSwitchAccountSuccessBroadcast(UILessBindActivity.this);
            }

            @Override
            public void onError(int errCode, String errMsg, ExtraInfo extraInfo) {
                dismissLoadingDialog();

                // The shared auto/quick-login handler gets the first chance at the error. If it
                // returns false, codes -2, 113 and 11025 are dropped silently, and every other
                // code goes to the common error display.
                if (!CommonResultHandler.handleAutoAndQuickLoginFail(UILessBindActivity.this, errCode, false, extraInfo)) {
                    if (errCode == -2 || errCode == 113 || errCode == 11025) {
                        // these codes get no common error handling
                    } else {
                        CommonWidgetUtils.handleCommonError(UILessBindActivity.this, errCode);
                    }
                }
            }
        });
    }

    /**
     * 跳转到用户信息页面
     */
    private void gotoUserInfoPage() {
        Intent intent = new Intent(this, UILessUserInfoActivity.class);
        intent.putExtra("session_id", session_id);
        startActivity(intent);
        // Finishing after the start means Back from the user info page does not return to this
        // screen.
        finish();
    }

    private void sendCheckAccountRequest() {
        String account = et_account.getText().toString().trim();
        if (!TextUtils.isEmpty(account) && account.contains("@")) {
            // Email binding always registers with login type 0, and goToRegister forwards that
            // value.
            mLoginType = 0;
            showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
            AccountServiceFactory.getInstance().checkAccount(account, new SimpleResultCallback<CheckAccountResult, Unit>() {
                @Override
                public void onSuccess(CheckAccountResult checkAccountResult) {
                    // A true hasUid means the email already belongs to an account, so a toast is
                    // shown; false leads on to registration.
                    checkAccountSuccess(checkAccountResult.getHasUid());
                }

                @Override
                public void onError(int errCode, String errMsg, Unit extra) {
                    checkAccountFail(errCode);
                }
            });
        } else {
            showToast(R.string.lilith_sdk_input_email_number_error);
        }
    }

    private void checkAccountFail(int errCode) {
        dismissLoadingDialog();
        try {
            // Error 903 also leads to registration, the same result as a check that finds no
            // existing uid.
            if (errCode == 903) {
                goToRegister();
            } else {
                CommonWidgetUtils.handleCommonError(this, errCode);
            }
        } catch (Exception e) {
            // Raised only if handling the error throws. It falls back to the connection-error text
            // with the server code filled in.
            CommonWidgetUtils.handleCommonError(this, errCode, getResources().getString(R.string.lilith_sdk_err_connection, String.valueOf(errCode)), null);
            e.printStackTrace();
        }
    }

    private void checkAccountSuccess(boolean hasAppUid) {
        dismissLoadingDialog();
        try {
            if (hasAppUid) {
                CommonToast.makeCommonText(this, getString(R.string.lilith_sdk_new_bind_account_dialog_content_has_bind_tips), Toast.LENGTH_LONG).showAtCenter();
            } else {
                goToRegister();
            }
        } catch (Exception e) {
            // If showing the result throws, the connection-error text is shown with a fixed code,
            // since no server code exists in this branch.
            showToast(getResources().getString(R.string.lilith_sdk_err_connection, String.valueOf(10021013)));
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row whose view type is -2 is the skip entry. Every other row counts as a provider
        // entry whose view tag must be an Integer.
        int type = parent.getAdapter().getItemViewType(position);
        if (type == -2) {  //skip
            skipFunc();
        } else {
            try {
                // A null or non-Integer tag fails the cast in thirdLogin, and the exception is
                // caught here, so the click does nothing.
                thirdLogin(view.getTag());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void thirdLogin(Object object) {
        int tag = (int) object;
        // Maps the provider tag to a LoginType, for example 9 to Google. An unknown tag logs and
        // returns before the loading dialog appears, so nothing is left open.
        switch (tag) {
            case 2:
                type = LoginType.TYPE_FACEBOOK_LOGIN;
                break;
            case 9:
                type = LoginType.TYPE_GOOGLE_LOGIN;
                break;
            case 10:
                type = LoginType.TYPE_LINE_LOGIN;
                break;
            case 16:
                type = LoginType.TYPE_STEAM_LOGIN;
                break;
            case 15:
                type = LoginType.TYPE_TIKTOK_LOGIN;
                break;
            case 11:
                type = LoginType.TYPE_TWITTER_LOGIN;
                break;

            default:
                LLog.d(TAG, "type wrong");
                return;
        }
        showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));

        // Cancelling the previous authorization keeps at most one request pending, even after
        // repeated taps.
        if (authTask != null) {
            authTask.cancel();
        }

        authTask = AuthHelper.authorize(
                this,
                type,
                new SimpleResultCallback<AuthorizationParams, Unit>() {
                    @Override
                    public void onSuccess(AuthorizationParams data) {
                        // Clearing the reference stops onDestroy from cancelling a task that has
                        // already finished.
                        authTask = null;

                        ThirdAbroadParams params = new ThirdAbroadParams(type, data);
                        // The loading dialog stays open through the bind call; bindCallback closes
                        // it on either result.
                        AccountServiceFactory.getInstance().bind(UILessBindActivity.this,
                                params, bindCallback);
                    }

                    @Override
                    public void onError(int errCode, String errMsg, Unit extra) {
                        authTask = null;

                        // A failed or cancelled authorization only closes the loading dialog and
                        // shows no message.
                        dismissLoadingDialog();
                    }
                }
        );
    }

    /**
     * 绑定回调
     */
    private final SimpleResultCallback<Unit, Unit> bindCallback =
            new SimpleResultCallback<Unit, Unit>() {
                @Override
                public void onSuccess(Unit data) {
                    dismissLoadingDialog();
                    // Routing on success depends on the action type. Type 7 sends a login-success
                    // broadcast and finishes every activity. Type 2 sends a bind-success broadcast
                    // and finishes only this screen. Any other type sends the bind broadcast and
                    // moves to the user info page.
                    if (mActionType == 7) {
                        CommSendBroadcast.getInstance().sendLoginAccountSuccessBroadcast(UILessBindActivity.this);
                        BaseActivity.finishAll();
                    }
                    else if (mActionType == 2) {
                        CommSendBroadcast.getInstance().sendBindSuccessBroadcast(UILessBindActivity.this,
                                type, false);
                        finish();
                    }
                    else
                    {
                        CommSendBroadcast.getInstance().sendBindSuccessBroadcast(UILessBindActivity.this,
                                type, false);
                        gotoUserInfoPage();
                    }
                }

                @Override
                public void onError(int errCode, String errMsg, Unit extra) {
                    dismissLoadingDialog();
                    // Codes 114 and 12006 both show the already-bound message, and 12008 shows the
                    // email-already-bound message. Both dialogs are non-cancelable; any other code
                    // goes to the common handler with AccountBindError.
                    if (errCode == 114 || errCode == 12006) {
                        new ParkDialog(UILessBindActivity.this).setMessage(getString(R.string.lilith_sdk_new_bind_account_dialog_content_has_bind_tips))
                                .setDefault().setCancelable(false).show();
                    } else if (errCode == 12008) {
                        new ParkDialog(UILessBindActivity.this).setMessage(getString(R.string.lilith_sdk_email_mailhasbind)).setDefault().setCancelable(false).show();
                    } else {
                        CommonWidgetUtils.handleCommonError(
                                UILessBindActivity.this,
                                errCode,
                                getResources().getString(R.string.lilith_sdk_err_connection, String.valueOf(errCode)),
                                AccountBindError.INSTANCE
                        );
                    }
                }
            };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any authorization still pending so that its callback cannot act on a destroyed
        // activity.
        if (authTask != null) {
            authTask.cancel();
        }
    }

    private void goToRegister() {
        LLog.reportTraceLog(TAG, "bind new account " + mActionType);
        Intent intent = new Intent(this, UILessRegisterActivity.class);
        intent.putExtra("type", mLoginType);
        // Type 7 is passed through unchanged, and every other action type, including 0, reaches
        // registration as 2.
        if (mActionType == 7) {
            intent.putExtra("ACTION_TYPE", 7);
        } else {
            intent.putExtra("ACTION_TYPE", 2);
        }
        // The trimmed field text is sent under "phone", although it was validated as containing
        // "@".
        intent.putExtra("phone", et_account.getText().toString().trim());
        // Registration also receives session_id, so the new account is tied to the same session
        // that started this screen.
        intent.putExtra("need_show_receive_news", true);
        intent.putExtra("session_id", session_id);
        startActivity(intent);
    }
}
