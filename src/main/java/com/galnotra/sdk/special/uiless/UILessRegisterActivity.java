/*
 * Runs the email verification-code screen, which binds, registers or logs in an account depending
 * on the ACTION_TYPE extra. onCreate reads the email and routing values from the launching intent,
 * picks a portrait or landscape layout, and requests a code at once. A resend control then counts
 * down once per second from the remaining time held in the shared AttrHolder singleton. When the
 * user submits the typed code, onClick sends it to bindAccount, registerAccount or
 * sendLoginRequest; each checks the email, shows a loading dialog and calls the account service.
 * Every success reaches handleLoginSuccess, which picks a broadcast from the action and source
 * types, and login failures go through handleLoginFail.
 */
package com.galnotra.sdk.special.uiless;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.account.abroad.bean.EmailLoginParams;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.activity.BaseDialogActivity;
import com.galnotra.sdk.base.listener.SingleClickListener;
import com.galnotra.sdk.base.model.AttrHolder;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.error.AccountBindError;
import com.galnotra.sdk.common.error.SendCodeError;
import com.galnotra.sdk.common.util.CommonReportUtils;
import com.galnotra.sdk.common.util.CommonWidgetUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.widget.ParkDialog;
import com.galnotra.sdk.core.async.SimpleResultCallback;
import com.galnotra.sdk.special.uiless.base.CommSendBroadcast;
import com.galnotra.sdk.special.uiless.base.CommonResultHandler;

import kotlin.Unit;

@NotifyLifeCycle
public class UILessRegisterActivity extends BaseDialogActivity implements View.OnClickListener, TextWatcher {

