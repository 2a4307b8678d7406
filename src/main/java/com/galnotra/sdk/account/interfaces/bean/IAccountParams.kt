package com.galnotra.sdk.account.interfaces.bean

import com.galnotra.sdk.common.constant.LoginType

/**
 * What a login or bind is made with; its type names the way.
 */
interface IAccountParams {
    val type: LoginType?
}

/**
 * The login way whose strategy (the platform's authorization) these params need, if any.
 */
fun IAccountParams.getLoginStrategy(): LoginType? = type
