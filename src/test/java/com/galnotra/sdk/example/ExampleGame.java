package com.galnotra.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.Button;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.model.LLHConfiguration;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.PublisherType;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.compliance.ui.UserAgreementActivity;
import com.galnotra.sdk.stub.server.SdkServerStandIn;
import com.galnotra.sdk.testing.SdkTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Starts the example game under Robolectric, with the server stand-in as its backend, and makes
 * the calls that -Dexample.calls lists (comma separated), printing what the SDK hands back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class ExampleGame {
    private static final String DEFAULT_CALLS = "initSDKConfig,acceptAgreement,state";

    static void print(String line) {
        System.out.println("[example] " + line);
    }

    @Test
    public void run() throws Exception {
        JSONObject settings = readSettings();
        try (SdkServerStandIn server = new SdkServerStandIn()) {
            JSONObject backend = settings.getJSONObject("server");
            backend.getJSONObject("parkway").put("base_url", new JSONObject().put("sdk", server.url()));
            server.parkway.putConfig(settings.getString("env_id"), backend);
            server.parkway.setAgreement(backend.getJSONObject("agreement"));
            setMetaData("lilith_sdk_parkway_host", server.url());

            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            for (String call : System.getProperty("example.calls", DEFAULT_CALLS).split(",")) {
                print("call " + call.trim());
                call(game, call.trim(), settings, server);
            }
        }
    }

    private void call(ExampleGameActivity game, String call, JSONObject settings, SdkServerStandIn server) throws Exception {
        switch (call) {
            case "initSDKConfig":
                LLHConfiguration configuration = new LLHConfiguration();
                configuration.setEnvId(settings.getString("env_id"));
                configuration.setAreaCodeType(AreaCodeType.valueOf(settings.getString("area")));
                configuration.setPublisherType(PublisherType.valueOf(settings.getString("publisher")));
                game.initResult = null;
                game.initSDKConfig(configuration);
                SdkTest.await(() -> game.initResult != null
                        || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
                break;
            case "acceptAgreement":
                Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (page == null) {
                    print("no user agreement shown");
                    break;
                }
                UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, page).setup().get();
                print("user agreement shown, accepting");
                ((Button) agreement.findViewById(R.id.positiveButton)).performClick();
                SdkTest.await(() -> game.initResult != null);
                break;
            case "state":
                ConfigParmsInfo config = SDKConfig.INSTANCE.getConfigParams();
                print("app id " + LilithSDK.getInstance().getAppId()
                        + ", game id " + config.getGameId()
                        + ", channel " + config.getChannelId()
                        + ", sdk version " + AppUtils.getSDKVersionName(game)
                        + ", app version " + AppUtils.getVersionName(game)
                        + ", area " + LilithSDK.getInstance().getAreaCodeType()
                        + ", publisher " + LilithSDK.getInstance().getPublisherType()
                        + ", foreign " + LilithSDK.getInstance().isForeign()
                        + ", debug " + LilithSDK.getInstance().isDebugMode());
                break;
            case "googlePay":
                // the store lists the product and the server prices it; without a login call yet,
                // the example's player is the one the server registered
                JSONObject store = readJson("/example/store.json");
                com.android.billingclient.api.PlayStoreStandIn.putProduct(store.getJSONObject("product"));
                server.payment.putProduct(store.getJSONObject("product").getString("productId"), store.getInt("price"));
                JSONObject player = store.getJSONObject("player");
                server.payment.putPlayer(player.getLong("app_uid"), player.getString("app_token"), player.getInt("points"));
                if (com.galnotra.sdk.account.base.manager.UserManager.getInstance().getCurrentUser() == null) {
                    com.galnotra.sdk.base.model.User user = new com.galnotra.sdk.base.model.User();
                    user.setAppUid(player.getLong("app_uid"));
                    user.setAppToken(player.getString("app_token"));
                    com.galnotra.sdk.account.base.manager.UserManager.getInstance().setCurrentUser(user);
                }
                game.payResult = null;
                LilithSDK.getInstance().startPay(game, store.getJSONObject("product").getString("productId"), "example-order-1");
                SdkTest.await(() -> game.payResult != null);
                print("google pay result: " + game.payResult);
                break;
            default:
                print("unknown call " + call);
        }
    }

    private static JSONObject readJson(String resource) throws Exception {
        try (InputStream in = ExampleGame.class.getResourceAsStream(resource)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static JSONObject readSettings() throws Exception {
        try (InputStream in = ExampleGame.class.getResourceAsStream("/example/game.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static void setMetaData(String key, String value) {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString(key, value);
    }
}
