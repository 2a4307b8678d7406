package com.galnotra.sdk.base.report

import android.app.Activity
import com.galnotra.sdk.CommonResultCallback
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.util.ReportUtil
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

private const val TAG = "ReportStrategy"

/**
 * How long the reporters' parameters (attribution ids, IPv6) may take before the reporters start
 * without them.
 */
private const val INIT_PARAMS_TIMEOUT_MILLIS = 5_000L

/**
 * Starts the reporters in their stages, then sends the reports that waited for them.
 */
internal suspend fun ReportStrategy.initReportersWithTimeoutAction(reporterCenter: ReporterCenter) {
    initAdjust(reporterCenter)
    if (withTimeoutOrNull(INIT_PARAMS_TIMEOUT_MILLIS) { initParams(reporterCenter) } == null) {
        LLog.w(TAG, "initParams timed out")
    }
    initParamsFinished.postValue(true)
    initOtherReporters(reporterCenter)
    initDapInfo(reporterCenter)
    notifyInitFinish()
    reportUnReportFuncs()
    LLog.d(TAG, "initReporters end")
}

internal fun ReportStrategy.startAppsFlyerAction(reporterCenter: ReporterCenter, activity: Activity) {
    reporterCenter.startAppsFlyer(activity)
}

/**
 * Sends, in order, every report that was held before the reporters were ready; runs for as long as
 * the process, taking the reports that still come that way.
 */
internal suspend fun ReportStrategy.reportUnReportFuncsAction() {
    for (function in unReportFuncs) {
        try {
            function.report()
        } catch (e: Exception) {
            LLog.e(TAG, "report fail", e)
        }
    }
}

/**
 * At home the reporters also take the OAID and the IPv6 address, both fetched at once.
 */
internal fun CoroutineScope.initParamsAction(reporterCenter: ReporterCenter) {
    LLog.d(TAG, "initParamsAction for ${reporterCenter.javaClass.simpleName}")
    launch { ReportStrategy.initOaId() }
    launch { ReportStrategy.initIpV6() }
}

internal fun ReportStrategy.ipv6Callback(continuation: CancellableContinuation<Boolean>) =
    CommonResultCallback { ip ->
        ReportUtil.ipV6.postValue(ip)
        safeResume(continuation, ip.isNotEmpty())
    }

internal fun ReportStrategy.firebaseIdCallback(continuation: CancellableContinuation<String>) =
    CommonResultCallback { firebaseId ->
        ReportUtil.putFirebaseId(SDKConfig.context, firebaseId)
        safeResume(continuation, firebaseId)
    }

/**
 * A report is made at once when the reporters are ready, else it waits for them.
 */
internal suspend fun ReportStrategy.sendAction(reportFunction: ReportFunction) {
    if (initFinished.value == true) {
        reportFunction.report()
    } else {
        unReportFuncs.send(reportFunction)
    }
}
