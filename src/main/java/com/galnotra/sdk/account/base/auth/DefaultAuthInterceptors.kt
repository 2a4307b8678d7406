/*
 * Holds the default ordered list of auth interceptors, which ends with callServerAuthInterceptor,
 * and a helper for splicing an extra interceptor into such a list.
 */
package com.galnotra.sdk.account.base.auth

import com.galnotra.sdk.account.base.Interceptor

val DefaultAuthInterceptors: List<Interceptor<AuthRequest, AuthResponse, AuthContext>> = listOf(
    LoggingAuthInterceptor(),
    CheckLoginTypeAuthInterceptor(),
    BindPreAuthInterceptor(),
    CommonParamsAuthInterceptor(),
    UserForbiddenInterceptor(),
    UserCancellingAuthInterceptor(),
    CaptchaAuthInterceptor(),
    GetThirdPartyNickNameInterceptor(),
    callServerAuthInterceptor
)

/**
 * Given [A, B, C] and B's class, returns [A, new, B, C]; with no match, the receiver is returned
 * unchanged.
 */
fun <T, S: T> List<T>.insertBeforeType(type: Class<S>, newItem: T): List<T> {
    val index: Int = this.indexOfFirst { type.isInstance(it) }
    if (index == -1) {
        return this
    }
    return this.toMutableList().apply {
        this.add(index, newItem)
    }
}
