package com.galnotra.sdk.parkway

/**
 * The parkway config could not be had; errCode is what init fails with.
 */
class GetParkwayConfigException(val errCode: String, cause: Throwable? = null) :
    Exception("get parkway config fail: $errCode", cause)
