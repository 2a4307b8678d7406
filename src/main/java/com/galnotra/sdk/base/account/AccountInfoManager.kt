/*
 * Sends one query per call and turns the reply into a CallResult: a filled UserInfo on success,
 * otherwise the handler's code and the server's message.
 */
package com.galnotra.sdk.base.account

import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.base.handler.AccountHandler
import com.galnotra.sdk.base.model.AutoLoginUser
import com.galnotra.sdk.base.model.UserInfo
import com.galnotra.sdk.common.util.runOnUiThread
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.ResultCallback

/**
 * Asks the server (cmd 323) about a saved account by its uid and token; the answer comes back on
 * the main thread.
 */
object AccountInfoManager {
    private const val CMD_QUERY_USER = 323

    @JvmStatic
    fun getAccountInfo(user: AutoLoginUser, type: AccountSearchType, callback: ResultCallback<UserInfo, Unit>) {
        // The search type goes out as its lower-case name, so SEARCH_BINDING_INFO is sent as
        // "search_binding_info".
        val attrs = mapOf("app_uid" to user.appUid.toString(), "app_token" to user.appToken, "search_type" to type.name.lowercase())
        AccountHandler().send(CMD_QUERY_USER, attrs) { _, _, _, success, code, data, result ->
            val answer = if (success && data != null) {
                CallResult.Success(UserInfo().also { UserManager.readUserInfo(it, data) })
            } else {
                // A missing result object or "msg" field gives an empty message.
                CallResult.Error(code, result?.optString("msg").orEmpty(), Unit)
            }
            runOnUiThread { callback.onComplete(answer) }
        }
    }
}
