/*
 * Starts the SDK's analytics reporters and gathers the identifiers they need, without blocking the
 * caller. Reporter components are looked up in a ReporterCenter by integer index and initialised
 * in ranges. Callback-based services are turned into suspend calls through continuations, which
 * are resumed with safeResume. Public entry points launch coroutines and return at once, handing
 * the real work to the matching Action functions. Failures are logged and never rethrown.
 */
package com.galnotra.sdk.base.report

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.handler.HandlerFactory
import com.galnotra.sdk.base.handler.IPv6Handler
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.util.ReportUtil
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object ReportStrategy {
    private const val TAG = "ReportStrategy"

    /**
     * Set only through postValue, so notifyInitFinish can be called from any thread; LiveData
     * delivers the value to observers on the main thread.
     */
    val initFinished = MutableLiveData<Boolean>()
    internal val initParamsFinished = MutableLiveData<Boolean>()
    /**
     * Created with no capacity, so this is a rendezvous channel: a send suspends until a receiver
     * takes the function.
     */
    internal val unReportFuncs = Channel<ReportFunction>()

    fun initReportersWithTimeout(reporterCenter: ReporterCenter) {
        LLog.d(TAG, "initReporters begin")
        try {
            // The catch only covers launching the coroutine; exceptions thrown inside
            // initReportersWithTimeoutAction are not caught here.
            GlobalScope.launch {
                initReportersWithTimeoutAction(reporterCenter)
            }
        } catch (e: Exception) {
            LLog.re(TAG, "initReportersWithTimeout: fail $e")
        }
    }

    fun notifyInitFinish() {
        initFinished.postValue(true)
    }

    fun startAppsFlyer(activity: Activity, reporterCenter: ReporterCenter) {
        CoroutineScope(Dispatchers.Main).launch {
            startAppsFlyerAction(reporterCenter, activity)
        }
    }

    internal fun initAdjust(reporterCenter: ReporterCenter) {
        LLog.d(TAG, "initAdjust: ")
        initReportersInRange(reporterCenter, 2, 2)
    }

    internal fun reportUnReportFuncs() {
        CoroutineScope(Dispatchers.Main).launch {
            reportUnReportFuncsAction()
        }
    }


    internal fun initOtherReporters(reporterCenter: ReporterCenter) {
        // The range is inclusive, so this covers the nine indices 4 through 12.
        initReportersInRange(reporterCenter, 4, 12)
    }

    private fun initReportersInRange(
        reporterCenter: ReporterCenter,
        begin: Int,
        end: Int
    ) {
        // Each index has its own try, so one failing component does not stop the rest. A null
        // component is skipped, and onCreate runs before setOwner.
        for (i in begin .. end) {
            try {
                val component = reporterCenter.getComponent(i)
                component?.onCreate()
                component?.setOwner(reporterCenter)
            } catch (e: Exception) {
                LLog.e(TAG, "initReportersInRange: ex ${e.message}")
            }
        }
    }

    internal suspend fun initParams(reporterCenter: ReporterCenter) {
        LLog.d(TAG, "initParams: ")
        // Foreign builds fetch the Firebase ID and Facebook attribution. Otherwise coroutineScope
        // waits until every child launched by initParamsAction has finished before it returns.
        if (SDKConfig.isForeign) {
            initFirebaseId()
            ReportUtil.getFacebookAttributionInfo(SDKConfig.context)
        } else {
            coroutineScope {
                initParamsAction(reporterCenter)
            }
        }
    }

    internal suspend fun initOaId() {
        try {
            val context = SDKConfig.context
            if (context == null) {
                return
            }
            // Returns quietly when no OaidService implementation is registered.
            val oaidService = ServiceManager.getInstance().get(OaidService::class.java)
                ?: return
            val result = oaidService.initOaid(context)
        } catch (e: Exception) {
            LLog.d(TAG, "initOaId: fail", e)
        }
    }

    internal suspend fun initIpV6() {
        try {
            // Suspends until the IPv6 query callback resumes the continuation.
            suspendCancellableCoroutine<Boolean> { continuation ->
                val ipv6Callback = ipv6Callback(continuation)
                HandlerFactory.get(IPv6Handler::class.java).queryIPv6(ipv6Callback)
            }
        } catch (e: Exception) {
            LLog.d(TAG, "initIpV6: fail", e)
        }
    }

    internal fun initDapInfo(reporterCenter: ReporterCenter) {
        // 1 until 13 covers indices 1 to 12. Unlike initReportersInRange, the first exception
        // stops the loop through break.
        for (i in 1 until 13) {
            try {
                val component = reporterCenter.getComponent(i)
                component?.onCreateOtherInfo(SDKConfig.context)
            } catch (e: Exception) {
                LLog.d(TAG, "initDapInfo: fail", e)
                break
            }
        }
    }

    private suspend fun initFirebaseId() {
        try {
            suspendCancellableCoroutine<String> { continuation ->
                val firebaseService =
                    ServiceManager.getInstance().get(FirebaseService::class.java)
                if (firebaseService != null) {
                    val callback = firebaseIdCallback(continuation)
                    firebaseService.initFirebaseId(SDKConfig.context, callback)
                } else {
                    // Resumes at once so the coroutine does not hang when no Firebase service is
                    // registered.
                    safeResume(continuation, "")
                }
            }
        } catch (e: Exception) {
            LLog.d(TAG, "initFirebaseId: fail", e)
        }
    }

    fun send(reportFunction: ReportFunction) {
        try {
            // Each call makes a new IO scope that is not tied to any lifecycle, so sends are not
            // cancelled with the caller.
            CoroutineScope(Dispatchers.IO).launch {
                sendAction(reportFunction)
            }
        } catch (e: Exception) {
            LLog.d(TAG, "send: fail", e)
        }
    }

    internal fun <T> safeResume(continuation: CancellableContinuation<in T>, result: T, extra: (() -> Unit)? = null) {
        try {
            // Resuming a continuation that is already resumed or cancelled would throw, so this
            // check guards late or repeated callbacks. extra runs only when the resume actually
            // happened.
            if (continuation.isActive) {
                continuation.resume(result)
                extra?.invoke()
            }
        } catch (e: Exception) {
            LLog.d(TAG, "safeResume fail", e)
        }
    }
}
