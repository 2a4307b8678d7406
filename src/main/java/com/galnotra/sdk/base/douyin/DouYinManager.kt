/*
 * Routes DouYin calls to one of two implementations created by reflection on first use: the
 * channel service or the cloud-game service. If a class cannot be loaded, a do-nothing version is
 * used instead. The lifecycle, login and pay methods forward only when exactly one of the two is
 * valid. If both are valid they log and call neither, and if neither is valid nothing happens.
 * Cloud-game queries skip that check and go straight to the cloud-game instance. Exceptions in the
 * dispatching methods are logged and swallowed, so the manager itself never invokes a callback on
 * failure.
 */
package com.galnotra.sdk.base.douyin

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.observer.Observables
import com.galnotra.sdk.common.util.FileUtils
import com.galnotra.sdk.common.util.LLog

import org.json.JSONObject

internal object DouYinManager {

    internal var TAG = DouYinManager::class.java.simpleName

    /**
     * Every assignment, even to null or to the same value, publishes command 61 on the public
     * observable and logs the value. Reading the property does not notify.
     */
    var cloudDeviceInfo: JSONObject? = null
        set(value) {
            field = value
            // need dispatch a msg to notify others
            Observables.getPublic().notifyCmd(61)
            LLog.reportTraceDebugLog(TAG, "DouYin Set Cloud DeviceInfo $value")
        }

    /**
     * Lazy, so reflection runs only once. Any Throwable, including a missing class or a failed
     * cast, yields NullDouYinChannel, whose isValid is false, so the channel branch is never
     * taken.
     */
    private val channelInstance: DouYinBaseService by lazy {
        try {
            Class.forName("com.galnotra.sdk.base.strategy.pay.douyin.DouYinProxy").newInstance() as DouYinBaseService
        } catch (e: Throwable) {
            LLog.w(TAG, "Failed To Load DouYin Channel Service, Use NullDouYinChannel Instead")
            NullDouYinChannel()
        }
    }

    /**
     * Same pattern for the cloud game. The fallback NullDouYinCloudGame ignores every call and
     * returns false from isRunningCloud.
     */
    private val cloudGameInstance: DouYinCloudGameService by lazy {
        try {
            Class.forName("com.galnotra.sdk.cloudgame.douyin.DouYinCloudGameImpl").newInstance() as DouYinCloudGameService
        } catch (e: Throwable) {
            LLog.w(TAG, "Failed To Load DouYin CloudGame Service, Use NullDouYinCloudGame Instead")
            NullDouYinCloudGame()
        }
    }

    /**
     * Every dispatcher below tests the both-valid case first, so a build with both implementations
     * valid starts neither of them.
     */
    fun douYinOnCreate() {
        try {
            if (douYinChannelIsValid() && douYinCloudGameIsValid()) {
                // Only this dispatcher logs the both-valid case with LLog.re instead of LLog.d.
                LLog.re(TAG, "Channel and CloudGame Both Valid, Please Check It")
            } else if (douYinChannelIsValid()) {
                channelInstance.onCreate()
            } else if (douYinCloudGameIsValid()) {
                cloudGameInstance.onCreate()
            }
        } catch (e: Exception) {
            LLog.d(TAG, "create dou_yin fail ${e.message}")
        }
    }

    fun douYinInit(activity: Activity?, callback: DouYinResultCallback) {
        try {
            if (douYinChannelIsValid() && douYinCloudGameIsValid()) {
                LLog.d(TAG, "Channel and CloudGame Both Valid, Please Check It")
            } else if (douYinChannelIsValid()) {
                channelInstance.init(activity, callback)
            } else if (douYinCloudGameIsValid()) {
                cloudGameInstance.init(activity, callback)
            }
        } catch (e: Exception) {
            LLog.d(TAG, "init dou_yin fail ${e.message}")
        }
    }

