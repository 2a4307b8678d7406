/*
 * Lets the current user attach an email address to their account: the user enters an email and an
 * emailed verification code, and Next first asks the account service about that email before
 * binding it. Clicks from the title close button, the resend label, the Next button, the clear
 * icon and the help link all go into onClick. One TextWatcher keeps the clear icon and the Next
 * button in step with both fields. The resend label's countdown reads its remaining time from the
 * shared AttrHolder and re-posts itself every second on the UI handler until that time runs out or
 * the activity is destroyed. A successful bind is broadcast, opens UILessUserInfoActivity and
 * closes this screen.
 */
package com.galnotra.sdk.special.uiless;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnotra.sdk.R;
import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.account.abroad.bean.CheckAccountResult;
import com.galnotra.sdk.account.abroad.bean.EmailLoginParams;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.activity.BaseDialogActivity;
import com.galnotra.sdk.base.listener.SingleClickListener;
import com.galnotra.sdk.base.manager.ThreadManager;
import com.galnotra.sdk.base.model.AttrHolder;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.error.AccountBindError;
import com.galnotra.sdk.common.error.SendCodeError;
import com.galnotra.sdk.common.util.CommonWidgetUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.widget.CommonToast;
import com.galnotra.sdk.common.widget.ParkDialog;
import com.galnotra.sdk.core.async.SimpleResultCallback;
import com.galnotra.sdk.special.uiless.base.CommSendBroadcast;

import kotlin.Unit;

