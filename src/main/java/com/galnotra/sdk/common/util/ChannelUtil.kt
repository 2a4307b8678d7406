package com.galnotra.sdk.common.util

import android.content.Context
import com.galnotra.sdk.base.config.AndroidResConfig
import org.json.JSONObject

/**
 * The distribution (DAP) channel the package was built for, from the app setting
 * `lilith_sdk_dap_channel_info`: a JSON object such as {"aos_channel": .., "aos_adid": ..,
 * "game_id": ..}.
 */
object ChannelUtil {
    private const val KEY_DAP_CHANNEL_INFO = "lilith_sdk_dap_channel_info"

    /**
     * The channel info as set, "" when the package has none.
     */
    @JvmStatic
    fun getDAPChannelInfo(context: Context?): String =
        AndroidResConfig.getConfigValue(context, KEY_DAP_CHANNEL_INFO, "")

    /**
     * The channel info's fields, null when the package has none or it is not a JSON object.
     */
    @JvmStatic
    fun getDapInfo(context: Context?): Map<String, String>? {
        val info = getDAPChannelInfo(context)
        if (info.isBlank()) return null
        return try {
            val json = JSONObject(info)
            json.keys().asSequence().associateWith { json.optString(it) }
        } catch (e: Exception) {
            LLog.w("ChannelUtil", "dap channel info is no JSON object: $info")
            null
        }
    }
}
