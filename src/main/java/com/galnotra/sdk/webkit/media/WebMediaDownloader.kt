package com.galnotra.sdk.webkit.media

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/**
 * Fetches a page's media from its address into the app's cache.
 */
class WebMediaDownloader {

    class Media(val file: File)

    suspend fun download(context: Context, url: String): Result<Media> = withContext(Dispatchers.IO) {
        runCatching {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode !in 200..299) {
                    throw IllegalStateException("download $url: ${connection.responseCode}")
                }
                val dir = File(context.cacheDir, "web_media").apply { mkdirs() }
                val urlDir = File(dir, urlKey(url)).apply { mkdirs() }
                val file = File(urlDir, (Uri.parse(url).lastPathSegment ?: "media").substringAfterLast('/'))
                connection.inputStream.use { input -> FileOutputStream(file).use { input.copyTo(it) } }
                Media(file)
            } finally {
                connection.disconnect()
            }
        }
    }

    private fun urlKey(url: String): String =
        MessageDigest.getInstance("SHA-256").digest(url.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
