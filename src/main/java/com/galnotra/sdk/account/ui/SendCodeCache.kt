/*
 * Remembers the last send-code result for each account, type and scene, so that sendCodeWithCache
 * returns the stored status instead of sending again within 60 seconds. End times use
 * SystemClock.elapsedRealtime, so changes to the wall clock don't affect expiry.
 */
package com.galnotra.sdk.account.ui

import android.os.SystemClock
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.interfaces.account.CodeFormat
import com.galnotra.sdk.account.interfaces.account.ISendCode
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.account.interfaces.account.SendCodeResult
import com.galnotra.sdk.account.sendCode
import com.galnotra.sdk.common.constant.SendCodeScene
import com.galnotra.sdk.common.constant.SendCodeType
import java.util.concurrent.ConcurrentHashMap

/**
 * 记录最后一次发送验证码的结果
 */
private object SendCodeCache {
    private val cache = ConcurrentHashMap<String, SendCodeStatus>()

    fun set(account: String?, type: SendCodeType, scene: SendCodeScene, endTime: Long, result: SendCodeResult) {
        // The key joins the three values with dashes, and a null account becomes the text "null"
        // in it.
        cache["$account-$type-$scene"] = SendCodeStatus(endTime, result)
    }

    fun get(account: String?, type: SendCodeType, scene: SendCodeScene): SendCodeStatus? {
        val key = "$account-$type-$scene"
        val status = cache[key] ?: return null
        // Expired entries are dropped when read, so a lookup after the end time causes a new send.
        if (status.endTime < SystemClock.elapsedRealtime()) { // 已经过期
            cache.remove(key)
            return null
        }
        return status
    }
}

internal suspend fun ISendCode.sendCodeWithCache(account: String?, type: SendCodeType, scene: SendCodeScene): SendCodeStatus {
    SendCodeCache.get(account, type, scene)?.let { return@sendCodeWithCache it }
    val result = sendCode(account.orEmpty(), type, scene)
    // 60 * 1000 ms, so a result sent at 5000 ms is reused until 65000.
    val validTime = SystemClock.elapsedRealtime() + 60 * 1000
    SendCodeCache.set(account, type, scene, validTime, result)
    return SendCodeStatus(validTime, result)
}

/**
 * The account service's phone and email codes as an [ISendCode], so that they go through the cache.
 */
internal fun AccountService.asSendCode(): ISendCode = object : ISendCode {
    override fun sendCode(account: String, type: SendCodeType, scene: SendCodeScene, callback: ResultCallback<SendCodeResult, Unit>): Task {
        val sent = ResultCallback<Unit, Unit> { result ->
            callback.onComplete(if (result is CallResult.Error) result else CallResult.Success(SendCodeResult(6, CodeFormat.NUMBER)))
        }
        return if (type == SendCodeType.PHONE) sendPhoneCode(account, sent) else sendEmailCode(account, sent)
    }
}
