/*
 * An OkHttp callback that turns the friend-query answer into a CallResult delivered on the main
 * thread. A transport failure or an unparsable body becomes ERR_NETWORK, and code 0 maps
 * data.friends into FBFriendInfo items. When the server reports 12002 and auth is true, the query
 * re-runs Facebook authorization on the main looper instead of answering. Other token-invalid
 * codes show the query's alert and still report the error.
 */
package com.galnotra.sdk.account.third.friendlist

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.galnotra.sdk.account.interfaces.account.FBFriendInfo
import com.galnotra.sdk.common.constant.ErrorConstants
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.onMainThread
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * The server's answer to a friend query: the friends who play, or why not. When the server no
 * longer holds a Facebook token it takes and auth is set, Facebook is asked again through the
 * query; a refused account token shows the re-login alert.
 */
internal class ListFromServerCallback(
    private val callback: ResultCallback<List<FBFriendInfo>, String>?,
    private val query: LLHQueryThirdFriends,
    private val auth: Boolean,
    private val activity: Activity
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        LLog.d(TAG, "query failed: $e")
        callback?.onMainThread()?.onComplete(CallResult.Error(ErrorConstants.ERR_NETWORK, e.toString(), ""))
    }

    override fun onResponse(call: Call, response: Response) {
        // A missing body reads as empty, which fails to parse and so takes the network-error path
        // with an empty message.
        val body = response.body()?.string().orEmpty()
        val json = try {
            JSONObject(body)
        } catch (e: Exception) {
            LLog.d(TAG, "bad answer, http ${response.code()}: $body")
            callback?.onMainThread()?.onComplete(CallResult.Error(ErrorConstants.ERR_NETWORK, body, ""))
            return
        }
        // A JSON answer without a code field counts as ERR_UNKNOWN, never as success.
        val code = json.optInt("code", ErrorConstants.ERR_UNKNOWN)
        val msg = json.optString("msg")
        when {
            code == 0 -> {
                val friends = json.optJSONObject("data")?.optJSONArray("friends")
                // A missing friends array gives an empty list, so a success with no friends still
                // completes; the !! only runs when the range is non-empty, which means friends was
                // not null.
                val list = (0 until (friends?.length() ?: 0)).map {
                    val friend = friends!!.getJSONObject(it)
                    FBFriendInfo(friend.optString("fb_id"), friend.optLong("app_uid"), friend.optString("name"))
                }
                callback?.onMainThread()?.onComplete(CallResult.Success(list))
            }
            // The callback is not completed here; it is handed to pullFacebookAuth with the
            // activity. With auth false, code 12002 falls through to the token-invalid check and
            // then to the plain error.
            code == FB_TOKEN_INVALID && auth -> Handler(Looper.getMainLooper()).post { query.pullFacebookAuth(activity, callback) }
            ErrorConstants.isTokenInvalidError(code) -> {
                // Posted to the main looper because OkHttp calls onResponse off the main thread;
                // the alert is shown and the error still reaches the caller.
                Handler(Looper.getMainLooper()).post { query.showAlert(activity) }
                callback?.onMainThread()?.onComplete(CallResult.Error(code, msg, ""))
            }
            else -> callback?.onMainThread()?.onComplete(CallResult.Error(code, msg, ""))
        }
    }

    companion object {
        private const val TAG = "ListFromServerCallback"

        /** The server holds no Facebook token that Facebook takes. */
        private const val FB_TOKEN_INVALID = 12002
    }
}
