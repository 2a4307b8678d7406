/*
 * Runs third-party payment: plain charges, scan-to-pay QR orders, order status queries, and
 * signing, querying and cancelling a pay agreement. Each entry point parks the caller's callback
 * in its own CallbackRegistry to get a numeric callId. It sends that id as "call_id" in a request
 * map to a handler from HandlerFactory and returns at once. The answer arrives later through one
 * of the three observers registered in init, which reads call_id back from the returned attrs to
 * complete the right caller. A charge takes two rounds: preCheck runs a local under-age test and
 * then a server pre-check, and preCheckObserver then picks the QR path or the strategy path.
 * mActivity, mPayInfo and mCurrentRequest are shared per-instance slots that the entry points
 * write and the later rounds read.
 */
package com.galnotra.sdk.payment.tpp

import android.app.Activity
import android.text.TextUtils
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.handler.HandlerFactory
import com.galnotra.sdk.base.observer.Observables
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy
import com.galnotra.sdk.common.constant.PayType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.CallbackRegistry
import com.galnotra.sdk.core.async.EmptyTask
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.core.async.ValueHolderTask
import com.galnotra.sdk.core.async.cancellableTask
import com.galnotra.sdk.core.async.onMainThread
import com.galnotra.sdk.payment.dependency.PayDependencyManager
import com.galnotra.sdk.payment.prsetdata.PresetDataService
import com.galnotra.sdk.payment.prsetdata.PresetDataServiceImpl
import com.galnotra.sdk.payment.tpp.internal.handler.PayContractHandler
import com.galnotra.sdk.payment.tpp.internal.handler.PayOrderStatusHandler
import com.galnotra.sdk.payment.tpp.internal.handler.PayPreCheckHandler
import com.galnotra.sdk.payment.tpp.internal.handler.PayPreScanHandler
import com.galnotra.sdk.payment.tpp.internal.handler.PayPreScanListener
import com.galnotra.sdk.payment.tpp.internal.observer.PayContractObserver
import com.galnotra.sdk.payment.tpp.internal.observer.PayOrderStatusObserver
import com.galnotra.sdk.payment.tpp.internal.observer.PreCheckObserver
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * 内部TPP支付服务接口
 * */
class TppServiceImpl : TppService, PresetDataService {
    internal val tag = TppServiceImpl::class.java.simpleName

    /**
     * Parameters handed to the pay strategy by setInitInfo. initPayInfo rebuilds it from scratch,
     * so it holds only the most recently initialised request. Values are null where the request's
     * fields are null.
     */
    private val mPayInfo: HashMap<String, String?> = HashMap()
    /**
     * Written by requestPayAsync, requestScanToPayOrderAsync and requestAgreementPaySignAsync, and
     * read when goCharge and onSignSuccess build a strategy. Because it is lateinit, reading it
     * before any of those has run throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: Activity

    /**
     * There is one registry per kind of answer. A callId from newCall waits only in the registry
     * that made it, which is how callPayError and preCheckObserver tell a plain charge from a scan
     * order.
     */
    internal val tppCallbackRegistry: CallbackRegistry<TppPayResult, Unit> = CallbackRegistry()
    private val scanCallbackRegistry: CallbackRegistry<TppScanToPayOrder, Unit> = CallbackRegistry()
    private val scanOrderCallbackRegistry: CallbackRegistry<Int, Unit> = CallbackRegistry()
    private val payContractCallbackRegistry: CallbackRegistry<TppPaymentAgreementSignStatus,Unit> = CallbackRegistry()
    internal val payContractSignCallbackRegistry: CallbackRegistry<Unit, Unit> = CallbackRegistry()
    private val payContractUnSignCallbackRegistry: CallbackRegistry<Unit, Unit> = CallbackRegistry()