@NotifyLifeCycle
public class UILessBindEmailActivity extends BaseDialogActivity
        implements View.OnClickListener, TextWatcher {

    private static final String TAG = "UILessBindEmailActivity";

    private EditText et_account;
    private EditText et_code;
    private CheckBox cb_receive;
    private ImageView iv_clear;
    private TextView tv_acquire;
    private Button btn_next;
    /**
     * Current user read in onCreate; bindAccount stops without any feedback when it is null.
     */
    private User user;
    /**
     * Kept as one instance so that onDestroy can remove exactly the callback countDown posts,
     * since removeCallbacks matches by reference and a fresh lambda each time would never match.
     */
    private final Runnable countDownRunnable = this::countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLandScape()) {
            setContentView(R.layout.lilith_park_sdk_uiless_bind_email_landscape);
            doNotchHandler(2);
        } else {
            setContentView(R.layout.lilith_park_sdk_uiless_bind_email_portrait);
            doNotchHandler(1);
        }
        Intent intent = getIntent();
        int attrTag = 0;
        if (intent != null) {
            // A missing intent or extra leaves attrTag at 0, which always skips the early exit
            // below.
            attrTag = intent.getIntExtra("atter_tag", 0);
        }
        user = UserManager.getInstance().getCurrentUser();
        // With no current user the method returns before any view is looked up or any listener is
        // attached, so the view fields stay null.
        if (user == null) {
            return;
        }
        // When the user already has the login type checked here and the caller passed atter_tag 1,
        // the screen broadcasts failure code 10020203 and closes without showing its form.
        if (user.userInfo.containsLoginType(LoginType.TYPE_LILITH_LOGIN)
                && attrTag == 1) {
            CommSendBroadcast.getInstance()
                    .sendBindEmailFailBroadcast(UILessBindEmailActivity.this, 10020203);
            UILessBindEmailActivity.this.finish();
            return;
        }
        TextView titleText = findViewById(R.id.tv_common_title_context);
        ImageView titleRightBtn = findViewById(R.id.iv_common_title_right_btn);
        titleText.setText(getString(R.string.lilith_sdk_new_bind_account));
        titleRightBtn.setVisibility(View.VISIBLE);
        iv_clear = findViewById(R.id.iv_lilith_park_abroad_account_clear);
        et_account = findViewById(R.id.et_lilith_park_abroad_common_login_email);
        et_code = findViewById(R.id.et_lilith_park_abroad_bind_email);
        tv_acquire = findViewById(R.id.tv_lilith_park_abroad_bind_email_retry);
        btn_next = findViewById(R.id.btn_lilith_park_abroad_bind_email_next);
        cb_receive = findViewById(R.id.cb_lilith_park_abroad_bind_email_receive_news);
        ViewGroup ll_receive = findViewById(R.id.ll_lilith_park_abroad_bind_email_receive_news);
        // Tapping anywhere on the row toggles the checkbox through performClick. Its checked state
        // changes just as if the box itself were tapped, and bindAccount sends that state as the
        // subscribe flag.
        ll_receive.setOnClickListener(v -> cb_receive.performClick());
        TextView code_cannot_receive = findViewById(R.id.tv_code_cannot_receive);
        // Each clickable view wraps this activity in a SingleClickListener, so every one of them
        // ends in onClick, which tells them apart by view id.
        code_cannot_receive.setOnClickListener(new SingleClickListener(this));
        titleRightBtn.setOnClickListener(new SingleClickListener(this));
        tv_acquire.setOnClickListener(new SingleClickListener(this));
        btn_next.setOnClickListener(new SingleClickListener(this));
        iv_clear.setOnClickListener(new SingleClickListener(this));
        // Both fields share this watcher. afterTextChanged reads both fields itself rather than
        // only the edited one.
        et_account.addTextChangedListener(this);
        et_code.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Next only runs the account check; binding happens from that check's callbacks.
        if (id == R.id.btn_lilith_park_abroad_bind_email_next) {
            sendCheckAccountRequest();
        } else if (id == R.id.iv_common_title_right_btn) {
            finish();
        } else if (id == R.id.tv_lilith_park_abroad_bind_email_retry) {
            sendCode();
        } else if (id == R.id.tv_code_cannot_receive) {
            // The help text joins five step strings, each followed by a newline, into one message
            // shown in a ParkDialog.
            String tips =
                    getString(R.string.lilith_park_sdk_email_not_receive_step_0) + "\n" +
                            getString(R.string.lilith_park_sdk_email_not_receive_step_1) + "\n" +
                            getString(R.string.lilith_park_sdk_email_not_receive_step_2) + "\n" +
                            getString(R.string.lilith_park_sdk_email_not_receive_step_3) + "\n" +
                            getString(R.string.lilith_park_sdk_email_not_receive_step_4) + "\n";
            new ParkDialog(this).setMessage(tips).setDefault().show();
        } else if (R.id.iv_lilith_park_abroad_account_clear == id) {
            // Clearing the field fires afterTextChanged, which hides this icon and disables Next.
            et_account.setText("");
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
        // The clear icon shows whenever the email field has any text, spaces included.
        iv_clear.setVisibility(
                TextUtils.isEmpty(et_account.getText().toString()) ? View.GONE : View.VISIBLE);
        // Next is enabled only when both fields are non-empty before trimming. An email of only
        // spaces therefore enables it and then fails the check in sendCheckAccountRequest, which
        // shows a toast.
        btn_next.setEnabled(
                !TextUtils.isEmpty(et_account.getText().toString())
                        && !TextUtils.isEmpty(
                        et_code.getText().toString()));
    }

    /**
     * Requests an emailed code and starts the resend countdown in both outcomes: startCountDown on
     * success and startCountDownShort on failure. The resend label therefore stays disabled for a
     * while either way.
     */
    private void sendCode() {
        final String email = et_account.getText().toString().trim();
        // The only email check is trimmed, non-empty and containing '@'. For example ' a@b '
        // passes as 'a@b', while 'ab' shows the format toast and sends nothing.
        if (TextUtils.isEmpty(email) || !email.contains("@")) {
            showToast(R.string.lilith_sdk_input_email_number_error);
            return;
        }
        // Disabled before the request so a second code cannot be asked for while one is pending.
        // Only countDown re-enables it, once the remaining time reaches zero.
        tv_acquire.setEnabled(false);
        // Countdown state in the shared AttrHolder is reset before a new request; countDown later
        // reads the remaining time from there.
        AttrHolder.getInstance().reset();
        showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
        AccountServiceFactory.getInstance().sendEmailCode(email,
                new SimpleResultCallback<Unit, Unit>() {
                    @Override
                    public void onSuccess(Unit data) {
                        try {
                            dismissLoadingDialog();
                            AttrHolder.getInstance().startCountDown();
                            countDown();
                        } catch (Exception e) {
                            CommonWidgetUtils.handleCommonError(UILessBindEmailActivity.this, 0,
                                    getResources().getString(R.string.lilith_sdk_send_captcha_fail),
                                    null);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Unit data) {
                        dismissLoadingDialog();
                        CommonWidgetUtils.handleCommonError(UILessBindEmailActivity.this, code,
                                getResources().getString(R.string.lilith_sdk_send_captcha_fail),
                                SendCodeError.INSTANCE);
                        // Even a failed send starts the short countdown, so the label does not
                        // come back at once.
                        AttrHolder.getInstance().startCountDownShort();
                        countDown();
                    }
                });
    }

    /**
     * Converts the remaining milliseconds to whole seconds by integer division. With 4500 ms the
     * label shows 4 followed by a double quote, and another run is posted one second later. With
     * 999 ms the result is 0, so the label is re-enabled with the resend text.
     */
    private void countDown() {
        long time = AttrHolder.getInstance().getCountDownInMillis();
        time = time / 1000;
        long finalTime = time;
        if (finalTime <= 0) {
            tv_acquire.setEnabled(true);
            tv_acquire.setText(R.string.lilith_sdk_new_resend_verification_code);
        } else {
            tv_acquire.setEnabled(false);
            tv_acquire.setText(finalTime + "\"");
            // Re-posting the same runnable makes this a one-second loop that stops only when the
            // time reaches zero or onDestroy removes it.
            ThreadManager.getUIHandler().postDelayed(countDownRunnable, 1000);
        }
    }

    /**
     * Validates the email the same way sendCode does, then asks the account service about it. The
     * verification code is not looked at here; it is sent later with the bind.
     */
    private void sendCheckAccountRequest() {
        final String account = et_account.getText().toString().trim();
        if (TextUtils.isEmpty(account) || !account.contains("@")) {
            showToast(R.string.lilith_sdk_input_email_number_error);
            return;
        }
        showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));

        AccountServiceFactory.getInstance()
                .checkAccount(account, new SimpleResultCallback<CheckAccountResult, Unit>() {
                    @Override
                    public void onSuccess(CheckAccountResult data) {
                        try {
                            dismissLoadingDialog();
                            // A result with hasUid set shows the already-bound tip as a long,
                            // centered toast, and the screen stays open. Otherwise binding goes
                            // ahead.
                            if (data.getHasUid()) {
                                CommonToast.makeCommonText(UILessBindEmailActivity.this,
                                                getString(
                                                        R.string.lilith_sdk_new_bind_account_dialog_content_has_bind_tips),
                                                Toast.LENGTH_LONG)
                                        .showAtCenter();
                            } else {
                                bindAccount();
                            }
                        } catch (Exception e) {
                            // Exceptions here show the connection-error text with code 10021013
                            // filled in.
                            showToast(getResources()
                                    .getString(R.string.lilith_sdk_err_connection,
                                            String.valueOf(10021013)));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg, Unit data) {
                        LLog.d(TAG, "check account errCode = " + errCode);
                        try {
                            dismissLoadingDialog();
                            // Error code 903 leads on to the bind, just like a result without a
                            // uid. Every other code goes to the common error handler.
                            if (errCode == 903) {
                                bindAccount();
                            } else {
                                CommonWidgetUtils.handleCommonError(UILessBindEmailActivity.this,
                                        errCode);
                            }
                        } catch (Exception e) {
                            CommonWidgetUtils.handleCommonError(UILessBindEmailActivity.this,
                                    errCode, e.getMessage(), null);
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Re-checks the email because this method is public and can be reached without the account
     * check. The request carries the trimmed code, the trimmed email and the receive-news checkbox
     * state.
     */
    public void bindAccount() {
        String account = et_account.getText().toString().trim();
        if (TextUtils.isEmpty(account) || !account.contains("@")) {
            showToast(R.string.lilith_sdk_input_email_number_error);
            return;
        }

        // With no current user, nothing is bound and no message is shown.
        if (user == null) {
            return;
        }
        showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
        EmailLoginParams params = new EmailLoginParams();
        params.setSubscribe(cb_receive.isChecked());
        params.setCode(et_code.getText().toString().trim());
        params.setAccount(account);
        AccountServiceFactory.getInstance().bind(UILessBindEmailActivity.this, params,
                new SimpleResultCallback<Unit, Unit>() {
                    @Override
                    public void onSuccess(Unit data) {
                        dismissLoadingDialog();
                        // On success the bind is broadcast with the email login type before
                        // UILessUserInfoActivity is opened and this screen finishes.
                        CommSendBroadcast.getInstance()
                                .sendBindSuccessBroadcast(UILessBindEmailActivity.this,
                                        LoginType.TYPE_EMAIL_LOGIN, false);
                        Intent intent = new Intent(UILessBindEmailActivity.this,
                                UILessUserInfoActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg, Unit data) {
                        dismissLoadingDialog();
                        // Code 12008 shows the email-already-bound message in a dialog the user
                        // cannot cancel. Other codes go to the common handler with the
                        // verify-failure text.
                        if (code == 12008) {
                            new ParkDialog(UILessBindEmailActivity.this).setMessage(
                                            getString(
                                                    R.string.lilith_sdk_email_mailhasbind)).setDefault()
                                    .setCancelable(false).show();
                        } else {
                            CommonWidgetUtils.handleCommonError(UILessBindEmailActivity.this, code,
                                    getResources().getString(R.string.lilith_sdk_verify_fail),
                                    AccountBindError.INSTANCE);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so that a pending tick cannot run countDown and touch
        // this screen's views after it is gone.
        ThreadManager.getUIHandler().removeCallbacks(countDownRunnable);
        super.onDestroy();
    }

    /**
     * Both flags are constant true; the layout brings its own title row, which onCreate fills in.
     */
    @Override
    public boolean getIsHiddenTitleView() {
        return true;
    }

    @Override
    public boolean getIsFullScreen() {
        return true;
    }
}
