package com.galnotra.sdk.base.psp

/**
 * Where the account screens reach the customer service of this build (the one LilithSDK loads).
 */
class CustomServiceFactory private constructor() {
    companion object {
        private val instance = CustomServiceFactory()

        @JvmStatic
        fun getInstance(): CustomServiceFactory = instance
    }
}
