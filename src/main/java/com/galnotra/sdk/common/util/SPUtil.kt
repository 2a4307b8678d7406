/*
 * Reads and writes single values in one private preferences file, which is looked up again from
 * the SDK's current context on each access.
 */
package com.galnotra.sdk.common.util

import android.content.Context
import android.content.SharedPreferences
import com.galnotra.sdk.base.config.SDKConfig

/**
 * The SDK's own preferences. Before the SDK has a context, reads give the default and writes are
 * dropped.
 */
object SPUtil {
    private const val SP_NAME = "lilith_sdk_sp"

    private val sp: SharedPreferences?
        get() = SDKConfig.context?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(key: String, defValue: String?): String? = sp?.getString(key, defValue) ?: defValue

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = sp?.getBoolean(key, defValue) ?: defValue

    @JvmStatic
    fun put(key: String, value: Any?) {
        val editor = sp?.edit() ?: return
        // Only Boolean, Int and Long keep their type; any other value, such as a Float, is stored
        // as its toString text, and null removes the key.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            null -> editor.remove(key)
            else -> editor.putString(key, value.toString())
        }
        // apply updates the in-memory values at once, so a read right after sees the change, while
        // the disk write happens in the background.
        editor.apply()
    }
}
