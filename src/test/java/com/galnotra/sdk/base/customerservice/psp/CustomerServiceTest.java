/*
 * Sets up customer service for a signed-in player, then opens its page. Two routes report the
 * unread reply count: the callback given to setUpCustomerService, and a package-scoped broadcast
 * caught by a receiver the test registers. The test also checks the parameters of the service's
 * login request and the extra info that the FAQ page URL carries. Without a signed-in player, the
 * login request still goes out but is refused: no count reaches the game, no red-point request
 * follows and no page is started.
 */
package com.galnotra.sdk.base.customerservice.psp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.stub.server.SdkServerStandIn;
import com.galnotra.sdk.testing.SignedInSdkTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import sh.lilith.lilithpsp.PSPWebActivity;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest extends SignedInSdkTest {
    /**
     * Counts passed to the setUpCustomerService callback.
     */
    private final List<Integer> notified = new ArrayList<>();
    /**
     * Counts read from the red-point broadcast. -1 means the broadcast lacked the "unack_num"
     * extra.
     */
    private final List<Integer> broadcast = new ArrayList<>();

    private void listenForTheRedPoint() {
        // The receiver has to be registered before setUpCustomerService, or a broadcast sent
        // during setup would be missed. The action is the package name followed by
        // ".lilithpsp.redpoint", and the receiver is not exported.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.add(intent.getIntExtra("unack_num", -1));
            }
        }, new IntentFilter(app.getPackageName() + ".lilithpsp.redpoint"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Test
    public void unreadRepliesReachTheGameAndTheFaqPageOpensWithTheExtraInfo() throws Exception {
        initSdk(null);
        signIn();
        // Two unread replies for the signed-in UID, so both routes must report 2.
        server.gameKit.supportReplies(UID, 2);
        listenForTheRedPoint();

        LilithSDK.getInstance().setCustomerServiceDebug(true);
        LilithSDK.getInstance().setUpCustomerService("psp-app", notified::add);
        await(() -> !notified.isEmpty());

        assertEquals(2, (int) notified.get(0));
        assertEquals(2, (int) broadcast.get(0));
        // The first login request carries the player's uid and the app id set up by initSdk.
        SdkServerStandIn.Request login = server.requests("/api/psp/v1/login").get(0);
        assertEquals(String.valueOf(UID), login.param("app_uid"));
        assertEquals("1001", login.param("app_id"));
        // an abroad game's player logs in abroad
        assertEquals("global", login.param("area"));

        // The argument is a JSON object. Its faq_id reaches the page's "ext_info" query parameter
        // next to an "sdk_info" object holding the app id.
        LilithSDK.getInstance().showCustomerServicePage("{\"faq_id\":\"faq-7\"}");
        PSPWebActivity page = startedActivity(PSPWebActivity.class);
        Uri shown = Uri.parse(Shadows.shadowOf(page.getWebView()).getLastLoadedUrl());
        assertEquals("/psp/page", shown.getPath());
        JSONObject ext = new JSONObject(shown.getQueryParameter("ext_info"));
        assertEquals("faq-7", ext.getString("faq_id"));
        assertEquals("1001", ext.getJSONObject("sdk_info").getString("app_id"));
    }

    @Test
    public void withoutAPlayerTheServiceRefusesTheLoginAndNoPageOpens() throws Exception {
        // No signIn here, so the service login has no player to send.
        initSdk(null);

        LilithSDK.getInstance().setUpCustomerService("psp-app", notified::add);
        // The test waits only for the login request itself, so the checks below come after the
        // refusal.
        await(() -> !server.requests("/api/psp/v1/login").isEmpty());
        LilithSDK.getInstance().showCustomerServicePage("faq-7");

        assertTrue(notified.isEmpty());
        // A refused login is not followed by a red-point request, and nothing is started for the
        // page.
        assertTrue(server.requests("/api/psp/v1/red_point").isEmpty());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
