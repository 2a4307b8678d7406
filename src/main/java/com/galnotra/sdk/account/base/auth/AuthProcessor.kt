package com.galnotra.sdk.account.base.auth

import android.app.Activity
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.common.constant.LoginType

enum class AuthAction { LOGIN, BIND }

/**
 * Where an auth runs: the activity and the login way of its params.
 */
class AuthContext(val activity: Activity?, val strategy: LoginType?)

/**
 * Authenticates params for an action against the server; throws a GeneralException when refused.
 */
fun interface AuthProcessor<in P : IAccountParams> {
    suspend fun auth(action: AuthAction, params: P, context: AuthContext)
}
