/*
 * Runs a silent automatic login in an activity with a transparent view, and subclasses react to
 * the result. onCreate reads the session id from the launching intent and then calls autoLogin
 * with no user. autoLogin builds region-specific parameters and passes them to the account
 * service. The callback sends the result to onLoginSuccess or onLoginFail, which subclasses can
 * override. Both base handlers close the loading dialog that showLoadingDialog manages in
 * mLoadingDialog.
 */
package com.galnotra.sdk.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.account.domestic.params.DomesticAutoLoginParams;
import com.galnotra.sdk.account.interfaces.bean.AutoLoginParams;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.CommonReportUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.widget.LoadingDialog;
import com.galnotra.sdk.core.async.SimpleResultCallback;

/**
 * 快速登录
 */
public abstract class CommonAutoLoginActivity extends BaseActivity {
    private final String TAG = "CommonAutoLoginActivity";

    protected LoadingDialog mLoadingDialog;

    protected User mAutoLoginUser;

    /**
     * Is -1 when the intent lacks a "session_id" extra, and stays 0 when there is no intent at
     * all; autoLogin sends it unchanged.
     */
    private int session_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 加载透明布局
        setContentWithTransparentView(true);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            session_id = intent.getIntExtra("session_id", -1);
        }
        autoLogin(null);
    }

    @Override
    public void onBackPressed() {
        // 登录中不允许响应返回
    }

    /**
     * 快速登录
     */
    protected void autoLogin(User user) {
        AutoLoginParams params;
        // Foreign builds get the abroad parameter type and all others get the domestic one; both
        // receive the same session id and optional user.
        if (LilithSDK.getInstance().isForeign()) {
            params = new AbroadAutoLoginParams();
        } else {
            params = new DomesticAutoLoginParams();
        }
        params.setSessionId(session_id);
        // When user is null, as in the call from onCreate, no user is set and the parameter object
        // keeps its default.
        if (user != null) {
            params.setUser(user);
        }
        AccountServiceFactory.getInstance().loginOrRegister(this, params, new SimpleResultCallback<User, ExtraInfo>() {
            @Override
            public void onSuccess(User user) {
                onLoginSuccess(user);
            }

            @Override
            public void onError(int errCode, String errMsg, ExtraInfo extraInfo) {
                onLoginFail(errCode, extraInfo);
            }
        });
    }

    protected void onLoginFail(int errCode, ExtraInfo extraInfo) {
        dismissDialog();
        LLog.re(TAG, "onLoginFail, errCode =" + errCode);
    }

    protected void onLoginSuccess(User user) {
        dismissDialog();
    }

    /**
     * Both the report and the broadcast happen only when the user manager says auto login is
     * supported. The broadcast is limited to this app's own package and carries the fixed type
     * value 51.
     */
    protected void reportUnExpectedQuickLogin(int session_id) {
        if (UserManager.getInstance().isAutoLoginSupported()) {
            CommonReportUtils.sendUnexpectedLoginType(session_id);
            Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(this));
            intent.putExtra("type", 51);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }

    public void dismissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    protected void showLoadingDialog(String noticeContent) {
        // Any dialog still showing is closed before the field is replaced, so the old instance is
        // not left on screen without a reference.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = new LoadingDialog(this);
        if (!TextUtils.isEmpty(noticeContent)) {
            mLoadingDialog.setText(noticeContent);
        }
        mLoadingDialog.show();
    }

}
