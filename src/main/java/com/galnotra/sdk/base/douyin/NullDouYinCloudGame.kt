/*
 * Do-nothing cloud-game service that DouYinManager uses when the real cloud-game class cannot be
 * loaded. All operations are ignored and callbacks never run, so a caller waiting for a token or
 * device info gets no answer.
 */
package com.galnotra.sdk.base.douyin

import android.app.Activity

internal class NullDouYinCloudGame : DouYinCloudGameService {
    override fun getCloudGameToken(callback: DouYinResultCallback?) {
    }

    override fun isRunningCloud(): Boolean {
        return false
    }

    override fun getCloudDeviceInfo(callback: DouYinResultCallback?) {
    }

    override fun exitCloudGame() {
    }

    /**
     * This makes douYinCloudGameIsValid false, but DouYinManager's direct cloud-game calls still
     * reach this object.
     */
    override fun isValid(): Boolean {
        return false
    }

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
}
