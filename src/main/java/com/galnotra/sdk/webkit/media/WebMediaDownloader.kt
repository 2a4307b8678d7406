/*
 * Downloads a page's media over HTTP on the IO dispatcher into the app's cache and returns the
 * file wrapped in a Result. A bad status, a network error or a write error comes back as a failure
 * rather than being thrown.
 */
package com.galnotra.sdk.webkit.media

import android.content.Context
import android.net.Uri
import com.galnotra.sdk.common.util.EncryptUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fetches a page's media from its address into the app's cache.
 */
class WebMediaDownloader {

    class Media(val file: File)

    suspend fun download(context: Context, url: String): Result<Media> = withContext(Dispatchers.IO) {
        runCatching {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                // Reading responseCode sends the request; any status outside 200 to 299 becomes a
                // failure through runCatching.
                if (connection.responseCode !in 200..299) {
                    throw IllegalStateException("download $url: ${connection.responseCode}")
                }
                // One folder per address, so two addresses with the same file name keep apart.
                val dir = File(File(context.cacheDir, "web_media"), EncryptUtils.encryptMD5(url)).apply { mkdirs() }
                // lastPathSegment is decoded, so an encoded slash can show up in it;
                // substringAfterLast keeps only the part after it. An address with no path gets
                // the name media, and an existing file of that name is overwritten.
                val file = File(dir, (Uri.parse(url).lastPathSegment ?: "media").substringAfterLast('/'))
                connection.inputStream.use { input -> FileOutputStream(file).use { input.copyTo(it) } }
                Media(file)
            } finally {
                connection.disconnect()
            }
        }
    }
}
