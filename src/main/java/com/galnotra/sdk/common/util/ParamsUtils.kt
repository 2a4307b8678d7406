package com.galnotra.sdk.common.util

object ParamsUtils {

    @JvmStatic
    fun safeParseLong(value: String?, defaultValue: Long): Long = value?.toLongOrNull() ?: defaultValue
}
