/*
 * Stand-in for com.tiktok.appevents.contents.TTPurchaseEvent of the TikTok Business SDK.
 */
package com.tiktok.appevents.contents;

public class TTPurchaseEvent extends TTContentsEvent {
    private TTPurchaseEvent(org.json.JSONObject properties) {
        super("Purchase", properties);
    }

    public static TTContentsEvent.Builder newBuilder() {
        return new TTContentsEvent.Builder("Purchase");
    }
}
