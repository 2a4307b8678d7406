/*
 * Stand-in for the Adjust Android SDK 4.x (com.adjust.sdk:adjust-android), whose real build sends
 * every session and event to Adjust's own servers. This one keeps what the app hands it: the
 * config, the session callback parameters, the tracked events, the third-party sharing calls, the
 * deep links and the sessions, where a test can read them. Like the real SDK it gives the device an
 * adid once the first session starts and tells the attribution listener.
 */
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Adjust {
    private static AdjustConfig config;
    private static final Map<String, String> sessionCallbackParameters = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final List<AdjustEvent> events = Collections.synchronizedList(new ArrayList<>());
    private static final List<AdjustThirdPartySharing> thirdPartySharings = Collections.synchronizedList(new ArrayList<>());
    private static final List<Uri> deepLinks = Collections.synchronizedList(new ArrayList<>());
    private static volatile String adid;
    private static volatile boolean resumed;
    private static volatile int sessions;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    /** A session starts when the app comes to the front; the first one gives the device its adid. */
    public static void onResume() {
        if (config == null || resumed) {
            return;
        }
        resumed = true;
        sessions++;
        if (adid == null) {
            SharedPreferences sp = config.context.getSharedPreferences("adjust_stand_in", Context.MODE_PRIVATE);
            String stored = sp.getString("adid", null);
            if (stored == null) {
                stored = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("adid", stored).apply();
            }
            adid = stored;
            final AdjustConfig current = config;
            if (current.onAttributionChangedListener != null) {
                final AdjustAttribution attribution = new AdjustAttribution();
                attribution.adid = stored;
                new Handler(Looper.getMainLooper()).post(() -> current.onAttributionChangedListener.onAttributionChanged(attribution));
            }
        }
    }

    public static void onPause() {
        resumed = false;
    }

    public static void trackEvent(AdjustEvent event) {
        if (config != null && event != null && event.eventToken != null) {
            events.add(event);
        }
    }

    public static void addSessionCallbackParameter(String key, String value) {
        if (key != null && value != null) {
            sessionCallbackParameters.put(key, value);
        }
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        thirdPartySharings.add(sharing);
    }

    public static void appWillOpenUrl(Uri url, Context context) {
        if (url != null) {
            deepLinks.add(url);
        }
    }

    public static String getAdid() {
        return adid;
    }

    // What the stand-in holds, for tests and the example game.

    public static AdjustConfig getConfig() {
        return config;
    }

    public static Map<String, String> getSessionCallbackParameters() {
        return new LinkedHashMap<>(sessionCallbackParameters);
    }

    public static List<AdjustEvent> getTrackedEvents() {
        return new ArrayList<>(events);
    }

    public static List<AdjustThirdPartySharing> getThirdPartySharings() {
        return new ArrayList<>(thirdPartySharings);
    }

    public static List<Uri> getDeepLinks() {
        return new ArrayList<>(deepLinks);
    }

    public static int getSessionCount() {
        return sessions;
    }

    public static boolean isResumed() {
        return resumed;
    }

    /** Forgets everything, as a fresh install. */
    public static void reset() {
        config = null;
        sessionCallbackParameters.clear();
        events.clear();
        thirdPartySharings.clear();
        deepLinks.clear();
        adid = null;
        resumed = false;
        sessions = 0;
    }
}
