package com.galnotra.sdk.common.offline.log

/**
 * The outcome of an offline-log upload: success with the server's answer, or a code and message.
 */
interface XLogUploadCallback {
    fun onResult(isSuccess: Boolean, code: Int, msg: String?)
}
