package com.galnotra.sdk.base.report.tiktok

/**
 * The TikTok content events a game event can be mapped to in the config's TikTok map, by the
 * event's type name, and the builder each one is made with.
 */
enum class TiktokEventFunc(val type: String, val funcName: String) {
    VIEW_CONTENT("ViewContent", "TTViewContentEvent"),
    ADD_TO_CART("AddToCart", "TTAddToCartEvent"),
    CHECKOUT("Checkout", "TTCheckoutEvent"),
    ADD_TO_WISHLIST("AddToWishlist", "TTAddToWishlistEvent");

    companion object {
        /**
         * The function of a mapped type, by type name or constant name, ignoring case; null for
         * any other type.
         */
        @JvmStatic
        fun fromType(type: String?): TiktokEventFunc? {
            if (type.isNullOrBlank()) return null
            return values().firstOrNull { it.type.equals(type, true) || it.name.equals(type, true) }
        }
    }
}
