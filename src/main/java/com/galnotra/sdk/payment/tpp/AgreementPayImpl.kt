/*
 * Implements agreement payment on Alipay by pairing each request with its result through call-id
 * registries. An async method registers the callback, stores the returned id under call_id in the
 * request attributes and passes the request to PayContractHandler. Later, payContractObserver
 * reads call_id back and completes the matching registry entry. Signing has a second stage that
 * needs the Activity stored by requestAgreementPaySignAsync.
 */
package com.galnotra.sdk.payment.tpp

import android.app.Activity

import com.galnotra.sdk.base.handler.HandlerFactory
import com.galnotra.sdk.base.observer.Observables
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy
import com.galnotra.sdk.common.constant.PayType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.CallbackRegistry
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.core.async.ValueHolderTask
import com.galnotra.sdk.core.async.onMainThread
import com.galnotra.sdk.payment.dependency.PayDependencyManager
import com.galnotra.sdk.payment.tpp.internal.handler.PayContractHandler
import com.galnotra.sdk.payment.tpp.internal.observer.PayContractObserver

import org.json.JSONObject

object AgreementPayImpl : AgreementPay {

    private const val tag = "AgreementPayImpl"

    private val payContractCallbackRegistry = CallbackRegistry<TppPaymentAgreementSignStatus, Unit>()

    /**
     * Set only by requestAgreementPaySignAsync and read in onSignSuccess. Reading it before any
     * sign request throws, because the lateinit field is still uninitialized.
     */
    lateinit var mActivity: Activity

    internal val payContractSignCallbackRegistry = CallbackRegistry<Unit, Unit>()

    private val payContractUnSignCallbackRegistry = CallbackRegistry<Unit, Unit>()

    private val payContractObserver = object : PayContractObserver() {

        override fun onQuerySuccess(requestAttrs: MutableMap<String, String>?, data: JSONObject?) {
            // A null data gives ERROR, but optInt yields 0 for a missing or non-numeric status, so
            // such a reply maps to UNSIGNED. Codes 2 and 3 both map to CANCELLED, and any other
            // number maps to ERROR.
            val signStatus = when (data?.optInt("status")) {
                0 -> TppPaymentAgreementSignStatus.UNSIGNED
                1 -> TppPaymentAgreementSignStatus.SIGNED
                2 -> TppPaymentAgreementSignStatus.CANCELLED
                3 -> TppPaymentAgreementSignStatus.CANCELLED
                else -> TppPaymentAgreementSignStatus.ERROR
            }
            // The id is parsed back from the string stored by queryAgreementPaySignStatusAsync, so
            // "42" becomes 42L, which finds the waiting callback.
            payContractCallbackRegistry.callSuccess(requestAttrs?.get("call_id")?.toLongOrNull(), signStatus)
        }

        override fun onQueryFail(requestAttrs: MutableMap<String, String>?, errCode: Int) {
            LLog.reportTraceDebugLog(tag, "onQueryFail errCode = $errCode")
            payContractCallbackRegistry.callError(requestAttrs?.get("call_id")?.toLongOrNull(), errCode, "", Unit)
        }

        override fun onSignSuccess(requestAttrs: MutableMap<String, String>?, data: JSONObject?) {
            // This first stage only yields an order string. The actual signing runs in the pay
            // strategy chosen from the pay_type attribute, and that strategy's listener, not this
            // method, completes the sign call.
            // TppServiceImpl's observer sees the same answers: only the entry that made the call signs.
            if (!payContractSignCallbackRegistry.isWaiting(requestAttrs?.get("call_id")?.toLongOrNull())) return
            val order = data?.optString("order")
            val payType = requestAttrs?.get("pay_type")?.let { PayType.parseValue(it.toInt()) }
            payType?.let {
                val strategy = PayDependencyManager.getInstance().getPayStrategy(mActivity, payType, null)
                strategy?.signContract(mActivity, order, object : BasePayStrategy.SignContractListener {
                    override fun onSignContractSuccess() {
                        payContractSignCallbackRegistry.callSuccess(requestAttrs?.get("call_id")?.toLongOrNull(), Unit)
                    }

                    override fun onSignContractFailed(errCode: Int) {
                        payContractSignCallbackRegistry.callError(requestAttrs?.get("call_id")?.toLongOrNull(), errCode, "", Unit)
                    }
                })
            }

        }

        // Failures of the first stage and of the strategy signing both end in callError on the
        // same registry, so the caller sees a single error path.
        override fun onSignFail(requestAttrs: MutableMap<String, String>?, errCode: Int) {
            LLog.reportTraceDebugLog(tag, "onSignFail errCode = $errCode")
            payContractSignCallbackRegistry.callError(requestAttrs?.get("call_id")?.toLongOrNull(), errCode, "", Unit)
        }

        override fun onUnSignSuccess(requestAttrs: MutableMap<String, String>?, data: JSONObject?) {
            payContractUnSignCallbackRegistry.callSuccess(requestAttrs?.get("call_id")?.toLongOrNull(), Unit)
        }

        override fun onUnSignFail(requestAttrs: MutableMap<String, String>?, errCode: Int) {
            LLog.reportTraceDebugLog(tag, "onUnSignFail errCode = $errCode")
            payContractUnSignCallbackRegistry.callError(requestAttrs?.get("call_id")?.toLongOrNull(), errCode, "", Unit)
        }
    }

