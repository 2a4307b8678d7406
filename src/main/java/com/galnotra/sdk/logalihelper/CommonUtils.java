/*
 * Stateless helpers the SLS code calls from any thread: the event timestamp, null-safe text, a
 * one-time install flag kept in the app's SharedPreferences, an int read from the manifest
 * meta-data and a random id.
 */
package com.galnotra.sdk.logalihelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Small helpers of the SLS logs: time, text and the install mark.
 */
public class CommonUtils {
    private static final String INSTALL_KEY = "lilith_install_reported";

    public static String getEventTime() {
        // A new formatter per call keeps threads from sharing one SimpleDateFormat; the time is in
        // the device's default zone to the millisecond, and Locale.US keeps the digits Western.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    public static String formatCustomContent(String content) {
        return content == null ? "" : content;
    }

    public static String formatEventName(String eventName) {
        return eventName == null ? "" : eventName.trim();
    }

    public static String mapToJson(Map<String, String> map) {
        return new JSONObject(map).toString();
    }

    private static SharedPreferences installSp(Context context) {
        // The flag lives in its own private prefs file named after the package, so it lasts across
        // restarts.
        return context.getSharedPreferences(context.getPackageName() + ".lilith.loggerali.install", Context.MODE_PRIVATE);
    }

    public static boolean needReportInstall(Context context) {
        return !installSp(context).getBoolean(INSTALL_KEY, false);
    }

    public static void markInstallReported(Context context) {
        // apply writes in the background; needReportInstall reads true until this has run once.
        installSp(context).edit().putBoolean(INSTALL_KEY, true).apply();
    }

    /**
     * An int of the app's manifest meta-data, or def where it is missing or not a number.
     */
    public static int getMetaDataInt(Context context, String key, int def) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return def;
            }
            Object value = metaData.get(key);
            // A value stored as text is parsed, so "42" gives 42, while "4.5" or a float meta-data
            // throws and falls to def.
            return value instanceof Integer ? (Integer) value : Integer.parseInt(String.valueOf(value).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static String getUniqueId() {
        // 32 lowercase hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
