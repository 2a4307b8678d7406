/*
 * Drives the core init against a stub config server and records the outcome in a shared
 * StringBuilder, either "success" or "fail " followed by the error code. Each test puts a config
 * for an env id, runs initSDKConfig, then answers or leaves the user agreement page before waiting
 * for a result and checking the applied config. The cases are a served config being applied, an
 * accepted agreement carrying over to a second init, disagreement showing a confirmation dialog
 * without a result, an unknown env id, a server that is down, and a polled config change.
 */
package com.galnotra.sdk.base.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.galnotra.sdk.LilithCore;
import com.galnotra.sdk.R;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.LLHConfiguration;
import com.galnotra.sdk.common.callback.ParkInitCallback;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.compliance.ui.UserAgreementActivity;
import com.galnotra.sdk.testing.SdkTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InitSDKConfigTest extends SdkTest {
    /**
     * Both callbacks append to this builder, so an empty builder means no result yet and the tests
     * wait for its length to become non-zero. It is cleared before a second init in the same test.
     */
    private final StringBuilder result = new StringBuilder();

    /**
     * Runs core init and then config init for the given env id in the abroad area. The result
     * arrives only through the callback, so callers wait on result.
     */
    private void initSDKConfig(String envId) {
        LilithCore.INSTANCE.init(app);
        LLHConfiguration config = new LLHConfiguration();
        config.setEnvId(envId);
        config.setAreaCodeType(AreaCodeType.TYPE_ABROAD);
        LilithCore.INSTANCE.initSDKConfig(config, new ParkInitCallback() {
            @Override
            public void initSuccess() {
                result.append("success");
            }

            @Override
            public void initFail(String errorCode) {
                result.append("fail ").append(errorCode);
            }
        });
    }

    /**
     * Takes the agreement page that init started and clicks the button with the given id on it.
     */
    private void clickAgreement(int buttonId) {
        UserAgreementActivity page = startedActivity(UserAgreementActivity.class);
        ((Button) page.findViewById(buttonId)).performClick();
    }

    @Test
    public void servedConfigIsAppliedAndInitSucceedsOnceTheAgreementIsAccepted() throws Exception {
        server.parkway.putConfig(ENV_ID, parkwayConfig("1001"));

        initSDKConfig(ENV_ID);
        // Init reports its result only after the agreement is accepted here, so this click has to
        // come before the wait.
        clickAgreement(R.id.positiveButton);
        await(() -> result.length() > 0);

        assertEquals("success", result.toString());
        assertEquals("1001", SDKRuntime.getInstance().getAppId());
        assertEquals("official", SDKConfig.INSTANCE.getConfigParams().getChannelId());
        // The served config replaces the SDK host list with the stub server's url as its only
        // entry.
        assertEquals(Collections.singletonList(server.url()), SDKConfig.INSTANCE.getConfigParams().getSdkHostList());
        assertTrue(SDKConfig.INSTANCE.getReadOnlyConfigBundle().getBoolean("lilith_sdk_switch_p_g"));
        assertTrue(SDKConfig.INSTANCE.getConfigParams().isParkWayEnvState());
    }

    @Test
    public void acceptedAgreementIsRememberedOnTheNextStart() throws Exception {
        server.parkway.putConfig(ENV_ID, parkwayConfig("1001"));
        server.parkway.setAgreement(new JSONObject().put("id", "eula").put("version", 2)
                .put("urls", new JSONObject().put("term_url", server.url() + "/term")));
        initSDKConfig(ENV_ID);
        clickAgreement(R.id.positiveButton);
        await(() -> result.length() > 0);

        result.setLength(0);
        // The second init clicks nothing, so a success here shows that the accepted version 2
        // agreement was remembered.
        initSDKConfig(ENV_ID);
        await(() -> result.length() > 0);

        assertEquals("success", result.toString());
    }

    @Test
    public void disagreeingAsksAgainBeforeExiting() throws Exception {
        server.parkway.putConfig(ENV_ID, parkwayConfig("1001"));
        initSDKConfig(ENV_ID);

        UserAgreementActivity page = startedActivity(UserAgreementActivity.class);
        ((Button) page.findViewById(R.id.negativeButton)).performClick();

        // the confirm dialog is shown and the page stays; no init result yet
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!page.isFinishing());
        assertEquals("", result.toString());
    }

    @Test
    public void unknownEnvFailsWithTheServersCode() {
        initSDKConfig("no-such-env");
        await(() -> result.length() > 0);

        // 10001005 is the code expected when the stub server has no config for the env id.
        assertEquals("fail 10001005", result.toString());
    }

    @Test
    public void serverDownFailsWithTheNetworkCode() throws Exception {
        server.parkway.putConfig(ENV_ID, parkwayConfig("1001"));
        // With the stub down, init fails with 10001003 instead of a code from the server.
        server.setDown(true);

        initSDKConfig(ENV_ID);
        await(() -> result.length() > 0);

        assertEquals("fail 10001003", result.toString());
    }

    @Test
    public void pollingAppliesAChangedConfig() throws Exception {
        // poll_interval 1 makes the config be fetched again after init. The test then swaps the
        // served config for app id 2002 and waits for the runtime's app id to follow.
        JSONObject config = parkwayConfig("1001").put("poll_interval", 1);
        server.parkway.putConfig(ENV_ID, config);
        initSDKConfig(ENV_ID);
        clickAgreement(R.id.positiveButton);
        await(() -> result.length() > 0);

        server.parkway.putConfig(ENV_ID, parkwayConfig("2002").put("poll_interval", 1));
        await(() -> "2002".equals(SDKRuntime.getInstance().getAppId()));
    }
}