    /**
     * Runs once, on first access to the object, so the observer is subscribed before this object
     * can send any request.
     */
    init {
        Observables.getInternal().addObserver(payContractObserver)
    }

    override fun isAgreementPaySupported(payType: PayType): Boolean {
        var valid = false
        payType.let {
            // Only TYPE_ALI_SIGN_CONTRACT can be supported, and only when both the Ali module and
            // the sign-contract payment are valid. Every other type returns false.
            if (it == PayType.TYPE_ALI_SIGN_CONTRACT) {
                valid = PayDependencyManager.getInstance().isModuleValid(PayType.TYPE_ALI) && PayDependencyManager.getInstance().isPayValid(PayType.TYPE_ALI_SIGN_CONTRACT)
            }
        }
        return valid
    }

    override fun queryAgreementPaySignStatusAsync(callback: ResultCallback<TppPaymentAgreementSignStatus, Unit>?): Task {
        // The returned task holds the callback wrapped by onMainThread, and it holds null when no
        // callback was given.
        val newTask = ValueHolderTask(callback?.onMainThread())
        try {
            if (callback == null) {
                LLog.e(tag, "callback is null")
            } else {

                // When sign-contract payment is unavailable, the error goes straight to the
                // wrapped callback, and no request is sent and no registry entry is made.
                if (!PayDependencyManager.getInstance().isPayValid(PayType.TYPE_ALI_SIGN_CONTRACT)) {
                    newTask.value?.onComplete(
                        CallResult.Error(
                            50000005,
                            "",
                            Unit
                        )
                    )
                } else {
                    // Registering first yields the call id that the observer later uses to route
                    // the handler's reply to this callback.
                    val contractStatusTask = payContractCallbackRegistry.newCall(callback)
                    val payAttr = HashMap<String, String>()
                    payAttr["call_id"] = contractStatusTask.callId.toString()
                    HandlerFactory.get(PayContractHandler::class.java)
                        .queryContractStatus(PayType.TYPE_ALI, payAttr)
                }
            }

        } catch (e: Exception) {
            LLog.re(tag, "queryAgreementPaySignStatusAsync : $e")
        }

        return newTask
    }

    override fun requestAgreementPaySignAsync(activity: Activity?, callback: ResultCallback<Unit, Unit>?): Task {
        val newTask = ValueHolderTask(callback?.onMainThread())
        try {
            if (activity == null || callback == null) {
                LLog.e(tag, "activity or callback is null")
                // Here the error goes to the raw callback rather than the main-thread wrapper, and
                // only when callback is non-null.
                callback?.onComplete(CallResult.Error(50000006, "", Unit))
                return newTask
            }
            LLog.reportTraceDebugLog(tag, "requestAgreementPaySignAsync")

            // Must be set before signContract is sent, because onSignSuccess reads it to pick and
            // run the pay strategy.
            mActivity = activity

            val signTask = payContractSignCallbackRegistry.newCall(callback)
            val payAttr = HashMap<String, String>()
            payAttr["call_id"] = signTask.callId.toString()
            HandlerFactory.get(PayContractHandler::class.java).signContract(PayType.TYPE_ALI, payAttr)
        } catch (e: Exception) {
            LLog.re(tag, "requestAgreementPaySignAsync : $e")
        }
        return newTask
    }

    override fun cancelAgreementPaySignAsync(callback: ResultCallback<Unit, Unit>?): Task {
        val newTask = ValueHolderTask(callback?.onMainThread())
        try {
            if (callback == null) {
                LLog.e(tag, "activity or callback is null")
                return newTask
            }
            LLog.reportTraceDebugLog(tag, "cancelAgreementPaySignAsync")
            val unSignTask = payContractUnSignCallbackRegistry.newCall(callback)
            val payAttr = HashMap<String, String>()
            payAttr["call_id"] = unSignTask.callId.toString()
            HandlerFactory.get(PayContractHandler::class.java).unSignContract(PayType.TYPE_ALI, payAttr)
        } catch (e: Exception) {
            LLog.re(tag, "cancelAgreementPaySignAsync: $e")
        }
        return newTask
    }


}
