package com.galnotra.sdk.common

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * A full-screen activity does not shrink when the soft keyboard shows (Android bug 5497): this
 * keeps its content as tall as the part of the window the keyboard leaves visible.
 */
class AndroidBug5497Workaround private constructor(activity: Activity) {
    private val child: View? = (activity.findViewById<FrameLayout>(android.R.id.content)).getChildAt(0)
    private var usableHeightPrevious = 0

    init {
        child?.viewTreeObserver?.addOnGlobalLayoutListener { resizeChild() }
    }

    private fun resizeChild() {
        val child = child ?: return
        val visible = Rect().also { child.getWindowVisibleDisplayFrame(it) }
        val usableHeight = visible.bottom - visible.top
        if (usableHeight == usableHeightPrevious) return
        val fullHeight = child.rootView.height
        // the keyboard takes more than a quarter of the screen: shrink to what is left, else fill
        child.layoutParams.height = if (fullHeight - usableHeight > fullHeight / 4) usableHeight else fullHeight
        child.requestLayout()
        usableHeightPrevious = usableHeight
    }

    companion object {
        @JvmStatic
        fun assistActivity(activity: Activity) {
            AndroidBug5497Workaround(activity)
        }
    }
}
