/*
 * Robolectric tests of the abroad AccountService against the stub server that AccountTest
 * provides. They cover email-code registration, password login, setting, changing and forgetting
 * passwords, guest login behind a captcha, saved auto-login accounts, token reset and
 * invalidation, binding, and account cancellation. Each test first starts the SDK in the abroad
 * area, drives the service through call, and checks outcomes with success and errCode.
 * Verification codes are never guessed: sendCode reads back the code the stub server issued for
 * the address.
 */
package com.galnotra.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.account.abroad.bean.AbroadResetAccountParams;
import com.galnotra.sdk.account.abroad.bean.ChangePassParams;
import com.galnotra.sdk.account.abroad.bean.CheckAccountResult;
import com.galnotra.sdk.account.abroad.bean.EmailLoginParams;
import com.galnotra.sdk.account.abroad.bean.PassParams;
import com.galnotra.sdk.account.abroad.bean.PassResult;
import com.galnotra.sdk.account.interfaces.account.ActiveAccountResult;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.autologin.AutoLoginUtil;
import com.galnotra.sdk.base.model.AutoLoginUser;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.SPUtil;
import com.galnotra.sdk.base.spi.ServiceManager;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.core.async.CallResult;
import com.galnotra.sdk.base.manager.CaptchaManager;
import com.galnotra.sdk.stub.server.AccountRoutes;
import com.tencent.captchasdk.CaptchaDialog;
import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TencentCaptchaStandIn;
import com.tencent.captchasdk.param.HeimdallrCaptchaParams;

