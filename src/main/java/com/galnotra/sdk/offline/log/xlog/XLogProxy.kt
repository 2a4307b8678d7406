/*
 * Adapts the XLogService interface to ParkLog by forwarding every log level, flush, zipping and
 * uploading straight to it. Only init, zipLog, uploadZipLog and the three-argument e guard their
 * call. The first three of these report a failure through LLog rather than through the logger they
 * wrap. The other level methods and flush let any exception from ParkLog reach the caller.
 */
package com.galnotra.sdk.offline.log.xlog

import android.content.Context

import com.galnotra.sdk.common.offline.log.XLogService
import com.galnotra.sdk.common.offline.log.XLogUploadCallback
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.log.ParkLog

import java.io.File

class XLogProxy : XLogService {
    private val TAG = "XLogProxy"
    override fun init(context: Context) {
        try {
            ParkLog.init(context)
        } catch (e: Exception) {
            LLog.e(TAG, "init exception", e)
        }
    }

    override fun v(tag: String?, msg: String?) {
        ParkLog.v(tag, msg)
    }

    override fun i(tag: String?, msg: String?) {
        ParkLog.i(tag, msg)
    }

    override fun d(tag: String?, msg: String?) {
        ParkLog.d(tag, msg)
    }

    override fun w(tag: String?, msg: String?) {
        ParkLog.w(tag, msg)
    }

    override fun e(tag: String?, msg: String?) {
        ParkLog.e(tag, msg)
    }

    override fun e(tag: String?, msg: String?, tr: Throwable?) {
        // Any exception from ParkLog here is dropped without a trace, so a failing error log never
        // interrupts the caller.
        try {
            ParkLog.e(tag, msg, tr)
        } catch (e: Exception) {
        }
    }

    override fun zipLog(context: Context): File? {
        // Stays null if ParkLog.zipLog throws, so a null return also covers the failure case.
        var result: File? = null
        try {
            result = ParkLog.zipLog(context)
        } catch (e: Exception) {
            LLog.e(TAG, "zipLog exception", e)
        }
        return result
    }

    override fun uploadZipLog(
        context: Context,
        uploadUrl: String?,
        callback: XLogUploadCallback
    ) {
        try {
            ParkLog.uploadZipLog(context, uploadUrl, XLogUploadCallbackProxy(callback))
        } catch (e: Exception) {
            LLog.e(TAG, "uploadZipLog exception", e)
        }
    }

    override fun flush() {
        ParkLog.flush()
    }
}
