/*
 * Stand-in for com.tiktok.appevents.contents.TTViewContentEvent of the TikTok Business SDK.
 */
package com.tiktok.appevents.contents;

public class TTViewContentEvent extends TTContentsEvent {
    private TTViewContentEvent(org.json.JSONObject properties) {
        super("ViewContent", properties);
    }

    public static TTContentsEvent.Builder newBuilder() {
        return new TTContentsEvent.Builder("ViewContent");
    }
}