    /**
     * Fallback request for goScanCharge when mRequests no longer holds the callId.
     */
    private var mCurrentRequest: TppPaymentRequest? = null
    // Call ids come from one counter shared by every registry, so one map holds both kinds.
    private val mRequests: MutableMap<String, TppPaymentRequest> = ConcurrentHashMap()

    /**
     * Returns the pay types to offer, by priority. A valid virtual pay type hides all the others,
     * and a cloud game offers only TYPE_ALI without asking PayDependencyManager. Otherwise each
     * valid provider adds its whole family: ALI adds three types and WECHAT adds two. With no
     * valid provider the list is empty. Example: with only WECHAT valid the result is TYPE_WECHAT
     * and TYPE_WECHAT_SCAN, in PayType's natural order.
     */
    override fun getAvailablePayTypes(): List<PayType> {
        val availablePayTypes: MutableList<PayType> = mutableListOf()
        if (PayDependencyManager.getInstance().isPayValid(PayType.TYPE_VIRTUAL)) {
            availablePayTypes.add(PayType.TYPE_VIRTUAL)
            return availablePayTypes
        }

        if (SDKConfig.isCloudGame) {
            availablePayTypes.add(PayType.TYPE_ALI)
            return availablePayTypes
        }

        if (PayDependencyManager.getInstance().isPayValid(PayType.TYPE_ALI)) {
            availablePayTypes.add(PayType.TYPE_ALI)
            availablePayTypes.add(PayType.TYPE_ALI_ACL)
            availablePayTypes.add(PayType.TYPE_ALI_SCAN)
        }
        if (PayDependencyManager.getInstance().isPayValid(PayType.TYPE_WECHAT)) {
            availablePayTypes.add(PayType.TYPE_WECHAT)
            availablePayTypes.add(PayType.TYPE_WECHAT_SCAN)
        }
        // Only this branch is sorted, because each early return holds a single item.
        return availablePayTypes.sorted()
    }

    override fun requestPayAsync(
        activity: Activity?,
        request: TppPaymentRequest?, callback: ResultCallback<TppPayResult, Unit>?
    ): Task {
        // Starts a charge: on valid input it records the request, gets a callId from
        // tppCallbackRegistry and runs preCheck. The result comes later through preCheckObserver
        // and the strategy listener, never from this method. Any null argument answers 50000006 at
        // once. The returned ValueHolderTask wraps the main-thread callback and, unlike the scan
        // entry point's task, is not built from the registry call.
        val wrapCallback = callback?.onMainThread()
        val taskObject = ValueHolderTask<Any?>(wrapCallback)
        try {
            if (request != null && callback != null && activity != null) {
                LLog.reportTraceDebugLog(
                    tag, "value = ${request.value}, "
                            + "name = ${request.name}, "
                            + "desc = ${request.desc}, "
                            + "type = ${request.type}, "
                            + "ext = ${request.ext}, "
                            + "goodsId = ${request.goodsId}"
                )
                // mActivity, mCurrentRequest and mPayInfo are single per-instance slots, and the
                // last request wins. Each request is also kept by its callId, so goCharge and
                // goScanCharge use the data of the request being paid after the pre-check round
                // trip.
                this.mActivity = activity
                this.mCurrentRequest = request
                initPayInfo(request)

                val task = tppCallbackRegistry.newCall(callback)
                // Keyed by the string form of callId, the same form sent as call_id. This lets the
                // observer take back this exact request even after a later call has overwritten
                // mCurrentRequest.
                mRequests[task.callId.toString()] = request
                preCheck(task.callId.toString(), request.value, request.type)

            } else {
                LLog.e(tag, "request or activity or callback is null")
                callback?.onComplete(
                    CallResult.Error(50000006, "", Unit)
                )
            }
        } catch (e: Exception) {
            LLog.re(tag, "requestPayAsync : $e")
        }
        return taskObject
    }

