package com.galnotra.sdk.base.web

import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.webkit.LLWebBizHandler
import com.galnotra.sdk.webkit.LLWebFileAccessHandler
import com.galnotra.sdk.webkit.LLWebShareHandler

/**
 * The handlers behind a browser screen's bridge. The business handler is loaded by name, as the
 * SDK's modules are, so that a build without the account and support parts still shows pages.
 */
class JsBridgeFactory(private val activity: FullScreenWebActivity) {

    companion object {
        private const val TAG = "JsBridgeFactory"
        private const val BIZ_HANDLER = "com.galnotra.sdk.base.js.SDKWebBizHandler"
    }

    val fileInstance: LLWebFileAccessHandler = object : LLWebFileAccessHandler {}

    fun getBizInstance(act: FullScreenWebActivity): LLWebBizHandler? {
        return try {
            Class.forName(BIZ_HANDLER).getConstructor(FullScreenWebActivity::class.java)
                .newInstance(act) as LLWebBizHandler
        } catch (e: Exception) {
            LLog.e(TAG, "no business handler in this build", e)
            null
        }
    }

    fun getShareInstance(act: FullScreenWebActivity): LLWebShareHandler = object : LLWebShareHandler {}
}
