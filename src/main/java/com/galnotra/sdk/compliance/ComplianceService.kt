package com.galnotra.sdk.compliance

/**
 * The compliance (anti-addiction) service of a build that has one.
 */
interface ComplianceService {
    /**
     * Stops the play-time heartbeat of the current user.
     */
    fun cancelHeartBeat()

    /**
     * Sends the current user's heartbeat at once, e.g. after a verification changed the user.
     */
    fun triggerHeartBeat()
}