    /**
     * Runs the same pre-check round as requestPayAsync, but the callback waits in
     * scanCallbackRegistry, which later sends preCheckObserver down the QR path. Cancelling the
     * returned task cancels the registry call. Invalid input answers 50000006 and returns
     * EmptyTask.
     */
    override fun requestScanToPayOrderAsync(
        activity: Activity?, request: TppPaymentRequest?,
        callback: ResultCallback<TppScanToPayOrder, Unit>?
    ): Task {
        try {
            val wrapCallback = callback?.onMainThread()
            if (request != null && wrapCallback != null && activity != null) {
                LLog.reportTraceDebugLog(
                    tag, "value = ${request.value}, "
                            + "type = ${request.type}, "
                            + "ext = ${request.ext}"
                )
                this.mActivity = activity
                this.mCurrentRequest = request
                initPayInfo(request)
                val task = scanCallbackRegistry.newCall(wrapCallback)
                mRequests[task.callId.toString()] = request
                preCheck(task.callId.toString(), request.value, request.type)
                return cancellableTask { task.cancel() }
            } else {
                LLog.e(tag, "request is null")
                wrapCallback?.onComplete(
                    CallResult.Error(50000006, "", Unit)
                )
                return EmptyTask
            }
        } catch (e: Exception) {
            LLog.re(tag, "requestScanToPayOrderAsync : $e")
        }
        return EmptyTask
    }

    /**
     * Asks for one order's status: it registers in scanOrderCallbackRegistry and sends orderNo
     * with call_id, and scanOrderObserver answers with the status int. A null orderNo is passed on
     * unchanged. Only a null callback is refused, and then it is just logged.
     */
    override fun queryOrderStatusAsync(
        orderNo: String?,
        callback: ResultCallback<Int, Unit>?
    ): Task {
        val wrapCallback = callback?.onMainThread()
        val taskObject = ValueHolderTask<Any?>(wrapCallback)
        try {
            if (callback == null) {
                LLog.e(tag, "callback is null")
            } else {
                LLog.reportTraceDebugLog(tag, "orderNo = $orderNo")
                val task = scanOrderCallbackRegistry.newCall(callback)
                val hashMap = HashMap<String, String>()
                hashMap["call_id"] = task.callId.toString()
                val payOrderStatusHandler =
                    HandlerFactory.get(PayOrderStatusHandler::class.java) as PayOrderStatusHandler
                payOrderStatusHandler.sendPayOrderStatus(orderNo, hashMap)
            }
        } catch (e: Exception) {
            LLog.re(tag, "queryOrderStatusAsync: $e")
        }
        return taskObject
    }

    /**
     * Answers 50000005 at once, without registering, when TYPE_ALI_SIGN_CONTRACT is not valid.
     * Otherwise it queries TYPE_ALI's contract and lets payContractObserver.onQuerySuccess map the
     * returned status.
     */
    override fun queryAgreementPaySignStatusAsync(callback: ResultCallback<TppPaymentAgreementSignStatus, Unit>?): Task {
        val wrapCallback = callback?.onMainThread()
        val taskObject = ValueHolderTask<Any?>(wrapCallback)
        try {
            if (callback == null) {
                LLog.e(tag, "callback is null")
            } else {
                if (!PayDependencyManager.getInstance()
                        .isPayValid(PayType.TYPE_ALI_SIGN_CONTRACT)
                ) {
                    (taskObject.value as ResultCallback<TppPaymentAgreementSignStatus, Unit>?)?.onComplete(
                        CallResult.Error(50000005, "", Unit)
                    )
                } else {
                    val task = payContractCallbackRegistry.newCall(callback)
                    val hashMap = HashMap<String, String>()
                    hashMap["call_id"] = task.callId.toString()
                    val payContractHandler =
                        HandlerFactory.get(PayContractHandler::class.java) as PayContractHandler
                    payContractHandler.queryContractStatus(PayType.TYPE_ALI, hashMap)
                }
            }
        } catch (e: Exception) {
            LLog.re(tag, "queryAgreementPaySignStatusAsync : $e")
        }
        return taskObject
    }

