/*
 * Builds a screen in code as a vertical stack of buttons, reading the signed-in user from
 * UserManager once when it opens. When that user has a non-empty bound email, two entries come
 * first. One opens the change-password screen if the user has a password, or the set-password
 * screen if not, and passes the email as the "account" extra. The other opens the reset-login
 * screen. The delete-account button comes last and is shown even with no user signed in; it hands
 * the activity to the SDK's account cancel flow.
 */
package com.galnotra.sdk.special.uiless;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.activity.BaseDialogActivity;
import com.galnotra.sdk.base.model.User;

/**
 * More account functions: change or set the password of the bound email, reset the login, and
 * delete the account.
 */
@NotifyLifeCycle
public class UILessMoreFunctionActivity extends BaseDialogActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        User user = UserManager.getInstance().getCurrentUser();
        String email = user == null ? null : user.userInfo.getBindEmail();
        if (user != null && email != null && !email.isEmpty()) {
            // hasPass picks both the target screen here and the label below, so each label matches
            // the screen it opens.
            Class<?> password = user.userInfo.isHasPass() ? UILessChangePassActivity.class : UILessSetPasswordsActivity.class;
            addEntry(root, user.userInfo.isHasPass() ? R.string.lilith_sdk_new_change_pass : R.string.lilith_sdk_new_set_pass,
                    new Intent(this, password).putExtra("account", email));
            addEntry(root, R.string.lilith_sdk_new_reset_account, new Intent(this, UILessResetLoginActivity.class));
        }
        Button cancel = new Button(this);
        cancel.setText(R.string.lilith_sdk_account_delete);
        cancel.setOnClickListener(v -> LilithSDK.getInstance().startCancelAccount(this));
        root.addView(cancel);
        setContentView(root);
    }

    /**
     * Each entry keeps its own Intent and starts it unchanged on every click.
     */
    private void addEntry(LinearLayout root, int text, Intent intent) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> startActivity(intent));
        root.addView(button);
    }
}
