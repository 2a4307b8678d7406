package com.galnotra.sdk.account.interfaces.bean

import com.galnotra.sdk.common.constant.LoginType
import java.io.Serializable

/**
 * A platform's authorization: what its strategy handed back (token, open id, ...), sent as they are.
 */
data class AuthorizationParams(val type: LoginType, val info: Map<String, String>) : Serializable
