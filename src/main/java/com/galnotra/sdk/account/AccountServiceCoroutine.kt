/*
 * Turns the SDK's callback-based account interfaces into suspend functions. Each wrapper has the
 * same name as an interface method but drops its final callback parameter. Inside, it passes the
 * callback that suspendCall supplies straight to that interface method. The wrapper's declared
 * return type is the type that suspendCall is inferred with, so Unit-returning wrappers such as
 * bind expect a callback that carries no value.
 */
package com.galnotra.sdk.account

import android.app.Activity
import com.galnotra.sdk.account.abroad.bean.ChangePassParams
import com.galnotra.sdk.account.abroad.bean.CheckAccountResult
import com.galnotra.sdk.account.abroad.bean.PassParams
import com.galnotra.sdk.account.abroad.bean.PassResult
import com.galnotra.sdk.account.interfaces.account.ActiveAccountResult
import com.galnotra.sdk.account.interfaces.account.IActiveAccount
import com.galnotra.sdk.account.interfaces.account.IAuthorization
import com.galnotra.sdk.account.interfaces.account.IBind
import com.galnotra.sdk.account.interfaces.account.ICancelAccount
import com.galnotra.sdk.account.interfaces.account.ICheckAccount
import com.galnotra.sdk.account.interfaces.account.ILogin
import com.galnotra.sdk.account.interfaces.account.IPassword
import com.galnotra.sdk.account.interfaces.account.ISendCode
import com.galnotra.sdk.account.interfaces.account.SendCodeResult
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.constant.SendCodeScene
import com.galnotra.sdk.common.constant.SendCodeType
import com.galnotra.sdk.core.async.suspendCall

internal suspend fun ISendCode.sendCode(account: String, type: SendCodeType, scene: SendCodeScene): SendCodeResult {
    // With four arguments, this call resolves to the interface's own callback overload rather than
    // this three-argument extension, so it does not recurse.
    return suspendCall { callback -> sendCode(account, type, scene, callback) }
}

suspend fun ICheckAccount.checkAccount(account: String): CheckAccountResult {
    return suspendCall { callback -> checkAccount(account, callback) }
}

/**
 * Marked inline, so the body is copied into each caller, and anything it calls, including
 * suspendCall, must be visible from the call site.
 */
suspend inline fun IAuthorization.authorize(activity: Activity, loginType: LoginType): AuthorizationParams {
    return suspendCall { callback -> authorize(activity, loginType, callback) }
}

/**
 * Inlined like authorize; the User arrives through the callback that the interface's
 * loginOrRegister completes.
 */
suspend inline fun ILogin.loginOrRegister(activity: Activity, loginParams: IAccountParams): User {
    return suspendCall { callback -> loginOrRegister(activity, loginParams, callback) }
}

suspend fun IBind.bind(activity: Activity, params: IAccountParams) {
    return suspendCall { callback -> bind(activity, params, callback) }
}

/**
 * Takes no arguments besides the callback, so it only adapts the result delivery.
 */
suspend fun IActiveAccount.activeAccount(): ActiveAccountResult {
    return suspendCall { callback -> activeAccount(callback) }
}

suspend fun ICancelAccount.cancelAccount(name: String, id: String) {
    return suspendCall { callback -> cancelAccount(name, id, callback)}
}
suspend fun IPassword.setPwd(activity: Activity, params: PassParams): PassResult {
    return suspendCall { callback -> setPwd(activity, params, callback) }
}

suspend fun IPassword.changePwd(activity: Activity, params: ChangePassParams) {
    return suspendCall { callback -> changePwd(activity, params, callback) }
}

suspend fun IPassword.forgetPwd(activity: Activity, params: PassParams): PassResult {
    return suspendCall { callback -> forgetPwd(activity, params, callback) }
}
