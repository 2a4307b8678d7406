package com.galnotra.sdk.common.offline.log

import android.content.Context
import java.io.File

/**
 * The offline log: lines kept in files on the device, zipped and uploaded on request.
 */
interface XLogService {
    fun init(context: Context)

    fun v(tag: String?, msg: String?)

    fun i(tag: String?, msg: String?)

    fun d(tag: String?, msg: String?)

    fun w(tag: String?, msg: String?)

    fun e(tag: String?, msg: String?)

    fun e(tag: String?, msg: String?, tr: Throwable?)

    fun zipLog(context: Context): File?

    fun uploadZipLog(context: Context, uploadUrl: String?, callback: XLogUploadCallback)

    fun flush()
}
