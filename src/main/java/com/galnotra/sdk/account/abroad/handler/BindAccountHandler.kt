/*
 * Exposes two entry points for linking another login to the current account, one for email
 * credentials and one for a third-party login; both hand off to the shared bindAsync and differ
 * only in the AuthProcessor that runs the BIND action.
 */
package com.galnotra.sdk.account.abroad.handler

import android.app.Activity
import com.galnotra.sdk.account.abroad.bean.EmailLoginParams
import com.galnotra.sdk.account.abroad.bean.ThirdAbroadParams
import com.galnotra.sdk.account.base.auth.bindAsync
import com.galnotra.sdk.account.base.auth.emailAuthProcessor
import com.galnotra.sdk.account.base.auth.thirdPartyAuthProcessor
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

class BindAccountHandler {
    fun bindEmail(
        activity: Activity?,
        params: EmailLoginParams?,
        callback: ResultCallback<Unit, Unit>?
    ): Task {
        // A null params or callback yields EmptyTask without starting any work.
        return bindAsync(activity, params, callback, emailAuthProcessor)
    }

    fun bindThirdAccount(
        activity: Activity?,
        params: ThirdAbroadParams?,
        callback: ResultCallback<Unit, Unit>?
    ): Task {
        return bindAsync(activity, params, callback, thirdPartyAuthProcessor)
    }
}
