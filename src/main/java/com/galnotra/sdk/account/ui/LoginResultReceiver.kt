/*
 * Carries a login result from PerformLoginActivity back to its starter through a ResultReceiver on
 * the main looper, so onResult runs on the main thread. send packs a CallResult into a Bundle with
 * result code 0 or 1, and onReceiveResult unpacks it again.
 */
package com.galnotra.sdk.account.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.core.async.CallResult

/**
 * Carries a login or bind result back from [PerformLoginActivity] to the screen that started it.
 */
internal class LoginResultReceiver(private val onResult: (CallResult<User, Unit>) -> Unit) :
    ResultReceiver(Handler(Looper.getMainLooper())) {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        if (resultCode == RESULT_SUCCESS) {
            onResult(CallResult.Success(resultData?.getSerializable("user") as User))
        } else {
            // A missing bundle gives error code -1 and an empty message; a bundle without errCode
            // gives getInt's default of 0.
            onResult(CallResult.Error(resultData?.getInt("errCode") ?: -1, resultData?.getString("errMsg").orEmpty(), Unit))
        }
    }

    companion object {
        const val RESULT_SUCCESS = 0
        const val RESULT_FAIL = 1

        fun send(receiver: ResultReceiver?, result: CallResult<User, *>) {
            val data = Bundle()
            if (result is CallResult.Success) {
                data.putSerializable("user", result.data)
                receiver?.send(RESULT_SUCCESS, data)
            } else if (result is CallResult.Error) {
                data.putInt("errCode", result.errCode)
                data.putString("errMsg", result.errMsg)
                receiver?.send(RESULT_FAIL, data)
            }
        }
    }
}
