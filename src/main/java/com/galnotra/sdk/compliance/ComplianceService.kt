package com.galnotra.sdk.compliance

/**
 * The compliance (anti-addiction) service of a build that has one.
 */
interface ComplianceService {
    /**
     * Stops the play-time heartbeat of the current user.
     */
    fun cancelHeartBeat()
}
