/*
 * Stand-in for the Aliyun SLS Android SDK's entry (core module), which can't be had here (its
 * network diagnosis runs in a native library): it keeps the credentials and options it is
 * initialised with, for NetworkDiagnosis to run its probes under.
 */
package com.aliyun.sls.android.core;

import android.content.Context;

import com.aliyun.sls.android.core.configuration.Credentials;
import com.aliyun.sls.android.core.configuration.UserInfo;
import com.aliyun.sls.android.core.utdid.Utdid;

public class SLSAndroid {
    public static class Options {
        public Boolean enableNetworkDiagnosis;
        public Boolean enableBlockDetection;
        public Boolean enableCrashReporter;
        public UserInfo userInfo;
    }

    public interface OptionConfiguration {
        void apply(Options options);
    }

    private static volatile Credentials credentials;
    private static volatile Options options;

    public static void initialize(Context context, Credentials credentials, OptionConfiguration configuration) {
        Options opts = new Options();
        if (configuration != null) {
            configuration.apply(opts);
        }
        SLSAndroid.credentials = credentials;
        SLSAndroid.options = opts;
    }

    public static void setUtdid(Context context, String utdid) {
        Utdid.getInstance().setUtdid(context, utdid);
    }

    public static Credentials getCredentials() {
        return credentials;
    }

    public static Options getOptions() {
        return options;
    }
}
