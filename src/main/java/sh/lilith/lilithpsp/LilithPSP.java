package sh.lilith.lilithpsp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.galnotra.sdk.base.network.HttpsEngine;
import com.galnotra.sdk.base.network.JsonResponse;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The customer-service (PSP) module: it logs the player in to the support service, polls the
 * player's unread replies (the red point) and opens the support pages in a web view. Its server
 * is the SDK's, as the served config names it.
 */
public final class LilithPSP {
    private static final String TAG = "LilithPSP";

    public static final String FILE_LOGIN = "/api/psp/v1/login";
    public static final String FILE_RED_POINT = "/api/psp/v1/red_point";
    /** The action of the red-point broadcast is the app's package name plus this. */
    public static final String ACTION_RED_POINT_SUFFIX = ".lilithpsp.redpoint";
    public static final String EXTRA_UNACK_NUM = "unack_num";

    private static final long DEFAULT_RED_POINT_INTERVAL_MS = 60_000L;

    private static final Handler sMain = new Handler(Looper.getMainLooper());

    private static Context sContext;
    private static boolean sForeign;
    private static int sDebug;
    private static boolean sParkSDKDebug;
    private static LLFPSPCallback sCallback;

    private static String sSession;
    private static String sPageUrl;
    private static long sRedPointInterval = DEFAULT_RED_POINT_INTERVAL_MS;
    private static int sLoginSeq;
    private static boolean sTimerOn;
    private static int sLastUnack = -1;

    private static final Runnable sPoll = new Runnable() {
        @Override
        public void run() {
            pollRedPoint();
        }
    };

    private LilithPSP() {
    }

    public static synchronized void init(Context context, boolean isForeign) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        sContext = context.getApplicationContext();
        sForeign = isForeign;
    }

    public static void setDebug(int debug) {
        sDebug = debug;
    }

    public static void setParkSDKDebug(boolean debug) {
        sParkSDKDebug = debug;
    }

    public static void setCallback(LLFPSPCallback callback) {
        sCallback = callback;
    }

    /**
     * Logs the player in to the support service; a newer login replaces the answer of an older
     * one still on its way.
     */
    public static void login(String appId, String appUid, String appToken, long roleId, String locale,
                             String pspAppId, String serverId, String extInfo) {
        final int seq;
        synchronized (LilithPSP.class) {
            seq = ++sLoginSeq;
            sSession = null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("app_uid", appUid);
        params.put("app_token", appToken);
        params.put("role_id", String.valueOf(roleId));
        params.put("lang", locale);
        params.put("psp_app_id", pspAppId);
        params.put("server_id", serverId);
        params.put("ext_info", extInfo);
        params.put("area", sForeign ? "global" : "cn");
        params.put("debug", String.valueOf(sDebug != 0 || sParkSDKDebug));
        log("login " + pspAppId + " uid " + appUid);
        HttpsEngine.getInstance().postHttpsRequestAsync(FILE_LOGIN, params, null, new HttpsEngine.HttpRequestListener() {
            @Override
            public void onSuccess(int responseCode, String body, Bundle attrs) {
                JsonResponse response = JsonResponse.parseData(FILE_LOGIN, body);
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    Log.w(TAG, "login fail " + body);
                    return;
                }
                JSONObject data = response.getData();
                boolean poll;
                synchronized (LilithPSP.class) {
                    if (seq != sLoginSeq) {
                        return;
                    }
                    sSession = data.optString("session", null);
                    sPageUrl = data.optString("page_url", null);
                    long interval = data.optLong("red_point_interval", 0) * 1000L;
                    sRedPointInterval = interval > 0 ? interval : DEFAULT_RED_POINT_INTERVAL_MS;
                    poll = sTimerOn;
                }
                if (poll) {
                    restartTimer();
                }
            }

            @Override
            public void onFail(int responseCode, Exception e, Bundle attrs) {
                Log.w(TAG, "login fail " + responseCode, e);
            }
        });
    }

    /**
     * Polls the unread count now and then at the served interval; each change of the count goes
     * to the callback and, as the red-point broadcast, to the app.
     */
    public static void startRedPointTimer() {
        synchronized (LilithPSP.class) {
            sTimerOn = true;
            sLastUnack = -1;
        }
        restartTimer();
    }

    private static void restartTimer() {
        sMain.removeCallbacks(sPoll);
        sMain.post(sPoll);
    }

    private static void pollRedPoint() {
        final String session;
        final long interval;
        synchronized (LilithPSP.class) {
            session = sSession;
            interval = sRedPointInterval;
        }
        if (session == null) {
            // not logged in yet; the login's answer starts the poll
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("session", session);
        HttpsEngine.getInstance().postHttpsRequestAsync(FILE_RED_POINT, params, null, new HttpsEngine.HttpRequestListener() {
            @Override
            public void onSuccess(int responseCode, final String body, Bundle attrs) {
                JsonResponse response = JsonResponse.parseData(FILE_RED_POINT, body);
                if (response != null && response.isSuccess() && response.getData() != null) {
                    final int unack = response.getData().optInt(EXTRA_UNACK_NUM, 0);
                    sMain.post(new Runnable() {
                        @Override
                        public void run() {
                            onUnack(session, unack, body);
                        }
                    });
                }
            }

            @Override
            public void onFail(int responseCode, Exception e, Bundle attrs) {
                Log.w(TAG, "red point fail " + responseCode, e);
            }
        });
        sMain.postDelayed(sPoll, interval);
    }

    private static void onUnack(String session, int unack, String msg) {
        synchronized (LilithPSP.class) {
            if (!session.equals(sSession) || unack == sLastUnack) {
                return;
            }
            sLastUnack = unack;
        }
        if (sContext != null) {
            Intent intent = new Intent(sContext.getPackageName() + ACTION_RED_POINT_SUFFIX);
            intent.setPackage(sContext.getPackageName());
            intent.putExtra(EXTRA_UNACK_NUM, unack);
            sContext.sendBroadcast(intent);
        }
        LLFPSPCallback callback = sCallback;
        if (callback != null) {
            callback.callback(unack, msg);
        }
    }

    /**
     * Opens the support page of the logged-in player with the game's extra info; does nothing
     * before the login has been answered.
     */
    public static void showPageWithExtInfo(String extInfo) {
        String pageUrl;
        String session;
        synchronized (LilithPSP.class) {
            pageUrl = sPageUrl;
            session = sSession;
        }
        if (sContext == null || TextUtils.isEmpty(pageUrl) || session == null) {
            Log.w(TAG, "showPage before login");
            return;
        }
        String url = android.net.Uri.parse(pageUrl).buildUpon()
                .appendQueryParameter("session", session)
                .appendQueryParameter("ext_info", extInfo == null ? "" : extInfo)
                .build().toString();
        Intent intent = new Intent(sContext, PSPWebActivity.class);
        intent.putExtra(PSPWebActivity.EXTRA_URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(intent);
        synchronized (LilithPSP.class) {
            // the player reads the replies on the page
            sLastUnack = -1;
        }
    }

    private static void log(String msg) {
        if (sDebug != 0) {
            Log.d(TAG, msg);
        }
    }
}