    /**
     * Signing takes two rounds. The handler's signContract fetches an order string, then
     * onSignSuccess builds a strategy on mActivity and signs with it. A null activity or callback
     * answers 50000006.
     */
    override fun requestAgreementPaySignAsync(
        activity: Activity?,
        callback: ResultCallback<Unit, Unit>?
    ): Task {
        val wrapCallback = callback?.onMainThread()
        val taskObject = ValueHolderTask<Any?>(wrapCallback)
        try {
            if (activity == null || callback == null) {
                LLog.e(tag, "activity or callback is null")
                callback?.onComplete(
                    CallResult.Error(50000006, "", Unit)
                )
            } else {
                LLog.reportTraceDebugLog(tag, "requestAgreementPaySignAsync")
                // This must be set before signContract is sent, because onSignSuccess reads it to
                // build the strategy.
                mActivity = activity
                val task = payContractSignCallbackRegistry.newCall(callback)
                val hashMap = HashMap<String, String>()
                hashMap["call_id"] = task.callId.toString()
                val payContractHandler =
                    HandlerFactory.get(PayContractHandler::class.java) as PayContractHandler
                payContractHandler.signContract(PayType.TYPE_ALI, hashMap)
            }
        } catch (e: Exception) {
            LLog.re(tag, "requestAgreementPaySignAsync : $e")
        }
        return taskObject
    }

    /**
     * Cancels TYPE_ALI's agreement; onUnSignSuccess or onUnSignFail answers through
     * payContractUnSignCallbackRegistry. A null callback is only logged.
     */
    override fun cancelAgreementPaySignAsync(callback: ResultCallback<Unit, Unit>?): Task {
        val wrapCallback = callback?.onMainThread()
        val taskObject = ValueHolderTask<Any?>(wrapCallback)
        try {
            if (callback == null) {
                LLog.e(tag, "activity or callback is null")
            } else {
                LLog.reportTraceDebugLog(tag, "cancelAgreementPaySignAsync")
                val task = payContractUnSignCallbackRegistry.newCall(callback)
                val hashMap = HashMap<String, String>()
                hashMap["call_id"] = task.callId.toString()
                val payContractHandler =
                    HandlerFactory.get(PayContractHandler::class.java) as PayContractHandler
                payContractHandler.unSignContract(PayType.TYPE_ALI, hashMap)
            }
        } catch (e: Exception) {
            LLog.re(tag, "cancelAgreementPaySignAsync: $e")
        }
        return taskObject
    }

    /**
     * Strategy path of a charge: it builds the strategy for type on mActivity with the listener,
     * feeds it mPayInfo and starts pay(), and the listener completes the tpp call. A null type or
     * listener returns silently. An exception answers 50000004 through the listener.
     */
    private fun goCharge(type: PayType?, listener: BasePayStrategy.PayListener?) {

        if (listener == null || type == null) {
            return
        }

        try {
            // If no strategy is available for the type, the listener reports a failure.
            val strategy =
                PayDependencyManager.getInstance().getPayStrategy(mActivity, type, listener)
            if (strategy == null) {
                listener.onFail(50000005, null, null)
                return
            }
            // setInitInfo must come before pay(). preCheckObserver has just rebuilt mPayInfo for
            // this callId's request.
            strategy.setInitInfo(mPayInfo)
            strategy.pay()
        } catch (e: Exception) {
            LLog.re(tag, "goCharge: $e")
            listener.onFail(50000004, null, null)
        }
    }

