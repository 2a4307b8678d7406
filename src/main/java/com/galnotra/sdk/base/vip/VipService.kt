/*
 * Declares the entry point that opens the VIP center screen.
 */
package com.galnotra.sdk.base.vip

import android.app.Activity

interface VipService {

    /**
     * 跳转到VIP中心
     */
    fun startVipActivity(activity: Activity)
}
