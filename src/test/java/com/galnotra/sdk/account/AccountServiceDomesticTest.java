/*
 * Runs the domestic account flows against the test server: phone-code login and registration,
 * WeChat authorization, login and binding, one-key login from the SIM number, and login reset.
 * Every test starts a domestic SDK into the service field, then chains requests through
 * AccountTest.call, which waits for each callback, and unwraps the answer with success or errCode.
 * Phone codes are read back from server.account after sendPhoneCode, so each real code is
 * requested right before the login or bind that uses it. WeChatStandIn and OperatorStandIn keep
 * static state, which the @After method resets between tests.
 */
package com.galnotra.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.chuanglan.shanyan_sdk.OperatorStandIn;
import com.galnotra.sdk.LilithCore;
import com.galnotra.sdk.account.domestic.params.DomesticThirdPartyParams;
import com.galnotra.sdk.account.domestic.params.OneKeyLoginParams;
import com.galnotra.sdk.account.interfaces.account.OneKeyAuthListener;
import com.galnotra.sdk.account.interfaces.account.OneKeyLoginAuthService;
import com.galnotra.sdk.account.login.mno.MnoLoginManager;
import com.galnotra.sdk.account.domestic.params.PhoneParams;
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.ErrorConstants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.stub.server.AccountRoutes;
import com.tencent.mm.opensdk.openapi.WeChatStandIn;

