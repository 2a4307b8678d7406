/*
 * Stand-in for the Aliyun SLS Android SDK's credentials (core module), which can't be had here:
 * the network-diagnosis block that the SDK fills in.
 */
package com.aliyun.sls.android.core.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public class Credentials {
    public final NetworkDiagnosisCredentials networkDiagnosisCredentials = new NetworkDiagnosisCredentials();

    public static class NetworkDiagnosisCredentials {
        public String project;
        public String secretKey;
        public String endpoint;
        public String accessKeyId;
        public String accessKeySecret;
        public final Map<String, String> extension = new LinkedHashMap<>();
    }
}
