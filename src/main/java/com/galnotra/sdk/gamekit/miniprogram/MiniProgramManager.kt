/*
 * Starts a mini program through a proxy that is loaded by reflection when first needed, so this
 * code runs whether or not the proxy class is on the classpath; if loading fails, startMiniProgram
 * does nothing.
 */
package com.galnotra.sdk.gamekit.miniprogram

import com.galnotra.sdk.base.strategy.minipro.MiniProReq
import com.galnotra.sdk.base.strategy.minipro.MiniProgramBaseProxy
import com.galnotra.sdk.base.strategy.minipro.MiniProgramCallback
import com.galnotra.sdk.common.util.LLog

object MiniProgramManager {

    private const val TAG = "MiniProgramManager"

    /**
     * Lazy runs the reflection once and caches the result, a null one included, so a failed load
     * is never retried.
     */
    private val miniProxy: MiniProgramBaseProxy? by lazy { miniProInstance() }

    fun startMiniProgram(req: MiniProReq, callback: MiniProgramCallback) {
        miniProxy?.startMiniProgram(req, callback)
    }

    /**
     * 通过反射加载微信小程序代理，不存在时返回 null
     */
    internal fun miniProInstance(): MiniProgramBaseProxy? {
        return try {
            val clazz = Class.forName("com.galnotra.sdk.base.strategy.login.wechat.WXMiniProgramProxy")
            clazz.newInstance() as MiniProgramBaseProxy
        } catch (e: Exception) {
            LLog.w(TAG, "wx mini program proxy is NULL, $e")
            null
        }
    }
}
