package com.galnotra.sdk.account.interfaces.account

import com.galnotra.sdk.common.constant.SendCodeScene
import com.galnotra.sdk.common.constant.SendCodeType
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * Send verification code interface
 *
 */
internal interface ISendCode {
    /**
     * send verification code
     * @param account login account - email or phone number
     * @param type account type
     * @param scene code sending scene
     */
    fun sendCode(
        account: String,
        type: SendCodeType,
        scene: SendCodeScene,
        callback: ResultCallback<SendCodeResult, Unit>
    ): Task
}
