package com.galnotra.sdk.account.interfaces.account

/**
 * The mobile operator's one-key auth: its page shows the SIM's number, and the player's consent
 * gives a token that the server turns into the number.
 */
interface OneKeyLoginAuthService {
    /**
     * The operator's SDK is ready and the device has a SIM it serves.
     */
    val isAvailable: Boolean

    /**
     * How the auth page is dressed; the screen that launches it sets it and clears it on leaving.
     */
    var uiDelegate: OneKeyLoginUIDelegate?

    fun launchAuthPage(listener: OneKeyAuthListener)

    fun close()
}

interface OneKeyAuthListener {
    fun onLaunchAuthPage(success: Boolean)
    fun onAuthSuccess(token: String)
    fun onAuthFailed()
    fun onAuthCanceled()
}