    fun douYinSetGameActivity(activity: Activity?) {
        try {
            if (douYinChannelIsValid() && douYinCloudGameIsValid()) {
                LLog.d(TAG, "Channel and CloudGame Both Valid, Please Check It")
            } else if (douYinChannelIsValid()) {
                channelInstance.setGameActivity(activity)
            } else if (douYinCloudGameIsValid()) {
                cloudGameInstance.setGameActivity(activity)
            }
        } catch (e: java.lang.Exception) {
            LLog.e(TAG, "setGameActivity exception: $e")
        }
    }

    fun douYinLoginByGameAccount(activity: Activity, callback: DouYinResultCallback) {
        try {
            if (douYinChannelIsValid() && douYinCloudGameIsValid()) {
                LLog.d(TAG, "Channel and CloudGame Both Valid, Please Check It")
            } else if (douYinChannelIsValid()) {
                channelInstance.loginByGameAccount(activity, callback)
            } else if (douYinCloudGameIsValid()) {
                cloudGameInstance.loginByGameAccount(activity, callback)
            }
        } catch (e: Exception) {
            LLog.d(TAG, "login dou_yin fail ${e.message}")
        }
    }

    fun douYinRequestPay(
        activity: Activity,
        payValue: Int,
        payName: String?,
        payDesc: String?,
        payContext: String?,
        currency: String?,
        goodsId: String?,
        notifyArea: String?
    ) {
        // Logs the amount and context before dispatch, so the trace appears even when nothing is
        // valid or the call throws.
        LLog.reportTraceDebugLog(TAG, "douYinRequestPay, params = $payValue, context = $payContext")

        try {
            if (douYinChannelIsValid() && douYinCloudGameIsValid()) {
                LLog.d(TAG, "Channel and CloudGame Both Valid, Please Check It")
            } else if (douYinChannelIsValid()) {
                channelInstance.requestPay(activity, payValue, payName, payDesc, payContext, currency, goodsId, notifyArea)
            } else if (douYinCloudGameIsValid()) {
                cloudGameInstance.requestPay(activity, payValue, payName, payDesc, payContext, currency, goodsId, notifyArea)
            }
        } catch (e: Exception) {
            LLog.d(TAG, "pay dou_yin fail ${e.message}")
        }
    }

    /**
     * There is no validity check or try/catch here. Without the cloud-game class the call reaches
     * NullDouYinCloudGame and does nothing. Exceptions from a real implementation propagate to the
     * caller.
     */
    fun getCloudGameToken(callback: DouYinResultCallback?) {
        cloudGameInstance.getCloudGameToken(callback)
    }

    fun isRunningCloud(): Boolean {
        return cloudGameInstance.isRunningCloud()
    }

    fun getCloudDeviceInfo(callback: DouYinResultCallback?) {
        cloudGameInstance.getCloudDeviceInfo(callback)
    }

    fun exitCloudGame() {
        cloudGameInstance.exitCloudGame()
    }

    fun douYinChannelIsValid(): Boolean {
        return check(channelInstance)
    }

    fun douYinCloudGameIsValid(): Boolean {
        // This is an upcast, since DouYinCloudGameService extends DouYinBaseService.
        return check(cloudGameInstance as DouYinBaseService)
    }

    /**
     * Valid requires three things: an SDK context, instance.isValid, and a config.json asset with
     * a non-empty app_id. The asset is reread on every call. For example, with a null channel and
     * a valid cloud game, a dispatcher runs check three times but reads the asset once, because
     * the null channel stops at isValid.
     */
    private fun check(instance: DouYinBaseService): Boolean {
        SDKConfig.context ?: return false
        if (!instance.isValid()) {
            return false
        }

        val jsonObject = FileUtils.loadJSONFromAsset(SDKConfig.context!!, "config.json")
        // org.json getString throws when app_id is absent. Inside the dispatchers that is caught
        // as an Exception and logged.
        return jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("app_id"))
    }
}
