package com.galnotra.sdk.account.ui

import com.galnotra.sdk.account.interfaces.account.SendCodeResult

/**
 * A code sent for an account: what the server answered, and until when (elapsed realtime, ms)
 * no new code is sent for it.
 */
internal class SendCodeStatus(val endTime: Long, val result: SendCodeResult)
