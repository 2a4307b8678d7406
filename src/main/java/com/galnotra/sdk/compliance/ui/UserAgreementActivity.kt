/*
 * Shows the user agreement as a modal alert and records whether the user accepts or declines it.
 * setupViews builds the message from the agreement that userAgreementService returns, picking the
 * foreign or domestic text by SDKConfig.isForeign, and attaches accept and disagree buttons. The
 * disagree button and the back key both open a second alert. From there the user can accept, which
 * stores the accepted status and finishes, or decline, which stores the not-accepted status and
 * exits the process. agree and disagree set userDidAction, which onDestroy reads to decide whether
 * to send command 56.
 */
package com.galnotra.sdk.compliance.ui

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder

import com.galnotra.sdk.R
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.observer.Observables
import com.galnotra.sdk.base.spi.inject
import com.galnotra.sdk.base.ui.Alert
import com.galnotra.sdk.base.ui.AlertController
import com.galnotra.sdk.base.ui.ModalActivity
import com.galnotra.sdk.base.ui.text.LinkSpan
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.util.ProcessUtil
import com.galnotra.sdk.compliance.useragreement.UserAgreementService
import com.galnotra.sdk.compliance.useragreement.UserAgreementStatus

class UserAgreementActivity : ModalActivity() {
    private val userAgreementService: UserAgreementService by inject()
    /**
     * Label and URL pairs, assigned once in setupViews; this array is empty when the service
     * returns no agreement.
     */
    private lateinit var agreementLinks: Array<Pair<String, String>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()

        // A missing "reason" extra is passed to the funnel as an empty string.
        AgreementFunnel.showAgreementPage(intent.getStringExtra("reason") ?: "")
    }

    private fun setupViews() {
        // A null agreement is only logged, and the dialog still appears, with no links.
        val userAgreement = userAgreementService.getUserAgreement()
        if (userAgreement == null) {
            LLog.e(TAG, "user agreement is null")
        }

        // Only links with a non-empty URL are shown
        agreementLinks = userAgreement?.run {
            // Null URLs become "" so that the filter below drops them. For example, if only
            // termUrl and privacyUrl are set, the array holds 2 pairs.
            arrayOf(
                    getString(R.string.lilith_sdk_abroad_protocol_terms) to (termUrl ?: ""),
                    getString(R.string.lilith_sdk_abroad_protocol_policy) to (privacyUrl ?: ""),
                    getString(R.string.lilith_sdk_abroad_protocol_manage_rule) to (userRuleUrl ?: ""),

                    getString(R.string.lilith_sdk_protocol_privacy_outline) to (privacyOutlineUrl ?: ""),
                    getString(R.string.lilith_sdk_protocol_third_share_info) to (thirdShareInfoUrl ?: ""),
                    getString(R.string.lilith_sdk_protocol_childsafety) to (childSafetyUrl ?: "")
            ).filter { it.second.isNotEmpty() }
        }?.toTypedArray() ?: arrayOf()

        val spannable = SpannableStringBuilder()
        if (SDKConfig.isForeign) {
            spannable.append(getString(R.string.lilith_sdk_abroad_protocol_tips))
                    .append("\n")
            for ((text, url) in agreementLinks) {
                // The LinkSpan covers only the label text, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the
                // newline added next outside the link.
                spannable.append(text, LinkSpan(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.append("\n")
            }
            spannable
                    .append("\n")
                    .append(getString(R.string.lilith_sdk_abroad_protocol_dma_statement))
            spannable.append("\n")
                    .append(getString(R.string.lilith_sdk_abroad_protocol_data_rights_title))
            spannable.append("\n")
                    .append(getString(R.string.lilith_sdk_abroad_protocol_data_rights_content))
            spannable.append("\n")
                    .append(getString(R.string.lilith_sdk_abroad_protocol_data_rights_content1))
            spannable.append("\n")
                    .append(getString(R.string.lilith_sdk_abroad_protocol_data_rights_content2))
            spannable.append("\n")
                    .append(getString(R.string.lilith_sdk_abroad_protocol_data_rights_content3))
            spannable.append("\n")
                    .append(getString(R.string.lilith_sdk_abroad_protocol_data_rights_content4))
            spannable.append("\n")
                    .append(getString(R.string.lilith_sdk_abroad_protocol_data_rights_content5))
            spannable.append("\n")
                    .append(getString(R.string.lilith_sdk_abroad_protocol_data_rights_content6))
        } else {
            spannable.append(getString(R.string.lilith_sdk_domestic_protocol_content)).append("\n")
            for ((text, url) in agreementLinks) {
                spannable.append(text, LinkSpan(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.append("\n")
            }
            spannable.append(getString(R.string.lilith_sdk_domestic_protocol_content_1)).append("\n")
            spannable.append(getString(R.string.lilith_sdk_domestic_protocol_content_2))
        }
        // The extra description is added only when this resource string is not empty.
        val extraDescription = getString(R.string.lilith_sdk_additional_user_agreement_description)
        if (extraDescription.isNotEmpty()) {
            spannable.append("\n").append(extraDescription)
        }

        AlertController(this).apply {
            dismissOnClick = false
            setMessage(spannable)
            setPositiveButton(R.string.lilith_sdk_accept_and_continue) { _, _ ->
                agree()
            }

            setNegativeButton(R.string.lilith_sdk_disagree) { _, _ ->
                alertDisagree()
            }
        }
    }

    private fun agree() {
        AgreementFunnel.agree()
        // This flag is set before finish so that onDestroy does not also send command 56.
        userDidAction = true
        userAgreementService.setAgreementStatus(this, UserAgreementStatus.accepted())
        finish()
    }

    private fun disagree() {
        AgreementFunnel.disagree()
        userDidAction = true
        // The status is stored before ProcessUtil.exit is called.
        userAgreementService.setAgreementStatus(this, UserAgreementStatus.notAccepted())
        ProcessUtil.exit(this)
    }

    /**
     * super is not called, so the back key never closes the page directly. It leads to the same
     * confirmation as the disagree button.
     */
    override fun onBackPressed() {
        alertDisagree()
    }

    private var userDidAction = false
    override fun onDestroy() {
        super.onDestroy()
        // When the activity is destroyed for a configuration change, it is recreated, so no
        // notification is sent.
        if (isChangingConfigurations) {
            return
        }
        // Command 56 is sent only when the page goes away without the user accepting or declining.
        if (!userDidAction) {
            Observables.getPublic().notifyCmd(56)
        }
    }

    /**
     * Both buttons settle the choice: one accepts, as the first dialog's accept button does, and
     * the other declines and exits.
     */
    private fun alertDisagree() {
        Alert.Builder(this)
                .setMessage(R.string.lilith_sdk_abroad_protocol_warning)
                .setPositiveButton(R.string.lilith_sdk_accept_and_continue) { _, _ ->
                    agree()
                }.setNegativeButton(R.string.lilith_sdk_disagree_and_exit) { _, _ ->
                    disagree()
                }.show()
    }

    companion object {
        private const val TAG = "UserAgreementActivity"
    }
}
