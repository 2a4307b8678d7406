package com.galnotra.sdk.special.uiless;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.account.AccountService;
import com.galnotra.sdk.account.AccountTest;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.observer.UILessSDKObserver;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.LoginType;

import kotlin.Unit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A game on the UILess SDK: it init'ed against the stand-in, asked for LilithUILess and added an
 * observer, which writes down each result it hears.
 */
public abstract class UILessTest extends AccountTest {
    protected static final String EMAIL = "uiless@example.invalid";

    protected final List<String> heard = new ArrayList<>();
    protected LilithUILess sdk;
    protected AccountService service;

    protected void startUILess() throws Exception {
        service = startSdk(AreaCodeType.TYPE_ABROAD);
        sdk = LilithSDK.getInstance(LilithUILess.class);
        sdk.addSDKObserver(new UILessSDKObserver() {
            @Override
            public void onLoginFinish(long uid, String token, LoginType type) {
                heard.add("login " + uid + " " + token + " " + type);
            }

            @Override
            public void onLoginFailed(LoginType type, int code) {
                heard.add("login failed " + type + " " + code);
            }

            @Override
            public void onSwitchAccountFinish(long uid, String token, LoginType type) {
                heard.add("switch " + uid + " " + token + " " + type);
            }

            @Override
            public void onSwitchAccountFailed(LoginType type, int code) {
                heard.add("switch failed " + type + " " + code);
            }

            @Override
            public void onBindFinish(boolean success, long uid, String token, LoginType type) {
                heard.add("bind " + success + " " + uid + " " + type);
            }

            @Override
            public void onSendEmailCode(boolean success, int code, String msg) {
                heard.add("email code " + success + " " + code);
            }

            @Override
            public void onBindEmailFinish(boolean success, int code, String msg) {
                heard.add("bind email " + success + " " + code);
            }

            @Override
            public void userForbidden() {
                heard.add("forbidden");
            }
        });
    }

    /** The next screen of this class that the SDK opened; screens opened before it are passed. */
    protected <T extends Activity> T opened(Class<T> clazz) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(clazz.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(clazz, found[0]).setup().get();
    }

    protected String sendCode(String email) {
        success(AccountTest.<Unit, Unit>call(cb -> service.sendEmailCode(email, cb)));
        return server.account.lastCode(email);
    }

    /** A player who logged in with an email before: the account is saved on the device. */
    protected User emailPlayer(String email) {
        return emailLogin(service, email);
    }

    /** The player skips linking on the switch-or-link screen and lands in the account centre. */
    protected UILessUserInfoActivity accountCentre() {
        sdk.switchOrLinkAccount(game);
        UILessBindActivity bind = opened(UILessBindActivity.class);
        click(bind.findViewById(R.id.tv_lilith_park_uiless_skip));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_btn_double_confirm).performClick();
        return opened(UILessUserInfoActivity.class);
    }

    /** Binds EMAIL on the bind-email screen: the code is sent, typed in, and the next button pressed. */
    protected void bindEmailOn(UILessBindEmailActivity screen) {
        ((EditText) screen.findViewById(R.id.et_lilith_park_abroad_common_login_email)).setText(EMAIL);
        click(screen.findViewById(R.id.tv_lilith_park_abroad_bind_email_retry));
        await(() -> server.account.lastCode(EMAIL) != null);
        ((EditText) screen.findViewById(R.id.et_lilith_park_abroad_bind_email)).setText(server.account.lastCode(EMAIL));
        click(screen.findViewById(R.id.btn_lilith_park_abroad_bind_email_next));
    }

    private int read;

    /** The next result the game heard. */
    protected String lastHeard() {
        await(() -> heard.size() > read);
        return heard.get(read++);
    }

    /** A tap a moment after the last one, so that the single-click guard lets it through. */
    protected void click(android.view.View view) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.performClick();
    }
}
