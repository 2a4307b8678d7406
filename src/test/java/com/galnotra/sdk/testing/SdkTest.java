package com.galnotra.sdk.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;

import com.adjust.sdk.Adjust;
import com.galnotra.sdk.LilithCore;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.autologin.AutoLoginUtil;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.report.ReportFunction;
import com.galnotra.sdk.base.report.ReportStrategy;
import com.galnotra.sdk.base.report.ReporterCenter;
import com.galnotra.sdk.base.model.LLHConfiguration;
import com.galnotra.sdk.common.callback.ParkInitCallback;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.compliance.ui.UserAgreementActivity;
import com.galnotra.sdk.logalihelper.helper.LogConfigSettingHelper;
import com.galnotra.sdk.logalihelper.helper.ParametersHelper;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;
import com.galnotra.sdk.stub.server.SdkServerStandIn;
import com.tiktok.TikTokBusinessSdk;

import androidx.lifecycle.LiveData;

import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.autologin.AutoLoginUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * What the SDK's tests share: a fresh SDK and server stand-in for each test, the app's settings,
 * and waiting for the SDK's threads.
 */
public abstract class SdkTest {
    public static final String ENV_ID = "test-env";

    protected Application app;
    protected SdkServerStandIn server;

    @Before
    public void setUpSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        reset(SDKRuntime.class, "INSTANCE");
        reset(LilithSDK.class, "sInstance");
        freshReporters();
        // init starts the SLS producers anew: none of an earlier test's, no player on their logs
        reset(AliLogerLocalParmsCenter.class, "sInstance");
        for (String client : new String[]{"logCPLogClient", "logSDKClient", "logSDKErrorClient", "logGameLogClient"}) {
            reset(AliLogerLocalParmsCenter.class, client);
        }
        AliLogerLocalParmsCenter.appUid = "";
        AliLogerLocalParmsCenter.appToken = "";
        reset(LogConfigSettingHelper.class, "instance");
        reset(ParametersHelper.class, "instance");
        // the served host list only grows within a process; each test starts from none
        SDKConfig.INSTANCE.getConfigParams().getSdkHostList().clear();
        // and the settings an earlier test's game gave
        SDKConfig.INSTANCE.getWritableConfigBundle().clear();
        // a new app: no one logged in, no VIP gifts heard, and the saved accounts are those of its (empty) preferences
        UserManager.getInstance().setCurrentUser(null);
        UserManager.getInstance().setVipInfo(null);
        for (String field : new String[]{"autoLoginUsersByAppId", "autoLoginUsers"}) {
            Field f = AutoLoginUtil.class.getDeclaredField(field);
            f.setAccessible(true);
            ((java.util.Collection<?>) (f.get(AutoLoginUtil.INSTANCE) instanceof java.util.Map
                    ? ((java.util.Map<?, ?>) f.get(AutoLoginUtil.INSTANCE)).values() : (java.util.Collection<?>) f.get(AutoLoginUtil.INSTANCE))).clear();
        }
        server = new SdkServerStandIn();
        setMetaData("lilith_sdk_parkway_host", server.url());
    }

    @After
    public void tearDownSdk() throws Exception {
        endHeldReportReaders();
        server.close();
    }

    /** The last log of this name that the SLS stand-in took into the logstore, once one came. */
    protected JSONObject awaitLog(String logstore, String eventName) {
        JSONObject[] found = new JSONObject[1];
        await(() -> {
            for (JSONObject log : server.report.logs(logstore)) {
                if (eventName.equals(log.optString("event_name"))) {
                    found[0] = log;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The report center and its reporters live as long as the process; each test starts with none
     * started and no report held, and the ad stand-ins empty.
     */
    private static void freshReporters() throws Exception {
        ReporterCenter.getInstance().onDestroy();
        // an earlier test's post of initFinished was dropped with its main looper; left pending,
        // LiveData would never post again
        Field pending = LiveData.class.getDeclaredField("mPendingData");
        Field notSet = LiveData.class.getDeclaredField("NOT_SET");
        pending.setAccessible(true);
        notSet.setAccessible(true);
        pending.set(ReportStrategy.INSTANCE.getInitFinished(), notSet.get(null));
        ReportStrategy.INSTANCE.getInitFinished().setValue(false);
        Adjust.reset();
        TikTokBusinessSdk.reset();
    }

    /**
     * Each init leaves a reader of held reports behind. A test ends the readers it left: each
     * takes a no-op whose resumption on the main looper is dropped with the looper when the test
     * ends, so the next test starts as a new process would.
     */
    private static void endHeldReportReaders() throws Exception {
        Field field = ReportStrategy.class.getDeclaredField("unReportFuncs");
        field.setAccessible(true);
        Object held = field.get(null);
        Method trySend = null;
        for (Method method : Channel.class.getMethods()) {
            if (method.getName().startsWith("trySend")) {
                trySend = method;
            }
        }
        ReportFunction noop = () -> { };
        // a send that no reader takes comes back as a failed ChannelResult
        while (!trySend.invoke(held, noop).getClass().getName().startsWith(ChannelResult.class.getName() + "$")) {
            // one more reader stopped
        }
    }

    private static void reset(Class<?> clazz, String field) throws Exception {
        Field f = clazz.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** An app setting, as the game's manifest meta-data gives it. */
    protected void setMetaData(String key, String value) throws Exception {
        metaData().putString(key, value);
    }

    /** The game's manifest meta-data, for settings of other types. */
    protected Bundle metaData() {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        return info.applicationInfo.metaData;
    }

    /** A parkway config with the app id and the SDK host pointing at the stand-in. */
    protected JSONObject parkwayConfig(String appId) throws Exception {
        return new JSONObject()
                .put("parkway", new JSONObject()
                        .put("app_info", new JSONObject().put("app_id", appId).put("game_id", "7"))
                        .put("pack_info", new JSONObject().put("channel_id", "official").put("pack_name", "test-pack"))
                        .put("base_url", new JSONObject().put("sdk", server.url()).put("h5_host", server.url()))
                        .put("meta_info", new JSONObject().put("environment", "test"))
                        .put("feature_switch", new JSONObject().put("p_google", 1).put("login_quick", 1).put("login_qrcode", 1)))
                .put("report", new JSONObject())
                .put("poll_interval", 600);
    }

    /**
     * Inits the SDK for the area against config, as the game does, and accepts the user agreement
     * that init shows: the init result, "success" or "fail <code>".
     */
    protected String initAndAccept(JSONObject config, AreaCodeType area) {
        StringBuilder result = startInit(config, area);
        ((Button) startedActivity(UserAgreementActivity.class).findViewById(R.id.positiveButton)).performClick();
        await(() -> result.length() > 0);
        return result.toString();
    }

    /**
     * Inits the SDK against this config as initAndAccept does, but leaves the user agreement open;
     * init's result comes into the builder.
     */
    protected StringBuilder startInit(JSONObject config, AreaCodeType area) {
        server.parkway.putConfig(ENV_ID, config);
        StringBuilder result = new StringBuilder();
        LilithCore.INSTANCE.init(app);
        LLHConfiguration configuration = new LLHConfiguration();
        configuration.setEnvId(ENV_ID);
        configuration.setAreaCodeType(area);
        LilithCore.INSTANCE.initSDKConfig(configuration, new ParkInitCallback() {
            @Override
            public void initSuccess() {
                result.append("success");
            }

            @Override
            public void initFail(String errorCode) {
                result.append("fail ").append(errorCode);
            }
        });
        return result;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen the SDK started last, created and shown. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startedActivity(Class<T> clazz) {
        await(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(clazz.getName());
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }
}
