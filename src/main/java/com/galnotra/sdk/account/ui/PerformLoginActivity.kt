/*
 * Runs one login or bind from intent extras, then closes. A bind needs the one-key token; a login
 * prefers the token over loginType; with neither, the screen just finishes without reporting.
 * Every outcome passes through onResult, which sends it to the resultReceiver extra and finishes.
 */
package com.galnotra.sdk.account.ui

import android.os.Bundle
import android.os.ResultReceiver
import androidx.lifecycle.lifecycleScope
import com.galnotra.sdk.account.domestic.params.OneKeyLoginParams
import com.galnotra.sdk.account.ui.bind.Bind
import com.galnotra.sdk.account.ui.login.Login
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.base.ui.ModalActivity
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.error.getErrCode
import com.galnotra.sdk.core.async.CallResult

/**
 * Logs in or binds with what the one-key auth page or a login icon handed over (extras
 * "oneKeyLoginToken" or "loginType", "isBind"), then reports to the "resultReceiver" and closes.
 */
internal class PerformLoginActivity : ModalActivity() {

    /**
     * Read from the intent on each access; a missing extra yields null, and send then drops the
     * result.
     */
    private val resultReceiver: ResultReceiver?
        get() = intent.getParcelableExtra("resultReceiver")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val token = intent.getStringExtra("oneKeyLoginToken")
        val loginType = intent.getSerializableExtra("loginType") as? LoginType
        if (intent.getBooleanExtra("isBind", false)) {
            val bind = Bind(this, lifecycleScope, { user, _ -> onResult(CallResult.Success(user)) }, { e, _ -> onFail(e) })
            // isBind without a token finishes without sending any result, so the starter hears
            // nothing.
            if (token != null) bind.bind(OneKeyLoginParams(token)) else finish()
            return
        }
        val login = Login(this, lifecycleScope,
            { user, _ -> onResult(CallResult.Success(user)) },
            { e, _ -> onFail(e) },
            { e, _ -> onFail(e) },
            { e, _ -> onFail(e) })
        when {
            token != null -> login.login(OneKeyLoginParams(token))
            loginType != null -> login.loginThirdParty(loginType)
            else -> finish()
        }
    }

    private fun onFail(e: Throwable) {
        onResult(CallResult.Error(e.getErrCode(), e.message.orEmpty(), Unit))
    }

    private fun onResult(result: CallResult<User, Unit>) {
        LoginResultReceiver.send(resultReceiver, result)
        finish()
    }
}
