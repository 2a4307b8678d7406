/*
 * Builds short time texts from SDKConfig.context, which must be set before any call or the
 * non-null assertion throws.
 */
package com.galnotra.sdk.common.util

import com.galnotra.sdk.R
import com.galnotra.sdk.base.config.SDKConfig

object DateFormatter {

    /**
     * Produce a string describing the 'distance' between [time] and [until].
     */
    fun formatRelative(time: Long, until: Long = System.currentTimeMillis()): String {
        val context = SDKConfig.context!!
        // Integer division truncates at each step. For example, 90 minutes gives min 90 and hour
        // 1, so the hour text shows 1. A time in the future makes delta negative and gives the
        // "just now" text.
        val delta = until - time
        val min = delta / 1000 / 60
        val hour: Long = min / 60
        val day: Long = hour / 24
        return when {
            min <= 0 -> {
                context.getString(R.string.lilith_sdk_auto_login_just_now)
            }
            min < 60 -> {
                context.getString(R.string.lilith_sdk_auto_login_min_ago, min)
            }
            min < 24 * 60 -> {
                context.getString(R.string.lilith_sdk_auto_login_hour_ago, hour)
            }
            else -> {
                context.getString(R.string.lilith_sdk_auto_login_day_ago, day)
            }
        }
    }

    /**
     * Produce a string describing seconds.
     */
    fun formatSeconds(seconds: Int): String {
        // The unit suffix depends only on SDKConfig.isForeign, not on the device locale.
        return if (SDKConfig.isForeign)
            "$seconds s"
        else
            "$seconds 秒"
    }
}
