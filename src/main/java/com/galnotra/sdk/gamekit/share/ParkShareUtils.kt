package com.galnotra.sdk.gamekit.share

import android.content.Context
import android.net.Uri
import com.galnotra.sdk.common.util.LLog
import java.io.File
import java.io.FileOutputStream

/**
 * Turns what the game gives as a file (a path, a file:// or a content:// uri) into a local file
 * path that a platform's app can read.
 */
object ParkShareUtils {

    private const val TAG = "ParkShareUtils"

    /**
     * A path stays as it is; a content uri is copied into the cache. Null when there is no file.
     */
    @JvmStatic
    fun uriToFile(context: Context, path: String?): String? {
        if (path.isNullOrEmpty()) {
            return null
        }
        val uri = Uri.parse(path)
        return when (uri.scheme) {
            null -> path
            "file" -> uri.path
            "content" -> try {
                val dir = File(context.cacheDir, "park_share").apply { mkdirs() }
                val file = File(dir, (uri.lastPathSegment ?: "share").substringAfterLast('/'))
                context.contentResolver.openInputStream(uri)?.use { input ->
                    FileOutputStream(file).use { input.copyTo(it) }
                } ?: return null
                file.absolutePath
            } catch (e: Exception) {
                LLog.w(TAG, "uriToFile fail $path, $e")
                null
            }
            else -> path
        }
    }

    @JvmStatic
    fun uriToFileForList(context: Context, paths: List<String>?): ArrayList<String> {
        val result = ArrayList<String>()
        paths?.forEach { path -> uriToFile(context, path)?.let { result.add(it) } }
        return result
    }
}
