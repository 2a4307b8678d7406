/*
 * Fetches the current player's Facebook friend list by posting a JSON request to the SDK server
 * and hands the reply to a ListFromServerCallback, which receives this object, the activity and
 * the auth flag. queryFBFriends checks that a user is logged in and has Facebook bound, then posts
 * with no player id or token. pullFacebookAuth runs the Facebook login strategy first and posts
 * again with the user id and token it returns. Failures reach the caller's callback on the main
 * thread as error codes from the companion. The token-invalid dialog lives in the companion, so
 * all instances share it and only one is shown at a time.
 */
package com.galnotra.sdk.account.third.friendlist

import android.app.Activity
import com.galnotra.sdk.R
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.account.interfaces.account.FBFriendInfo
import com.galnotra.sdk.account.interfaces.account.IThirdFriendList
import com.galnotra.sdk.account.ui.AccountNavigator
import com.galnotra.sdk.base.autologin.AutoLoginUtil
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.network.HttpsEngine
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy
import com.galnotra.sdk.base.strategy.DependencyManager as LoginDependencyManager
import com.galnotra.sdk.base.ui.Alert
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.onMainThread
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.lang.ref.WeakReference

internal class LLHQueryThirdFriends private constructor() : IThirdFriendList, BaseLoginStrategy.PreLoginListener {

    /**
     * Relative path that getListFromServer resolves against the first configured SDK host.
     */
    internal val ACCESS_TOKEN_URL = "/api/park/sdk/account/third_party_friends_query"

    /**
     * Built lazily on first request from the shared engine's builder, with redirects and the
     * response cache turned off.
     */
    private val client: OkHttpClient by lazy {
        HttpsEngine.getInstance()
            .genericOkHttpClientBuilder()
            .followRedirects(false)
            .followSslRedirects(false)
            .cache(null)
            .build()
    }


    override fun queryFBFriends(
        activity: Activity,
        auth: Boolean,
        callback: ResultCallback<List<FBFriendInfo>, String>?
    ) {
        LLog.d(TAG, "queryFBFriends auth = $auth")
        val currentUser = UserManager.getInstance().currentUser
        if (currentUser == null) {
            callback?.onMainThread()?.onComplete(CallResult.Error(USER_NOT_LOGIN, "", ""))
            return
        }
        // A null userInfo makes the comparison null == false, which is false, so the request still
        // goes ahead; only an explicit false stops it with NOT_BIND_FB.
        if (currentUser.userInfo?.containsLoginType(LoginType.TYPE_FACEBOOK_LOGIN) == false) {
            callback?.onMainThread()?.onComplete(CallResult.Error(NOT_BIND_FB, "", ""))
            return
        }
        // Empty player id and token mean neither "player_id" nor "pass" is added to the request
        // body.
        getListFromServer(activity, auth, "", "", callback)
    }


    private fun getListFromServer(
        activity: Activity, auth: Boolean, playerId: String?, accessToken: String?,
        callback: ResultCallback<List<FBFriendInfo>, String>?
    ) {
        // The token is logged only as "***", or as empty when it is missing.
        LLog.d(
            TAG,
            "getListFromServer, auth = $auth, player = $playerId, accessToken = ${if (accessToken.isNullOrEmpty()) "" else "***"}"
        )
        val hostList = SDKConfig.configParams.sdkHostList
        // Only the first entry of sdkHostList is used.
        val url = HttpUrl.get(hostList[0]).resolve(ACCESS_TOKEN_URL).toString()
        // The shared common parameters form the base of the body; the account token and type are
        // added on top of them.
        val paramsMap = HttpsEngine.getInstance().getRequestParamsWrapper().commonParams
        val params = JSONObject(paramsMap)
        params.put("account_token", UserManager.getInstance().currentUser?.appToken)
        params.put("type", "facebook")
        if (!playerId.isNullOrEmpty()) {
            params.put("player_id", playerId)
        }
        if (!accessToken.isNullOrEmpty()) {
            params.put("pass", accessToken)
        }
        val body = RequestBody.create(MediaType.parse("application/json"), params.toString())
        val request = Request.Builder().url(url).post(body).build()
        // The call is asynchronous; parsing the reply and invoking the callback are left to
        // ListFromServerCallback.
        client.newCall(request).enqueue(
            ListFromServerCallback(
                callback,
                this,
                auth,
                activity
            )
        )
    }

