package com.galnotra.sdk.base.pupauth

/**
 * Told when a deep link asks the player to authorise a sign-in on another device (pupLogin):
 * the game then calls PupAuthManager.startPupAuthActivity when it can show the page.
 */
fun interface PupAuthNotifyCallback {
    fun onReadyShow(authUrl: String?)
}
