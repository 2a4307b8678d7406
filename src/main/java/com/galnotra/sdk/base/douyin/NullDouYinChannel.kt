/*
 * Do-nothing channel service that DouYinManager uses when the real channel class cannot be loaded.
 * Every call is ignored and no callback is ever invoked.
 */
package com.galnotra.sdk.base.douyin

import android.app.Activity

internal class NullDouYinChannel : DouYinBaseService {
    override fun onCreate() {
    }

    override fun init(activity: Activity?, callback: DouYinResultCallback?) {
    }

    override fun setGameActivity(activity: Activity?) {
    }

    override fun loginByGameAccount(activity: Activity?, callback: DouYinResultCallback?) {
    }

    override fun requestPay(
        activity: Activity?,
        payValue: Int,
        payName: String?,
        payDesc: String?,
        payContext: String?,
        currency: String?,
        goodsId: String?,
        notifyArea: String?
    ) {
    }

    /**
     * Returning false keeps DouYinManager's dispatchers from ever routing a call here.
     */
    override fun isValid(): Boolean {
        return false
    }
}
