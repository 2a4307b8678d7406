/*
 * Wraps the operator one-key login SDK as a single process-wide instance. initAsync must run
 * first: it starts the SDK's init with the configured app id, and only an init callback code of
 * 1000 sets the initialized flag that authService reads. authService then opens the SDK's auth
 * page and turns the SDK's result codes into calls on the OneKeyAuthListener. close dismisses that
 * page.
 */
package com.galnotra.sdk.account.login.mno

import android.content.Context
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.galnotra.sdk.account.interfaces.account.OneKeyAuthListener
import com.galnotra.sdk.account.interfaces.account.OneKeyLoginAuthService
import com.galnotra.sdk.account.interfaces.account.OneKeyLoginUIDelegate
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.common.util.LLog

/**
 * One-key login through the mobile operator.
 */
class MnoLoginManager private constructor() {

    private var context: Context? = null

    @Volatile
    private var initialized = false

    fun initAsync(context: Context) {
        this.context = context.applicationContext
        OneKeyLoginManager.getInstance().init(context.applicationContext, SDKConfig.configParams.chuanglanAppId) { code, result ->
            LLog.d(TAG, "init: $code $result")
            // The flag is @Volatile, so a thread reading isAvailable sees this write; any code
            // other than 1000 leaves it false, and the service stays unavailable.
            initialized = code == CODE_SUCCESS
        }
    }

    /**
     * The operator's auth, through the one-key login SDK.
     */
    val authService: OneKeyLoginAuthService = object : OneKeyLoginAuthService {
        override val isAvailable: Boolean
            get() = initialized

        override var uiDelegate: OneKeyLoginUIDelegate? = null

        override fun launchAuthPage(listener: OneKeyAuthListener) {
            // Before a successful init, the listener hears that the page could not open, and no
            // SDK call is made.
            if (!initialized) {
                listener.onLaunchAuthPage(false)
                return
            }
            OneKeyLoginManager.getInstance().openLoginAuth(
                { code, _ -> listener.onLaunchAuthPage(code == CODE_SUCCESS) },
                { code, result ->
                    when (code) {
                        // On success the result is parsed as JSON and its token field is handed
                        // on; if the field is absent, optString gives an empty string.
                        CODE_SUCCESS -> listener.onAuthSuccess(org.json.JSONObject(result).optString("token"))
                        CODE_CANCEL -> listener.onAuthCanceled()
                        else -> listener.onAuthFailed()
                    }
                })
        }

        override fun close() {
            OneKeyLoginManager.getInstance().finishAuthActivity()
        }
    }

    companion object {
        private const val TAG = "MnoLoginManager"
        private const val CODE_SUCCESS = 1000
        private const val CODE_CANCEL = 1011
        private val INSTANCE = MnoLoginManager()

        @JvmStatic
        fun getInstance(): MnoLoginManager = INSTANCE
    }
}
