package com.galnotra.sdk.base.vip

/**
 * Hears the VIP red-point count each time LilithVip polls it.
 */
interface VipRedPointCallback {
    fun onSuccess(count: Int)
}
