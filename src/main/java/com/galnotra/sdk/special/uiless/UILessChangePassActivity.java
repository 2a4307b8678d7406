/*
 * Lets a user change their password by typing the old password and the new one twice. The account
 * to change comes from the intent extra "account" and is used both for the change request and for
 * the forgot-password screen. One TextWatcher enables Next only while all three fields have text,
 * and changePass runs checkPass before sending anything. Each field's row toggles show/hide
 * through setPasswordVisible, but a single flag records the last state chosen for any of the rows.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnotra.sdk.R;
import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.account.abroad.bean.ChangePassParams;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.activity.BaseDialogActivity;
import com.galnotra.sdk.base.listener.SingleClickListener;
import com.galnotra.sdk.base.model.SpanDialogText;
import com.galnotra.sdk.common.util.CommonWidgetUtils;
import com.galnotra.sdk.common.util.ParamsUtils;
import com.galnotra.sdk.common.widget.CommonToast;
import com.galnotra.sdk.core.async.SimpleResultCallback;
import com.galnotra.sdk.special.uiless.base.CommSendBroadcast;

import kotlin.Unit;

@NotifyLifeCycle
public class UILessChangePassActivity extends BaseDialogActivity implements View.OnClickListener, TextWatcher {

    private EditText et_old;
    private EditText et_new;
    private EditText et_new_again;
    private TextView tv_old;
    private TextView tv_new;
    private TextView tv_new_again;
    private Button btn_next;

    /**
     * One flag serves all three rows, and each row click passes its negation. After a click hides
     * the old password, the flag is false, so the next click on the new-password row passes true
     * and shows that row, whatever its current state.
     */
    private boolean isVisible = true;
    /**
     * May be null when the intent lacks the extra. changePass passes it on as it is, while
     * forgetPwd substitutes an empty string.
     */
    private String mAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLandScape()) {
            setContentView(R.layout.lilith_park_sdk_uiless_change_pwd_landscape);
            doNotchHandler(2);
        } else {
            setContentView(R.layout.lilith_park_sdk_uiless_change_pwd_portrait);
            doNotchHandler(1);
        }
        Intent intent = getIntent();
        if (intent != null) {
            mAccount = intent.getStringExtra("account");
        }
        TextView titleText = findViewById(R.id.tv_common_title_context);
        ImageView titleLeftBtn = findViewById(R.id.iv_common_title_left_btn);
        titleText.setText(getString(R.string.lilith_sdk_new_change_pass));
        titleLeftBtn.setVisibility(View.VISIBLE);
        titleLeftBtn.setOnClickListener(new SingleClickListener(this));
        et_old = findViewById(R.id.et_lilith_park_abroad_change_passwords_old);
        tv_old = findViewById(R.id.tv_lilith_park_abroad_change_passwords_old);
        RelativeLayout rl_old =
                findViewById(R.id.rl_lilith_park_abroad_change_passwords_old);
        et_new = findViewById(R.id.et_lilith_park_abroad_change_passwords_new);
        tv_new = findViewById(R.id.tv_lilith_park_abroad_change_passwords_new);
        RelativeLayout rl_new =
                findViewById(R.id.rl_lilith_park_abroad_change_passwords_new);
        et_new_again = findViewById(R.id.et_lilith_park_abroad_change_passwords_new_again);
        tv_new_again = findViewById(R.id.tv_lilith_park_abroad_change_passwords_new_again);
        RelativeLayout rl_new_again =
                findViewById(R.id.rl_lilith_park_abroad_change_passwords_new_again);
        TextView alert = findViewById(R.id.tv_lilith_park_abroad_change_pwd_alert);
        TextView tv_forget = findViewById(R.id.tv_lilith_park_abroad_changepwd_forget);
        btn_next = findViewById(R.id.btn_lilith_park_abroad_changepwd_next);
        btn_next.setOnClickListener(new SingleClickListener(this));
        tv_forget.setOnClickListener(new SingleClickListener(this));
        rl_old.setOnClickListener(new SingleClickListener(this));
        rl_new.setOnClickListener(new SingleClickListener(this));
        rl_new_again.setOnClickListener(new SingleClickListener(this));
        et_old.addTextChangedListener(this);
        et_new.addTextChangedListener(this);
        et_new_again.addTextChangedListener(this);
        // All three fields start with the same input type that setPasswordVisible uses for the
        // visible state, matching isVisible starting as true.
        et_old.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_new_again.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        String specialCharacters = getResources().getString(R.string.lilith_sdk_abroad_special_characters);
        // The special-characters text is passed as both the first and second argument and the list
        // text as the third; the resulting span is appended to the alert text.
        SpanDialogText spanDialogText = new SpanDialogText(specialCharacters, specialCharacters, getString(R.string.lilith_sdk_abroad_special_characters_list));
        alert.append(spanDialogText.setOnClickText(this));
        // LinkMovementMethod is needed for the appended clickable span to receive taps.
        alert.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_lilith_park_abroad_changepwd_next) {
            changePass();
        } else if (id == R.id.rl_lilith_park_abroad_change_passwords_old) {
            setPasswordVisible(et_old, tv_old, !isVisible);
        } else if (id == R.id.rl_lilith_park_abroad_change_passwords_new) {
            setPasswordVisible(et_new, tv_new, !isVisible);
        } else if (id == R.id.rl_lilith_park_abroad_change_passwords_new_again) {
            setPasswordVisible(et_new_again, tv_new_again, !isVisible);
        } else if (id == R.id.tv_lilith_park_abroad_changepwd_forget) {
            forgetPwd();
        } else if (id == R.id.iv_common_title_left_btn) {
            finish();
        }
    }

    private void forgetPwd() {
        Intent intent = new Intent(this, UILessForgetPassActivity.class);
        // The account from this screen's intent is passed on under the key "phone"; the forgot
        // screen needs one, so a missing account goes as empty.
        intent.putExtra("FROM_TYPE", 3);
        intent.putExtra("phone", mAccount == null ? "" : mAccount);
        startActivity(intent);
    }


    /**
     * Sends mAccount with the trimmed old and new passwords only after checkPass passes. On
     * success it shows a long, centered toast and broadcasts the switch-account-success event, but
     * leaves this screen open.
     */
    private void changePass() {
        String old = et_old.getText().toString().trim();
        String newPass = et_new.getText().toString().trim();
        String newAgain = et_new_again.getText().toString().trim();
        if (!checkPass(old, newPass, newAgain)) {
            return;
        }
        showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
        ChangePassParams params = new ChangePassParams(mAccount, old, newPass);
        AccountServiceFactory.getInstance().changePwd(UILessChangePassActivity.this, params,
                new SimpleResultCallback<Unit, Unit>() {
                    @Override
                    public void onSuccess(Unit data) {
                        dismissLoadingDialog();
                        CommonToast.makeCommonText(UILessChangePassActivity.this,
                                        getString(
                                                R.string.lilith_sdk_new_pass_change_success),
                                        Toast.LENGTH_LONG)
                                .showAtCenter();
                        CommSendBroadcast.getInstance()
                                .sendSwitchAccountSuccessBroadcast(UILessChangePassActivity.this);
                    }

                    @Override
                    public void onError(int code, String msg, Unit data) {
                        dismissLoadingDialog();
                        CommonWidgetUtils.handleCommonError(UILessChangePassActivity.this, code);
                    }
                });

    }

    /**
     * Runs its checks in a fixed order, and the first failure picks the toast. An empty field or a
     * field failing ParamsUtils.isValidPassword gives the format error. Next, an old password
     * equal to the new one gives the equal error, and then a mismatched repeat gives the
     * inconsistent error. For example, with valid old 'abc123', new 'abc123' and repeat 'xyz789',
     * the equal error wins.
     */
    private boolean checkPass(String old, String pass1, String pass2) {
        if (TextUtils.isEmpty(old) || TextUtils.isEmpty(pass1) || TextUtils.isEmpty(pass2)) {
            showToast(R.string.lilith_sdk_password_format_error);
            return false;
        }
        if (!ParamsUtils.isValidPassword(old) || !ParamsUtils.isValidPassword(pass1)
                || !ParamsUtils.isValidPassword(pass2)) {
            showToast(R.string.lilith_sdk_password_format_error);
            return false;
        } else {
            if (old.equals(pass1)) {
                showToast(R.string.lilith_sdk_input_name_equal_error);
                return false;
            } else if (!pass1.equals(pass2)) {
                showToast(R.string.lilith_sdk_input_password_inconsistent);
                return false;
            }
        }
        return true;
    }


    /**
     * System back and onBackAction both just close the screen, as the title back button does.
     */
    @Override
    protected void onBackEvent() {
        finish();
    }

    public void onBackAction(View v) {
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Uses untrimmed text, so a field of only spaces enables Next, and checkPass then rejects
        // it as empty once trimmed.
        btn_next.setEnabled(!TextUtils.isEmpty(et_old.getText().toString())
                && !TextUtils.isEmpty(et_new.getText().toString())
                && !TextUtils.isEmpty(et_new_again.getText().toString()));
    }


    /**
     * Switches the row icon and the field's input type. If the field has text, it puts the text
     * back and moves the cursor to the end, so the caret sits after the last character after the
     * type change.
     */
    private void setPasswordVisible(EditText editText, TextView t, boolean isVisible) {
        String s = editText.getText().toString();
        if (isVisible) {
            t.setBackground(getResources().getDrawable(R.drawable.lilith_sdk_sp_uiless_new_visible_passwords));
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            t.setBackground(getResources().getDrawable(R.drawable.lilith_sdk_sp_uiless_new_invisible_passwords));
            // The hidden state drops the visible-password variation, leaving plain password
            // masking.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Stored even though only this one field was changed, so the next click on any row starts
        // from this value.
        this.isVisible = isVisible;
        if (!s.isEmpty()) {
            editText.setText(s);
            editText.setSelection(s.length());
        }
    }

    /**
     * Both flags are constant true; the layout supplies its own title row, which onCreate fills
     * in.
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
