package com.galnotra.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.account.AccountService;
import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.account.abroad.bean.EmailLoginParams;
import com.galnotra.sdk.account.ui.LoginActivity;
import com.galnotra.sdk.base.ui.view.DigitsInput;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.core.async.CallResult;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.model.LLHConfiguration;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.PublisherType;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.compliance.ui.UserAgreementActivity;
import com.galnotra.sdk.special.uiless.LilithUILess;
import com.galnotra.sdk.special.uiless.UILessAutoLoginActivity;
import com.galnotra.sdk.stub.server.SdkServerStandIn;
import com.galnotra.sdk.testing.SdkTest;
import com.galnotra.sdk.ue4.LLHSDKWrapper;

import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.TTBaseEvent;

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
@Config(application = ExampleGameApplication.class, shadows = ExampleWrapperNatives.class)
public class ExampleGame {
    /**
     * Used when example.calls is not set: initialise, accept the agreement if one is shown, print
     * the state.
     */
    private static final String DEFAULT_CALLS = "initSDKConfig,acceptAgreement,state";

    /**
     * Every output line carries the [example] prefix; the native callback shadows print through
     * here too.
     */
    static void print(String line) {
        System.out.println("[example] " + line);
    }

    private SdkServerStandIn server;

    @Test
    public void run() throws Exception {
        JSONObject settings = readJson("/example/game.json");
        try (SdkServerStandIn server = new SdkServerStandIn()) {
            this.server = server;
            JSONObject backend = settings.getJSONObject("server");
            backend.getJSONObject("parkway").put("base_url", new JSONObject().put("sdk", server.url()));
            // Stored under env_id, the same id initSDKConfig later passes in LLHConfiguration, so
            // the SDK finds this config.
            server.parkway.putConfig(settings.getString("env_id"), backend);
            // The agreement from the settings is what the agreement screen will show.
            server.parkway.setAgreement(backend.getJSONObject("agreement"));
            // Written before the activity is built, so the value is already there whenever the SDK
            // reads it.
            setMetaData("lilith_sdk_parkway_host", server.url());
            // the forum's host and env, as the game's manifest names them, and the forum served there
            JSONObject forum = settings.getJSONObject("forum");
            setMetaData("lilith_forum_host", server.url());
            setMetaData("lilith_forum_env_id", forum.getString("env_id"));
            server.gameKit.putForum(forum.getString("env_id"), forum.getJSONObject("config"));

            // setup takes the activity through create, start and resume, like a launched game.
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            // calls rejoins wrapper arguments that the comma split took apart.
            for (String call : calls(System.getProperty("example.calls", DEFAULT_CALLS))) {
                print("call " + call);
                call(game, call, settings);
            }
        }
    }

