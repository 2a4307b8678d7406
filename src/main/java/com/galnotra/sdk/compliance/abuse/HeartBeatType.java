package com.galnotra.sdk.compliance.abuse;

/**
 * What an anti-addiction heartbeat checks.
 */
public enum HeartBeatType {
    TYPE_ONLINE_TIME,
    TYPE_CURFEW
}
