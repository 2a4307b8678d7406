/*
 * Lets the signed-in user reset their login by confirming a code mailed to the email bound to the
 * current account. onCreate fills the account line from that bound email and requests a code at
 * once, and the acquire control then counts down each second on the shared UI handler. Pressing
 * next opens a confirmation dialog, and only its positive button calls sendResetLoginRequest. On
 * success that request shows a toast, sends a switch-account broadcast and calls
 * BaseActivity.finishAll.
 */
package com.galnotra.sdk.special.uiless;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.account.abroad.bean.AbroadResetAccountParams;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.activity.BaseDialogActivity;
import com.galnotra.sdk.base.listener.SingleClickListener;
import com.galnotra.sdk.base.manager.ThreadManager;
import com.galnotra.sdk.base.model.AttrHolder;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.callback.CommonDialogCallback;
import com.galnotra.sdk.common.error.ResetLoginError;
import com.galnotra.sdk.common.error.SendCodeError;
import com.galnotra.sdk.common.util.CommonWidgetUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.widget.ParkDialog;
import com.galnotra.sdk.core.async.SimpleResultCallback;
import com.galnotra.sdk.special.uiless.base.CommSendBroadcast;

import kotlin.Unit;

@NotifyLifeCycle
public class UILessResetLoginActivity extends BaseDialogActivity implements View.OnClickListener, TextWatcher {

    private static final String TAG = "UILessResetLoginActivity";

