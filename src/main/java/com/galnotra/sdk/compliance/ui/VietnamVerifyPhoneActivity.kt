/*
 * Hosts a full-screen web page for Vietnam phone verification. The page reports its result through
 * the PhoneVerifiedSucc JS method. A code of 0 marks the current user as verified, notifies
 * observers with 8, triggers a compliance heartbeat and finishes. Any other result is only logged.
 * On destroy, a failure command is sent unless the phone was verified or the page was opened with
 * "from_pass".
 */
package com.galnotra.sdk.compliance.ui

import android.os.Bundle

import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.base.observer.Observables
import com.galnotra.sdk.base.spi.injectOrNull
import com.galnotra.sdk.base.web.SDKFullScreenWebActivity
import com.galnotra.sdk.common.AndroidBug5497Workaround
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.compliance.ComplianceServiceFactory

class VietnamVerifyPhoneActivity : SDKFullScreenWebActivity() {

    private val TAG = "VietnamVerifyPhoneActivity"

    private var verified = false
    private var fromPass = false
    private val accountService: AccountService? by injectOrNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidBug5497Workaround.assistActivity(this)

        intent?.let {
            fromPass = it.getBooleanExtra("from_pass", false)
        }
        // The page with no address finishes in super.onCreate and has no web view to set up.
        if (isFinishing) return

        injectJSMethod("PhoneVerifiedSucc") { _, params, _ ->
            LLog.d(TAG, "PhoneVerifiedSucc Response: $params")
            val userInfo = accountService?.currentUser?.userInfo

            val resultJson = params.optJSONObject("result")
            // A missing result object gives a null code, and a missing code gives -1. Both count
            // as failure.
            val resultCode = resultJson?.optInt("code", -1)
            val resultMsg = resultJson?.optString("msg")

            if (resultCode != null && resultCode == 0) {
                // verified is set before finish so that onDestroy does not send the failure
                // command.
                verified = true
                userInfo?.setVietnamPhoneVerify(true)
                handleIdentitySuccess()
            } else {
                LLog.d(TAG, "PhoneVerifiedSucc Result fail. code = $resultCode, msg = $resultMsg")
            }
        }

    }

    private fun handleIdentitySuccess() {
        Observables.getPublic().notifyObservers(8)
        ComplianceServiceFactory.getInstance().triggerHeartBeat()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!fromPass && !verified) {
            Observables.getPublic().notifyCmd(3, false, LoginType.TYPE_QUICK_LOGIN, 30990002)
        }
    }

    /**
     * The empty body ignores the back key, so the page closes only through finish.
     */
    override fun onBackPressed() {
    }
}