    private void call(ExampleGameActivity game, String call, JSONObject settings) throws Exception {
        switch (call) {
            case "initSDKConfig":
                LLHConfiguration configuration = new LLHConfiguration();
                configuration.setEnvId(settings.getString("env_id"));
                // area and publisher must be enum constant names; valueOf throws on any other
                // text.
                configuration.setAreaCodeType(AreaCodeType.valueOf(settings.getString("area")));
                configuration.setPublisherType(PublisherType.valueOf(settings.getString("publisher")));
                // Cleared first, so the wait below needs this call's own answer.
                game.initResult = null;
                game.initSDKConfig(configuration);
                // Stops at the first of two outcomes: init answered, or a screen such as the user
                // agreement was started, which acceptAgreement then opens.
                SdkTest.await(() -> game.initResult != null
                        || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
                break;
            case "acceptAgreement":
                // Takes the started intent off the queue and opens it as the user agreement,
                // without checking its class.
                Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (page == null) {
                    print("no user agreement shown");
                    break;
                }
                UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, page).setup().get();
                print("user agreement shown, accepting");
                ((Button) agreement.findViewById(R.id.positiveButton)).performClick();
                // Accepting lets init go on; this step ends when initResult arrives.
                SdkTest.await(() -> game.initResult != null);
                break;
            case "state":
                // One line built from the loaded config params and the SDK's own getters.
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
            case "loginEmail":
                loginEmail(game, System.getProperty("example.email", "player@example.invalid"));
                break;
            case "loginScreen":
                // the SDK's login screen: startLogin tries the saved account silently and falls back
                // to the login screen, where the player logs in with a code sent to the email
                game.loginFinish = null;
                // No wait here; loginScreen handles each screen until loginFinish is set.
                LilithSDK.getInstance().startLogin(game);
                loginScreen(game, System.getProperty("example.email", "player@example.invalid"));
                break;
            case "uilessLogin":
                // the engine's way in: the UILess SDK opens its login screen and the observer hears
                // the result
                game.loginFinish = null;
                LilithSDK.getInstance(LilithUILess.class).startLogin(game);
                // The started intent is opened by hand, as the system would, so the login screen
                // runs and reports to the observer.
                Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Robolectric.buildActivity(UILessAutoLoginActivity.class, login).setup();
                SdkTest.await(() -> game.loginFinish != null);
                break;
            case "report":
                // Event count before reporting, so the wait needs a new tracked event.
                int adjustEvents = Adjust.getTrackedEvents().size();
                print("report level_up: " + LilithSDK.getInstance().report("level_up", null, "10"));
                SdkTest.await(() -> Adjust.getTrackedEvents().size() > adjustEvents);
                printAdStandIns();
                break;
            case "reportRevenue":
                int revenueEvents = Adjust.getTrackedEvents().size();
                print("reportWithRevenue purchase 0.99 USD: "
                        + LilithSDK.getInstance().reportWithRevenue("purchase", null, "USD", 0.99, "example-order"));
                SdkTest.await(() -> Adjust.getTrackedEvents().size() > revenueEvents);
                printAdStandIns();
                break;
            case "googlePay":
                // the store lists the product and the server prices it; without a logged-in player,
                // the example's player is the one the server registered
                JSONObject store = readJson("/example/store.json");
                com.android.billingclient.api.PlayStoreStandIn.putProduct(store.getJSONObject("product"));
                server.payment.putProduct(store.getJSONObject("product").getString("productId"), store.getInt("price"));
                JSONObject player = store.getJSONObject("player");
                // The store's player is always registered; a logged-in player is registered as
                // well, with the same points.
                server.payment.putPlayer(player.getLong("app_uid"), player.getString("app_token"), player.getInt("points"));
                User current = com.galnotra.sdk.account.base.manager.UserManager.getInstance().getCurrentUser();
                if (current != null) {
                    // the player who logged in is known to the payment server too
                    server.payment.putPlayer(current.getAppUid(), current.getAppToken(), player.getInt("points"));
                } else {
                    com.galnotra.sdk.base.model.User user = new com.galnotra.sdk.base.model.User();
                    user.setAppUid(player.getLong("app_uid"));
                    user.setAppToken(player.getString("app_token"));
                    com.galnotra.sdk.account.base.manager.UserManager.getInstance().setCurrentUser(user);
                }
                game.payResult = null;
                // example-order-1 is passed as the order id with the product; the answer lands in
                // payResult.
                LilithSDK.getInstance().startPay(game, store.getJSONObject("product").getString("productId"), "example-order-1");
                SdkTest.await(() -> game.payResult != null);
                print("google pay result: " + game.payResult);
                break;
            default:
                // Anything else is a wrapper call when prefixed wrapper:, and otherwise only
                // reported as unknown.
                if (call.startsWith("wrapper:")) {
                    wrapperCall(game, call.substring("wrapper:".length()));
                    break;
                }
                print("unknown call " + call);
        }
    }

    /**
     * Names that start a call of their own; after a wrapper call, any other part is taken as one
     * of its arguments.
     */
    private static final java.util.List<String> PLAIN_CALLS = java.util.Arrays.asList("initSDKConfig",
            "acceptAgreement", "state", "loginEmail", "uilessLogin", "report", "reportRevenue", "googlePay");

    /**
     * The calls of the list: a wrapper call's arguments are separated by commas too, so a part
     * that starts no call is the next argument of the wrapper call before it.
     */
    static java.util.List<String> calls(String list) {
        // Example: "state,wrapper:Pay,a,b,report" splits into five parts. "a" follows a wrapper
        // call with no colon after its name, so it joins as "wrapper:Pay:a". "b" then joins with a
        // comma to give "wrapper:Pay:a,b", and "report" is a plain call that starts anew.
        java.util.List<String> calls = new java.util.ArrayList<>();
        for (String part : list.split(",")) {
            // Parts are trimmed first, so spaces around the commas do not matter.
            part = part.trim();
            if (!calls.isEmpty() && !part.startsWith("wrapper:") && !PLAIN_CALLS.contains(part)
                    && calls.get(calls.size() - 1).startsWith("wrapper:")) {
                String last = calls.remove(calls.size() - 1);
                // indexOf searches only after the prefix: no colon there means this part is the
                // wrapper call's first argument.
                calls.add(last + (last.indexOf(':', "wrapper:".length()) < 0 ? ":" : ",") + part);
            } else {
                calls.add(part);
            }
        }
        return calls;
    }

