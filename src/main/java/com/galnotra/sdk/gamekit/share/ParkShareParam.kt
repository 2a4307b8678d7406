package com.galnotra.sdk.gamekit.share

/**
 * What the game shares: the kind of share, its files (as paths or content uris), its link and
 * its texts.
 */
data class ParkShareParam(
    val shareType: ParkShareType,
    val localFilePath: String? = null,
    val photoPathList: List<String>? = null,
    val thumbPath: String? = null,
    val targetUrl: String? = null,
    val shareTitle: String? = null,
    val summary: String? = null
)
