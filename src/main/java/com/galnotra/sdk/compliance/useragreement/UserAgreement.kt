/*
 * Holds the seven page links of one user agreement, any of which may be null; they are fixed once
 * it is built.
 */
package com.galnotra.sdk.compliance.useragreement

/**
 * The pages of the user agreement.
 */
class UserAgreement private constructor(
    val privacyUrl: String?,
    val termUrl: String?,
    val userRuleUrl: String?,
    val childSafetyUrl: String?,
    val personalInfoUrl: String?,
    val thirdShareInfoUrl: String?,
    val privacyOutlineUrl: String?
) {
    companion object {
        @JvmStatic
        fun create(
            privacyUrl: String?, termUrl: String?, userRuleUrl: String?, childSafetyUrl: String?,
            personalInfoUrl: String?, thirdShareInfoUrl: String?, privacyOutlineUrl: String?
        ) = UserAgreement(privacyUrl, termUrl, userRuleUrl, childSafetyUrl, personalInfoUrl, thirdShareInfoUrl, privacyOutlineUrl)
    }
}
