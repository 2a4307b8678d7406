package com.galnotra.sdk.compliance.useragreement

/**
 * Whether the player has accepted the user agreement in force.
 */
enum class UserAgreementStatus {
    ACCEPTED,
    NOT_ACCEPTED;

    companion object {
        @JvmStatic
        fun accepted() = ACCEPTED

        @JvmStatic
        fun notAccepted() = NOT_ACCEPTED

        @JvmStatic
        fun withAccepted(accepted: Boolean) = if (accepted) ACCEPTED else NOT_ACCEPTED
    }
}
