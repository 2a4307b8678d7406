/*
 * Lets the user set a password for an email account with an emailed verification code, then logs
 * in with that password. onCreate reads the account from the launching intent, binds the views and
 * sends a code right away. The resend countdown lives in the shared AttrHolder singleton. The
 * screen polls it once a second through one runnable on the UI handler, and onDestroy removes that
 * runnable. The confirm button is enabled only while both fields have text. setPass calls setPwd;
 * on success refreshLogin calls loginOrRegister with the same account and password, broadcasts the
 * login and closes the activities.
 */
package com.galnotra.sdk.special.uiless;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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
import com.galnotra.sdk.base.manager.ThreadManager;
import com.galnotra.sdk.base.model.AttrHolder;
import com.galnotra.sdk.base.model.SpanDialogText;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.error.SendCodeError;
import com.galnotra.sdk.common.util.CommonWidgetUtils;
import com.galnotra.sdk.common.util.ParamsUtils;
import com.galnotra.sdk.common.widget.ParkDialog;
import com.galnotra.sdk.core.async.SimpleResultCallback;
import com.galnotra.sdk.special.uiless.base.CommSendBroadcast;
import com.galnotra.sdk.special.uiless.base.CommonResultHandler;

import kotlin.Unit;

/**
 * Desc:立即登录 设置密码界面
 */
@NotifyLifeCycle
public class UILessSetPasswordsActivity extends BaseDialogActivity implements View.OnClickListener, TextWatcher {

