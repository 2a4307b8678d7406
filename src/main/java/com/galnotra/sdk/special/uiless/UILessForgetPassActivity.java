/*
 * Runs a reset-password screen: on creation it reads the target account from the launching Intent
 * and immediately requests an email verification code, then lets the user enter that code and a
 * new password. The resend control is locked by a one-second countdown whose remaining time lives
 * in the shared AttrHolder singleton, so sendCode arms the timer and countDown polls it.
 * Confirming submits account, code and password through AccountServiceFactory, choosing setPwd or
 * forgetPwd by the FROM_TYPE extra. A returned app token then leads either to an automatic email
 * login with the same password or to a success broadcast, and success paths end by closing all
 * activities.
 */
package com.galnotra.sdk.special.uiless;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.account.abroad.bean.EmailLoginParams;
import com.galnotra.sdk.account.abroad.bean.PassParams;
import com.galnotra.sdk.account.abroad.bean.PassResult;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.activity.BaseDialogActivity;
import com.galnotra.sdk.base.listener.SingleClickListener;
import com.galnotra.sdk.base.model.AttrHolder;
import com.galnotra.sdk.base.model.SpanDialogText;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.error.ResetPassByCodeError;
import com.galnotra.sdk.common.error.SendCodeError;
import com.galnotra.sdk.common.util.CommonWidgetUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.util.ParamsUtils;
import com.galnotra.sdk.common.widget.ParkDialog;
import com.galnotra.sdk.core.async.SimpleResultCallback;
import com.galnotra.sdk.special.uiless.base.CommSendBroadcast;
import com.galnotra.sdk.special.uiless.base.CommonResultHandler;

import kotlin.Unit;

@NotifyLifeCycle
public class UILessForgetPassActivity extends BaseDialogActivity implements View.OnClickListener, TextWatcher {
    private static final String TAG = "UILessForgetPassActivity";
    private EditText et_code;
    private EditText et_pwd;
    private LinearLayout ll_pwd;
    private Button btn_confirm;
    private TextView tv_get_code, icon_see;
    /**
     * mAccount must contain '@' for sendCode to request a code, and it is reused by both the reset
     * call and the follow-up login.
     */
    private String mAccount;
    /**
     * Set only in resetPassword, so loginAccount logs in with the password that was just submitted
     * for the reset.
     */
    private String mPwd;
    /**
     * A value of 3 routes the reset to setPwd and skips the automatic login; any other value uses
     * forgetPwd and then logs in.
     */
    private int mFromType = 0;


    /**
     * Read only in sendAccountSuccessBroadcast to pick between the login and switch-account
     * success broadcasts.
     */
    private int mActionType = 0;

    /**
     * Bound to the main looper so each countdown tick can touch views directly; onDestroy clears
     * its queue to stop the tick loop.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, and the notch handling is told the
        // same orientation as the chosen layout.
        if (isLandScape()) {
            setContentView(R.layout.lilith_park_sdk_uiless_set_and_forget_pwd_landscape);
            doNotchHandler(Configuration.ORIENTATION_LANDSCAPE);
        } else {
            setContentView(R.layout.lilith_park_sdk_uiless_set_and_forget_pwd_portrait);
            doNotchHandler(Configuration.ORIENTATION_PORTRAIT);
        }

        Intent intent = getIntent();
        if (null != intent) {
            // Both int extras fall back to 0 when absent, which selects the forgetPwd path and the
            // switch-account broadcast.
            mActionType = intent.getIntExtra("ACTION_TYPE", 0);
            mFromType = intent.getIntExtra("FROM_TYPE", 0);
            mAccount = intent.getStringExtra("phone").trim();
        }
        TextView title = (TextView) findViewById(R.id.tv_common_title_context);
        ImageView mLeftImg = (ImageView) findViewById(R.id.iv_common_title_left_btn);
        title.setText(getString(R.string.lilith_sdk_new_forget_pass));
        mLeftImg.setVisibility(View.VISIBLE);
        mLeftImg.setOnClickListener(this);

        TextView tv_code_cannot_receive = (TextView) findViewById(R.id.tv_code_cannot_receive);
        TextView tv_set_title = (TextView) findViewById(R.id.tv_lilith_park_abroad_setpwd_title);
        TextView tv_special_alert = (TextView) findViewById(R.id.tv_lilith_park_abroad_setpwd_special_alert);
        et_code = (EditText) findViewById(R.id.et_lilith_park_abroad_setpwd_email);
        this.tv_get_code = (TextView) findViewById(R.id.tv_lilith_park_abroad_setpwd_count_down);
        ll_pwd = (LinearLayout) findViewById(R.id.ll_lilith_park_abroad_common_login_pwd);
        et_pwd = (EditText) findViewById(R.id.et_lilith_park_abroad_common_login_pwd);
        RelativeLayout iv_pwd_show = (RelativeLayout) findViewById(R.id.rl_lilith_park_abroad_common_login_see);
        icon_see = (TextView) findViewById(R.id.icon_see);
        btn_confirm = (Button) findViewById(R.id.btn_lilith_park_abroad_setpwd_next);

        et_pwd.setInputType(129);//默认隐藏密码
        ll_pwd.setVisibility(View.VISIBLE);
        // These four views go through SingleClickListener, while the title's back arrow above is
        // wired to this activity directly; all of them land in onClick.
        tv_code_cannot_receive.setOnClickListener(new SingleClickListener(this));
        tv_get_code.setOnClickListener(new SingleClickListener(this));
        iv_pwd_show.setOnClickListener(new SingleClickListener(this));
        btn_confirm.setOnClickListener(new SingleClickListener(this));
        // Both fields share afterTextChanged, so editing either one re-evaluates the confirm
        // button.
        et_code.addTextChangedListener(this);
        et_pwd.addTextChangedListener(this);
        // The account is formatted into the heading that tells the user where the code was sent.
        tv_set_title.setText(getString(R.string.lilith_sdk_new_verification_code_send, mAccount));
        String regulations_1 = getResources().getString(R.string.lilith_sdk_abroad_special_characters);
        SpanDialogText spanDialogText = new SpanDialogText(regulations_1, regulations_1,
                getString(R.string.lilith_sdk_abroad_special_characters_list));
        tv_special_alert.append(spanDialogText.setOnClickText(this));
        tv_special_alert.setMovementMethod(LinkMovementMethod.getInstance());
        // Called last because sendCode immediately disables and later updates tv_get_code, which
        // must already be bound.
        sendCode();
    }

    /**
     * Tracks the eye toggle; onClick flips it by passing its negation to setPasswordVisible.
     */
    private boolean isVisible = false;//当前密码是否是可见的状态

