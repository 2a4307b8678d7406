package com.galnotra.sdk.base.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.account.AccountService;
import com.galnotra.sdk.account.AccountTest;
import com.galnotra.sdk.account.abroad.bean.EmailLoginParams;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.web.SDKFullScreenWebActivity;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.webkit.LLWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;

/**
 * A page of the SDK's browser asks for business info through LLWebJSBridge, which SDKWebBizHandler
 * answers for pages of the served whitelist.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKWebBizHandlerTest extends AccountTest {
    private static final String EMAIL = "web@example.invalid";

    private JSONArray whitelist = new JSONArray();
    private LLWebView webView;

    @Override
    protected JSONObject parkwayConfig(String appId) throws Exception {
        JSONObject config = super.parkwayConfig(appId);
        config.getJSONObject("parkway").getJSONObject("base_url").put("web_url_list", whitelist);
        return config;
    }

    private User openPageLoggedIn() throws Exception {
        AccountService service = startSdk(AreaCodeType.TYPE_ABROAD);
        success(AccountTest.<Unit, Unit>call(cb -> service.sendEmailCode(EMAIL, cb)));
        EmailLoginParams params = new EmailLoginParams();
        params.setAccount(EMAIL);
        params.setCode(server.account.lastCode(EMAIL));
        User user = success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, params, cb)));
        String url = server.web.putPage("biz", "<html><body>biz</body></html>");
        LilithSDK.getInstance().startFullScreenBrowserActivity(game, url, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SDKFullScreenWebActivity page = startedActivity(SDKFullScreenWebActivity.class);
        webView = (LLWebView) ((ViewGroup) page.findViewById(R.id.container_webview)).getChildAt(0);
        return user;
    }

    /** Posts as the page's script does and waits for the answer to that call. */
    private JSONObject ask(String func) throws Exception {
        ((LLWebView.JSInterface) shadowOf(webView).getJavascriptInterface("parkJSBridge"))
                .postMessage("{\"func\":\"" + func + "\"}");
        String prefix = "javascript:parkJSBridgeCallback(";
        await(() -> {
            String url = shadowOf(webView).getLastLoadedUrl();
            return url != null && url.startsWith(prefix) && url.contains(func);
        });
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        return new JSONObject(Uri.decode(url.substring(prefix.length(), url.length() - 1)));
    }

    @Test
    public void pageGetsTheUserAndTheSystemInfo() throws Exception {
        User user = openPageLoggedIn();
        JSONObject userInfo = ask("getUserInfo");
        assertEquals(0, userInfo.getInt("code"));
        assertEquals(user.getAppUid(), userInfo.getJSONObject("data").getLong("appUid"));
        assertEquals(user.getAppToken(), userInfo.getJSONObject("data").getString("appToken"));
        assertEquals(EMAIL, userInfo.getJSONObject("data").getString("account"));

        JSONObject system = ask("getSystemInfo");
        assertEquals(0, system.getInt("code"));
        assertEquals(app.getPackageName(), system.getJSONObject("data").getString("packageName"));
        assertEquals("portrait", system.getJSONObject("data").getString("deviceOrientation"));
    }

    @Test
    public void aPageOutsideTheWhitelistGetsNoUserInfo() throws Exception {
        whitelist.put("example.test");
        openPageLoggedIn();
        JSONObject userInfo = ask("getUserInfo");
        assertEquals(-1, userInfo.getInt("code"));
        assertTrue(userInfo.optJSONObject("data") == null || userInfo.getJSONObject("data").length() == 0);
        assertEquals(0, ask("getSystemInfo").getInt("code"));
    }
}
