/*
 * Stand-in for the Aliyun SLS Android SDK's device id (core module), which can't be had here: the
 * id set through SLSAndroid.setUtdid, else one made once and kept in the app's preferences.
 */
package com.aliyun.sls.android.core.utdid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Utdid {
    private static final Utdid INSTANCE = new Utdid();
    private static final String PREFS = "sls_utdid";
    private static final String KEY = "utdid";

    public static Utdid getInstance() {
        return INSTANCE;
    }

    public synchronized String getUtdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }

    public synchronized void setUtdid(Context context, String id) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, id).apply();
    }
}
