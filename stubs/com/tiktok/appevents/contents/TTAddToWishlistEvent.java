/*
 * Stand-in for com.tiktok.appevents.contents.TTAddToWishlistEvent of the TikTok Business SDK.
 */
package com.tiktok.appevents.contents;

/**
 * Events from newBuilder build as plain TTBaseEvent.
 */
public class TTAddToWishlistEvent extends TTContentsEvent {
    private TTAddToWishlistEvent(org.json.JSONObject properties) {
        super("AddToWishlist", properties);
    }

    public static TTContentsEvent.Builder newBuilder() {
        return new TTContentsEvent.Builder("AddToWishlist");
    }
}
