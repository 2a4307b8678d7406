/*
 * Checks the deep-link path for sign-in authorisation: a pupLogin link reaches the game's
 * registered callback, and startPupAuthActivity opens PupAuthActivity only for a URL on the
 * configured scan site. pupAuthSwitch is read by parkwayConfig and must be set before startSdk.
 * With the switch off, a guest gets a bind prompt and the held link is dropped.
 */
package com.galnotra.sdk.base.pupauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.account.AccountService;
import com.galnotra.sdk.account.AccountTest;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.activity.PupAuthActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.AreaCodeType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A deep link that asks the player to authorise a sign-in: the game hears of it and opens the
 * authorisation page, which the SDK opens only for its own scan-login site.
 */
@RunWith(RobolectricTestRunner.class)
public class PupAuthManagerTest extends AccountTest {
    private static final String AUTH_URL = "https://scan.example.invalid/pup/auth?ticket=t1";

    /**
     * Copied into the visitors_scan_code_and_authorize_login switch each time the config is built,
     * so a test changes it before starting the SDK.
     */
    private int pupAuthSwitch = 1;
    private final List<String> shown = new ArrayList<>();

    @Override
    protected JSONObject parkwayConfig(String appId) throws Exception {
        JSONObject config = super.parkwayConfig(appId);
        // The scan site prefix is the only one whose links may open the authorisation page;
        // AUTH_URL starts with it.
        config.getJSONObject("parkway").getJSONObject("base_url").put("scan_url", "https://scan.example.invalid/pup");
        config.getJSONObject("parkway").getJSONObject("feature_switch").put("visitors_scan_code_and_authorize_login", pupAuthSwitch);
        return config;
    }

    /** The game registers for the page, and the link comes to its activity. */
    private void deepLink(String webviewUrl) {
        // The callback records every webview_url the game hears; the link is URL-encoded into the
        // deep link's webview_url parameter.
        PupAuthManager.INSTANCE.registerPupAuthCallback(shown::add);
        LilithSDK.getInstance().reportOnNewIntent(game, new Intent(Intent.ACTION_VIEW,
                Uri.parse("galnotra://open?event=pupLogin&webview_url=" + Uri.encode(webviewUrl))));
    }

    @Test
    public void theLinkOpensTheAuthPageOfTheScanSiteOnly() throws Exception {
        startSdk(AreaCodeType.TYPE_ABROAD);

        // The callback still hears this off-site URL, but no activity starts for it.
        deepLink("https://elsewhere.example.invalid/pup/auth");
        PupAuthManager.INSTANCE.startPupAuthActivity(game);
        assertNull(shadowOf(app).peekNextStartedActivity());
        // A deep link for another event comes in between, so the pupLogin link after it has to be
        // taken fresh.
        LilithSDK.getInstance().reportOnNewIntent(game, new Intent(Intent.ACTION_VIEW, Uri.parse("galnotra://open?event=other")));
        deepLink(AUTH_URL);
        PupAuthManager.INSTANCE.startPupAuthActivity(game);

        assertEquals("https://elsewhere.example.invalid/pup/auth " + AUTH_URL, String.join(" ", shown));
        PupAuthActivity page = startedActivity(PupAuthActivity.class);
        // The SDK appends lang=en-US to the approved URL before passing it to PupAuthActivity, and
        // the page loads exactly that URL.
        assertEquals(AUTH_URL + "&lang=en-US", page.getIntent().getStringExtra(PupAuthActivity.EXTRA_URL));
        assertEquals(AUTH_URL + "&lang=en-US", shadowOf(page.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void withTheSwitchOffAGuestIsAskedToBindInstead() throws Exception {
        pupAuthSwitch = 0;
        AccountService service = startSdk(AreaCodeType.TYPE_ABROAD);
        // A device auto-login makes the current user a guest, which with the switch at 0 gets the
        // bind dialog instead of the page.
        success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new AbroadAutoLoginParams(), cb)));

        deepLink(AUTH_URL);
        PupAuthManager.INSTANCE.startPupAuthActivity(game);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.lilith_park_sdk_scan_login_camera_guest),
                ((TextView) dialog.findViewById(R.id.tv_common_dialog_content)).getText().toString());
        assertNull(shadowOf(app).peekNextStartedActivity());
        // the link is dropped: asking again opens nothing
        PupAuthManager.INSTANCE.startPupAuthActivity(game);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
