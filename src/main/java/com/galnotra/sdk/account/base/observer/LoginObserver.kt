package com.galnotra.sdk.account.base.observer

import com.galnotra.sdk.base.observer.BaseObserver
import com.galnotra.sdk.common.constant.HttpsConstants
import org.json.JSONObject

/**
 * Hears the results of logins (cmd 1): success (a reset login apart) with the request and the
 * server's data, or failure with its code.
 */
abstract class LoginObserver : BaseObserver() {

    @Suppress("UNCHECKED_CAST")
    override fun onUpdate(cmd: Int, data: Array<Any?>) {
        if (cmd != 1 || data.size < 5) return
        val request = data[1] as Map<String, String>?
        val json = data[4] as JSONObject?
        if (data[0] == true && request?.get(HttpsConstants.ATTR_RESET_LOGIN_FLAG) == "1") {
            onResLoginSuccess(data[3] as Int, request, json)
        } else if (data[0] == true) {
            onSuccess(data[3] as Int, request, json)
        } else {
            onFail(data[3] as Int, request ?: emptyMap(), json)
        }
    }

    protected open fun onSuccess(errCode: Int, request: Map<String, String?>?, data: JSONObject?) {}

    /**
     * A reset login (a login that has the server issue a new token) succeeded.
     */
    protected open fun onResLoginSuccess(errCode: Int, request: Map<String, String?>?, data: JSONObject?) =
        onSuccess(errCode, request, data)

    protected open fun onFail(errCode: Int, request: Map<String, String>, data: JSONObject?) {}
}
