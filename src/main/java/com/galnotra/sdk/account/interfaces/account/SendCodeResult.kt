package com.galnotra.sdk.account.interfaces.account

/**
 * The code that was sent: its length and the characters it is made of.
 */
internal data class SendCodeResult(val length: Int, val format: CodeFormat)
