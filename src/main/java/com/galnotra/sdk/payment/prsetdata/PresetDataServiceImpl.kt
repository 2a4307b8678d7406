package com.galnotra.sdk.payment.prsetdata

import com.galnotra.sdk.presetdata.LLHLogPresetDataType
import com.galnotra.sdk.presetdata.PresetDataManager

/**
 * Keeps the game's pay presets, which the order requests carry (cmd 40, 315).
 */
class PresetDataServiceImpl : PresetDataService {
    override fun presetReqParams(params: Map<String, String>?) {
        if (params.isNullOrEmpty()) {
            return
        }
        PresetDataManager.setPresetData(LLHLogPresetDataType.PAY, params)
    }
}
