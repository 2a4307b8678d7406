/*
 * Stand-in for the Facebook Android SDK's com.facebook.applinks.AppLinkData (the served SDK asks
 * Facebook's Graph host at start, which no run here may do): the deferred app link of an install.
 * A deferred link exists only for an install that a Facebook ad brought, and only an app with a
 * Facebook app id (meta-data com.facebook.sdk.ApplicationId) can ask for it; no Facebook app
 * exists on this machine to have brought the install, so the handler hears null, as the SDK
 * answers an install without a deferred link. The answer comes on a background thread, as in the
 * SDK.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        if (context == null || completionHandler == null) {
            throw new IllegalArgumentException("context and completionHandler must not be null");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                completionHandler.onDeferredAppLinkDataFetched(null);
            }
        }, "AppLinkData").start();
    }
}
