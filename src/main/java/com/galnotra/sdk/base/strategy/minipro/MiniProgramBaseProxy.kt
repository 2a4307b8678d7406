package com.galnotra.sdk.base.strategy.minipro

/**
 * Opens a mini program in its platform's app, as an optional login module implements it.
 */
interface MiniProgramBaseProxy {
    fun startMiniProgram(req: MiniProReq, callback: MiniProgramCallback)
}
