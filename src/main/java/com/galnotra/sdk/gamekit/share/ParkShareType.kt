package com.galnotra.sdk.gamekit.share

/**
 * The kinds of share that ParkShareManager sends.
 */
enum class ParkShareType {
    PHOTO,
    PHOTO_AND_TEXT,
    VIDEO,
    TEXT,
    LINK
}
