/*
 * The agreement row under a login form: a checkbox and a text that links to the user agreement
 * and the privacy policy. A login may start only once the box is ticked.
 */
package com.galnotra.sdk.account.ui.view

import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.CheckBox
import android.widget.TextView
import com.galnotra.sdk.R
import com.galnotra.sdk.account.ui.OneKeyLoginUIHelper
import com.galnotra.sdk.base.ui.text.LinkSpan

internal class LoginAgreement(private val checkBox: CheckBox, agreementText: TextView) {

    init {
        val context = agreementText.context
        val text = SpannableStringBuilder(context.getString(R.string.lilith_sdk_login_agreement_prefix))
        OneKeyLoginUIHelper.getPrivacyList(context).forEachIndexed { index, item ->
            if (index > 0) text.append(" ")
            text.append(item.text, LinkSpan(item.url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        agreementText.text = text
        agreementText.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * True when the box is ticked; otherwise the player is asked to agree first (the alert's
     * button ticks the box) and this is false.
     */
    fun ensureAgreementChecked(): Boolean {
        if (checkBox.isChecked) {
            return true
        }
        (checkBox.context as? Activity)?.let { OneKeyLoginUIHelper.alertPrivacyState(it, checkBox) }
        return false
    }
}