    private EditText et_code;
    private TextView tv_acquire;
    private TextView tv_account;
    private Button btn_next;
    /**
     * Kept in one field so that the Runnable posted to the shared UI handler is the same instance
     * removeCallbacks gets in onDestroy; a new method reference each time might not match.
     */
    private final Runnable countDownRunnable = this::countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isLandScape()) {
            setContentView(R.layout.lilith_park_sdk_uiless_reset_landscape);
            doNotchHandler(2);
        } else {
            setContentView(R.layout.lilith_park_sdk_uiless_reset_portrait);
            doNotchHandler(1);
        }

        // The email shown and mailed to comes from the current user; with no current user,
        // onCreate returns right after setting the layout.
        User currentUser = UserManager.getInstance().getCurrentUser();

        if (currentUser == null) {
            return;
        }

        TextView tv_title_txt = (TextView) findViewById(R.id.tv_common_title_context);
        ImageView btn_title_back = (ImageView) findViewById(R.id.iv_common_title_left_btn);
        tv_title_txt.setText(getString(R.string.lilith_sdk_new_reset_account));
        btn_title_back.setVisibility(View.VISIBLE);
        btn_title_back.setOnClickListener(new SingleClickListener(this));

        TextView tv_code_cannot_receive = (TextView) findViewById(R.id.tv_code_cannot_receive);

        tv_account = (TextView) findViewById(R.id.tv_lilith_park_abroad_reset_account);
        tv_acquire = (TextView) findViewById(R.id.tv_lilith_park_abroad_reset_count_down);
        et_code = (EditText) findViewById(R.id.et_lilith_park_abroad_reset_email);
        btn_next = (Button) findViewById(R.id.btn_lilith_park_abroad_reset_next);

        tv_code_cannot_receive.setOnClickListener(new SingleClickListener(this));
        tv_acquire.setOnClickListener(new SingleClickListener(this));
        btn_next.setOnClickListener(new SingleClickListener(this));
        // The account line is filled only when a bound email exists; otherwise it keeps the
        // layout's text, and the '@' check in sendCode decides whether a code is sent.
        if (!TextUtils.isEmpty(currentUser.userInfo.getBindEmail())) {
            tv_account.setText(currentUser.userInfo.getBindEmail());
        }

        et_code.addTextChangedListener(this);

        // A code is requested as soon as the screen opens.
        sendCode();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Next is enabled while the field holds any text, whitespace included; the code is trimmed
        // when the request is built.
        btn_next.setEnabled(!TextUtils.isEmpty(s));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public boolean getIsHiddenTitleView() {
        return true;
    }

    @Override
    public boolean getIsFullScreen() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        // Next does not submit directly; it opens a confirmation dialog first.
        if (viewID == R.id.btn_lilith_park_abroad_reset_next) {
            alert();
        } else if (viewID == R.id.iv_common_title_left_btn) {
            finish();
        } else if (viewID == R.id.tv_lilith_park_abroad_reset_count_down) {
            sendCode();
        } else if (viewID == R.id.tv_code_cannot_receive) {
            // Same help text for undelivered mail: five step strings, each followed by a newline.
            String message = getString(R.string.lilith_park_sdk_email_not_receive_step_0) + "\n" +
                    getString(R.string.lilith_park_sdk_email_not_receive_step_1) + "\n" +
                    getString(R.string.lilith_park_sdk_email_not_receive_step_2) + "\n" +
                    getString(R.string.lilith_park_sdk_email_not_receive_step_3) + "\n" +
                    getString(R.string.lilith_park_sdk_email_not_receive_step_4) + "\n";

            new ParkDialog(this)
                    .setMessage(message)
                    .setDefault().show();
        }
    }

    /**
     * Positive button dismisses the dialog and sends the reset request; the negative one only
     * dismisses it. Both check that the dialog is non-null before dismissing.
     */
    private void alert() {
        new ParkDialog(this)
                .setMessage(getString(R.string.lilith_sdk_new_reset_pass_for_other_mobile))
                .setPositiveBtn(getString(R.string.lilith_sdk_new_confirm), new CommonDialogCallback() {
                    @Override
                    public void onResult(AlertDialog dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        sendResetLoginRequest();
                    }
                })
                .setNegativeBtn(getString(R.string.lilith_sdk_hint_cancel), new CommonDialogCallback() {
                    @Override
                    public void onResult(AlertDialog dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }

    /**
     * Every call, each resend tap included, resets AttrHolder first, so no remaining countdown is
     * checked before a new code is requested; the address is read again from the account line each
     * time.
     */
    private void sendCode() {
        // The acquire control stays disabled until countDown finds no time left.
        tv_acquire.setEnabled(false);
        AttrHolder.getInstance().reset();

        final String accountInfo = tv_account.getText().toString().trim();
        if (TextUtils.isEmpty(accountInfo) || !accountInfo.contains("@")) {
            showToast(R.string.lilith_sdk_input_email_number_error);
            return;
        }

        showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));

        AccountServiceFactory.getInstance().sendEmailCode(accountInfo, new SimpleResultCallback<Unit, Unit>() {
            @Override
            public void onSuccess(Unit unit) {
                try {
                    dismissLoadingDialog();
                    // Success starts the full countdown and failure below starts the short one;
                    // both start the per-second ticker.
                    AttrHolder.getInstance().startCountDown();
                    countDown();
                } catch (Exception e) {
                    // If starting the countdown throws, the send-failure message is shown with
                    // code 0 and no error type.
                    CommonWidgetUtils.handleCommonError(UILessResetLoginActivity.this, 0, getResources().getString(R.string.lilith_sdk_send_captcha_fail), null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, Unit unit) {
                dismissLoadingDialog();
                CommonWidgetUtils.handleCommonError(UILessResetLoginActivity.this, errorCode, getResources().getString(R.string.lilith_sdk_send_captcha_fail), SendCodeError.INSTANCE);
                AttrHolder.getInstance().startCountDownShort();
                countDown();
            }
        });
    }

    /**
     * Checks the displayed email, then sends it with the trimmed code to resetLogin; a failure is
     * only reported through the common handler with the reset error type.
     */
    private void sendResetLoginRequest() {
        try {
            String emailStr = tv_account.getText().toString().trim();
            if (TextUtils.isEmpty(emailStr) || !emailStr.contains("@")) {
                showToast(R.string.lilith_sdk_input_email_number_error);
                return;
            }
            String code = et_code.getText().toString().trim();
            showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
            AbroadResetAccountParams params = new AbroadResetAccountParams();
            params.setAccount(emailStr);
            params.setCode(code);
            AccountServiceFactory.getInstance().resetLogin(this, params, new SimpleResultCallback<User, ExtraInfo>() {
                @Override
                public void onSuccess(User user) {
                    dismissLoadingDialog();
                    LLog.reportTraceLog(TAG, "=== onResLoginSuccess ===");
                    showToast(R.string.lilith_sdk_new_reset_account_success);
                    CommSendBroadcast.getInstance().sendSwitchAccountSuccessBroadcast(UILessResetLoginActivity.this);
                    BaseActivity.finishAll();
                }

                @Override
                public void onError(int errorCode, String errorMessage, ExtraInfo extraInfo) {
                    dismissLoadingDialog();
                    LLog.reportTraceLog(TAG, "=== onResLoginFail === " + errorCode);
                    CommonWidgetUtils.handleCommonError(UILessResetLoginActivity.this, errorCode, ResetLoginError.INSTANCE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Remaining milliseconds are truncated to seconds, e.g. 30500 ms shows 30" and reposts in one
     * second, while anything under 1000 ms restores the resend text and enables the control.
     */
    private void countDown() {
        long countDownInMilli = AttrHolder.getInstance().getCountDownInMillis();
        long countDownInSecs = countDownInMilli / 1000L;
        if (countDownInSecs <= 0L) {
            tv_acquire.setEnabled(true);
            tv_acquire.setText(R.string.lilith_sdk_new_resend_verification_code);
        } else {
            tv_acquire.setEnabled(false);
            tv_acquire.setText(countDownInSecs + "\"");
            // Posted on the shared UI handler, not one owned by this activity, so cleanup must
            // remove this exact runnable.
            ThreadManager.getUIHandler().postDelayed(countDownRunnable, 1000L);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any loading dialog is dismissed whenever the screen is paused, even if a request is
        // still pending.
        dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        // Only this activity's countdown runnable is removed, leaving other work on the shared
        // handler in place.
        ThreadManager.getUIHandler().removeCallbacks(countDownRunnable);
        super.onDestroy();
    }

    /**
     * Has the signature of a view click handler; it only closes the screen.
     */
    public void onBackAction(View view) {
        finish();
    }
}
