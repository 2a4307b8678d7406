package com.galnotra.sdk.base.ui

import android.os.Bundle
import com.galnotra.sdk.R
import com.galnotra.sdk.base.BaseActivity

/**
 * An SDK screen shown as a dialog over the game.
 */
open class ModalActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_LilithSDK_Modal)
        super.onCreate(savedInstanceState)
    }
}
