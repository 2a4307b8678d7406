/*
 * Connects a WebView file input to the system content picker. openJSInputChooser keeps the page's
 * callback, builds a GET_CONTENT intent from the input's accept types and mode, and launches it
 * through a launcher registered on the activity's result registry. The result handler passes the
 * picked URIs to the kept callback and clears it; the callback gets null when the pick was
 * cancelled or returned nothing. release unregisters the launcher when the view goes away.
 */
package com.galnotra.sdk.webkit.media

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Opens the system chooser for a page's file input and hands the chosen files to the page.
 */
class WebMediaChooser(activity: ComponentActivity) {
    private var pending: ValueCallback<Array<Uri>>? = null

    private val launcher = activity.activityResultRegistry.register(
        "LLWebChromeClient.fileChooser", ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val callback = pending
        pending = null
        val data = result.data
        val clip = data?.clipData
        // Multiple picks arrive in clipData, while a single pick may arrive only in data, so
        // clipData is checked first.
        val uris = when {
            result.resultCode != Activity.RESULT_OK || data == null -> null
            clip != null -> Array(clip.itemCount) { clip.getItemAt(it).uri }
            data.data != null -> arrayOf(data.data!!)
            else -> null
        }
        callback?.onReceiveValue(uris)
    }

    /**
     * A chooser still open for an earlier input is answered with nothing.
     */
    fun openJSInputChooser(params: FileChooserParams, callback: ValueCallback<Array<Uri>>) {
        // WebView expects every chooser callback to be answered, so one still pending gets null
        // before it is replaced.
        pending?.onReceiveValue(null)
        pending = callback
        val types = params.acceptTypes.filter { it.isNotBlank() }
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(if (types.size == 1) types[0] else "*/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, params.mode == FileChooserParams.MODE_OPEN_MULTIPLE)
        if (types.size > 1) intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toTypedArray())
        launcher.launch(intent)
    }

    fun release() {
        launcher.unregister()
    }
}
