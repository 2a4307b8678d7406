/*
 * Stand-in for com.tiktok.appevents.contents.TTAddToCartEvent of the TikTok Business SDK.
 */
package com.tiktok.appevents.contents;

public class TTAddToCartEvent extends TTContentsEvent {
    private TTAddToCartEvent(org.json.JSONObject properties) {
        super("AddToCart", properties);
    }

    public static TTContentsEvent.Builder newBuilder() {
        return new TTContentsEvent.Builder("AddToCart");
    }
}
