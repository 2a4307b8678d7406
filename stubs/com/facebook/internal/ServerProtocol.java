/*
 * Stand-in for the Facebook Android SDK's com.facebook.internal.ServerProtocol: where Graph API
 * requests go.
 */
package com.facebook.internal;

import com.facebook.FacebookSdk;

public final class ServerProtocol {
    private ServerProtocol() {
    }

    public static String getGraphUrlBase() {
        String domain = FacebookSdk.getFacebookDomain();
        if (domain.startsWith("http://") || domain.startsWith("https://")) {
            return domain.endsWith("/") ? domain.substring(0, domain.length() - 1) : domain;
        }
        return "https://graph." + domain;
    }
}
