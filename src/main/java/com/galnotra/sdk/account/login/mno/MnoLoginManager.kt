package com.galnotra.sdk.account.login.mno

import android.content.Context

/**
 * One-key login through the mobile operator.
 */
class MnoLoginManager private constructor() {

    private var context: Context? = null

    fun initAsync(context: Context) {
        this.context = context.applicationContext
    }

    companion object {
        private val INSTANCE = MnoLoginManager()

        @JvmStatic
        fun getInstance(): MnoLoginManager = INSTANCE
    }
}
