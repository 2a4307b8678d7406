/*
 * Inflates a landscape or portrait layout, binds the views, and routes each click through one
 * onClick to hooks that are empty or finish the screen, which subclasses fill in. initView has to
 * come after onCreate, since it uses the views bound there, and refreshAccountChangeStatus returns
 * the screen to the email step. The login button's tag "next" marks that it currently confirms the
 * email. The text watcher shows the clear icon only while the email field has text.
 */
package com.galnotra.sdk.special.uiless;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.base.activity.NotchActivity;
import com.galnotra.sdk.base.listener.SingleClickListener;
import com.galnotra.sdk.base.listener.SingleItemClickListener;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.special.uiless.adapter.UserInfoAdapter;
import com.galnotra.sdk.special.uiless.base.InitConfig;

import java.util.Map;

/**
 * The email screen that the bind, switch and device-used screens share: a title bar, a text, the
 * email and password fields, the code-login and forgotten-password links, the third-party ways,
 * and the login, switch and skip buttons. Each tap goes to an overridable function.
 */
public class UILessLoginBaseActivity extends NotchActivity implements View.OnClickListener {

    protected ImageView iv_left_btn;
    protected ImageView iv_right_btn;
    protected TextView tv_title;
    protected TextView tv_content;
    protected Button btn_switch;
    protected Button btn_login;
    protected EditText et_account;
    protected EditText et_pwd;
    protected View ll_code_forget;
    protected View rl_pwd;
    protected BaseLoginStrategy mStrategy;
    protected Map<String, String> mInfo;

    private ImageView iv_clear;
    private TextView tv_skip;
    private GridView gv_third;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must contain every id looked up below, since the click loop calls
        // setOnClickListener without a null check.
        if (isLandScape()) {
            setContentView(R.layout.lilith_park_sdk_uiless_login_landscape);
            doNotchHandler(2);
        } else {
            setContentView(R.layout.lilith_park_sdk_uiless_login_portrait);
            doNotchHandler(1);
        }
        iv_left_btn = findViewById(R.id.iv_common_title_left_btn);
        iv_right_btn = findViewById(R.id.iv_common_title_right_btn);
        tv_title = findViewById(R.id.tv_common_title_context);
        tv_content = findViewById(R.id.tv_lilith_park_uiless_login_content);
        btn_switch = findViewById(R.id.btn_lilith_park_abroad_login_switch);
        btn_login = findViewById(R.id.btn_lilith_park_uiless_login);
        et_account = findViewById(R.id.et_lilith_park_abroad_common_login_email);
        et_pwd = findViewById(R.id.et_lilith_park_abroad_common_login_pwd);
        ll_code_forget = findViewById(R.id.ll_lilith_park_uiless_code_forget);
        rl_pwd = findViewById(R.id.ll_lilith_park_abroad_common_login_pwd);
        iv_clear = findViewById(R.id.iv_lilith_park_abroad_account_clear);
        tv_skip = findViewById(R.id.tv_lilith_park_uiless_skip);
        gv_third = findViewById(R.id.gv_lilith_park_uiless_third);

        // The code-login and forgotten-password links are looked up only here and are not kept in
        // fields; every listed view gets a SingleClickListener wrapping this activity, so its taps
        // arrive in onClick.
        for (View v : new View[]{iv_left_btn, iv_right_btn, btn_switch, btn_login, iv_clear, tv_skip,
                findViewById(R.id.tv_lilith_park_uiless_code_login), findViewById(R.id.tv_lilith_park_uiless_forget)}) {
            v.setOnClickListener(new SingleClickListener(this));
        }
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon follows the text: an empty field gives GONE, and anything typed
                // gives VISIBLE.
                iv_clear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Shows the parts of one use: 7 (a bind the player must make) has no skip; 2 and 11 (bind,
     * switch or link) offer skip; the others show the email step alone. The password step stays
     * hidden until the account is known.
     */
    protected void initView(int type) {
        // The password row and the code and forget links start hidden whatever the type.
        rl_pwd.setVisibility(View.GONE);
        ll_code_forget.setVisibility(View.GONE);
        tv_skip.setVisibility(type == 2 || type == 11 ? View.VISIBLE : View.GONE);
        // The third-party grid is filled only when the subclass also implements
        // OnItemClickListener, because item taps go back to this activity; otherwise the grid
        // stays empty.
        if (this instanceof AdapterView.OnItemClickListener) {
            gv_third.setAdapter(new UserInfoAdapter(this, InitConfig.initThirdLoginItem(this)));
            gv_third.setOnItemClickListener(new SingleItemClickListener((AdapterView.OnItemClickListener) this));
        }
    }

    /** The account was changed: back to the email step. */
    protected void refreshAccountChangeStatus() {
        // Clearing the password and resetting the button text and its "next" tag put the screen
        // back to the email step.
        et_pwd.setText("");
        rl_pwd.setVisibility(View.GONE);
        ll_code_forget.setVisibility(View.GONE);
        btn_login.setText(R.string.lilith_sdk_new_confirm);
        btn_login.setTag("next");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Views are told apart by id, and a tap on any other id does nothing.
        if (id == R.id.iv_common_title_right_btn) {
            rightBtnFunc();
        } else if (id == R.id.iv_common_title_left_btn) {
            onBackPressed();
        } else if (id == R.id.btn_lilith_park_uiless_login) {
            loginFunc();
        } else if (id == R.id.btn_lilith_park_abroad_login_switch) {
            switchFunc();
        } else if (id == R.id.tv_lilith_park_uiless_skip) {
            skipFunc();
        } else if (id == R.id.iv_lilith_park_abroad_account_clear) {
            // Setting empty text also fires the watcher, which hides the clear icon, before the
            // screen is reset and the subclass hook runs.
            et_account.setText("");
            refreshAccountChangeStatus();
            clearAccountFunc();
        } else if (id == R.id.tv_lilith_park_uiless_code_login) {
            codeLogin();
        } else if (id == R.id.tv_lilith_park_uiless_forget) {
            forgetPass();
        }
    }

    /**
     * By default the right title button closes the screen, unless a subclass overrides this.
     */
    public void rightBtnFunc() {
        finish();
    }

    /**
     * This hook and the ones below are empty, so a tap on their view does nothing until a subclass
     * overrides it.
     */
    public void skipFunc() {
    }

    public void loginFunc() {
    }

    public void switchFunc() {
    }

    public void clearAccountFunc() {
    }

    public void codeLogin() {
    }

    public void forgetPass() {
    }
}