    internal fun pullFacebookAuth(
        activity: Activity,
        callback: ResultCallback<List<FBFriendInfo>, String>?
    ) {

        // A null strategy means no Facebook login is available, which is reported as FB_NOT_EMBED.
        val strategy = LoginDependencyManager.getInstance().getLoginStrategy(
            activity, LoginType.TYPE_FACEBOOK_LOGIN, this
        )
        if (strategy == null) {
            callback?.onMainThread()?.onComplete(CallResult.Error(FB_NOT_EMBED, "", ""))
            return
        }

        strategy.doAction(5, null) { success, errCode, info ->
            if (success) {
                LLog.d(TAG, "pullFacebookAuth success")
                // The second server request passes auth as false and sends the Facebook user id
                // and token as "player_id" and "pass".
                getListFromServer(
                    activity,
                    false,
                    info.getString("user_id"),
                    info.getString("token"),
                    callback
                )
            } else {
                LLog.d(TAG, "pullFacebookAuth failed, code = $errCode")
                // -20 is reported as CANCEL (30020501); every other code is passed through
                // unchanged.
                val errcode = if (errCode == -20) CANCEL else errCode
                callback?.onMainThread()?.onComplete(CallResult.Error(errcode, "", ""))
            }
        }
    }

    internal fun showAlert(activity: Activity) {
        // Because alert is held in the companion, a second call while the dialog is up does
        // nothing, so dialogs never stack.
        if (alert?.isShowing == true) {
            return
        }

        alert = Alert.Builder(activity)
            .setCancelable(false)
            .setDismissOnClick(false)
            .setMessage(R.string.lilith_sdk_account_token_invalid)
            .setPositiveButton(R.string.lilith_sdk_login_again) { dialog, _ ->
                reLogin(activity)
            }.setOnDismissListener {
                // Clearing the reference on dismiss lets the next showAlert build a fresh dialog.
                alert = null
            }.show()
    }

    private fun reLogin(activity: Activity) {
        // Auto-login is disabled before the auto-login screen opens, and the dialog is dismissed
        // only after navigation has started.
        AutoLoginUtil.disableAutoLogin()
        AccountNavigator.showAutoLogin(activity)
        alert?.dismiss()
    }

    /**
     * Both login listener callbacks only log; results are handled in the doAction lambda instead.
     */
    override fun onSuccess(errCode: Int, info: MutableMap<String, String>, strategy: BaseLoginStrategy) {
        LLog.d(TAG, "Third Success Response")
    }

    override fun onFail(errCode: Int, info: MutableMap<String, String>, strategy: BaseLoginStrategy) {
        LLog.d(TAG, "Third Fail Response, ErrCode = $errCode")
    }

    companion object {

        /**
         * Only a weak reference is kept, so once no caller holds the instance it can be collected
         * and getInstance builds a new one.
         */
        private var instanceRef: WeakReference<LLHQueryThirdFriends>? = null
        private var alert: Alert? = null
        private const val TAG = "LLHQueryThirdFriends"
        private const val USER_NOT_LOGIN = 10020502
        private const val NOT_BIND_FB = 10020503
        private const val CANCEL = 30020501
        private const val FB_NOT_EMBED = 10020504

        @Suppress("LocalVariableName")
        fun getInstance(): LLHQueryThirdFriends {
            // Reads the referent once into a local so it cannot be cleared between the null check
            // and the return.
            var _instance: LLHQueryThirdFriends? = instanceRef?.get()
            if (_instance == null) {
                _instance = LLHQueryThirdFriends()
                instanceRef = WeakReference(_instance)
            }
            return _instance
        }

    }
}
