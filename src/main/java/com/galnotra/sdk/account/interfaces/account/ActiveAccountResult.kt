package com.galnotra.sdk.account.interfaces.account

import com.galnotra.sdk.account.interfaces.bean.IAccountParams

/**
 * The account is active again; loginParams log it in.
 */
data class ActiveAccountResult(val loginParams: IAccountParams)