    /**
     * 扫码支付
     */
    private fun goScanCharge(callId: String?) {

        if (callId == null) {
            return
        }

        try {
            val handler =
                HandlerFactory.get(PayPreScanHandler::class.java) as PayPreScanHandler
            // Takes this callId's request out of mRequests, falling back to mCurrentRequest when
            // it was already taken, and asks the server to pre-create the QR order. Both listener
            // methods answer scanCallbackRegistry.
            handler.preCreateScan(mRequests.remove(callId) ?: mCurrentRequest, emptyMap(), object : PayPreScanListener() {

                override fun onSuccess(
                    requestAttrs: Map<String, String>?,
                    data: JSONObject?
                ) {
                    try {
                        if (data == null) {
                            // A missing body reaches the caller as failure code -1.
                            onFail(requestAttrs, -1)
                            return
                        }
                        // getString and getLong throw when a key is missing, and the catch below
                        // then only logs.
                        val serial = data.getString("serial")
                        val qrCode = data.getString("qr_code")
                        val expireTime = data.getLong("expire_time")
                        // expire_time is in seconds, and 0 or less becomes -1. Example: an
                        // expire_time equal to the current time in seconds plus 300 gives a ttl of
                        // about 300,000 ms.
                        val expireAt = if (expireTime > 0L) expireTime * 1000 else -1L
                        // The floor of -1 means a past expiry, or -1 minus the clock, reports ttl
                        // -1 instead of a large negative number.
                        val ttl = (expireAt - System.currentTimeMillis()).coerceAtLeast(-1L)

                        LLog.reportTraceDebugLog(
                            tag, "preScanObserver success, " +
                                    "serial = $serial, qrCode = $qrCode, expireAt = $expireAt, ttl = $ttl"
                        )

                        scanCallbackRegistry.callSuccess(
                            callId.toLongOrNull(),
                            TppScanToPayOrder(
                                qrCode, serial, ttl
                            )
                        )
                    } catch (e: Exception) {
                        LLog.re(tag, "preScanObserver exception = $e")
                    }
                }

                override fun onFail(requestAttrs: Map<String, String>?, errCode: Int) {
                    scanCallbackRegistry.callError(callId.toLongOrNull(), errCode, "", Unit)
                    LLog.re(tag, "preScanObserver onFail = $errCode")
                }
            })
        } catch (e: Exception) {
            LLog.re(tag, "goScanCharge : $e")
        }
    }

    /**
     * Answers queryOrderStatusAsync. The body's list field is a JSON array in string form, and
     * each entry whose out_trade_no equals the serials attr completes the call with its status.
     */
    private val scanOrderObserver: PayOrderStatusObserver =
        object : PayOrderStatusObserver() {

            override fun onSuccess(requestAttrs: MutableMap<String, String>?, data: JSONObject?) {
                try {
                    // optString gives an empty string when list is absent, so only a null body
                    // returns here. An empty string makes JSONArray throw, and the catch then
                    // answers 50000004.
                    val list = data?.optString("list") ?: return
                    val orderInfo = JSONArray(list)
                    val length = orderInfo.length()
                    for (i in 0 until length) {
                        val jsonObject = orderInfo.getJSONObject(i)
                        // serials is read from the attrs passed back, and each entry that does not
                        // match is only logged.
                        val serial = requestAttrs?.get("serials")
                        if (serial != null && serial == jsonObject.optString("out_trade_no")) {
                            val status = jsonObject.optInt("status")
                            scanOrderCallbackRegistry.callSuccess(
                                requestAttrs?.get("call_id")
                                    ?.toLongOrNull(), status
                            )
                            LLog.reportTraceDebugLog(
                                tag,
                                "scanOrderObserver status = $status"
                            )
                        } else {
                            LLog.re(tag, "scan orderId is not match")
                        }
                    }
                } catch (e: Exception) {
                    LLog.re("queryOrderStatusAsync", "exception = $e")
                    scanOrderCallbackRegistry.callError(
                        requestAttrs?.get("call_id")?.toLongOrNull(),
                        50000004,
                        "",
                        Unit
                    )
                }
            }

            override fun onFail(requestAttrs: MutableMap<String, String>?, errCode: Int) {
                scanOrderCallbackRegistry.callError(
                    requestAttrs?.get("call_id")?.toLongOrNull(), errCode,
                    "", Unit
                )
            }
        }

