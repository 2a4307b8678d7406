package com.galnotra.sdk.account.ui.bind

import com.galnotra.sdk.common.constant.LoginType

/**
 * The account a bind screen bound to: the player's uid and token after the bind, and how.
 */
data class BindResult(val appUid: Long, val appToken: String?, val type: LoginType?)