    private static final String TAG = "UILessRegisterActivity";
    /**
     * Main-looper handler that runs the one-second countdown ticks; because this instance owns it
     * alone, onDestroy can clear everything queued on it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private EditText et_code;
    private int mLoginType = 0;
    private Button btn_next;
    private String mCode;
    /**
     * Address the code is sent to. It arrives in the intent's "phone" extra, trimmed, and stays
     * null when that extra is missing or empty; the email check in each request method then
     * rejects it.
     */
    private String mEmail;
    /**
     * Decides both what submitting does in onClick and which broadcast handleLoginSuccess sends;
     * the default 0 takes the plain login path.
     */
    private int mActionType;
    private boolean mNeedShowReceiveNews = false;
    private CheckBox mCbReceiveNews;
    private TextView tv_retry;
    /**
     * Source type from the FROM_TYPE extra; it is only read when the action type is 9, where
     * values 6, 7 and 8 turn the switch-account broadcast into a login broadcast.
     */
    private int mFromType = 0;
    /**
     * Current user captured once in onCreate; bindAccount refuses to run while it is null.
     */
    private User user;
    /**
     * Passed to register and login requests and to the session-end log; -1 when the launching
     * intent omits it.
     */
    private int session_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            mFromType = intent.getIntExtra("FROM_TYPE", 0);
            mLoginType = intent.getIntExtra("type", 0);
            if (!TextUtils.isEmpty(intent.getStringExtra("phone"))) {
                mEmail = intent.getStringExtra("phone").trim();
            }
            mActionType = intent.getIntExtra("ACTION_TYPE", 0);
            mNeedShowReceiveNews = intent.getBooleanExtra("need_show_receive_news", false);
            session_id = intent.getIntExtra("session_id", -1);
        }
        // Orientation decides both the layout and the value handed to doNotchHandler: 2 for
        // landscape, 1 for portrait.
        if (isLandScape()) {
            setContentView(R.layout.lilith_park_sdk_uiless_code_landscape);
            doNotchHandler(2);
        } else {
            setContentView(R.layout.lilith_park_sdk_uiless_code_portrait);
            doNotchHandler(1);
        }

        user = UserManager.getInstance().getCurrentUser();

        TextView tv_title_txt = (TextView) findViewById(R.id.tv_common_title_context);
        ImageView btn_title_back = (ImageView) findViewById(R.id.iv_common_title_left_btn);
        tv_title_txt.setText(getString(R.string.lilith_sdk_new_input_verification_code));
        btn_title_back.setVisibility(View.VISIBLE);
        btn_title_back.setOnClickListener(new SingleClickListener(this));

        TextView tv_code_text = (TextView) findViewById(R.id.tv_lilith_park_abroad_code_text);
        TextView tv_code_cannot_receive = (TextView) findViewById(R.id.tv_code_cannot_receive);

        LinearLayout ll_lilith_park_abroad_receive_news = (LinearLayout) findViewById(R.id.ll_lilith_park_abroad_receive_news);
        // Clicking anywhere on the news row toggles the checkbox; the lambda reads mCbReceiveNews
        // at click time, so assigning it two lines later works.
        ll_lilith_park_abroad_receive_news.setOnClickListener(v -> mCbReceiveNews.performClick());
        tv_retry = (TextView) findViewById(R.id.tv_lilith_park_abroad_code_retry);
        mCbReceiveNews = (CheckBox) findViewById(R.id.cb_lilith_park_abroad_receive_news);
        btn_next = (Button) findViewById(R.id.btn_lilith_park_abroad_code_next);
        et_code = (EditText) findViewById(R.id.et_lilith_park_abroad_code_email);
        et_code.addTextChangedListener(this);

        tv_code_cannot_receive.setOnClickListener(new SingleClickListener(this));
        btn_next.setOnClickListener(new SingleClickListener(this));
        tv_retry.setOnClickListener(new SingleClickListener(this));

        tv_code_text.setText(getString(R.string.lilith_sdk_new_send_verification_code, String.valueOf(mEmail)));

        // 需要展示接收新闻组件
        if (mNeedShowReceiveNews) {
            ll_lilith_park_abroad_receive_news.setVisibility(View.VISIBLE);
        } else {
            ll_lilith_park_abroad_receive_news.setVisibility(View.GONE);
        }

        // Passing true skips the remaining-time check and resets AttrHolder, so a code is
        // requested as soon as the screen opens, provided the email passes its check.
        sendCode(true);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any character, spaces included, enables the button; the code is trimmed only when a
        // request is built.
        btn_next.setEnabled(!TextUtils.isEmpty(et_code.getText().toString()));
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
    protected void onDestroy() {
        // Drops pending countdown ticks so no posted callback touches this activity's views after
        // it is destroyed.
        mMainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Resend entry point used by the retry control; unlike the first send it respects a countdown
     * still in progress.
     */
    private void sendCode() {
        sendCode(false);
    }

    private void sendCode(boolean isFirst) {
        // Resend is disabled up front; only countDown enables it again, once the remaining time
        // reaches zero.
        tv_retry.setEnabled(false);

        if (isFirst) {
            AttrHolder.getInstance().reset();
        } else {
            long countDownInMilli = AttrHolder.getInstance().getCountDownInMillis();
            // Remaining time is truncated to whole seconds, so 1500 ms counts as 1 and blocks the
            // resend, while 999 ms counts as 0 and lets it through.
            long countDownInSecs = countDownInMilli / 1000L;
            if (countDownInSecs > 0L) {
                // While time remains no code is sent; the ticker is restarted to refresh the label
                // and the method returns.
                countDown();
                LLog.e(TAG, "countDownInSecs is over 0");
                return;
            }
        }

        // An email is accepted only if it is non-empty and contains '@'; otherwise no request is
        // made.
        if (TextUtils.isEmpty(mEmail) || !mEmail.contains("@")) {
            showToast(R.string.lilith_sdk_input_email_number_error);
            return;
        }

        showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));

        AccountServiceFactory.getInstance().sendEmailCode(mEmail, new SimpleResultCallback<Unit, Unit>() {

            @Override
            public void onSuccess(Unit unit) {
                try {
                    dismissLoadingDialog();
                    // A successful send starts the full countdown and begins ticking the resend
                    // label.
                    AttrHolder.getInstance().startCountDown();
                    countDown();
                } catch (Exception e) {
                    // If starting the countdown throws, the user still sees the send-failure
                    // message, reported with code 0 and no error type.
                    CommonWidgetUtils.handleCommonError(UILessRegisterActivity.this, 0, getResources().getString(R.string.lilith_sdk_send_captcha_fail), null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, Unit unit) {
                dismissLoadingDialog();
                CommonWidgetUtils.handleCommonError(UILessRegisterActivity.this, errorCode, getResources().getString(R.string.lilith_sdk_send_captcha_fail), SendCodeError.INSTANCE);
                // A failed send still starts a countdown, the short variant, so that countDown
                // eventually enables the resend control that was disabled at the start of
                // sendCode.
                AttrHolder.getInstance().startCountDownShort();
                countDown();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();

        if (viewID == R.id.tv_lilith_park_abroad_code_retry) {
            sendCode();
        } else if (viewID == R.id.btn_lilith_park_abroad_code_next) {
            // Action types 2 and 7 bind the email to the current user, 9 and 5 go through
            // registerAccount, and every other value, including the default 0, logs in with the
            // code.
            if (mActionType == 2 || mActionType == 7) {
                bindAccount();
            } else if (mActionType == 9 || mActionType == 5) {
                registerAccount();
            } else {
                sendLoginRequest();
            }
        } else if (viewID == R.id.iv_common_title_left_btn) {
            finish();
        } else if (viewID == R.id.tv_code_cannot_receive) {
            // The help text for undelivered mail is the five step strings, each followed by a
            // newline.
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
     * Bind path: needs a valid email and a current user, then sends the email, trimmed code and
     * newsletter choice to the account service; no session id is included.
     */
    public void bindAccount() {

        if (TextUtils.isEmpty(mEmail) || !mEmail.contains("@")) {
            showToast(R.string.lilith_sdk_input_email_number_error);
            return;
        }

        // With no current user there is nothing to bind to, so the method only logs and returns
        // before any dialog is shown.
        if (user == null) {
            LLog.e(TAG, "user is null");
            return;
        }

        mCode = et_code.getText().toString().trim();

        showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));

        EmailLoginParams params = new EmailLoginParams();
        params.setAccount(mEmail);
        params.setCode(mCode);
        // The subscribe flag reflects the checkbox's state whether or not its row is visible.
        params.setSubscribe(mCbReceiveNews.isChecked());

        AccountServiceFactory.getInstance().bind(this, params, new SimpleResultCallback<Unit, Unit>() {
            @Override
            public void onSuccess(Unit unit) {
                dismissLoadingDialog();
                // Bind success reuses the login success handler, so the broadcast sent still
                // depends on mActionType.
                handleLoginSuccess();
            }

            @Override
            public void onError(int errCode, String errorMsg, Unit unit) {
                dismissLoadingDialog();
                // Bind failures go through the common error handler with the bind error type and,
                // unlike login failures, send no session-end log.
                CommonWidgetUtils.handleCommonError(UILessRegisterActivity.this, errCode, getResources().getString(R.string.lilith_sdk_verify_fail), AccountBindError.INSTANCE);
            }
        });
    }

    /**
     * Register path: same email check as the others, then sends the email, newsletter choice,
     * trimmed code and session id through loginOrRegister with the shared loginCallback.
     */
    public void registerAccount() {

        if (TextUtils.isEmpty(mEmail) || !mEmail.contains("@")) {
            showToast(R.string.lilith_sdk_input_email_number_error);
            return;
        }

        mCode = et_code.getText().toString().trim();
        showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));

        EmailLoginParams params = new EmailLoginParams();
        params.setAccount(mEmail);
        params.setSubscribe(mCbReceiveNews.isChecked());
        params.setCode(mCode);
        params.setSessionId(session_id);

        AccountServiceFactory.getInstance().loginOrRegister(this, params, loginCallback);
    }

    private void handleLoginFail(int errCode, ExtraInfo extraInfo) {
        // The session-end log with the error code is sent only when the common handler returns
        // false for this failure.
        if (!CommonResultHandler.handleCommonLoginFail(this, errCode, extraInfo)) {
            CommonReportUtils.sendSessionEndLog(session_id, errCode);
        }
    }

    private void handleLoginSuccess() {
        LLog.reportTraceLog(TAG, "action_type = " + mActionType + ", mFromType = " + mFromType);
        // The broadcast sent depends on the action type and source this screen was opened with
        if (mActionType == 7) {
            CommSendBroadcast.getInstance().sendLoginAccountSuccessBroadcast(this);
        } else if (mActionType == 2) {
            // After a successful type-2 bind, the user-info screen replaces this one; if the
            // broadcast or the activity start throws, finishAll is called instead.
            try {
                CommSendBroadcast.getInstance().sendBindSuccessBroadcast(this, LoginType.TYPE_EMAIL_LOGIN, false);
                startActivity(new Intent(UILessRegisterActivity.this, UILessUserInfoActivity.class));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                finishAll();
            }
        } else if (mActionType == 9) {
            if (mFromType == 6 || mFromType == 7 || mFromType == 8) {
                CommSendBroadcast.getInstance().sendLoginAccountSuccessBroadcast(this);
            } else {
                CommSendBroadcast.getInstance().sendSwitchAccountSuccessBroadcast(this);
            }
        } else if (mActionType == 3) {
            CommSendBroadcast.getInstance().sendSwitchAccountSuccessBroadcast(this);
        } else if (mActionType == 10) {
            CommSendBroadcast.getInstance().sendLoginAccountSuccessBroadcast(this);
        } else {
            CommSendBroadcast.getInstance().sendLoginAccountSuccessBroadcast(this);
        }
    }

    /**
     * Shared by registerAccount and sendLoginRequest, so both end the same way: the loading dialog
     * is dismissed, then success or failure is handled; the returned User is not used here.
     */
    private final SimpleResultCallback<User, ExtraInfo> loginCallback = new SimpleResultCallback<User, ExtraInfo>() {
        @Override
        public void onSuccess(User user) {
            dismissLoadingDialog();
            handleLoginSuccess();
        }

        @Override
        public void onError(int errCode, String errorMsg, ExtraInfo extraInfo) {
            dismissLoadingDialog();
            handleLoginFail(errCode, extraInfo);
        }
    };

    /**
     * Shows the remaining AttrHolder time as whole seconds followed by a double quote, e.g. 42000
     * ms as 42", and reposts itself every second until the value truncates to 0, when the resend
     * text returns and the control is enabled.
     */
    private void countDown() {
        long countDownInMilli = AttrHolder.getInstance().getCountDownInMillis();
        long countDownInSecs = countDownInMilli / 1000L;
        if (countDownInSecs <= 0L) {
            tv_retry.setEnabled(true);
            tv_retry.setText(R.string.lilith_sdk_new_resend_verification_code);
        } else {
            tv_retry.setEnabled(false);
            tv_retry.setText(countDownInSecs + "\"");
            mMainHandler.postDelayed(this::countDown, 1000L);
        }
    }

    /**
     * Default login path: unlike registerAccount it sends no newsletter choice, only the email,
     * trimmed code and session id, to loginOrRegister.
     */
    private void sendLoginRequest() {

        if (TextUtils.isEmpty(mEmail) || !mEmail.contains("@")) {
            showToast(R.string.lilith_sdk_input_email_number_error);
            return;
        }

        String pwd = et_code.getText().toString().trim();

        showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));

        EmailLoginParams params = new EmailLoginParams();
        params.setAccount(mEmail);
        params.setCode(pwd);
        params.setSessionId(session_id);
        AccountServiceFactory.getInstance().loginOrRegister(this, params, loginCallback);
    }
}
