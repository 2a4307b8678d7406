package com.galnotra.sdk.base.douyin

/**
 * A DouYin call's answer: success, its code and its data.
 */
fun interface DouYinResultCallback {
    fun onResult(isSuccess: Boolean, resultCode: Int, data: String?)
}
