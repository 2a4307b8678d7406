/*
 * Stand-in for com.tiktok.TikTokBusinessSdk of the TikTok Business SDK for Android, which is not on
 * Maven Central and sends to TikTok's servers. This one takes the config and the tracked events and
 * keeps the events where a test can read them; events tracked before the SDK is initialised are
 * dropped, as the real SDK does.
 */
package com.tiktok;

import android.content.Context;

import com.tiktok.appevents.base.EventName;
import com.tiktok.appevents.base.TTBaseEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TikTokBusinessSdk {
    private static volatile TTConfig config;
    private static volatile boolean tracking;
    private static final List<TTBaseEvent> events = Collections.synchronizedList(new ArrayList<>());

    public enum LogLevel {
        NONE, INFO, WARN, DEBUG
    }

    public static class TTConfig {
        public final Context context;
        public String appId;
        public String ttAppId;
        public boolean debugMode;
        public LogLevel logLevel = LogLevel.INFO;

        public TTConfig(Context context) {
            this.context = context;
        }

        public TTConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            this.ttAppId = ttAppId;
            return this;
        }

        public TTConfig openDebugMode() {
            this.debugMode = true;
            return this;
        }

        public TTConfig setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }

    public static void initializeSdk(TTConfig ttConfig) {
        if (ttConfig == null || ttConfig.appId == null || ttConfig.ttAppId == null) {
            throw new IllegalArgumentException("app id and TikTok app id are required");
        }
        config = ttConfig;
    }

    public static void startTrack() {
        tracking = config != null;
    }

    public static void trackTTEvent(EventName eventName) {
        trackTTEvent(TTBaseEvent.newBuilder(eventName.toString()).build());
    }

    public static void trackTTEvent(TTBaseEvent event) {
        if (config != null && event != null) {
            events.add(event);
        }
    }

    // What the stand-in holds, for tests and the example game.

    public static TTConfig getConfig() {
        return config;
    }

    public static boolean isTracking() {
        return tracking;
    }

    public static List<TTBaseEvent> getTrackedEvents() {
        return new ArrayList<>(events);
    }

    /** Forgets everything, as a fresh install. */
    public static void reset() {
        config = null;
        tracking = false;
        events.clear();
    }
}
