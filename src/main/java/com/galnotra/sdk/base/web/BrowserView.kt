package com.galnotra.sdk.base.web

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The WebView of the SDK's pages, which the page bridges answer through.
 */
open class BrowserView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs)
