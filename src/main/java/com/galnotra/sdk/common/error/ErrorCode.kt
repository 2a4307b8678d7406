package com.galnotra.sdk.common.error

import com.galnotra.sdk.common.constant.ErrorConstants
import com.galnotra.sdk.core.async.GeneralException
import java.io.IOException

/**
 * The SDK error code of a failure: a GeneralException's own code, the network code for an I/O
 * failure, else the unknown code.
 */
fun Throwable.getErrCode(): Int = when (this) {
    is GeneralException -> errCode
    is IOException -> ErrorConstants.ERR_NETWORK
    else -> ErrorConstants.ERR_UNKNOWN
}
