/*
 * Implemented by AuthorizationImpl. The callback receives the platform's fields as
 * AuthorizationParams, and no login request is sent.
 */
package com.galnotra.sdk.account.interfaces.account

import android.app.Activity
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

interface IAuthorization {

    /**
     * 只做第三方授权，不登录
     */
    fun authorize(
        activity: Activity?,
        authorizationType: LoginType?,
        callback: ResultCallback<AuthorizationParams, Unit>?
    ): Task
}
