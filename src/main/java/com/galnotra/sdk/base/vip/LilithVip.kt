/*
 * Tracks a per-user VIP red point count and opens the VIP web page. After init registers
 * observers, each login, bind or VIP-closed event calls startPolling, which cancels the running
 * job and, if checkParams passes, schedules checkVipRedPoint at once and then repeatedly. Each
 * check posts the user's ids and token to the red point endpoint, stores and broadcasts the count,
 * and hands it to every registered callback on the UI thread. showVip gates on
 * getVipPageAvailability and opens LilithVipV2Activity with the user's details in the page URL's
 * query.
 */
package com.galnotra.sdk.base.vip

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.account.base.observer.BindObserver
import com.galnotra.sdk.account.base.observer.LoginObserver
import com.galnotra.sdk.account.ui.LilithVipV2Activity
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.manager.ThreadManager
import com.galnotra.sdk.base.model.VipInfo
import com.galnotra.sdk.base.observer.Observables
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.base.web.WebViewParams
import com.galnotra.sdk.common.constant.Constants
import com.galnotra.sdk.common.util.AppUtils
import com.galnotra.sdk.common.util.DeviceUtils
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.util.runOnUiThread
import java.io.IOException
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

object LilithVip {
    /**
     * Copy-on-write set: duplicate registrations are ignored and dispatch iterates a snapshot, so
     * register and unregister may run from any thread, even during dispatch. Whether it is empty
     * also feeds checkParams.
     */
    internal val vipRedPointCallbackList =
        CopyOnWriteArraySet<VipRedPointCallback>()

    private const val TAG = "LilithVip"

    private const val VIP_RED_URL = "/public/v2/vip/red_point"

    /**
     * Result codes of getVipPageAvailability and showVip: 0 is success, positive values mean a
     * missing page URL or unbound id, negative ones a missing login, missing account module or
     * failed activity start.
     */
    const val LILITH_ID_NOT_BOUND = 2
    private const val LOGIN_UN_FINISH = -1
    private const val MODULE_LOAD_ERROR = -2
    private const val START_ACTIVITY_ERROR = -3
    private const val SUCCESS = 0
    private const val VIP_PAGE_URL_NOT_FOUND = 1

