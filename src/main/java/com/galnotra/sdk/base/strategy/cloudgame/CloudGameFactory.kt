package com.galnotra.sdk.base.strategy.cloudgame

import com.galnotra.sdk.base.douyin.DouYinManager
import com.galnotra.sdk.common.util.LLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The cloud game's data channel to the player's device: in cloud-game mode the reports meant for
 * the device's ad SDKs go there as custom data, and the listeners the cloud module registers carry
 * them across. Data sent outside a cloud game is dropped.
 */
class CloudGameFactory private constructor() {

    /** Takes each piece of custom data sent over the cloud game's channel. */
    fun interface CustomDataListener {
        fun onCustomData(data: Map<String, String>)
    }

    private val listeners = CopyOnWriteArrayList<CustomDataListener>()

    fun addCustomDataListener(listener: CustomDataListener) {
        listeners.addIfAbsent(listener)
    }

    fun sendCustomData(data: Map<String, String>) {
        if (!DouYinManager.douYinCloudGameIsValid()) {
            LLog.w(TAG, "sendCustomData outside a cloud game: ${data["type"]}")
            return
        }
        val copy = HashMap(data)
        listeners.forEach { it.onCustomData(copy) }
    }

    companion object {
        private const val TAG = "CloudGameFactory"
        private val INSTANCE = CloudGameFactory()

        @JvmStatic
        fun getInstance(): CloudGameFactory = INSTANCE
    }
}
