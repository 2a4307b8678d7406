package com.galnotra.sdk.base.js.media

import org.json.JSONObject

enum class MediaType {
    IMAGE, VIDEO
}

/**
 * A picture or video a page chose or asked about, as the page gets it.
 */
class MediaInfo(
    val path: String,
    val mimeType: String?,
    val size: Long,
    val width: Int,
    val height: Int,
    val duration: Long = 0L
) {
    fun toImageJson(): JSONObject = JSONObject()
        .put("path", path)
        .put("type", mimeType ?: "")
        .put("size", size)
        .put("width", width)
        .put("height", height)

    fun toVideoJson(): JSONObject = toImageJson().put("duration", duration)
}
