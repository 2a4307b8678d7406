/*
 * Declares what a DouYin integration offers: start-up, init, handing over the game activity,
 * account login and payment requests. Init and login answer through DouYinResultCallback, and
 * isValid tells callers whether the integration can be used.
 */
package com.galnotra.sdk.base.douyin

import android.app.Activity

/**
 * The DouYin channel's SDK, as an optional module implements it.
 */
internal interface DouYinBaseService {
    fun onCreate()

    fun init(activity: Activity?, callback: DouYinResultCallback?)

    fun setGameActivity(activity: Activity?)

    fun loginByGameAccount(activity: Activity?, callback: DouYinResultCallback?)

    fun requestPay(
        activity: Activity?,
        payValue: Int,
        payName: String?,
        payDesc: String?,
        payContext: String?,
        currency: String?,
        goodsId: String?,
        notifyArea: String?
    )

    fun isValid(): Boolean
}