    /**
     * 预校验支付接口callback
     * */
    private val preCheckObserver = object : PreCheckObserver() {
        // Second round of a charge: it resolves the pay type, then either goes on to pay or turns
        // the server's charge limit into an error for the caller.
        override fun onSuccess(requestAttrs: Map<String, String>, data: JSONObject) {
            val value = requestAttrs["pay_type"]
            // An unknown or missing pay_type number falls back to TYPE_NONE.
            var payType: PayType? = if (value != null) PayType.parseValue(value.toInt()) else null
            if (payType == null) {
                payType = PayType.TYPE_NONE
            }
            // amount is echoed back in TppPayResult, and is 0 when the attr is missing.
            val amount = requestAttrs["amount"]?.toInt() ?: 0
            val callId = requestAttrs["call_id"]
            // A callId waits only in the registry of the entry point that made it, so that
            // registry, not the pay type, decides whether the scan path or the strategy path runs.
            val scan = scanCallbackRegistry.isWaiting(callId?.toLongOrNull())
            // client_type_pay overrides whatever pay_type resolved to.
            if ("huabei" == requestAttrs["client_type_pay"]) {
                payType = PayType.TYPE_ALI_ACL
            } else if ("ali_scan" == requestAttrs["client_type_pay"]) {
                payType = PayType.TYPE_ALI_SCAN
            } else if ("wechat_scan" == requestAttrs["client_type_pay"]) {
                payType = PayType.TYPE_WECHAT_SCAN
            }

            // Only the literal normal lets the payment go on, and a missing charge_limit defaults
            // to normal.
            val chargeLimitLog = data.optString("charge_limit", "normal")
            if ("normal" == chargeLimitLog) {
                if (scan) {
                    goScanCharge(callId)
                } else {
                    val thirdPayListener =
                        object : BasePayStrategy.PayListener {
                            override fun onSuccess(
                                errCode: Int,
                                info: MutableMap<String, String>?,
                                strategy: BasePayStrategy?
                            ) {
                                LLog.d(tag, "thirdPayListener onSuccess")
                                tppCallbackRegistry.callSuccess(
                                    callId?.toLongOrNull(),
                                    TppPayResult(amount, payType)
                                )
                            }

                            override fun onFail(
                                errCode: Int,
                                info: MutableMap<String, String>?,
                                strategy: BasePayStrategy?
                            ) {
                                LLog.re(tag, "thirdPayListener onFail, errCode = $errCode")
                                tppCallbackRegistry.callError(
                                    callId?.toLongOrNull(),
                                    errCode,
                                    "",
                                    Unit
                                )
                            }
                        }
                    // Rebuilds mPayInfo from this callId's own request before goCharge reads it.
                    // If the entry is already gone, mPayInfo keeps whatever the last initPayInfo
                    // wrote.
                    callId?.let { mRequests.remove(it) }?.let { initPayInfo(it) }
                    goCharge(payType, thirdPayListener)
                }
            } else {
                LLog.reportTraceDebugLog(tag, "preCheckObserver : $chargeLimitLog")
                if (mActivity == null) {
                    LLog.re(tag, "preCheck activity is null")
                    return
                }

                // total_limited gives 50000001, single_limited 50000002, and any other limit value
                // 50000003. The code is also put in the message, e.g.
                // check_charge_limit(50000002).
                val errCode = when (chargeLimitLog) {
                    "total_limited" -> {
                        50000001
                    }
                    "single_limited" -> {
                        50000002
                    }
                    else -> {
                        50000003
                    }
                }
                callPayError(callId, errCode, "check_charge_limit($errCode)")
            }
        }

        // Server pre-check failure: the code goes to whichever registry holds call_id. A
        // non-numeric pay_type makes toInt throw, and that is only logged.
        override fun onFail(requestAttrs: Map<String, String>, errCode: Int) {
            try {
                val value = requestAttrs["pay_type"]
                val type = if (value != null) PayType.parseValue(value.toInt()) else null
                LLog.reportTraceDebugLog(tag, "preCheckObserver onFail, type = $type, errCode = $errCode")
                callPayError(requestAttrs["call_id"], errCode, "")
            } catch (e: Exception) {
                LLog.re(tag, "preCheckObserver onFail : $e")
            }
        }
    }

