/*
 * Looks a setting up by key, first in the app's manifest meta-data and then among the app's
 * resources, and falls back to the default. The String overload wraps the generic one and never
 * returns null.
 */
package com.galnotra.sdk.base.config

import android.content.Context
import android.content.pm.PackageManager

/**
 * A setting of the app or the SDK, by name: the app's manifest meta-data, else the resource of
 * that name.
 */
object AndroidResConfig {

    @JvmStatic
    fun getConfigValue(context: Context?, key: String, defaultValue: String): String =
        getConfigValue(context, key, String::class.java, defaultValue) ?: defaultValue

    @JvmStatic
    fun <T> getConfigValue(context: Context?, key: String, clazz: Class<T>, defaultValue: T?): T? {
        context ?: return defaultValue
        val metaData = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        // A meta-data value of the wanted class is returned as it is. Any other value is turned
        // into text only when a String was asked for; otherwise the lookup moves on to the
        // resources.
        metaData?.get(key)?.let { value ->
            if (clazz.isInstance(value)) return clazz.cast(value)
            if (clazz == String::class.java) return clazz.cast(value.toString())
        }
        val resources = context.resources
        val value: Any? = when (clazz) {
            // getIdentifier gives 0 when no resource has that name and type, so takeIf drops it
            // and the default is used. Only String, Boolean and Integer are looked up, and any
            // other class gets the default.
            String::class.java -> resources.getIdentifier(key, "string", context.packageName)
                .takeIf { it != 0 }?.let { resources.getString(it) }
            java.lang.Boolean::class.java -> resources.getIdentifier(key, "bool", context.packageName)
                .takeIf { it != 0 }?.let { resources.getBoolean(it) }
            Integer::class.java -> resources.getIdentifier(key, "integer", context.packageName)
                .takeIf { it != 0 }?.let { resources.getInteger(it) }
            else -> null
        }
        return if (value != null) clazz.cast(value) else defaultValue
    }
}