    private void setPasswordVisible(boolean visible) {
        // The text is copied before the input type changes, then written back with the caret moved
        // to its end, so the toggle keeps both the content and the cursor after the last
        // character.
        String _editTx = et_pwd.getText().toString();
        if (visible) {
            //可见
            icon_see.setBackground(getResources().getDrawable(R.drawable.lilith_sdk_sp_uiless_new_visible_passwords));
            et_pwd.setInputType(145);
        } else {
            icon_see.setBackground(getResources().getDrawable(R.drawable.lilith_sdk_sp_uiless_new_invisible_passwords));
            et_pwd.setInputType(129);
        }
        isVisible = visible;
        if (!TextUtils.isEmpty(_editTx)) {
            et_pwd.setText(_editTx);
            et_pwd.setSelection(_editTx.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Confirm is enabled only while both fields are non-empty; for example, a code of "123"
        // with an empty password leaves it disabled.
        btn_confirm.setEnabled(!TextUtils.isEmpty(et_code.getText().toString()) && !TextUtils.isEmpty(et_pwd.getText().toString()));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; ids not matched here are ignored.
        int id = v.getId();
        if (id == R.id.btn_lilith_park_abroad_setpwd_next) {
            resetPassword();
        } else if (id == R.id.rl_lilith_park_abroad_common_login_see) {
            setPasswordVisible(!isVisible);
        } else if (id == R.id.iv_common_title_left_btn) {
            finish();
        } else if (id == R.id.tv_lilith_park_abroad_setpwd_count_down) {
            // 获取验证码
            sendCode();
        } else if (id == R.id.tv_code_cannot_receive) {
            //验证码收不到
            String step1 = getString(R.string.lilith_park_sdk_email_not_receive_step_0) + "\n" +
                    getString(R.string.lilith_park_sdk_email_not_receive_step_1) + "\n" +
                    getString(R.string.lilith_park_sdk_email_not_receive_step_2) + "\n" +
                    getString(R.string.lilith_park_sdk_email_not_receive_step_3) + "\n" +
                    getString(R.string.lilith_park_sdk_email_not_receive_step_4) + "\n";
            ParkDialog pd = new ParkDialog(this);
            pd.setMessage(step1).setDefault().show();
        }
    }

    private void sendAccountSuccessBroadcast() {
        LLog.reportTraceLog(TAG, "sendSwitchAccountSuccessBroadcast, mActionType = " + mActionType);
        // Action types 10, 5 and 1 send the login-success broadcast; every other value, including
        // the default 0, sends the switch-account broadcast.
        if (mActionType == 10
                || mActionType == 5
                || mActionType == 1) {
            CommSendBroadcast.getInstance().sendLoginAccountSuccessBroadcast(UILessForgetPassActivity.this);
        } else {
            CommSendBroadcast.getInstance().sendSwitchAccountSuccessBroadcast(UILessForgetPassActivity.this);
        }
        //重置密码成功，关闭页面
        finishAll();
    }

    /**
     * 倒计时
     */
    private void countDown() {
        // Remaining milliseconds are truncated to whole seconds, so 59500 ms shows as 59" and
        // anything under 1000 ms counts as finished and re-enables resend.
        long time = AttrHolder.getInstance().getCountDownInMillis() / 1000;
        if (time <= 0) {
            tv_get_code.setEnabled(true);
            tv_get_code.setText(R.string.lilith_sdk_new_resend_verification_code);
            return;
        }
        tv_get_code.setEnabled(false);
        tv_get_code.setText(time + "\"");
        // Re-posting itself every second keeps the label in step with AttrHolder until the
        // remaining time reaches zero.
        mHandler.postDelayed(this::countDown, 1000);
    }

    @Override
    protected void onDestroy() {
        // Without this, a pending countDown tick could run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void onBackAction(View view) {
        finish();
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        try {
            // Stored in the field rather than a local because loginAccount needs it after the
            // reset succeeds.
            mPwd = et_pwd.getText().toString().trim();
            // Only the password format is checked here; an empty code cannot reach this point
            // because the confirm button stays disabled until both fields have text.
            if (!ParamsUtils.isValidPassword(mPwd)) {
                showToast(R.string.lilith_sdk_password_format_error);
                return;
            }
            String code = et_code.getText().toString().trim();
            showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));

            SimpleResultCallback<PassResult, Unit> callback = (new SimpleResultCallback<PassResult, Unit>() {
                @Override
                public void onSuccess(PassResult phoneResetResult) {
                    dismissLoadingDialog();
                    // An empty token skips both login and broadcast and just closes the screens.
                    if (!TextUtils.isEmpty(phoneResetResult.getAppToken())) {
                        if (mFromType != 3) {
                            //重置密码成功，自动登录
                            loginAccount();
                            return;
                        }
                        sendAccountSuccessBroadcast();
                    }
                    //重置密码成功，关闭页面
                    finishAll();
                }

                @Override
                public void onError(int reason, String message, Unit aBoolean) {
                    dismissLoadingDialog();
                    CommonWidgetUtils.handleCommonError(UILessForgetPassActivity.this, reason
                            , getResources().getString(R.string.lilith_sdk_verify_fail), ResetPassByCodeError.INSTANCE);
                }
            });
            // The same PassParams and callback serve both services; only the FROM_TYPE value
            // decides which one is called.
            if (mFromType == 3) {
                AccountServiceFactory.getInstance()
                        .setPwd(UILessForgetPassActivity.this, new PassParams(mAccount, code, mPwd), callback);
            } else {
                AccountServiceFactory.getInstance()
                        .forgetPwd(UILessForgetPassActivity.this, new PassParams(mAccount, code, mPwd), callback);
            }
        } catch (Exception e) {
            // Any exception thrown while preparing or starting the request is only printed, so the
            // user gets no error message.
            e.printStackTrace();
        }
    }

