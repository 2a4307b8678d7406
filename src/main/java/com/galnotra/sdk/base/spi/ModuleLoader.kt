package com.galnotra.sdk.base.spi

import android.content.Context

/**
 * A module of the SDK: at init it puts its services into [ServiceManager].
 */
interface ModuleLoader {
    fun load(context: Context)
}
