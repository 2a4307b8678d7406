/*
 * Extends the base DouYin service with cloud-game calls: token and device-info lookups through
 * callbacks, a running-state query, and exit.
 */
package com.galnotra.sdk.base.douyin

internal interface DouYinCloudGameService : DouYinBaseService {

    fun getCloudGameToken(callback: DouYinResultCallback?)

    fun isRunningCloud(): Boolean

    fun getCloudDeviceInfo(callback: DouYinResultCallback?)

    fun exitCloudGame()

}
