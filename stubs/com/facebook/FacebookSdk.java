/*
 * Stand-in for the Facebook Android SDK's com.facebook.FacebookSdk (its Graph calls can't be had
 * here: they go to graph.<facebook domain> over HTTPS): the domain that the Graph host is made
 * from, and the Facebook app id that logins are made for. As in the SDK, setFacebookDomain
 * changes the domain; here it may also be a whole base url ("http://127.0.0.1:8080"), which is
 * then the Graph host as it is.
 */
package com.facebook;

public final class FacebookSdk {
    private static volatile String sFacebookDomain = "facebook.com";
    private static volatile String sApplicationId;
    private static final String GRAPH_API_VERSION = "v16.0";

    private FacebookSdk() {
    }

    public static String getFacebookDomain() {
        return sFacebookDomain;
    }

    public static void setFacebookDomain(String facebookDomain) {
        sFacebookDomain = facebookDomain;
    }

    /** The Facebook app that logins are made for. */
    public static String getApplicationId() {
        return sApplicationId;
    }

    public static void setApplicationId(String applicationId) {
        sApplicationId = applicationId;
    }

    public static String getGraphApiVersion() {
        return GRAPH_API_VERSION;
    }
}
