/*
 * Singleton implementation that opens the VIP center by launching one fixed activity from the
 * caller.
 */
package com.galnotra.sdk.base.vip

import android.app.Activity
import android.content.Intent

internal object VipServiceImpl : VipService {

    override fun startVipActivity(activity: Activity) {
        with(activity) {
            startActivity(Intent(this, LilithVipActivity::class.java))
        }
    }
}
