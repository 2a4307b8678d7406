/*
 * Reports purchase orders for the signed-in account on a recurring schedule and uploads purchase
 * log events. restart starts a ticker-driven job whose emissions each call processOrders, which
 * queries orders, optionally forwards them to ReporterCenter, commits their ids and logs each
 * stage through the private reportDapPurchaseLog. The job reference is the only mutable state and
 * is replaced under the object's lock. The public reportDapPurchaseLog sends one purchase through
 * the same upload path.
 */
package com.galnotra.sdk.report.purchase

import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.coroutine.tickerFlow
import com.galnotra.sdk.base.report.ReporterCenter
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.common.util.LLog
import java.util.HashMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.json.JSONArray
import org.json.JSONObject

/**
 * Purchase report management.
 * @suppress
 */
object PurchaseReportManager {
    private const val TAG = "PurchaseReportManager"
    /**
     * Holds the running ticker job so a later restart can cancel it before starting a new one.
     */
    private var job: Job? = null

    private val shouldReportToThirdParty: Boolean
        get() {
            val configParams = SDKConfig.configParams
            return configParams.isReportPurchaseFromDap
        }

    private val accountService: AccountService?
        get() = ServiceManager.getInstance().get(AccountService::class.java, null)

    @JvmStatic
    fun restart() {
        // The lock keeps concurrent restart calls from each launching a job, which would leave one
        // of them running with no reference to cancel it.
        synchronized(this) {
            job?.cancel()
            job = tickerFlow(300000L, 0L).onEach {
                processOrders()
            }.launchIn(GlobalScope)
        }
    }

    private suspend fun processOrders() {
        // NonCancellable lets a run that is already in progress finish its report and commit steps
        // even after restart cancels the job.
        withContext(NonCancellable) {
            try {
                val user = accountService?.currentUser ?: run {
                    LLog.i(TAG, "No user to report")
                    return@withContext
                }
                // A user without an appToken is sent with an empty token rather than aborting the
                // run.
                val authUser = PurchaseReportApi.AuthUser(
                    SDKConfig.configParams.appId,
                    user.appUid.toString(),
                    user.appToken ?: ""
                )
                val orders = PurchaseReportApi.queryOrders(authUser)
                if (orders.isEmpty()) {
                    LLog.i(TAG, "No orders to report")
                    return@withContext
                }

                val jsonArray = JSONArray(orders.map { order ->
                    JSONObject().apply {
                        put("currency", order.currency)
                        put("amount", order.amount)
                        put("order_id", order.orderId)
                    }
                })

                // The mmp_report log is written only after every order has been passed to
                // reportToThirdParty, so a throw there also skips it.
                if (shouldReportToThirdParty) {
                    // Report it to mmp.
                    reportToThirdParty(orders)
                    reportDapPurchaseLog("mmp_report", "v2", jsonArray)
                }

                // Committing happens after the optional third-party report, so any exception
                // before this point leaves the orders uncommitted and goes to the catch below.
                PurchaseReportApi.commitOrders(orders.map { it.orderId }, authUser)

                reportDapPurchaseLog("dap_commit", "v2", jsonArray)
            } catch (e: Exception) {
                // Errors are logged and swallowed, so the ticker job keeps running and the next
                // emission tries again.
                LLog.w(TAG, "processOrders failed", e)
            }
        }
    }

    /**
     * Wraps one purchase as a single-element orders array, for example currency "USD" and revenue
     * 1.99 with order_id omitted when blank.
     */
    @JvmStatic
    fun reportDapPurchaseLog(eventName: String, source: String, currency: String, revenue: Double, orderId: String) {
        LLog.d(TAG, "reportDapPurchaseLog single")
        val jsonArray = JSONArray()
        val orderItem = JSONObject().apply {
            put("currency", currency)
            put("amount", revenue)
            if (orderId.isNotBlank()) {
                put("order_id", orderId)
            }
        }
        jsonArray.put(orderItem)
        reportDapPurchaseLog(eventName, source, jsonArray)
    }


    private fun reportDapPurchaseLog(eventName: String, source: String, jsonArray: JSONArray) {
        // Nothing is uploaded when no user is signed in.
        if (accountService?.currentUser == null) {
            LLog.d(TAG, "reportDapPurchaseLog un login")
            return
        }
        LLog.d(TAG, "reportDapPurchaseLog for jsonArray")
        // The payload is serialized to a string because it is passed as the value of the
        // custom_content entry.
        val appuid = JSONObject().apply {
            put("app_uid", "${accountService?.currentUser?.appUid}")
            put("source", source)
            put("orders", jsonArray)
        }.toString()
        val customContent = HashMap<String, String?>().apply {
            put("custom_content", appuid)
        }
        LLog.uploadLogWithRootParams(eventName, "", customContent, false)
    }

    private fun reportToThirdParty(orders: List<PurchaseReportApi.Order>) {
        val reporter = ReporterCenter.getInstance()
        orders.forEach { order ->
            reporter.reportWithRevenue(
                "Purchase",
                "",
                order.currency,
                order.amount
            )
        }
    }
}
