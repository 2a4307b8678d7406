package com.galnotra.sdk.payment.tpp

import com.galnotra.sdk.common.constant.PayType

/**
 * A pay through a third-party platform: the amount in the currency's minor unit, what is bought
 * and how it is paid.
 */
data class TppPaymentRequest(
    val value: Int?,
    val name: String?,
    val desc: String?,
    val type: PayType,
    val currency: String? = null,
    val ext: String? = null,
    val goodsId: String? = null,
    val notifyArea: String? = null,
)

data class TppPayResult(
    val amount: Int,
    val payType: PayType?,
)

/**
 * An order to pay by scanning: the QR code, the order's serial and the milliseconds it stays
 * valid (-1 without expiry).
 */
data class TppScanToPayOrder(
    val qrCode: String,
    val serial: String,
    val ttl: Long,
)

enum class TppPaymentAgreementSignStatus {
    UNSIGNED,
    SIGNED,
    CANCELLED,
    ERROR
}
