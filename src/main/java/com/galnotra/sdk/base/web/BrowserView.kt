package com.galnotra.sdk.base.web

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.galnotra.sdk.base.js.JSMessenger

/**
 * The WebView of the SDK's pages, which the page bridges answer through.
 */
open class BrowserView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    /**
     * The page in sight is the one that JSMessenger's answers reach, e.g. the VIP page again once
     * a page it opened has closed.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE) JSMessenger.resume(this)
    }
}
