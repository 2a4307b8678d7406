/*
 * A dialog shown from an SDK modal screen can hide that screen behind it, and show it again.
 */
package com.galnotra.sdk.base.ui

import android.app.Dialog
import android.view.WindowManager
import com.galnotra.sdk.base.util.getActivity

/**
 * Hides the Activity the dialog belongs to, leaving the dialog alone on the game.
 */
fun Dialog.hideHostModal() {
    (ownerActivity ?: context.getActivity())?.hideSelf()
}

fun Dialog.showHostModal() {
    (ownerActivity ?: context.getActivity())?.showSelf()
}

/**
 * Make the dialog invisible, keeping it open.
 */
fun Dialog.hideSelf() {
    window?.decorView?.alpha = 0f
    window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
}

fun Dialog.showSelf() {
    window?.decorView?.alpha = 1f
    window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
}
