package com.galnotra.sdk.common.constant

/**
 * Where a verification code is sent.
 */
enum class SendCodeType {
    EMAIL,
    PHONE
}