    /**
     * 发送邮箱验证码
     */
    private void sendCode() {
        // Resend is locked at once so repeated taps cannot start overlapping requests while this
        // one is pending.
        tv_get_code.setEnabled(false);
        AttrHolder.getInstance().reset();
        // An account without '@' sends nothing and only shows a toast.
        if (!TextUtils.isEmpty(mAccount) && mAccount.contains("@")) {
            showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
            AccountServiceFactory.getInstance().sendEmailCode(mAccount, new SimpleResultCallback<Unit, Unit>() {
                @Override
                public void onSuccess(Unit aVoid) {
                    dismissLoadingDialog();
                    try {
                        // A failure to start the timer is reported like a failed send, even though
                        // the code request itself succeeded.
                        AttrHolder.getInstance().startCountDown();
                        countDown();
                    } catch (Exception e) {
                        CommonWidgetUtils.handleCommonError(UILessForgetPassActivity.this, 0,
                                getResources().getString(R.string.lilith_sdk_send_captcha_fail), null);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int reason, String message, Unit aBoolean) {
                    dismissLoadingDialog();
                    CommonWidgetUtils.handleCommonError(UILessForgetPassActivity.this, reason,
                            getResources().getString(R.string.lilith_sdk_send_captcha_fail), SendCodeError.INSTANCE);
                    // On a failed send a shorter countdown still runs, so resend unlocks again
                    // through the normal countDown path.
                    AttrHolder.getInstance().startCountDownShort();
                    countDown();
                }
            });

        } else {
            showToast(R.string.lilith_sdk_input_email_number_error);
        }
    }

    @Override
    public boolean getIsFullScreen() {
        return true;
    }

    @Override
    public boolean getIsHiddenTitleView() {
        return true;
    }

    /**
     * Expects mPwd to have been set by resetPassword; it logs in with mAccount and that password.
     */
    public void loginAccount() {
        try {
            showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
            EmailLoginParams loginParams = new EmailLoginParams();
            loginParams.setAccount(mAccount);
            loginParams.setPassword(mPwd);
            AccountServiceFactory.getInstance().loginOrRegister(UILessForgetPassActivity.this
                    , loginParams, new SimpleResultCallback<User, ExtraInfo>() {
                        @Override
                        public void onSuccess(User user) {
                            dismissLoadingDialog();
                            // The broadcast type follows mActionType, and every activity is closed
                            // so the caller sees the logged-in result.
                            sendAccountSuccessBroadcast();
                            BaseActivity.finishAll();
                        }

                        @Override
                        public void onError(int reason, String message, ExtraInfo s) {
                            dismissLoadingDialog();
                            // A failed login leaves the screen open and hands the reason and extra
                            // info to the shared login-failure handler.
                            CommonResultHandler.handleCommonLoginFail(UILessForgetPassActivity.this, reason, s);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
