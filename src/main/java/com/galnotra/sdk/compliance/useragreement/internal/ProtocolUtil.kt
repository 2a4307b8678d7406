package com.galnotra.sdk.compliance.useragreement.internal

import android.content.Context
import android.content.Intent
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.common.constant.Constants

/**
 * The agreement's older on-device flag, and the broadcasts of the player's answer.
 */
object ProtocolUtil {
    private const val SP_NAME = "lilith_sdk_protocol"
    private const val KEY_ACCEPTED_VERSION = "accepted_version"

    /** Result broadcast types: the player agreed (29), or did not (23). */
    const val TYPE_CONFIRM = 29
    const val TYPE_NO_AGREE = 23

    /**
     * Whether the agreement of this version still has to be shown: the player accepted no version
     * as recent.
     */
    @JvmStatic
    fun isShouldShowProtocolView(version: Long): Boolean {
        val sp = SDKConfig.context?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE) ?: return true
        return sp.getLong(KEY_ACCEPTED_VERSION, -1) < version
    }

    @JvmStatic
    fun sendUserConfirmBroadcast(context: Context) = send(context, TYPE_CONFIRM)

    @JvmStatic
    fun sendUserNoAgreeBroadcast(context: Context) = send(context, TYPE_NO_AGREE)

    private fun send(context: Context, type: Int) {
        val intent = Intent(Constants.BroadcastConstants.getRequiredAction(context))
        intent.setPackage(context.packageName)
        intent.putExtra("type", type)
        context.sendBroadcast(intent)
    }
}
