/*
 * Shows a full-screen web page for account re-verification and tells the caller when it succeeds.
 * The caller supplies a ResultReceiver in the intent, and the page calls the injected JS method
 * reVerifySuccess, which sends RESULT_OK to that receiver.
 */
package com.galnotra.sdk.account.ui

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.os.ResultReceiver
import android.view.Gravity
import android.widget.FrameLayout
import com.galnotra.sdk.base.web.SDKFullScreenWebActivity
import com.galnotra.sdk.common.AndroidBug5497Workaround

class AccountVerificationActivity : SDKFullScreenWebActivity() {

    private var resultReceiver: ResultReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidBug5497Workaround.assistActivity(this)
        // If the extra is missing or is not a ResultReceiver, this stays null and success is not
        // reported to anyone.
        resultReceiver = intent.getParcelableExtra<Parcelable>("resultReceiver") as? ResultReceiver
        if (isFinishing) return

        // 清除 gravity，布局对齐父布局顶部
        val lp = mRootView.layoutParams as FrameLayout.LayoutParams
        lp.gravity = Gravity.NO_GRAVITY
        mRootView.layoutParams = lp
    }

    override fun onPageStarted(url: String) {
        super.onPageStarted(url)
        // This is registered on every page start, so the method exists again after each
        // navigation. Its parameters are ignored and no data is sent back.
        injectJSMethod("reVerifySuccess") { _, _, _ ->
            resultReceiver?.send(Activity.RESULT_OK, null)
        }
    }

    override fun onBackPressed() {
        // 屏蔽返回键
    }
}
