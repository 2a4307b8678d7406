/*
 * Registers the overseas module's services: each load call puts a new FirebaseServiceImpl into the
 * shared ServiceManager under the FirebaseService interface, so other code can look it up by that
 * type.
 */
package com.galnotra.sdk.abroad

import android.content.Context
import com.galnotra.sdk.abroad.report.FirebaseServiceImpl
import com.galnotra.sdk.base.report.FirebaseService
import com.galnotra.sdk.base.spi.ModuleLoader
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.base.spi.ServiceProvider

class LilithSDKAbroadModuleLoader : ModuleLoader {

    override fun load(context: Context) {
        // 海外版模块实现的服务
        ServiceManager.getInstance().put(
            ServiceProvider(
                FirebaseService::class.java,
                value = FirebaseServiceImpl()
            )
        )

    }

}
