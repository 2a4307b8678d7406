package com.galnotra.sdk.compliance

import com.galnotra.sdk.base.spi.ServiceManager

/**
 * The compliance service of this build; a build without one does nothing on its calls.
 */
object ComplianceServiceFactory {

    private val NONE = object : ComplianceService {
        override fun cancelHeartBeat() {}

        override fun triggerHeartBeat() {}
    }

    @JvmStatic
    fun getInstance(): ComplianceService =
        ServiceManager.getInstance().get(ComplianceService::class.java) ?: NONE
}
