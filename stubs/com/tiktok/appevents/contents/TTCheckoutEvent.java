/*
 * Stand-in for com.tiktok.appevents.contents.TTCheckoutEvent of the TikTok Business SDK.
 */
package com.tiktok.appevents.contents;

public class TTCheckoutEvent extends TTContentsEvent {
    private TTCheckoutEvent(org.json.JSONObject properties) {
        super("Checkout", properties);
    }

    public static TTContentsEvent.Builder newBuilder() {
        return new TTContentsEvent.Builder("Checkout");
    }
}
