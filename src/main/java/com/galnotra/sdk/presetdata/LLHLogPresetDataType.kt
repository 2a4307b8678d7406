package com.galnotra.sdk.presetdata

/**
 * The requests a game may preset parameters for.
 */
enum class LLHLogPresetDataType {
    ACCOUNT,
    PAY
}
