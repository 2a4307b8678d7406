package com.galnotra.sdk.payment.prsetdata

/**
 * Parameters a game presets for its pay requests.
 */
interface PresetDataService {
    fun presetReqParams(params: Map<String, String>?)
}
