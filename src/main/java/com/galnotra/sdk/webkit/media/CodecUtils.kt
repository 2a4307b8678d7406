package com.galnotra.sdk.webkit.media

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object CodecUtils {

    /**
     * content://com.android2.fileprovider/xxxxx
     * 替换为 parkjsbridge://xxxxx
     */
    fun encodeContentUri(url: String?): String = url.run {
        // Null or blank input yields an empty string rather than null.
        if (isNullOrBlank()) {
            ""
        } else {
            if (startsWith(ANDROID_FILE_PROTOCOL)) replace(ANDROID_FILE_PROTOCOL, JS_FILE_PROTOCOL)
            else this
        }
    }

    /**
     * parkjsbridge://xxxxx
     * 替换为 content://com.android2.fileprovider/xxxxx
     */
    fun decodeContentUri(url: String?): String = url.run {
        if (isNullOrBlank()) {
            ""
        } else {
            if (startsWith(JS_FILE_PROTOCOL)) replace(JS_FILE_PROTOCOL, ANDROID_FILE_PROTOCOL)
            else this
        }
    }

    /**
     * Android内容URL转本地文件路径
     */
    fun uriToFile(context: Context, uri: Uri): File? {
        try {
            val mediaType = WebMediaUtils.getMediaType(context, uri)
            val projection = arrayOf(
                MediaStore.Video.Media.DATA,
                MediaStore.Images.Media.DATA
            )
            return context.contentResolver.query(uri, projection, null, null, null)?.use {
                var index = 0
                // For media types other than Image or Video, index stays 0, which reads the first
                // projected column.
                when(mediaType) {
                    WebMediaType.Image -> index = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    WebMediaType.Video -> index = it.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                    else -> {}
                }
                it.moveToFirst()
                // A null column value becomes an empty path, so the result is File(""), not null.
                val path = it.getString(index) ?: ""
                File(path)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    suspend fun decodeUrl2Path(context: Context, url: String, mediaDownloader: WebMediaDownloader): Result<String> = if (url.isBlank()) {
        Result.success("")

    } else if (url.startsWith(JS_FILE_PROTOCOL)) {
        val uri = Uri.parse(decodeContentUri(url))
        val file = uriToFile(context, uri)
        if (file != null) {
            Result.success(file.absolutePath)
        } else {
            // A content URI that cannot be resolved is still reported as success, with an empty
            // path.
            Result.success("")
        }

    } else {
        val downloadResult = mediaDownloader.download(context, url)
        if (downloadResult.isSuccess) {
            val media = downloadResult.getOrThrow()
            Result.success(media.file.absolutePath)
        } else {
            // A failed download passes the downloader's own exception on to the caller.
            Result.failure<String>(downloadResult.exceptionOrNull()!!)
        }
    }

    const val JS_FILE_PROTOCOL = "parkjsbridge://"
    const val ANDROID_FILE_PROTOCOL = "content://"
}
