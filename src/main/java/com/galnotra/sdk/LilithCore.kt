/*
 * Singleton entry point that keeps the host's Application and configuration and forwards each call
 * to LilithSDK.getInstance(). Both fields can be read inside the module but are only assigned by
 * init and initSDKConfig.
 */
package com.galnotra.sdk

import android.app.Activity
import android.app.Application
import android.content.Intent

import com.galnotra.sdk.account.login.mno.MnoLoginManager
import com.galnotra.sdk.base.SDKRuntime
import com.galnotra.sdk.base.model.LLHConfiguration
import com.galnotra.sdk.common.callback.ParkInitCallback

/**
 * 启动分发SDK核心
 */
object LilithCore {

    internal var application: Application? = null
        private set

    internal var config: LLHConfiguration? = null
        private set

    /**
     * 初始化SDK，尽快调用
     */
    fun init(application: Application) {
        LilithCore.application = application
        LilithSDK.getInstance().init(application, true)
    }


    /**
     * 初始化SDK配置，尽快调用
     *
     * @param callback 初始化回调
     */
    fun initSDKConfig(config: LLHConfiguration, callback: ParkInitCallback) {
        // The config is stored before it is forwarded, so it stays set even if the forwarded call
        // throws.
        LilithCore.config = config
        LilithSDK.getInstance().initSDKConfig(null, config, callback)
    }

    /**
     * 初始化SDK依赖项配置
     */
    fun initSDKDependencies() {
        LilithSDK.getInstance().initSDKReportCenter()

        // If the runtime has no application context, MnoLoginManager is not started, but the
        // report center above has already been initialized.
        val applicationContext = SDKRuntime.getInstance().applicationContext ?: return
        MnoLoginManager.getInstance().initAsync(applicationContext)
    }

    /**
     * 处理activity返回的一些回调
     */
    fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        LilithSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data)
    }


}