    /**
     * Handle of the current loop; startPolling cancels it before replacing it, so each restart
     * drops the previous loop.
     */
    private var vipRedPointJob: ScheduledFuture<*>? = null
    private val client: OkHttpClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        OkHttpClient.Builder().build()
    }
    private val bindObserver: BindObserver = object : BindObserver() {
        override fun onSuccess(errCode: Int, request: Map<String, String>, response: JSONObject?) {
            LLog.d(TAG, "bind success")
            startPolling()
        }
    }

    private val mLoginObserver: LoginObserver = object : LoginObserver() {
        override fun onSuccess(errCode: Int, request: Map<String, String?>?, data: JSONObject?) {
            LLog.d(TAG, "login success")
            startPolling()
        }
    }

    /**
     * The v1 VIP centre closed (cmd 611): what the player took there changes the red point.
     */
    private val vipClosedObserver: VipRedPointObserver = object : VipRedPointObserver() {
        override fun onNotify() {
            startPolling()
        }
    }

    /**
     * The three observers registered here are the only callers of startPolling, so no polling
     * happens until init has run and one of those events fires.
     */
    fun init() {
        Observables.getInternal().addObserver(bindObserver, 0)
        Observables.getInternal().addObserver(mLoginObserver, 0)
        Observables.getInternal().addObserver(vipClosedObserver, 0)
    }

    internal fun shouldShowVipEntrance(): Boolean {
        val config = SDKConfig.configParams
        // Needs both the flag and a non-empty URL; unlike checkParams, a whitespace-only URL
        // counts as present here.
        return if (config.isShowVipEntrance) {
            !config.vipWebViewUrl.isNullOrEmpty()
        } else {
            false
        }
    }

    fun registerVipRedPointCallback(callback: VipRedPointCallback) {
        LLog.reportTraceLog(TAG, "registerVipRedPointCallback")
        vipRedPointCallbackList.add(callback)
    }

    fun unRegisterVipRedPointCallback(callback: VipRedPointCallback) {
        LLog.reportTraceLog(TAG, "unRegisterVipRedPointCallback")
        vipRedPointCallbackList.remove(callback)
    }

    // Restarts the red point check, repeated every 5 minutes
    private fun startPolling() {
        val task = Runnable {
            checkVipRedPoint()
        }

        try {
            // Cancelling comes before the params check, so a restart whose check fails leaves no
            // polling running.
            vipRedPointJob?.cancel(true)
            if (!checkParams()) return
            // Initial delay 0 checks at once; the fixed delay counts from the end of each run, and
            // since checkVipRedPoint only enqueues the request, that is roughly from each send.
            vipRedPointJob = ThreadManager.getInstance().getScheduleService()
                .scheduleWithFixedDelay(task, 0, 5, TimeUnit.MINUTES)
        } catch (e: Exception) {
            LLog.d(TAG, "startPolling exception", e)
        }
    }

    fun checkVipRedPoint() {
        if (!checkParams()) return

        val accountService =
            ServiceManager.getInstance().get(AccountService::class.java) ?: return
        val user = accountService.currentUser ?: return

        try {
            // HttpUrl.get throws on a malformed or empty API base; the outer catch logs it and
            // this check is skipped.
            val httpUrl = HttpUrl.get(SDKConfig.configParams.getVipApi())
            // VIP_RED_URL starts with a slash, so resolving it replaces the whole path of the API
            // base, keeping only its scheme, host and port.
            val url = httpUrl.resolve(VIP_RED_URL).toString()
            val params = JSONObject()
            params.put("game_id", SDKConfig.configParams.gameId)
            params.put("vip_id", user.userInfo.getLilithId().toString())
            params.put("app_id", SDKConfig.configParams.appId)
            params.put("app_uid", user.appUid.toString())
            params.put("open_id", user.userInfo.gmOpenId)
            params.put("app_token", user.appToken)
            val body = RequestBody.create(
                MediaType.parse("application/json"),
                params.toString()
            )

            val request = Request.Builder().url(url).post(body).build()

            // The call runs on OkHttp's dispatcher threads, so this method returns before the
            // answer arrives; network failures are only logged.
            client.newCall(request)
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        LLog.e(TAG, "red point onFailure $e")
                    }

                    override fun onResponse(call: Call, response: Response) {
                        try {
                            if (response.isSuccessful) {
                                // A null body gives a count of 0, while a body without an integer
                                // red_point throws into the catch below, so nothing is stored,
                                // broadcast or passed to callbacks.
                                val resultJson = response.body()?.string()?.let { JSONObject(it) }
                                LLog.d(TAG, "red point result = $resultJson")
                                val redPoint = resultJson?.getInt("red_point") ?: 0
                                // The stored VipInfo and the broadcast are updated on this network
                                // thread; only the callbacks move to the UI thread.
                                sendVipRedPointBroadcast(redPoint)

                                runOnUiThread {
                                    vipRedPointCallbackList.forEach {
                                        it.onSuccess(redPoint)
                                    }
                                }
                            } else {
                                LLog.e(TAG, "red point failure ${response.code()}")
                            }
                        } catch (e: Exception) {
                            LLog.e(TAG, "red point exception", e)
                        } finally {
                            response.close()
                        }
                    }
                })
        } catch (e: Exception) {
            LLog.d(TAG, "checkVipRedPoint exception ", e)
        }
    }

    /**
     * Replaces the user's VipInfo with a fresh object holding only this count, so its other fields
     * take VipInfo's defaults.
     */
    internal fun sendVipRedPointBroadcast(finalRedCount: Int) {
        val vipInfo = VipInfo()
        vipInfo.unReceiveGiftBag = finalRedCount
        UserManager.getInstance().vipInfo = vipInfo
        // 发送未读通知
        val intent =
            Intent(Constants.BroadcastConstants.getRequiredAction(SDKConfig.context))
        // Setting the package limits delivery to this app's own receivers; with no context the
        // package is null and sendBroadcast is skipped.
        intent.`package` = SDKConfig.context?.packageName
        intent.putExtra("type", 37)
        intent.putExtra("count", finalRedCount)
        SDKConfig.context?.sendBroadcast(intent)
    }

    /**
     * Checks in a fixed order and returns the first failure: empty page URL gives 1, no account
     * module -2, no current user -1, blank lilithId 2, otherwise 0.
     */
    fun getVipPageAvailability(): Int {
        if (TextUtils.isEmpty(SDKConfig.configParams.vipWebViewUrl)) return VIP_PAGE_URL_NOT_FOUND

        val accountService =
            ServiceManager.getInstance().get(AccountService::class.java) ?: return MODULE_LOAD_ERROR
        val user = accountService.currentUser ?: return LOGIN_UN_FINISH
        if (user.userInfo.lilithId.isNullOrBlank()) {
            LLog.w(TAG, "lilith_id is null or blank")
            return LILITH_ID_NOT_BOUND
        }

        return SUCCESS
    }

    @JvmOverloads
    fun showVip(activity: Activity, source: String = "usercenter"): Int {
        // On failure the availability is computed a second time and that second result is
        // returned.
        if (getVipPageAvailability() != SUCCESS) return getVipPageAvailability()

        val accountService = ServiceManager.getInstance().get(AccountService::class.java)
            ?: return MODULE_LOAD_ERROR
        val user = accountService.currentUser ?: return LOGIN_UN_FINISH

        // vipWebViewUrl must parse as an HTTP or HTTPS URL, since HttpUrl.get throws otherwise and
        // sits outside the try below. With no role info, role_id, server_id and role_name are
        // added as bare names without a value.
        val httpUrl = HttpUrl.get(SDKConfig.configParams.vipWebViewUrl).newBuilder()
            .addQueryParameter("app_id", SDKConfig.configParams.appId)
            .addQueryParameter("app_uid", user.appUid.toString())
            .addQueryParameter("role_id", accountService.getCurrentRoleInfo()?.roleId)
            .addQueryParameter("vip_id", user.userInfo.lilithId.toString())
            .addQueryParameter("app_token", user.appToken)
            .addQueryParameter(
                "locale",
                DeviceUtils.getLilithLanguageCode(SDKConfig.locale)
            )
            .addQueryParameter("open_id", user.userInfo.gmOpenId)
            .addQueryParameter("vip_sdk_version", AppUtils.getSDKVersionName(activity))
            .addQueryParameter("vip_sdk_platform", "android")
            .addQueryParameter("orientation", "portrait")
            .addQueryParameter("server_id", accountService.getCurrentRoleInfo()?.serverId?.toString())
            .addQueryParameter("role_name", accountService.getCurrentRoleInfo()?.roleName)
            .addQueryParameter("source", source)
            .build()

        // Only a failure to start the activity maps to START_ACTIVITY_ERROR.
        try {
            activity.startActivity(
                Intent(activity, LilithVipV2Activity::class.java)
                    .putExtra("extra_params", WebViewParams(httpUrl.toString()).apply {
                        title = ""
                        orientation = 1
                    } as Serializable)
            )
        } catch (e: Exception) {
            LLog.e(TAG, "startActivity error", e)
            return START_ACTIVITY_ERROR
        }

        return SUCCESS
    }

    /**
     * Polling needs a current user, a VIP API base and a lilithId, plus a reason to run: the VIP
     * entrance on with a page URL, or at least one registered callback. Example: entrance off and
     * no callbacks gives false even for a bound user.
     */
    private fun checkParams(): Boolean {
        val accountService =
            ServiceManager.getInstance().get(AccountService::class.java) ?: return false
        val user = accountService.currentUser ?: return false

        val hasVipApi = SDKConfig.configParams.getVipApi().isNullOrBlank().not()
        val hasLilithId = user.userInfo.getLilithId().isNullOrBlank().not()
        val hasVipUrl = SDKConfig.configParams.isShowVipEntrance
                && SDKConfig.configParams.vipWebViewUrl.isNullOrBlank().not()
        val hasRedPointCallback = vipRedPointCallbackList.isNotEmpty()

        return (hasVipApi && hasLilithId && (hasVipUrl || hasRedPointCallback))
    }
}