    /**
     * Answers the error to the caller of callId. Call ids are unique across registries, so only
     * the registry that holds it answers.
     */
    private fun callPayError(callId: String?, errCode: Int, errMsg: String) {
        tppCallbackRegistry.callError(callId?.toLongOrNull(), errCode, errMsg, Unit)
        scanCallbackRegistry.callError(callId?.toLongOrNull(), errCode, errMsg, Unit)
    }

    /**
     * 未成年充值限制校验，通过后发起支付预校验
     */
    private fun preCheck(callId: String?, price: Int?, type: PayType?) {
        // A null argument is refused as a bad request.
        if (price == null || callId == null || type == null) {
            callPayError(callId, 50000006, "")
            return
        }

        try {
            // Without the account service or a user, the pre-check handler reports the error.
            val accountService =
                ServiceManager.getInstance().get(AccountService::class.java)
            val curUser = accountService?.currentUser

            val realNameInfo = curUser?.userInfo
            // An identified user who is not under abuse prevention and has ageLevel 1 is refused
            // locally with 50000007, and the server pre-check is never sent. The error goes to the
            // registry where callId waits.
            if (realNameInfo != null && realNameInfo.isIdentified()
                && !realNameInfo.isAbusePrevented()
                && realNameInfo.ageLevel == 1
            ) {
                if (scanCallbackRegistry.isWaiting(callId.toLongOrNull())) {
                    scanCallbackRegistry.callError(
                        callId.toLongOrNull(), 50000007,
                        "check_charge_limit_under_eight)", Unit
                    )
                } else {
                    tppCallbackRegistry.callError(
                        callId.toLongOrNull(), 50000007,
                        "check_charge_limit_under_eight", Unit
                    )
                }
            } else {
                val handler =
                    HandlerFactory.get(PayPreCheckHandler::class.java) as PayPreCheckHandler
                val hashMap = HashMap<String, String>()
                hashMap["call_id"] = callId
                // The reply reaches preCheckObserver with this call_id in its requestAttrs.
                handler.preCheck(price, type, hashMap)
            }
        } catch (e: Exception) {
            LLog.re(tag, "preCheck: $e")
        }
    }

    /**
     * 获取初始化充值
     */
    private fun initPayInfo(request: TppPaymentRequest?) {
        if (request == null) {
            return
        }
        // Cleared first so keys from an earlier request, such as goods_id, do not carry over into
        // this one.
        mPayInfo.clear()
        mPayInfo["pay_type"] = request.type.payType.toString()
        mPayInfo["pay_value"] = request.value.toString()
        mPayInfo["pay_name"] = request.name
        mPayInfo["pay_desc"] = request.desc
        mPayInfo["pay_currency"] = request.currency
        mPayInfo["context"] = request.ext
        mPayInfo["notify_area"] = request.notifyArea
        // goods_id and open_goods_id carry the same value and are set only for a non-empty
        // goodsId.
        if (!TextUtils.isEmpty(request.goodsId)) {
            mPayInfo["goods_id"] = request.goodsId
            mPayInfo["open_goods_id"] = request.goodsId
        }
    }

