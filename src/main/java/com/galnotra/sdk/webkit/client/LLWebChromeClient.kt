/*
 * Lets an optional custom WebChromeClient receive page progress, title and icon events, and adds a
 * file-chooser flow that waits on a permission check. Title, icon and touch-icon events run the
 * base behaviour and then forward to customClient, while progress is only forwarded. For a file
 * input, customClient may claim the request first; otherwise uiHandler must grant the media
 * permissions before mediaChooser is asked to fill filePathCallback.
 */
package com.galnotra.sdk.webkit.client

import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.galnotra.sdk.webkit.LLWebFileAccessHandler
import com.galnotra.sdk.webkit.LLWebUIHandler
import com.galnotra.sdk.base.js.media.MediaPermissionHelper.getMediaPermissions
import com.galnotra.sdk.webkit.media.WebMediaChooser

class LLWebChromeClient : WebChromeClient() {

    /**
     * Every override here forwards to this client. In the file chooser, a true result from it ends
     * the handling.
     */
    var customClient: WebChromeClient? = null

    var fileHandler: LLWebFileAccessHandler? = null
    var mediaChooser: WebMediaChooser? = null
    var uiHandler: LLWebUIHandler? = null

    /**
     * No super call is made, so progress is only forwarded.
     */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        customClient?.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        customClient?.onReceivedTitle(view, title)
    }

    override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
        super.onReceivedIcon(view, icon)
        customClient?.onReceivedIcon(view, icon)
    }

    override fun onReceivedTouchIconUrl(view: WebView?, url: String?, precomposed: Boolean) {
        super.onReceivedTouchIconUrl(view, url, precomposed)
        customClient?.onReceivedTouchIconUrl(view, url, precomposed)
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        Log.d("LLWebChromeClient", "onShowFileChooser. fileChooserParams=$fileChooserParams")
        // A true result means the custom client now owns filePathCallback, so no permission prompt
        // or chooser is started here.
        if (customClient?.onShowFileChooser(webView, filePathCallback, fileChooserParams) == true) {
            return true
        }
        // Media permissions are required before the chooser can be opened
        return uiHandler?.let {
            // Returning true promises WebView that the callback will be answered later. A denied
            // permission answers it with null, which cancels the pick.
            it.ensureFilePermissions(getMediaPermissions()) {
                if (it) {
                    mediaChooser?.openJSInputChooser(fileChooserParams, filePathCallback)
                } else {
                    filePathCallback.onReceiveValue(null)
                }
            }
            // With no uiHandler the result is false, and WebView falls back to its default
            // handling.
            true
        } ?: false
    }
}
