package com.galnotra.sdk.webkit.media

/**
 * The kinds of media a page shows from the device, with the type a WebView is told for them.
 */
enum class WebMediaType(val mimeType: String) {
    Image("image/*"),
    Video("video/*")
}
