/*
 * Opens the Vietnam phone verification page by its intent action after an email login, and drives
 * it through the parkJSBridge JavaScript interface as the page's script would. openPage logs in,
 * registers an observer that writes each event into heard, and sets the activity up. post hands
 * one JSON message to the bridge and runs the main looper. A PhoneVerifiedSucc result with code 0
 * marks the user verified, closes the page and leads to onIdentified; leaving without verifying
 * leads to onLoginFailed.
 */
package com.galnotra.sdk.compliance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.account.AccountService;
import com.galnotra.sdk.account.AccountTest;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.web.WebViewParams;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.webkit.LLWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


/**
 * The Vietnam phone verification page, opened by its action as the account screens open it; the
 * page reports through the bridge as its script does.
 */
@RunWith(RobolectricTestRunner.class)
public class VietnamVerifyPhoneActivityTest extends AccountTest {
    private static final String EMAIL = "vn@example.invalid";

    /**
     * Observer events, each ended by ';', so one assert can compare the whole sequence and catch
     * any extra event.
     */
    private final StringBuilder heard = new StringBuilder();
    private User user;

    private ActivityController<VietnamVerifyPhoneActivity> openPage() throws Exception {
        AccountService service = startSdk(AreaCodeType.TYPE_ABROAD);
        user = emailLogin(service, EMAIL);
        LilithSDK.getInstance().addSDKObserver(new SDKObserver() {
            @Override
            public void onIdentified() {
                heard.append("identified;");
            }

            @Override
            public void onLoginFailed(LoginType loginType, int errCode) {
                heard.append("failed ").append(loginType).append(' ').append(errCode).append(';');
            }
        });
        Intent intent = new Intent("com.galnotra.sdk.action.verify.phone.vietnam").setPackage(app.getPackageName())
                .putExtra("extra_params", new WebViewParams(server.web.putPage("vn", "<html><body>verify</body></html>")));
        // The action must resolve in the package manager to VietnamVerifyPhoneActivity, or the
        // page could not be opened this way at all.
        assertEquals(VietnamVerifyPhoneActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // setup runs create, start and resume, so the page has placed its web view before post
        // looks for it.
        return Robolectric.buildActivity(VietnamVerifyPhoneActivity.class, intent).setup();
    }

    private void post(VietnamVerifyPhoneActivity page, String json) {
        // The LLWebView is the first child of the web view container.
        LLWebView webView = (LLWebView) ((ViewGroup) page.findViewById(R.id.container_webview)).getChildAt(0);
        ((LLWebView.JSInterface) shadowOf(webView).getJavascriptInterface("parkJSBridge")).postMessage(json);
        // Runs what the bridge posted to the main thread, so finishing and the user flag are
        // visible right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void verifiedPhoneMarksTheUserAndTheGameHearsIt() throws Exception {
        ActivityController<VietnamVerifyPhoneActivity> controller = openPage();
        // A non-zero code with its message leaves the page open and the user unverified.
        post(controller.get(), "{\"func\":\"PhoneVerifiedSucc\",\"result\":{\"code\":1,\"msg\":\"wrong code\"}}");
        assertFalse(controller.get().isFinishing());
        assertFalse(user.getUserInfo().isVietnamPhoneVerify());

        post(controller.get(), "{\"func\":\"PhoneVerifiedSucc\",\"result\":{\"code\":0}}");
        assertTrue(controller.get().isFinishing());
        assertTrue(user.getUserInfo().isVietnamPhoneVerify());
        // The page is destroyed before the wait; the exact compare after idling then also shows no
        // failure was reported alongside onIdentified.
        controller.destroy();
        await(() -> heard.length() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("identified;", heard.toString());
    }

    @Test
    public void leavingUnverifiedReportsTheLoginFailed() throws Exception {
        ActivityController<VietnamVerifyPhoneActivity> controller = openPage();
        // Back alone does not close the page.
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
        // Ending the page without a verified phone reports a failed quick login with the code the
        // assert expects.
        controller.pause().stop().destroy();
        await(() -> heard.length() > 0);
        assertEquals("failed " + LoginType.TYPE_QUICK_LOGIN + " 30990002;", heard.toString());
    }
}
