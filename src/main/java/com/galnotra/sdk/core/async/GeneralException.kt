package com.galnotra.sdk.core.async

/**
 * A call that failed with the SDK's or the server's error code.
 */
class GeneralException @JvmOverloads constructor(
    val errCode: Int,
    val errMsg: String = "",
    val extra: Any? = null
) : Exception("errCode=$errCode, errMsg=$errMsg")