    private static final String TAG = "UILessSetPasswords";
    /**
     * Email address from the "account" intent extra, trimmed. It is used for sending the code,
     * setting the password and logging in, and stays null if the extra could not be read.
     */
    private String mAccount;
    private TextView tv_get_code;
    private EditText et_code;
    private LinearLayout ll_pwd;
    private EditText et_pwd;
    private TextView icon_see;
    /**
     * True while the password field shows plain text; only setPasswordVisible changes it, and it
     * starts false to match the masked input type set in onCreate.
     */
    private boolean isVisible = false;
    private Button btn_confirm;
    private String mToken;
    /**
     * A single stored instance, so the same reference can be posted on every tick and removed in
     * onDestroy; a new lambda per post could not be removed.
     */
    private final Runnable mCountDownRunnable = this::countDown;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLandScape()) {
            setContentView(R.layout.lilith_park_sdk_uiless_set_and_forget_pwd_landscape);
            doNotchHandler(2);
        } else {
            setContentView(R.layout.lilith_park_sdk_uiless_set_and_forget_pwd_portrait);
            doNotchHandler(1);
        }

        ImageView iv_left;
        TextView tv_title;
        TextView tv_code_cannot_receive;
        TextView tv_title_desc;
        TextView tv_special_tip;
        // getStringExtra returns null when the extra is absent, so trim throws; the catch absorbs
        // it, and sendCode later shows a toast for the null account.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                mAccount = intent.getStringExtra("account").trim();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        tv_title = findViewById(R.id.tv_common_title_context);
        iv_left = findViewById(R.id.iv_common_title_left_btn);
        tv_title.setText(getString(R.string.lilith_sdk_new_set_pass));
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        tv_code_cannot_receive = findViewById(R.id.tv_code_cannot_receive);
        tv_title_desc = findViewById(R.id.tv_lilith_park_abroad_setpwd_title);
        tv_special_tip = findViewById(R.id.tv_lilith_park_abroad_setpwd_special_alert);
        et_code = findViewById(R.id.et_lilith_park_abroad_setpwd_email);
        tv_get_code = findViewById(R.id.tv_lilith_park_abroad_setpwd_count_down);
        et_pwd = findViewById(R.id.et_lilith_park_abroad_common_login_pwd);
        ll_pwd = findViewById(R.id.ll_lilith_park_abroad_common_login_pwd);
        RelativeLayout rl_see = findViewById(R.id.rl_lilith_park_abroad_common_login_see);
        icon_see = findViewById(R.id.icon_see);
        btn_confirm = findViewById(R.id.btn_lilith_park_abroad_setpwd_next);

        // The password row is shown and masked from the start, which agrees with the initial
        // isVisible value of false.
        ll_pwd.setVisibility(View.VISIBLE);
        et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Each clickable view routes through onClick, where the view id selects the action.
        tv_code_cannot_receive.setOnClickListener(new SingleClickListener(this));
        tv_get_code.setOnClickListener(new SingleClickListener(this));
        rl_see.setOnClickListener(new SingleClickListener(this));
        btn_confirm.setOnClickListener(new SingleClickListener(this));

        // Both fields share this listener, so typing in either one re-checks whether confirm can
        // be enabled.
        et_code.addTextChangedListener(this);
        et_pwd.addTextChangedListener(this);

        tv_title_desc.setText(getString(R.string.lilith_sdk_new_verification_code_send, mAccount));
        String specialText = getResources().getString(R.string.lilith_sdk_abroad_special_characters);
        // The special-character tip gets a span built from the label text and the character list
        // string, appended after the view's existing text.
        SpanDialogText spanDialogText = new SpanDialogText(specialText, specialText, getString(R.string.lilith_sdk_abroad_special_characters_list));
        tv_special_tip.append(spanDialogText.setOnClickText(this));
        tv_special_tip.setMovementMethod(LinkMovementMethod.getInstance());// 开始响应点击事件
        // The code is sent as soon as the screen opens, so the countdown starts without a tap.
        sendCode();


    }

    /**
     * Changing the input type can disturb the field's text and cursor. So a non-empty value is
     * written back trimmed and the cursor is put at its end; "ab " becomes "ab" with the cursor at
     * 2.
     */
    private void setPasswordVisible(boolean visible) {
        String pwd = et_pwd.getText().toString().trim();
        if (visible) {
            icon_see.setBackground(getResources()
                    .getDrawable(R.drawable.lilith_sdk_sp_uiless_new_visible_passwords));
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            icon_see.setBackground(getResources()
                    .getDrawable(R.drawable.lilith_sdk_sp_uiless_new_invisible_passwords));
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        isVisible = visible;
        if (!TextUtils.isEmpty(pwd)) {
            et_pwd.setText(pwd);
            et_pwd.setSelection(pwd.length());
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_lilith_park_abroad_setpwd_next) {
            setPass();
        } else if (id == R.id.rl_lilith_park_abroad_common_login_see) {
            setPasswordVisible(!isVisible);
        } else if (id == R.id.iv_common_title_left_btn) {
            finish();
        } else if (id == R.id.tv_lilith_park_abroad_setpwd_count_down) {
            sendCode();
        } else if (id == R.id.tv_code_cannot_receive) {
            // Five localized steps, each followed by a newline, are joined into one message for a
            // ParkDialog.
            String message = getString(R.string.lilith_park_sdk_email_not_receive_step_0) + "\n" +
                    getString(R.string.lilith_park_sdk_email_not_receive_step_1) + "\n" +
                    getString(R.string.lilith_park_sdk_email_not_receive_step_2) + "\n" +
                    getString(R.string.lilith_park_sdk_email_not_receive_step_3) + "\n" +
                    getString(R.string.lilith_park_sdk_email_not_receive_step_4) + "\n";
            new ParkDialog(this).setMessage(message)
                    .setDefault().show();
        }
    }

    private void sendCode() {
        // The resend control is disabled before any check, so a second tap cannot fire while a
        // request is in flight.
        tv_get_code.setEnabled(false);
        // Clears any earlier countdown state in the shared holder before a new send starts one.
        AttrHolder.getInstance().reset();
        // The only address check here is that the account is non-empty and contains "@".
        if (!TextUtils.isEmpty(mAccount) && mAccount.contains("@")) {
            showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
            AccountServiceFactory.getInstance().sendEmailCode(mAccount, new SimpleResultCallback<Unit, Unit>() {
                @Override
                public void onSuccess(Unit unit) {
                    try {
                        dismissLoadingDialog();
                        // A successful send starts the full countdown, and countDown then renders
                        // the first tick. If this throws, the catch reports a send failure with
                        // error code 0.
                        AttrHolder.getInstance().startCountDown();
                        countDown();
                    } catch (Exception e) {
                        CommonWidgetUtils.handleCommonError(UILessSetPasswordsActivity.this
                                , 0
                                , getResources().getString(R.string.lilith_sdk_send_captcha_fail)
                                , null);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errCode, String errMsg, Unit unit) {
                    dismissLoadingDialog();
                    CommonWidgetUtils.handleCommonError(UILessSetPasswordsActivity.this
                            , errCode
                            , getResources().getString(R.string.lilith_sdk_send_captcha_fail)
                            , SendCodeError.INSTANCE);
                    // A failed send still starts a countdown, but the short one, so the user can
                    // retry sooner.
                    AttrHolder.getInstance().startCountDownShort();
                    countDown();
                }
            });
        } else {
            showToast(R.string.lilith_sdk_input_email_number_error);
        }
    }

    private void setPass() {
        String pwd = et_pwd.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        // Only the password format is validated here; the code only needs to be non-empty, which
        // the enabled state of confirm already requires.
        if (!ParamsUtils.isValidPassword(pwd)) {
            showToast(R.string.lilith_sdk_password_format_error);
            return;
        }
        showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
        PassParams passParams = new PassParams(mAccount, code, pwd);
        AccountServiceFactory.getInstance().setPwd(this, passParams, new SimpleResultCallback<PassResult, Unit>() {
            @Override
            public void onSuccess(PassResult passResult) {
                dismissLoadingDialog();
                // A successful password set is followed by a login with the new password instead
                // of just closing the screen.
                refreshLogin();
            }

            @Override
            public void onError(int errCode, String errMsg, Unit unit) {
                dismissLoadingDialog();
                CommonWidgetUtils.handleCommonError(UILessSetPasswordsActivity.this
                        , errCode
                        , getResources().getString(R.string.lilith_sdk_verify_fail)
                        , null);
            }
        });
    }

    private void refreshLogin() {
        // The password is read and trimmed again from the field, so it matches what was sent to
        // setPwd unless the user edited it while the request ran.
        String password = et_pwd.getText().toString().trim();
        showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
        final EmailLoginParams loginParams = new EmailLoginParams();
        loginParams.setAccount(mAccount);
        loginParams.setPassword(password);
        AccountServiceFactory.getInstance().loginOrRegister(this, loginParams, new SimpleResultCallback<User, ExtraInfo>() {
            @Override
            public void onSuccess(User user) {
                dismissLoadingDialog();
                // The success broadcast is sent before finishAll, while this activity can still
                // serve as the context for it.
                CommSendBroadcast.getInstance().sendLoginAccountSuccessBroadcast(UILessSetPasswordsActivity.this);
                BaseActivity.finishAll();
            }

            @Override
            public void onError(int errCode, String errMsg, ExtraInfo extra) {
                dismissLoadingDialog();
                // Login failures are handed to the shared handler along with the extra info the
                // callback supplies.
                CommonResultHandler.handleCommonLoginFail(UILessSetPasswordsActivity.this, errCode, extra);
            }
        });
    }


    private void countDown() {
        // Remaining time is read fresh from the holder on every tick rather than decremented
        // locally, and integer division truncates. For example, 59,400 ms shows 59" and 900 ms
        // gives 0, which ends the countdown.
        long count = AttrHolder.getInstance().getCountDownInMillis() / 1000;

        // At zero or below the control is enabled again with the resend text, and the runnable is
        // not reposted, which ends the loop.
        if (count <= 0) {
            tv_get_code.setEnabled(true);
            tv_get_code.setText(R.string.lilith_sdk_new_resend_verification_code);
        } else {
            tv_get_code.setEnabled(false);
            tv_get_code.setText(count + "\"");
            // Reposts itself one second later for as long as time remains.
            ThreadManager.getUIHandler().postDelayed(mCountDownRunnable, 1000);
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

        String code = et_code.getText().toString();
        String pwd = et_pwd.getText().toString();
        // The untrimmed text is checked, so whitespace-only input enables confirm. setPass then
        // trims it, and the password check may reject it.
        btn_confirm.setEnabled(!TextUtils.isEmpty(code) && !TextUtils.isEmpty(pwd));

    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick stops countDown from touching views after the activity is
        // destroyed.
        ThreadManager.getUIHandler().removeCallbacks(mCountDownRunnable);
        super.onDestroy();
    }

    /**
     * Returns true so the base dialog activity's own title view is hidden; this screen sets its
     * title on a view in its own layout.
     */
    @Override
    public boolean getIsHiddenTitleView() {
        return true;
    }

    @Override
    public boolean getIsFullScreen() {
        // Asks the base dialog activity to run this screen full screen.
        return true;
    }
}
