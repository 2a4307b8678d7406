package com.galnotra.sdk.presetdata

import com.galnotra.sdk.common.util.LLog
import java.util.concurrent.ConcurrentHashMap

/**
 * Parameters a game presets for a kind of request; the SDK adds them to each request of that kind.
 */
object PresetDataManager {
    private const val TAG = "PresetDataManager"

    private val presetData = ConcurrentHashMap<LLHLogPresetDataType, Map<String, String>>()

    /**
     * Merges params into the type's presets; a key set again takes the new value.
     */
    fun setPresetData(type: LLHLogPresetDataType, params: Map<String, String>) {
        presetData.merge(type, HashMap(params)) { old, new -> old + new }
    }

    fun getPresetData(type: LLHLogPresetDataType): Map<String, String> = presetData[type] ?: emptyMap()

    /**
     * Init has fetched the config: the presets that requests will carry from now on are logged.
     */
    fun notifyInitFinish() {
        LLog.reportTraceLog(TAG, "presets at init: ${presetData.keys}")
    }
}
