package com.galnotra.sdk.payment.iap

enum class IapProductType {
    INAPP,
    SUBS
}

/**
 * A product as the store lists it; a subscription gives one per plan.
 */
data class IapProductDetail(
    val productType: IapProductType,
    val productId: String,
    val title: String?,
    val description: String?,
    val formattedPrice: String?,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String?,
)

data class IapPurchaseRequest(
    val productType: IapProductType,
    val productId: String,
    val ext: String? = null,
    val notifyArea: String? = null,
)

data class IapPayResult(
    val productId: String,
    val amount: Int,
    val quantity: Int,
)
