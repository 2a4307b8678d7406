/*
 * Checks that AccountNotification's calls reach a game's SDKObserver with the right callback and
 * arguments, in order. A real guest auto-login supplies the user and its CallResult. The test then
 * calls notifyLoginResult twice, notifyLoginFail and notifyBindSuccess directly, and the observer
 * records each callback as one string in heard, which is compared whole at the end.
 */
package com.galnotra.sdk.account.notification;

import static org.junit.Assert.assertEquals;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.account.AccountService;
import com.galnotra.sdk.account.AccountTest;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.core.async.CallResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountNotificationTest extends AccountTest {
    /**
     * Filled in callback order, so the final list comparison checks both content and order.
     */
    private final List<String> heard = new ArrayList<>();

    private final SDKObserver gameObserver = new SDKObserver() {
        @Override
        public void onLoginFinish(long appUid, String appToken, LoginType loginType) {
            heard.add("login " + appUid + " " + appToken + " " + loginType);
        }

        @Override
        public void onLoginFailed(LoginType loginType, int errCode) {
            heard.add("login failed " + loginType + " " + errCode);
        }

        @Override
        public void onSwitchAccountFinish(long appUid, String appToken, LoginType loginType) {
            heard.add("switch " + appUid + " " + loginType);
        }

        @Override
        public void onBindFinish(boolean bSuccess, long appUid, String appToken, LoginType loginType) {
            heard.add("bind " + bSuccess + " " + appUid + " " + loginType);
        }
    };

    @Test
    public void loginSwitchFailureAndBindReachTheGamesObserver() throws Exception {
        AccountService service = startSdk(AreaCodeType.TYPE_ABROAD);
        LilithSDK.getInstance().addSDKObserver(gameObserver);
        // The whole CallResult is kept because notifyLoginResult takes the result, not the user.
        CallResult<User, ExtraInfo> login = call(cb -> service.loginOrRegister(game, new AbroadAutoLoginParams(), cb));
        User guest = success(login);

        // First argument false gives onLoginFinish and true gives onSwitchAccountFinish; both
        // report TYPE_QUICK_LOGIN, not the TYPE_AUTO_LOGIN passed in.
        AccountNotification.INSTANCE.notifyLoginResult(false, true, true, LoginType.TYPE_AUTO_LOGIN, login);
        AccountNotification.INSTANCE.notifyLoginResult(true, true, true, LoginType.TYPE_AUTO_LOGIN, login);
        AccountNotification.INSTANCE.notifyLoginFail(AccountNotification.LoginScene.LOGIN, LoginType.TYPE_LILITH_LOGIN, 11026);
        // Only the type is passed, yet the bind line carries the guest's appUid, so the uid comes
        // from the logged-in guest.
        AccountNotification.INSTANCE.notifyBindSuccess(LoginType.TYPE_LILITH_LOGIN);

        assertEquals(List.of(
                "login " + guest.getAppUid() + " " + guest.getAppToken() + " TYPE_QUICK_LOGIN",
                "switch " + guest.getAppUid() + " TYPE_QUICK_LOGIN",
                "login failed TYPE_LILITH_LOGIN 11026",
                "bind true " + guest.getAppUid() + " TYPE_LILITH_LOGIN"), heard);
    }
}
