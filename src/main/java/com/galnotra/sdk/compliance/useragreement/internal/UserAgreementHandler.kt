/*
 * Asks the server for the agreement in force and hands the answer, parsed into a
 * UserAgreementInfo, to a stored callback; onReceive calls that callback once and then clears it.
 */
package com.galnotra.sdk.compliance.useragreement.internal

import android.os.Bundle
import com.galnotra.sdk.base.handler.BaseProtoHandler
import com.galnotra.sdk.core.async.CallResult
import org.json.JSONObject

/**
 * Asks the server for the user agreement in force (cmd 610).
 */
class UserAgreementHandler : BaseProtoHandler() {
    /**
     * Holds only the latest caller; a second request sent before the answer replaces the earlier
     * callback.
     */
    private var callback: ((CallResult<UserAgreementInfo, Unit>) -> Unit)? = null

    fun getUserAgreement(callback: (CallResult<UserAgreementInfo, Unit>) -> Unit) {
        this.callback = callback
        sendHttpsRequest(CMD_USER_AGREEMENT, HashMap())
    }

    override fun onReceive(cmd: Int, requestAttrs: Map<String, String>?, extra: Bundle?, bSuccess: Boolean, sub_error_code: Int, data: JSONObject?) {
        if (cmd != CMD_USER_AGREEMENT) return
        val result: CallResult<UserAgreementInfo, Unit> = if (bSuccess && data != null) {
            val urls = data.optJSONObject("urls")
            val urlMap = HashMap<String, Any?>()
            // Each entry under "urls" is kept as a string; a missing "urls" object gives an empty
            // map.
            urls?.keys()?.forEach { urlMap[it] = urls.optString(it) }
            // An empty or missing "id" becomes null, and a missing "version" reads as 0.
            CallResult.Success(UserAgreementInfo(data.optString("id").ifEmpty { null }, data.optLong("version"), urlMap, data.optBoolean("is_eea")))
        } else {
            CallResult.Error(sub_error_code, "", Unit)
        }
        callback?.invoke(result)
        callback = null
    }

    companion object {
        private const val CMD_USER_AGREEMENT = 610
    }
}
