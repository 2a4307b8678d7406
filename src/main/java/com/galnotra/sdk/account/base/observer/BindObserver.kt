package com.galnotra.sdk.account.base.observer

import com.galnotra.sdk.base.observer.BaseObserver
import org.json.JSONObject

/**
 * Hears the results of account binds and Google Play Games links (cmd 2: success, code, request,
 * server data) and unlinks (cmd 3: success, code, request).
 */
abstract class BindObserver : BaseObserver() {

    @Suppress("UNCHECKED_CAST")
    override fun onUpdate(cmd: Int, data: Array<Any?>) {
        if ((cmd != 2 && cmd != 3) || data.size < 3) return
        val success = data[0] == true
        val code = data[1] as Int
        val request = data[2] as Map<String, String>? ?: emptyMap()
        if (cmd == 2) {
            val json = data.getOrNull(3) as JSONObject?
            if (success) onPgsBindSuccess(code, request, json) else onPgsBindFail(code, request, json)
            if (success) onSuccess(code, request, json)
        } else {
            if (success) onUnBindSuccess(code, request) else onUnBindFail(code, request)
        }
    }

    /**
     * A link succeeded, whatever its kind.
     */
    protected open fun onSuccess(errCode: Int, request: Map<String, String>, response: JSONObject?) {}

    protected open fun onPgsBindSuccess(result: Int, request: Map<String, String>, extra: JSONObject?) {}

    protected open fun onPgsBindFail(result: Int, request: Map<String, String>, extra: JSONObject?) {}

    protected open fun onUnBindSuccess(result: Int, request: Map<String, String>) {}

    protected open fun onUnBindFail(result: Int, request: Map<String, String>) {}
}