    private val payContractObserver = object : PayContractObserver() {
        override fun onQuerySuccess(requestAttrs: Map<String, String>?, data: JSONObject?) {
            // Status 0 maps to UNSIGNED, 1 to SIGNED, 2 or 3 to CANCELLED, and anything else to
            // ERROR. A null body gives a null status and so ERROR. A body without status gives
            // optInt's 0 and so UNSIGNED.
            val status = data?.optInt("status")
            var contractStatus = if (status == 0) TppPaymentAgreementSignStatus.UNSIGNED
            else if (status == 2 || status == 3) TppPaymentAgreementSignStatus.CANCELLED
            else if (status == 1) TppPaymentAgreementSignStatus.SIGNED
            else TppPaymentAgreementSignStatus.ERROR


            payContractCallbackRegistry.callSuccess(
                requestAttrs?.get("call_id")?.toLongOrNull(), contractStatus
            )
        }

        override fun onQueryFail(requestAttrs: Map<String, String>?, errCode: Int) {
            LLog.reportTraceDebugLog(tag, "onQueryFail errCode = $errCode")
            payContractCallbackRegistry.callError(
                requestAttrs?.get("call_id")?.toLongOrNull(), errCode, "", Unit
            )
        }

        override fun onSignSuccess(requestAttrs: Map<String, String>?, data: JSONObject?) {
            // The server-side step only yields the order string. The sign callId completes only
            // when the strategy's SignContractListener fires.
            // AgreementPayImpl's observer sees the same answers: only the entry that made the call signs.
            if (!payContractSignCallbackRegistry.isWaiting(requestAttrs?.get("call_id")?.toLongOrNull())) return
            val orderStr = data?.optString("order")

            // pay_type is read from the returned attrs, not fixed to TYPE_ALI, and a missing
            // strategy answers 50000005.
            val payType = requestAttrs?.get("pay_type")
                ?.let { PayType.parseValue(it.toInt()) }
            val strategy =
                PayDependencyManager.getInstance().getPayStrategy(mActivity, payType, null)
            if (strategy == null) {
                payContractSignCallbackRegistry.callError(
                    requestAttrs?.get("call_id")?.toLongOrNull(), 50000005, "", Unit
                )
                return
            }
            // The sign call completes only through this listener, after the strategy's own sign
            // flow has run.
            strategy.signContract(mActivity, orderStr, object : BasePayStrategy.SignContractListener {
                override fun onSignContractSuccess() {
                    payContractSignCallbackRegistry.callSuccess(
                        requestAttrs?.get("call_id")?.toLongOrNull(), Unit
                    )
                }

                override fun onSignContractFailed(errCode: Int) {
                    payContractSignCallbackRegistry.callError(
                        requestAttrs?.get("call_id")?.toLongOrNull(), errCode,
                        "", Unit
                    )
                }
            })
        }

        override fun onSignFail(requestAttrs: Map<String, String>?, errCode: Int) {
            LLog.reportTraceDebugLog(tag, "onSignFail errCode = $errCode")
            payContractSignCallbackRegistry.callError(
                requestAttrs?.get("call_id")?.toLongOrNull(), errCode, "", Unit
            )
        }

        override fun onUnSignSuccess(requestAttrs: MutableMap<String, String>?, data: JSONObject?) {
            payContractUnSignCallbackRegistry.callSuccess(
                requestAttrs?.get("call_id")?.toLongOrNull(), Unit
            )
        }

        override fun onUnSignFail(requestAttrs: MutableMap<String, String>?, errCode: Int) {
            LLog.reportTraceDebugLog(tag, "onUnSignFail errCode = $errCode")
            payContractUnSignCallbackRegistry.callError(
                requestAttrs?.get("call_id")?.toLongOrNull(), errCode,
                "", Unit
            )
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this block must stay
     * below the three observer properties. Placed above them, it would add null observers.
     */
    init {
        Observables.getInternal().addObserver(preCheckObserver)
        Observables.getInternal().addObserver(scanOrderObserver)
        Observables.getInternal().addObserver(payContractObserver)
    }

    /**
     * Request-parameter presets are handled entirely by this delegate, one per instance.
     */
    private val presetDataDelegate = PresetDataServiceImpl()

    override fun presetReqParams(map: Map<String, String>?) {
        presetDataDelegate.presetReqParams(map)
    }
}