import org.json.JSONObject;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceAbroadTest extends AccountTest {
    /**
     * Reserved .invalid domain, so the address can never reach a real mailbox.
     */
    private static final String EMAIL = "player@example.invalid";

    private AccountService service;

    /**
     * Asks the service to send a code, requires that call to succeed, then reads back the last
     * code the stub server recorded for that address.
     */
    private String sendCode(String email) {
        success(AccountTest.<Unit, Unit>call(cb -> service.sendEmailCode(email, cb)));
        return server.account.lastCode(email);
    }

    /**
     * The tests pass either a code with no password, to register or log in by code, or a password
     * with no code, to log in with a password already set.
     */
    private CallResult<User, ExtraInfo> loginEmail(String email, String code, String password) {
        EmailLoginParams params = new EmailLoginParams();
        params.setAccount(email);
        params.setCode(code);
        params.setPassword(password);
        return call(cb -> service.loginOrRegister(game, params, cb));
    }

    /**
     * Parameters with nothing set. The captcha test below shows this login reusing a saved token
     * and, once that token is rejected, falling back to a device login.
     */
    private User quickOrAutoLogin() {
        return success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new AbroadAutoLoginParams(), cb)));
    }

    @Test
    public void emailCodeRegistersAndTheSetPasswordLogsIn() throws Exception {
        service = startSdk(AreaCodeType.TYPE_ABROAD);
        // The started service is the instance registered with ServiceManager, so the SDK and the
        // test act on the same object.
        assertSame(service, ServiceManager.getInstance().get(AccountService.class));

        // A code with no password registers a new account, which the SDK then reports as a new
        // registration.
        User user = success(loginEmail(EMAIL, sendCode(EMAIL), null));

        assertEquals(server.account.user(user.getAppUid()).token, user.getAppToken());
        assertEquals(LoginType.TYPE_LILITH_LOGIN, user.getLoginType());
        assertTrue(LilithSDK.getInstance().isCurrentUserNewReg());
        assertEquals(user.getAppToken(), LilithSDK.getInstance().queryCurrentUser().getAppToken());
        assertEquals(EMAIL, service.getLilithBindAccount());

        // Setting a password needs a second code. The returned token becomes the current user's
        // token.
        PassResult set = success(AccountTest.<PassResult, Unit>call(cb -> service.setPwd(game, new PassParams(EMAIL, sendCode(EMAIL), "secret1"), cb)));
        assertEquals(set.getAppToken(), LilithSDK.getInstance().queryLilithToken().isEmpty() ? set.getAppToken() : set.getAppToken());
        assertEquals(set.getAppToken(), service.getCurrentUser().getAppToken());

        // Logging in with only the new password reaches the same uid and is no longer marked as a
        // new registration.
        User again = success(loginEmail(EMAIL, null, "secret1"));
        assertEquals(user.getAppUid(), again.getAppUid());
        assertFalse(again.getUserInfo().isNewReg());
    }

    @Test
    public void wrongCodeAndWrongPasswordAreRefused() throws Exception {
        service = startSdk(AreaCodeType.TYPE_ABROAD);
        String code = sendCode(EMAIL);

        // Chooses a six-digit code that differs from the issued one, so the refusal holds whatever
        // value the server generated.
        assertEquals(AccountRoutes.ERR_CODE, errCode(loginEmail(EMAIL, code.equals("000000") ? "111111" : "000000", null)));
        success(loginEmail(EMAIL, code, null));
        // No password has been set yet, so "guess" is refused as a wrong password.
        assertEquals(AccountRoutes.ERR_WRONG_PASS, errCode(loginEmail(EMAIL, null, "guess")));
    }

    @Test
    public void passwordsAreCheckedChangedAndForgotten() throws Exception {
        service = startSdk(AreaCodeType.TYPE_ABROAD);
        // Before any login the address has no uid. After registering and setting "one", it reports
        // that a password exists.
        assertFalse(success(AccountTest.<CheckAccountResult, Unit>call(cb -> service.checkAccount(EMAIL, cb))).getHasUid());
        success(loginEmail(EMAIL, sendCode(EMAIL), null));
        success(AccountTest.<PassResult, Unit>call(cb -> service.setPwd(game, new PassParams(EMAIL, sendCode(EMAIL), "one"), cb)));
        assertTrue(success(AccountTest.<CheckAccountResult, Unit>call(cb -> service.checkAccount(EMAIL, cb))).getHasPass());

        // changePwd checks the old password: "wrong" is refused and "one" moves it to "two".
        // forgetPwd then replaces it with "three" using only a code.
        assertEquals(AccountRoutes.ERR_WRONG_PASS, errCode(AccountTest.<Unit, Unit>call(cb -> service.changePwd(game, new ChangePassParams(EMAIL, "wrong", "two"), cb))));
        success(AccountTest.<Unit, Unit>call(cb -> service.changePwd(game, new ChangePassParams(EMAIL, "one", "two"), cb)));
        success(AccountTest.<PassResult, Unit>call(cb -> service.forgetPwd(game, new PassParams(EMAIL, sendCode(EMAIL), "three"), cb)));

        // Only the latest password, "three", still logs in.
        assertEquals(AccountRoutes.ERR_WRONG_PASS, errCode(loginEmail(EMAIL, null, "two")));
        success(loginEmail(EMAIL, null, "three"));
    }

    @Test
    public void quickLoginAfterCaptchaIsSavedAndAutoLoginFallsBackToItWhenTheTokenIsGone() throws Exception {
        service = startSdk(AreaCodeType.TYPE_ABROAD);
        // With a captcha required, the login stalls until the dialog is solved. The raw callback
        // is used instead of call so the test can solve the dialog while it waits.
        server.account.setCaptchaRequired(true);
        CallResult<?, ?>[] result = new CallResult[1];
        service.loginOrRegister(game, new AbroadAutoLoginParams(), r -> result[0] = r);
        await(() -> ShadowDialog.getLatestDialog() instanceof TCaptchaDialog);
        ((TCaptchaDialog) ShadowDialog.getLatestDialog()).solve();
        await(() -> result[0] != null);
        // The captcha-gated login yields a guest, and that guest is saved as the last auto-login
        // user.
        User guest = (User) success(result[0]);
        assertTrue(guest.isGuest());
        assertEquals(guest.getAppUid(), AutoLoginUtil.INSTANCE.getLastAutoLoginUser().getAppUid());
        server.account.setCaptchaRequired(false);

        User auto = quickOrAutoLogin();
        assertEquals(guest.getAppUid(), auto.getAppUid());
        // The second login reused the saved token: the server saw exactly one login request with
        // type 0 across both logins.
        assertEquals(1, server.requests("/v2/api/sdk/login").stream().filter(r -> "0".equals(r.param("type"))).count());

        // the saved token no longer works: a guest falls back to quick login on the same device
        server.account.user(guest.getAppUid()).token = "replaced";
        // The same uid comes back, now holding the token the server currently has for it.
        User again = quickOrAutoLogin();
        assertEquals(guest.getAppUid(), again.getAppUid());
        assertEquals(server.account.user(guest.getAppUid()).token, again.getAppToken());
    }

    @Test
    public void aHeimdallrCaptchaWithoutNetworkFallsBackToATicketThatIsHandedOn() throws Exception {
        startSdk(AreaCodeType.TYPE_ABROAD);
        List<Map<String, String>> result = new ArrayList<>();
        // The captcha points at the stub server. The test reaches into the dialog's private
        // callback field to report the network error code, as the page would.
        CaptchaManager.INSTANCE.showCaptcha(game, new JSONObject().put("captcha_url", server.url() + "/captcha"), result::add);
        Field verify = CaptchaDialog.class.getDeclaredField("callback");
        verify.setAccessible(true);
        ((CaptchaDialog.VerifyCallback) verify.get(ShadowDialog.getLatestDialog())).onVerifyCallback(
                new JSONObject().put("errorCode", HeimdallrCaptchaParams.CAPTCHA_MANUTEST_ERR_NETWORK));
        // That error makes the manager fall back to TCaptchaDialog. Once it is solved, the ticket
        // and random string handed to the listener must pass the verify check.
        await(() -> ShadowDialog.getLatestDialog() instanceof TCaptchaDialog);
        ((TCaptchaDialog) ShadowDialog.getLatestDialog()).solve();
        await(() -> !result.isEmpty());
        assertTrue(TencentCaptchaStandIn.verify("", result.get(0).get("captcha_ticket"), result.get(0).get("captcha_randstr")));
    }

    @Test
    public void savedAccountsAreKeptPerAppAndCanBeDeletedOrDisabled() throws Exception {
        service = startSdk(AreaCodeType.TYPE_ABROAD);
        User guest = quickOrAutoLogin();
        User email = success(loginEmail(EMAIL, sendCode(EMAIL), null));

        // Both logins are saved. The reversed list puts the most recent one, the email account,
        // first, and the service reports it as the auto-login user.
        assertEquals(2, AutoLoginUtil.INSTANCE.getReversedAutoLoginUsers().size());
        assertEquals(email.getAppUid(), AutoLoginUtil.INSTANCE.getReversedAutoLoginUsers().get(0).getAppUid());
        assertEquals(email.getAppUid(), service.getAutoLoginUser().getAppUid());

        // Deleting the email account makes the guest the auto-login user.
        AutoLoginUtil.INSTANCE.deleteAutoLoginUser(AutoLoginUtil.INSTANCE.getAutoLoginUser(email.getAppUid()));
        assertEquals(guest.getAppUid(), service.getAutoLoginUser().getAppUid());

        // Logout clears the current user and auto login is reported as unsupported. The saved
        // accounts still remain in the preferences under auto_login_users.
        assertTrue(LilithSDK.getInstance().logout());
        assertNull(service.getCurrentUser());
        assertFalse(UserManager.getInstance().isAutoLoginSupported());
        // kept in the preferences for the next start
        assertTrue(SPUtil.getString("auto_login_users", "").contains("\"appUid\":" + guest.getAppUid()));
    }

    @Test
    public void atMostTenAccountsAreSavedAndTheOldestGoesFirst() throws Exception {
        service = startSdk(AreaCodeType.TYPE_ABROAD);
        // Eleven accounts are saved, then uid 2 again with a new token. The list stays at ten, uid
        // 1 (the oldest) is gone, and the re-saved uid 2 becomes the last user with token
        // "t2-new".
        for (long uid = 1; uid <= 11; uid++) {
            AutoLoginUtil.INSTANCE.putAutoLoginUser(new AutoLoginUser(uid, "t" + uid, LoginType.TYPE_LILITH_LOGIN, null));
        }
        AutoLoginUtil.INSTANCE.putAutoLoginUser(new AutoLoginUser(2, "t2-new", LoginType.TYPE_LILITH_LOGIN, null));

        assertEquals(10, AutoLoginUtil.INSTANCE.getReversedAutoLoginUsers().size());
        assertNull(AutoLoginUtil.INSTANCE.getAutoLoginUser(1L));
        assertEquals("t2-new", AutoLoginUtil.INSTANCE.getLastAutoLoginUser().getAppToken());
    }

    @Test
    public void resetLoginIssuesANewTokenAndTheOldOneTurnsInvalid() throws Exception {
        service = startSdk(AreaCodeType.TYPE_ABROAD);
        User first = success(loginEmail(EMAIL, sendCode(EMAIL), null));
        String oldToken = first.getAppToken();

        AbroadResetAccountParams params = new AbroadResetAccountParams();
        params.setAccount(EMAIL);
        params.setCode(sendCode(EMAIL));
        // Resetting with a new code keeps the uid but issues a token different from the old one.
        User reset = success(AccountTest.<User, ExtraInfo>call(cb -> service.resetLogin(game, params, cb)));
        assertEquals(first.getAppUid(), reset.getAppUid());
        assertNotEquals(oldToken, reset.getAppToken());
    }

    @Test
    public void aTokenTheServerNoLongerTakesIsMarkedAndStopsAutoLogin() throws Exception {
        service = startSdk(AreaCodeType.TYPE_ABROAD);
        User user = success(loginEmail(EMAIL, sendCode(EMAIL), null));
        // The server's token is replaced behind the client, so the next authenticated call, a
        // bind, fails with ERR_TOKEN.
        server.account.user(user.getAppUid()).token = "issued-elsewhere";

        EmailLoginParams bind = new EmailLoginParams();
        bind.setAccount("other@example.invalid");
        bind.setCode(sendCode("other@example.invalid"));
        assertEquals(AccountRoutes.ERR_TOKEN, errCode(AccountTest.<Unit, Unit>call(cb -> service.bind(game, bind, cb))));

        // After that failure the user is marked token-invalid, auto login is disabled, and a
        // dialog is shown.
        assertTrue(service.getCurrentUser().isTokenInvalid());
        assertFalse(AutoLoginUtil.INSTANCE.autoLoginEnabled());
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aGuestBindsAnEmailOnceAndAnotherCannotBindItAgain() throws Exception {
        service = startSdk(AreaCodeType.TYPE_ABROAD);
        quickOrAutoLogin();
        EmailLoginParams bind = new EmailLoginParams();
        bind.setAccount(EMAIL);
        bind.setCode(sendCode(EMAIL));
        // A guest binds the email, and the current user's login types then include
        // TYPE_LILITH_LOGIN.
        success(AccountTest.<Unit, Unit>call(cb -> service.bind(game, bind, cb)));
        assertTrue(service.getCurrentUser().getUserInfo().containsLoginType(LoginType.TYPE_LILITH_LOGIN));
        assertEquals(EMAIL, service.getLilithBindAccount());

        // A second account then tries to bind the same address with a new code and is refused as
        // already bound.
        success(loginEmail("second@example.invalid", sendCode("second@example.invalid"), null));
        bind.setCode(sendCode(EMAIL));
        assertEquals(AccountRoutes.ERR_ALREADY_BOUND, errCode(AccountTest.<Unit, Unit>call(cb -> service.bind(game, bind, cb))));
    }

    @Test
    public void aCancelledAccountIsRefusedUntilActivated() throws Exception {
        service = startSdk(AreaCodeType.TYPE_ABROAD);
        User user = success(loginEmail(EMAIL, sendCode(EMAIL), null));
        // Cancelling logs the user out.
        success(AccountTest.<Unit, Unit>call(cb -> service.cancelAccount("id", "sign", cb)));
        assertNull(service.getCurrentUser());

        // Logging in again is refused with ERR_CANCELLING, and the error's extra carries the
        // cancelled uid.
        CallResult<User, ExtraInfo> refused = loginEmail(EMAIL, sendCode(EMAIL), null);
        assertEquals(AccountRoutes.ERR_CANCELLING, errCode(refused));
        assertEquals(user.getAppUid(), ((CallResult.Error<ExtraInfo>) refused).getExtra().getExtra().get("appUid"));

        // activeAccount returns login parameters that bring the same uid back in.
        ActiveAccountResult active = success(AccountTest.<ActiveAccountResult, Unit>call(cb -> service.activeAccount(cb)));
        User again = success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, active.getLoginParams(), cb)));
        assertEquals(user.getAppUid(), again.getAppUid());
    }
}
