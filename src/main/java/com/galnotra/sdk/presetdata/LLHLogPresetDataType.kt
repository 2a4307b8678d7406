package com.galnotra.sdk.presetdata

/**
 * The requests a game may preset parameters for.
 */
enum class LLHLogPresetDataType {
    ACCOUNT,
    PAY,

    /** The ad attribution reports' session parameters. */
    DAP,

    /** The tags and the common parameters of the SDK's SLS logs. */
    SLS_TAG,
    SLS_COMMON
}
