/*
 * Stand-in for com.adjust.sdk.AdjustConfig of the Adjust Android SDK 4.x: it keeps the settings the
 * app makes so that the Adjust stand-in and tests can read them.
 */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";
    public static final String URL_STRATEGY_INDIA = "url_strategy_india";
    public static final String URL_STRATEGY_CHINA = "url_strategy_china";
    public static final String URL_STRATEGY_CN_ONLY = "url_strategy_cn_only";

    public final Context context;
    public final String appToken;
    public final String environment;
    public String fbAppId;
    public boolean readDeviceInfoOnceEnabled;
    public OnAttributionChangedListener onAttributionChangedListener;
    public LogLevel logLevel = LogLevel.INFO;
    public String urlStrategy;
    public long[] appSecret;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setFbAppId(String fbAppId) {
        this.fbAppId = fbAppId;
    }

    public void setReadDeviceInfoOnceEnabled(boolean enabled) {
        this.readDeviceInfoOnceEnabled = enabled;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.onAttributionChangedListener = listener;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setUrlStrategy(String urlStrategy) {
        this.urlStrategy = urlStrategy;
    }

    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
        this.appSecret = new long[]{secretId, info1, info2, info3, info4};
    }
}
