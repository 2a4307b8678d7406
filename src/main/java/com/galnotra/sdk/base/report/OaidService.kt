package com.galnotra.sdk.base.report

import android.content.Context

/**
 * The device's OAID, from a domestic build's OAID module.
 */
interface OaidService {
    suspend fun initOaid(context: Context): String
}