    /**
     * Made by the first wrapper call and kept for the rest of the run, so all wrapper calls share
     * one instance.
     */
    private LLHSDKWrapper wrapper;

    /**
     * Makes one call of LLHSDKWrapper as the engine does ("Method" or "Method:arg,arg"; a String[]
     * argument has its items separated by '|'), prints what it returns, then opens the screen it
     * started, as the system would, and runs the looper until the callbacks have come.
     */
    private void wrapperCall(ExampleGameActivity game, String call) throws Exception {
        // LLHSDKWrapper.init gets the Application before the instance is built, then onStart and
        // onResume follow as in a game's lifecycle.
        if (wrapper == null) {
            // the engine's Application and GameActivity
            LLHSDKWrapper.init(game.getApplication());
            wrapper = new LLHSDKWrapper(game);
            wrapper.onStart();
            wrapper.onResume();
        }
        // Name before the first colon, arguments after it; a limit of -1 keeps empty arguments, so
        // "M:a," gives a and an empty string.
        int colon = call.indexOf(':');
        String name = colon < 0 ? call : call.substring(0, colon);
        String[] args = colon < 0 ? new String[0] : call.substring(colon + 1).split(",", -1);
        java.lang.reflect.Method method = null;
        // Every public method is checked and the last match is kept; Activity parameters are not
        // counted. A vararg method matches when the arguments fill its fixed counted parameters.
        // For example, m(Activity, String, String...) counts two parameters and takes "m:x" or
        // "m:x,y,z".
        for (java.lang.reflect.Method m : LLHSDKWrapper.class.getMethods()) {
            // an Activity parameter takes the game's activity, not an argument of the call
            long given = java.util.Arrays.stream(m.getParameterTypes()).filter(t -> !android.app.Activity.class.isAssignableFrom(t)).count();
            if (m.getName().equals(name) && (m.isVarArgs() ? args.length >= given - 1 : args.length == given)) {
                method = m;
            }
        }
        if (method == null) {
            print("no wrapper method " + name + " with " + args.length + " arguments");
            return;
        }
        Class<?>[] types = method.getParameterTypes();
        // Fills parameters left to right: an Activity gets the game, a vararg parameter gets the
        // remaining arguments as a String[], and each other parameter takes the next argument,
        // converted by argument.
        Object[] values = new Object[types.length];
        for (int i = 0, next = 0; i < types.length; i++) {
            if (android.app.Activity.class.isAssignableFrom(types[i])) {
                values[i] = game;
            } else if (method.isVarArgs() && i == types.length - 1) {
                values[i] = java.util.Arrays.copyOfRange(args, Math.min(next, args.length), args.length);
            } else {
                values[i] = argument(types[i], args[next++]);
            }
        }
        // Callbacks received so far; the wait below ends once this count grows.
        int received = ExampleWrapperNatives.RECEIVED.size();
        // Static methods are invoked without a receiver.
        Object result = method.invoke(java.lang.reflect.Modifier.isStatic(method.getModifiers()) ? null : wrapper, values);
        if (method.getReturnType() != void.class) {
            print(name + " returned " + result);
        }
        // A method that returns a value sets no wait, so the loop runs once. A void method waits
        // up to example.wait milliseconds, 10000 by default, for its first native callback.
        long until = System.currentTimeMillis() + (method.getReturnType() != void.class ? 0 : Long.getLong("example.wait", 10000));
        do {
            // Each pass opens any screen or service the SDK started, runs the main looper and
            // sleeps 10 ms.
            openStartedScreen(game);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (ExampleWrapperNatives.RECEIVED.size() == received && System.currentTimeMillis() < until);
        // callbacks that come right after the first
        for (long end = System.currentTimeMillis() + (until > 0 ? 300 : 0); System.currentTimeMillis() < end; Thread.sleep(10)) {
            // About 300 ms more of main-looper runs, in 10 ms steps, after the wait above has
            // ended.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /** Opens the screen the SDK started, as the system would; the player accepts an agreement. */
    private static void openStartedScreen(ExampleGameActivity game) throws Exception {
        // The application's queue is read first, then the game activity's; each get takes the
        // intent off its queue, so every intent is opened only once.
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (screen == null) {
            screen = shadowOf(game).getNextStartedActivity();
        }
        if (screen != null && screen.getComponent() != null) {
            print("screen " + screen.getComponent().getClassName());
            // An explicit intent is built as its named activity class and set up; an agreement
            // screen is accepted at once.
            android.app.Activity shown = Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName())
                    .asSubclass(android.app.Activity.class), screen).setup().get();
            if (shown instanceof UserAgreementActivity) {
                print("user agreement shown, accepting");
                ((Button) shown.findViewById(R.id.positiveButton)).performClick();
            }
        } else if (screen != null) {
            // An intent without a component is only printed, not opened.
            print("intent " + screen.getAction() + " " + screen.getData());
        }
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // A started service is created and given one start command, with flags 0 and start id 1.
        if (service != null && service.getComponent() != null) {
            print("service " + service.getComponent().getClassName());
            Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                    .asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
        }
    }

    private static Object argument(Class<?> type, String value) {
        // Converts one text argument to the primitive or array type the parameter needs; parse
        // errors propagate, and any other type gets the raw String. For example, "a|b" for
        // String[] gives {a, b}, while "" gives an empty array.
        if (type == int.class) {
            return Integer.parseInt(value);
        } else if (type == long.class) {
            return Long.parseLong(value);
        } else if (type == double.class) {
            return Double.parseDouble(value);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type == String[].class) {
            return value.isEmpty() ? new String[0] : value.split("\\|");
        }
        return value;
    }

    /**
     * The player asks for a code by email, reads it from the mail (here: what the stand-in sent)
     * and logs in with it; a new email registers.
     */
    private void loginScreen(ExampleGameActivity game, String email) throws Exception {
        // Repeats until loginFinish is set, opening each screen the SDK starts; screens other than
        // LoginActivity are set up and left to run on their own.
        while (game.loginFinish == null) {
            SdkTest.await(() -> game.loginFinish != null
                    || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The wait may end on loginFinish with no screen queued; the loop condition then
            // stops.
            if (next == null) continue;
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            print("screen " + screen.getSimpleName());
            if (activity instanceof LoginActivity) {
                ((EditText) activity.findViewById(R.id.emailEditText)).setText(email);
                activity.findViewById(R.id.submitCodeButton).performClick();
                FragmentManager fragments = ((LoginActivity) activity).getSupportFragmentManager();
                SdkTest.await(() -> fragments.findFragmentByTag("code") != null
                        && fragments.findFragmentByTag("code").getView() != null
                        && !fragments.findFragmentByTag("code").requireView().findViewById(R.id.resendButton).isEnabled());
                ((DigitsInput) fragments.findFragmentByTag("code").requireView().findViewById(R.id.digitsInput))
                        .setText(server.account.lastCode(email));
            }
        }
    }

    private void loginEmail(ExampleGameActivity game, String email) {
        AccountService service = AccountServiceFactory.getInstance();
        // One-slot arrays hold the callback results, since the lambdas cannot assign local
        // variables.
        CallResult<?, ?>[] sent = new CallResult[1];
        service.sendEmailCode(email, result -> sent[0] = result);
        SdkTest.await(() -> sent[0] != null);
        print("code sent to " + email + ": " + sent[0]);
        EmailLoginParams params = new EmailLoginParams();
        params.setAccount(email);
        params.setCode(server.account.lastCode(email));
        CallResult<?, ?>[] login = new CallResult[1];
        service.loginOrRegister(game, params, result -> login[0] = result);
        SdkTest.await(() -> login[0] != null);
        // A success carries the User; any other result is printed as it is.
        if (login[0] instanceof CallResult.Success) {
            User user = (User) ((CallResult.Success<?>) login[0]).getData();
            print("logged in: uid " + user.getAppUid() + ", token " + user.getAppToken()
                    + ", new " + LilithSDK.getInstance().isCurrentUserNewReg());
        } else {
            print("login failed: " + login[0]);
        }
    }

    /** What the ad SDK stand-ins hold. */
    private static void printAdStandIns() throws Exception {
        Thread.sleep(200);
        SdkTest.await(() -> true);
        print("Adjust adid " + Adjust.getAdid() + ", session params " + Adjust.getSessionCallbackParameters().keySet());
        for (AdjustEvent event : Adjust.getTrackedEvents()) {
            print("Adjust event " + event);
        }
        // Prints null when TikTok has no config.
        print("TikTok app " + (TikTokBusinessSdk.getConfig() == null ? null : TikTokBusinessSdk.getConfig().ttAppId));
        for (TTBaseEvent event : TikTokBusinessSdk.getTrackedEvents()) {
            print("TikTok event " + event);
        }
    }

    private static JSONObject readJson(String resource) throws Exception {
        // Reads a classpath resource whole and parses it as UTF-8 JSON text.
        try (InputStream in = ExampleGame.class.getResourceAsStream(resource)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }


    private static void setMetaData(String key, String value) {
        // Writes into the package info the shadow package manager holds for this app, so later
        // meta-data reads see the value; the Bundle is created when the package has none.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString(key, value);
    }
}
