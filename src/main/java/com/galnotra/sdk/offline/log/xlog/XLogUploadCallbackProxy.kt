/*
 * Adapts ParkLog's upload callback to the SDK's own: a success becomes onResult(true, 0,
 * response), and a failure passes its code and message through with false.
 */
package com.galnotra.sdk.offline.log.xlog

import com.galnotra.sdk.common.offline.log.XLogUploadCallback
import sh.lilith.lilithpsp.callback.OnUploadParkLogCallback

/**
 * Hands ParkLog's upload outcome to the SDK's callback.
 */
class XLogUploadCallbackProxy(private val callback: XLogUploadCallback) : OnUploadParkLogCallback {
    override fun onUploadSuccess(response: String?) {
        callback.onResult(true, 0, response)
    }

    override fun onUploadFail(code: Int, msg: String?) {
        callback.onResult(false, code, msg)
    }
}