import kotlin.Unit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceDomesticTest extends AccountTest {
    private static final String PHONE = "13800000000";

    /**
     * Assigned from startSdk at the top of each test; sendPhoneCode and authorizeWeChat read it,
     * so they work only after that call.
     */
    private AccountService service;

    @After
    public void signOutOfWeChat() {
        // These setters are static, so the SIM number, WeChat user and decline flag would
        // otherwise carry into the next test.
        OperatorStandIn.setSimNumber(null);
        WeChatStandIn.signIn(null);
        WeChatStandIn.setDeclines(false);
    }

    /**
     * Waits for the send to succeed, then reads the server's latest code for that number, so
     * repeated sends within one test yield the newest code.
     */
    private String sendPhoneCode(String phone) {
        success(AccountTest.<Unit, Unit>call(cb -> service.sendPhoneCode(phone, cb)));
        return server.account.lastCode(phone);
    }

    private AuthorizationParams authorizeWeChat() {
        return success(AccountTest.<AuthorizationParams, Unit>call(cb -> service.authorize(game, LoginType.TYPE_WECHAT_LOGIN, cb)));
    }

    @Test
    public void phoneAndCodeRegisterThenLogTheSameUserIn() throws Exception {
        service = startSdk(AreaCodeType.TYPE_DOMESTIC);
        // sendPhoneCode runs inside the lambda, so its own nested call sends the code and waits
        // for it before the login request is made.
        User user = success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new PhoneParams(PHONE, sendPhoneCode(PHONE)), cb)));
        assertEquals(LoginType.TYPE_MOBILE_LOGIN, user.getLoginType());
        // A first login with the number registers the account, marks it new and makes the number
        // the bound account name.
        assertTrue(user.getUserInfo().isNewReg());
        assertEquals(PHONE, service.getLilithBindAccount());

        // The wrong code "1" is refused with ERR_CODE; a fresh code then reaches the same appUid,
        // so the account was registered only once.
        assertEquals(AccountRoutes.ERR_CODE, errCode(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new PhoneParams(PHONE, "1"), cb))));
        User again = success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new PhoneParams(PHONE, sendPhoneCode(PHONE)), cb)));
        assertEquals(user.getAppUid(), again.getAppUid());
    }

    @Test
    public void weChatAuthorizesThenLogsInAndBindsAPhoneOnce() throws Exception {
        service = startSdk(AreaCodeType.TYPE_DOMESTIC);
        assertEquals(ErrorConstants.ERR_LOGIN_THIRD_PARTY_NOT_INSTALLED_OR_SUPPORTED,
                errCode(AccountTest.<AuthorizationParams, Unit>call(cb -> service.authorize(game, LoginType.TYPE_WECHAT_LOGIN, cb))));
        WeChatStandIn.signIn("wx-open-1");

        AuthorizationParams auth = authorizeWeChat();
        User user = success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new DomesticThirdPartyParams(LoginType.TYPE_WECHAT_LOGIN, auth), cb)));
        assertEquals(LoginType.TYPE_WECHAT_LOGIN, user.getLoginType());
        // a code is good once
        assertEquals(AccountRoutes.ERR_THIRD_AUTH, errCode(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new DomesticThirdPartyParams(LoginType.TYPE_WECHAT_LOGIN, auth), cb))));

        // Binding the phone adds mobile login to the WeChat user; a second number on that same
        // user is then refused with ERR_ALREADY_BOUND.
        success(AccountTest.<Unit, Unit>call(cb -> service.bind(game, new PhoneParams(PHONE, sendPhoneCode(PHONE)), cb)));
        assertTrue(service.getCurrentUser().getUserInfo().containsLoginType(LoginType.TYPE_MOBILE_LOGIN));
        assertEquals(AccountRoutes.ERR_ALREADY_BOUND,
                errCode(AccountTest.<Unit, Unit>call(cb -> service.bind(game, new PhoneParams("13900000000", sendPhoneCode("13900000000")), cb))));

        // the phone now logs the WeChat user in
        User byPhone = success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new PhoneParams(PHONE, sendPhoneCode(PHONE)), cb)));
        assertEquals(user.getAppUid(), byPhone.getAppUid());
    }

    /**
     * A WeChat open id belongs to one account: once the first phone user binds it, a second phone
     * user binding the same id is refused.
     */
    @Test
    public void aPhoneUserBindsWeChatAndAnotherCannotBindTheSameWeChat() throws Exception {
        service = startSdk(AreaCodeType.TYPE_DOMESTIC);
        WeChatStandIn.signIn("wx-open-3");
        success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new PhoneParams(PHONE, sendPhoneCode(PHONE)), cb)));
        success(AccountTest.<Unit, Unit>call(cb -> service.bind(game, new DomesticThirdPartyParams(LoginType.TYPE_WECHAT_LOGIN, authorizeWeChat()), cb)));
        assertTrue(service.getCurrentUser().getUserInfo().containsLoginType(LoginType.TYPE_WECHAT_LOGIN));

        // Logging in with the second number makes it the current account, so the next bind is
        // attempted by that user.
        success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new PhoneParams("13900000000", sendPhoneCode("13900000000")), cb)));
        assertEquals(AccountRoutes.ERR_ALREADY_BOUND, errCode(AccountTest.<Unit, Unit>call(cb ->
                service.bind(game, new DomesticThirdPartyParams(LoginType.TYPE_WECHAT_LOGIN, authorizeWeChat()), cb))));
    }

    @Test
    public void declinedWeChatAuthorizationIsReportedAsCancelled() throws Exception {
        service = startSdk(AreaCodeType.TYPE_DOMESTIC);
        WeChatStandIn.signIn("wx-open-2");
        // Setting declines makes the signed-in user refuse, which authorize reports as user
        // cancelled rather than not installed.
        WeChatStandIn.setDeclines(true);
        assertEquals(ErrorConstants.ERR_LOGIN_THIRD_PARTY_USER_CANCELED,
                errCode(AccountTest.<AuthorizationParams, Unit>call(cb -> service.authorize(game, LoginType.TYPE_WECHAT_LOGIN, cb))));
    }

    @Test
    public void oneKeyLoginLogsTheSimsNumberIn() throws Exception {
        // The SIM number is set before the SDK starts, and the test waits for isAvailable before
        // launching the auth page.
        OperatorStandIn.setSimNumber(PHONE);
        service = startSdk(AreaCodeType.TYPE_DOMESTIC);
        LilithCore.INSTANCE.initSDKDependencies();
        OneKeyLoginAuthService auth = MnoLoginManager.getInstance().getAuthService();
        await(auth::isAvailable);

        // The anonymous listener can capture only effectively final locals, so a one-slot array
        // and a StringBuilder carry the token and the events out.
        String[] token = new String[1];
        StringBuilder events = new StringBuilder();
        auth.launchAuthPage(new OneKeyAuthListener() {
            @Override
            public void onLaunchAuthPage(boolean success) {
                events.append("page ").append(success).append(';');
            }

            @Override
            public void onAuthSuccess(String t) {
                token[0] = t;
            }

            @Override
            public void onAuthFailed() {
                events.append("failed;");
            }

            @Override
            public void onAuthCanceled() {
                events.append("canceled;");
            }
        });
        // Waiting for the first event makes sure the page launched before the login tap;
        // afterwards the log must hold only that launch, as onAuthSuccess records nothing there
        // and a failure or cancel would add to it.
        await(() -> events.length() > 0);
        OperatorStandIn.tapLogin();
        assertEquals("page true;", events.toString());

        User user = success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new OneKeyLoginParams(token[0]), cb)));
        assertEquals(LoginType.TYPE_MOBILE_LOGIN, user.getLoginType());
        // The one-key token resolves to the SIM's number, which becomes the user's bound phone.
        assertEquals(PHONE, user.getUserInfo().getBindPhone());
        // a token is good once
        assertEquals(AccountRoutes.ERR_CODE, errCode(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new OneKeyLoginParams(token[0]), cb))));
    }

    @Test
    public void resetLoginByPhoneReissuesTheToken() throws Exception {
        service = startSdk(AreaCodeType.TYPE_DOMESTIC);
        User user = success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new PhoneParams(PHONE, sendPhoneCode(PHONE)), cb)));
        // resetLogin with a fresh code keeps the same appUid but issues a different appToken.
        User reset = success(AccountTest.<User, ExtraInfo>call(cb -> service.resetLogin(game, new PhoneParams(PHONE, sendPhoneCode(PHONE)), cb)));
        assertEquals(user.getAppUid(), reset.getAppUid());
        assertNotEquals(user.getAppToken(), reset.getAppToken());
    }
}
