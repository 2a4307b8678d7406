package com.galnotra.sdk.webkit.media

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap

object WebMediaUtils {

    /**
     * Image or Video by the uri's type (its provider's, else its extension's), or null for other
     * files.
     */
    fun getMediaType(context: Context, uri: Uri): WebMediaType? {
        val mimeType = getMimeType(context, uri) ?: return null
        return when {
            mimeType.startsWith("image/") -> WebMediaType.Image
            mimeType.startsWith("video/") -> WebMediaType.Video
            else -> null
        }
    }

    /** The uri's type as its provider gives it, else by its extension; null when neither knows. */
    fun getMimeType(context: Context, uri: Uri): String? =
        (if (uri.scheme == "content") context.contentResolver.getType(uri) else null)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))
}
