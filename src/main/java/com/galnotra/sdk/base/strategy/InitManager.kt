/*
 * Initializes the SDK in stages: fetches the parkway remote config on a background IO scope and
 * applies it to SDKRuntime. In builds with UI, it then shows the user agreement on the main thread
 * and, if the DouYin channel is enabled, initializes DouYin before reporting success. Builds
 * without UI report success right after the config is applied. On success, logging is configured
 * and the one-key login init is raced against a fixed delay before initSuccess is posted to
 * parkInitCallback on the UI thread. Each failure path ends in initFail with a string code.
 */
package com.galnotra.sdk.base.strategy

import android.app.Activity
import android.content.Context
import com.galnotra.sdk.LilithSDK
import com.galnotra.sdk.account.login.mno.MnoLoginManager
import com.galnotra.sdk.base.SDKRuntime
import com.galnotra.sdk.base.douyin.DouYinManager
import com.galnotra.sdk.base.util.awaitFirst
import com.galnotra.sdk.common.util.AppUtils
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.util.runOnUiThread
import com.galnotra.sdk.compliance.useragreement.ProtocolUI
import com.galnotra.sdk.compliance.useragreement.UserAgreementStatus
import com.galnotra.sdk.core.async.GeneralException
import com.galnotra.sdk.parkway.GetParkwayConfigException
import com.galnotra.sdk.parkway.ParkwayConfigManager
import com.galnotra.sdk.presetdata.PresetDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object InitManager {

    private const val TAG = "InitManager"
    /**
     * The longest time, in milliseconds (3,000), that onInitSuccessTask2 waits while racing the
     * one-key login init in onInitSuccess.
     */
    private const val MNO_INIT_TIMEOUT_MILLIS = 3_000L

    /**
     * The SupervisorJob keeps a failed init job from cancelling the scope, so a later call to
     * initParkWayConfigInfo can still launch.
     */
    private val initScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * 首先initParkWay，成功后加载配置信息
     */
    fun initParkWayConfigInfo(activity: Activity?, parkWayEnvId: String): Job = initScope.launch {
        LLog.d(TAG, "initParkWay: $parkWayEnvId ${System.currentTimeMillis()}")
        // A GetParkwayConfigException reports its own errCode, and any other throwable maps to
        // "-1". Returning ends the job, so polling and config assignment never run without a
        // fetched config.
        val pair = try {
            ParkwayConfigManager.getConfig(parkWayEnvId)
        } catch (e: GetParkwayConfigException) {
            LLog.e(TAG, "get parkway config fail", e)
            onInitFail(e.errCode)
            return@launch
        } catch (e: Throwable) {
            LLog.e(TAG, "get parkway config fail", e)
            onInitFail("-1")
            return@launch
        }

        // 配置拉完后启动定时拉取配置的定时器
        ParkwayConfigManager.scheduleRemoteConfigPolling()

        val parkwayConfig = pair.parkwayConfig
        val reportConfig = pair.reportConfig
        val sdkRuntime = SDKRuntime.getInstance()

        // 通知准备阶段执行
        PresetDataManager.notifyInitFinish()

        // 赋值
        sdkRuntime.initParkWaySwitch(sdkRuntime.writableConfigInfo, parkwayConfig)
        // This must run before showProtocolIfNeeded, which reads isDouYinChannelAvailable from
        // configParmsInfo.
        sdkRuntime.initConfigInfo(sdkRuntime.configParmsInfo, parkwayConfig)
        sdkRuntime.initReportJsonInfo(sdkRuntime.configParmsInfo, reportConfig)
        sdkRuntime.initDependencies(sdkRuntime.isForeign)
        AppUtils.showDebugInfo(sdkRuntime.applicationContext)

        // Builds without UI skip both the agreement and the DouYin steps.
        if (LilithSDK.getInstance().isWithoutUIVersion) {
            onInitSuccess()
        } else {
            // 展示用户协议
            showProtocolIfNeeded(activity)
        }
    }

    /**
     * Runs on a fresh MainScope because the agreement UI needs the main thread. This object keeps
     * no reference to that scope, so it never cancels it.
     */
    private fun showProtocolIfNeeded(activity: Activity?): Job = MainScope().launch {
        val code = try {
            ProtocolUI.showProtocolIfNeeded(SDKRuntime.getInstance().applicationContext)
        } catch (e: Exception) {
            handleShowProtocolError(e)
            return@launch
        }
        // If the agreement is not accepted, neither initSuccess nor initFail fires, so the caller
        // gets no callback.
        if (code != UserAgreementStatus.ACCEPTED) {
            // 协议未同意，暂不初始化
            return@launch
        }

        if (SDKRuntime.getInstance().configParmsInfo.isDouYinChannelAvailable) {
            if (activity == null) {
                // DouYin init needs an Activity, so a missing one reports the fixed code
                // "10001002" instead.
                onInitFail("10001002")
                return@launch
            }
            DouYinManager.douYinInit(activity) { isSuccess, resultCode, _ ->
                if (isSuccess) {
                    onInitSuccess()
                } else {
                    onInitFail("$resultCode")
                }
            }
        } else {
            onInitSuccess()
        }
    }

    /**
     * Makes the operator's one-key login ready.
     */
    private suspend fun onInitSuccessTask1(context: Context) = withContext(Dispatchers.IO) {
        MnoLoginManager.getInstance().initAsync(context)
    }

    /**
     * Bounds how long init success waits for the one-key login.
     */
    private suspend fun onInitSuccessTask2() = delay(MNO_INIT_TIMEOUT_MILLIS)

    private fun handleShowProtocolError(e: Exception) {
        LLog.e(TAG, "showProtocol error", e)
        // A GeneralException supplies its errCode, and any other exception becomes "-1", matching
        // the parkway fallback.
        onInitFail((if (e is GeneralException) e.errCode else -1).toString())
    }

    private fun onInitSuccess() {
        LLog.d(TAG, "onParkwayInitSuccess")

        val context: Context = SDKRuntime.getInstance().applicationContext
        val configParmsInfo = SDKRuntime.getInstance().configParmsInfo
        LLog.setDebug(context, configParmsInfo.isSDKDebug)
        LLog.setSLSLogLevel(configParmsInfo.slsLogLevel)

        MainScope().launch {
            if (!LilithSDK.getInstance().isWithoutUIVersion) {
                // 初始化上报模块
                LilithSDK.getInstance().initSDKReportCenter()

                // Task two only finishes after 3,000 ms, so if awaitFirst returns on the first
                // finished deferred, the wait is capped there. Errors are logged and swallowed, so
                // success is still reported.
                try {
                    listOf(
                        async { onInitSuccessTask1(context) },
                        async { onInitSuccessTask2() },

                    ).awaitFirst()
                } catch (e: Throwable) {
                    LLog.e(TAG, "init mno login error", e)
                }
            }

            // Reached in both modes, including after a caught one-key login error.
            LLog.e(TAG, "=== park int initSuccess ===")
            runOnUiThread {
                LilithSDK.getInstance().parkInitCallback?.initSuccess()
            }
        }
    }

    private fun onInitFail(errorCode: String?) {
        LLog.d(TAG, "onParkwayInitFail: $errorCode")
        runOnUiThread {
            // A null code is passed as an empty string. If no parkInitCallback is set, the failure
            // is dropped.
            LilithSDK.getInstance().parkInitCallback?.initFail(errorCode ?: "")
        }
    }

}
