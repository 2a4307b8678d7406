/*
 * Serves media requests from web pages. Each call reads func and its fields from a JSON string and
 * checks its arguments. Where needed it makes sure the media permissions are held, then does file
 * or network work on the short-task executor before answering through JSMessenger. chooseMedia and
 * onActivityResult work as a pair through chooseFunc and chooseType: the first stores the waiting
 * call and starts the system chooser, and the second answers it once with the picked items' info.
 * Paths given to pages are encoded with CodecUtils and decoded again before use.
 */
package com.galnotra.sdk.base.js.media

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.base.js.JSBridgeBaseFunction
import com.galnotra.sdk.base.js.JSMessenger
import com.galnotra.sdk.base.manager.ThreadManager
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.gamekit.fau.FauKitService
import com.galnotra.sdk.gamekit.fau.FauResultCallback
import com.galnotra.sdk.gamekit.share.ParkShareUtils
import com.galnotra.sdk.webkit.media.CodecUtils
import com.galnotra.sdk.webkit.media.WebMediaUtils
import com.galnotra.sdk.webkit.utils.PermissionHelper
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * The media calls of a page: the album permission, choosing pictures or videos, their info,
 * saving one to the album and uploading one to the file service. A page names a local file by the
 * parkjsbridge:// form of its content:// uri. Answers go to the page through JSMessenger.
 */
object JSBridgeMediaFunction {
    private const val TAG = "JSBridgeMediaFunction"
    /**
     * The code onActivityResult matches; the host screen must pass its results on, or chooseMedia
     * is never answered.
     */
    const val REQUEST_CHOOSE_MEDIA = 12345 + 2

    /**
     * The chooseMedia call waiting for the chooser's result, and what it asked for.
     */
    private var chooseFunc: String? = null
    /**
     * A later chooseMedia replaces the waiting func and type, so only the most recent call is
     * answered.
     */
    private var chooseType = MediaType.IMAGE

    /**
     * {"func":"requestAlbumAuthorization"}: code 0 once the media permissions are granted, -403
     * when the player refuses them.
     */
    fun requestAlbumAuthorization(activity: Activity, str: String) {
        val func = JSMessenger.funcOf(str, "requestAlbumAuthorization")
        // The callback runs on the UI thread, either at once or when the permission dialog
        // returns.
        ensureMediaPermissions(activity) { granted ->
            if (granted) JSMessenger.sendSuccessSimpleMsgToJS(func)
            else JSMessenger.sendFailMsgToJS(func, -403)
        }
    }

    /**
     * {"func":"chooseMedia","type":"image"|"video","count":1}: opens the system chooser; the
     * result comes through onActivityResult as data.list of the chosen media's info.
     */
    fun chooseMedia(activity: Activity, str: String) {
        val func = JSMessenger.funcOf(str, "chooseMedia")
        // Invalid JSON fails with ERR_PARAMS before any permission prompt. Returning
        // sendFailMsgToJS's Unit ends the function.
        val json = parse(str) ?: return JSMessenger.sendFailMsgToJS(func, JSBridgeBaseFunction.ERR_PARAMS)
        // Any type but "video", including none, means images.
        val type = if (json.optString("type") == "video") MediaType.VIDEO else MediaType.IMAGE
        ensureMediaPermissions(activity) { granted ->
            if (!granted) {
                JSMessenger.sendFailMsgToJS(func, -403)
                return@ensureMediaPermissions
            }
            // count only switches multiple selection on when it is above 1; it does not cap how
            // many items come back.
            val intent = Intent(Intent.ACTION_GET_CONTENT)
                .setType(if (type == MediaType.VIDEO) "video/*" else "image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, json.optInt("count", 1) > 1)
            // Stored only after the permission is granted, just before the chooser starts, so a
            // refusal leaves no waiting call.
            chooseFunc = func
            chooseType = type
            activity.startActivityForResult(intent, REQUEST_CHOOSE_MEDIA)
        }
    }

    /**
     * {"func":"getImageInfo","path":"parkjsbridge://..."}: path, type, size, width and height.
     */
    fun getImageInfo(activity: Activity, str: String) {
        sendInfo(activity, str, "getImageInfo", MediaType.IMAGE)
    }

    /**
     * {"func":"getVideoInfo","path":"parkjsbridge://..."}: as getImageInfo, with the duration.
     */
    fun getVideoInfo(activity: Activity, str: String) {
        sendInfo(activity, str, "getVideoInfo", MediaType.VIDEO)
    }

    /**
     * {"func":"saveMediaToAlbum","path":"https://..."|"parkjsbridge://...","type":"image"|"video"}:
     * copies the media into the album; data.path is the saved one.
     */
    fun saveMediaToAlbum(activity: Activity, str: String) {
        val func = JSMessenger.funcOf(str, "saveMediaToAlbum")
        val json = parse(str)
        val path = json?.optString("path").orEmpty()
        if (path.isBlank()) {
            JSMessenger.sendFailMsgToJS(func, JSBridgeBaseFunction.ERR_PARAMS)
            return
        }
        // Same rule as chooseMedia: anything but "video" is saved as an image.
        val type = if (json?.optString("type") == "video") MediaType.VIDEO else MediaType.IMAGE
        // The work runs off the caller's thread because the copy may download from the network or
        // read a large file.
        ThreadManager.getInstance().shortTaskExecutor.execute {
            try {
                // The display name is the last path segment; a path ending in /a/b.png gives
                // b.png, and a uri with no segments gets "media".
                val name = (Uri.parse(path).lastPathSegment ?: "media").substringAfterLast('/')
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeTypeOf(activity, Uri.parse(path), type))
                val collection = if (type == MediaType.VIDEO) MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                // insert creates an empty album entry first; a null result means the provider
                // refused it.
                val saved = activity.contentResolver.insert(collection, values)
                    ?: throw IllegalStateException("album refused $name")
                try {
                    openMedia(activity, path).use { input ->
                        activity.contentResolver.openOutputStream(saved)!!.use { input.copyTo(it) }
                    }
                } catch (e: Exception) {
                    // If the copy fails, the empty entry is removed so no broken item stays in the
                    // album, and the error goes on to the outer catch, which answers failure.
                    activity.contentResolver.delete(saved, null, null)
                    throw e
                }
                // The answer carries the new entry's uri in the page's encoded form.
                JSMessenger.sendSuccessMsg(func, JSONObject().put("path", CodecUtils.encodeContentUri(saved.toString())))
            } catch (e: Exception) {
                LLog.e(TAG, "saveMediaToAlbum exception", e)
                JSMessenger.sendFailMsgToJS(func)
            }
        }
    }

    /**
     * {"func":"uploadFileToFAU","path":"parkjsbridge://..."}: uploads the file for the current
     * player; data.url is its address, a failure carries the file service's code.
     */
    fun uploadFileToFAU(activity: Activity, str: String) {
        val func = JSMessenger.funcOf(str, "uploadFileToFAU")
        val path = parse(str)?.optString("path").orEmpty()
        val service = ServiceManager.getInstance().get(FauKitService::class.java)
        // A blank path fails with ERR_PARAMS; a missing file service fails with -1.
        if (path.isBlank() || service == null) {
            JSMessenger.sendFailMsgToJS(func, if (path.isBlank()) JSBridgeBaseFunction.ERR_PARAMS else -1)
            return
        }
        ThreadManager.getInstance().shortTaskExecutor.execute {
            // The path is decoded and resolved to a file on the worker thread. A uri that can't be
            // resolved becomes an empty path, which is handed to the service as it is.
            val file = ParkShareUtils.uriToFile(activity, CodecUtils.decodeContentUri(path)).orEmpty()
            // With no signed-in player the upload is made under uid 0.
            val uid = UserManager.getInstance().currentUser?.appUid ?: 0L
            service.uploadFile(file, uid, object : FauResultCallback {
                override fun onResult(isSuccess: Boolean, code: Int, msg: String?) {
                    // On success the service's msg is the file's address.
                    if (isSuccess) JSMessenger.sendSuccessMsg(func, JSONObject().put("url", msg))
                    else JSMessenger.sendFailMsgToJS(func, code)
                }

                // Progress is not passed on, so the page hears only the final result.
                override fun onProgress(progress: Long, total: Long) {}
            })
        }
    }

    /**
     * The chooser's result for the chooseMedia call that waits for it.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CHOOSE_MEDIA) return
        // With no waiting call the result is dropped. Clearing chooseFunc here means each call is
        // answered once.
        val func = chooseFunc ?: return
        chooseFunc = null
        // A cancelled chooser, or a result without data, fails the call with the default code.
        if (resultCode != Activity.RESULT_OK || data == null) {
            JSMessenger.sendFailMsgToJS(func)
            return
        }
        val clip = data.clipData
        // Several picks arrive as clipData, one item per pick. A single pick arrives as data.data.
        val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri }
        else listOfNotNull(data.data)
        // The type is copied before leaving the main thread, so a later chooseMedia can't change
        // it for this batch.
        val type = chooseType
        ThreadManager.getInstance().shortTaskExecutor.execute {
            val list = JSONArray()
            // Items whose info can't be read are skipped. If none can be read, the call fails
            // instead of answering an empty list.
            uris.forEach { uri ->
                mediaInfo(activity, uri, type)?.let {
                    list.put(if (type == MediaType.IMAGE) it.toImageJson() else it.toVideoJson())
                }
            }
            if (list.length() == 0) JSMessenger.sendFailMsgToJS(func)
            else JSMessenger.sendSuccessMsg(func, JSONObject().put("list", list))
        }
    }

    private fun sendInfo(activity: Activity, str: String, default: String, type: MediaType) {
        val func = JSMessenger.funcOf(str, default)
        val path = parse(str)?.optString("path").orEmpty()
        if (path.isBlank()) {
            JSMessenger.sendFailMsgToJS(func, JSBridgeBaseFunction.ERR_PARAMS)
            return
        }
        ThreadManager.getInstance().shortTaskExecutor.execute {
            // A null from mediaInfo is passed to sendMediaInfo as it is.
            JSMessenger.sendMediaInfo(func, type, mediaInfo(activity, Uri.parse(CodecUtils.decodeContentUri(path)), type))
        }
    }

    /**
     * The media's info, or null when it cannot be read.
     */
    private fun mediaInfo(context: Context, uri: Uri, type: MediaType): MediaInfo? {
        return try {
            // Content uris get their size from the provider's SIZE column, or -1 when it is
            // unknown. Other uris are read as file paths, where a missing file gives length 0.
            val size = if (uri.scheme == "content") {
                context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use {
                    if (it.moveToFirst()) it.getLong(0) else -1L
                } ?: -1L
            } else {
                File(uri.path ?: "").length()
            }
            val mimeType = mimeTypeOf(context, uri, type)
            if (type == MediaType.IMAGE) {
                // inJustDecodeBounds reads only the header, so width and height are filled without
                // decoding pixels. An outWidth of 0 or less means the stream held no readable
                // image, and null is returned.
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                openMedia(context, uri.toString()).use { BitmapFactory.decodeStream(it, null, options) }
                if (options.outWidth <= 0) return null
                MediaInfo(CodecUtils.encodeContentUri(uri.toString()), mimeType, size, options.outWidth, options.outHeight)
            } else {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(context, uri)
                    // Missing or non-numeric metadata reads as 0, so a video without a duration
                    // still yields info.
                    fun read(key: Int) = retriever.extractMetadata(key)?.toLongOrNull() ?: 0L
                    MediaInfo(
                        CodecUtils.encodeContentUri(uri.toString()), mimeType, size,
                        read(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt(),
                        read(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt(),
                        read(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    )
                } finally {
                    // release runs even when setDataSource throws; the exception then reaches the
                    // outer catch, which returns null.
                    retriever.release()
                }
            }
        } catch (e: Exception) {
            LLog.e(TAG, "mediaInfo exception $uri", e)
            null
        }
    }

    private fun mimeTypeOf(context: Context, uri: Uri, type: MediaType): String {
        // When the type can't be found, a video falls back to video/mp4 and an image to
        // image/jpeg.
        return WebMediaUtils.getMimeType(context, uri) ?: if (type == MediaType.VIDEO) "video/mp4" else "image/jpeg"
    }

    /**
     * A page's media: downloaded for an http address, read from the content provider or the file.
     */
    private fun openMedia(context: Context, path: String): InputStream {
        // Paths in the page's encoded form are turned back into Android uris before the scheme is
        // checked.
        val androidPath = CodecUtils.decodeContentUri(path)
        val uri = Uri.parse(androidPath)
        // http and https are opened as a download, content and file through the resolver, and
        // anything else as a plain file path.
        return when (uri.scheme) {
            "http", "https" -> (URL(androidPath).openConnection() as HttpURLConnection).inputStream
            "content", "file" -> context.contentResolver.openInputStream(uri)!!
            else -> FileInputStream(androidPath)
        }
    }

    /**
     * Granted at once when the player already gave the media permissions, otherwise asked through
     * the screen's result registry, which needs no forwarding from the screen.
     */
    private fun ensureMediaPermissions(activity: Activity, callback: (Boolean) -> Unit) {
        val permissions = MediaPermissionHelper.getMediaPermissions()
        activity.runOnUiThread {
            if (PermissionHelper.hasPermissions(activity, permissions)) {
                callback(true)
            } else if (activity is ComponentActivity) {
                // The launcher is declared before register so the result callback can unregister
                // it, which frees the fixed key for the next request.
                var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
                launcher = activity.activityResultRegistry.register(
                    "parkJSBridge.media", ActivityResultContracts.RequestMultiplePermissions()
                ) { result ->
                    launcher?.unregister()
                    // An empty result counts as refused, and every requested permission must be
                    // granted.
                    callback(result.isNotEmpty() && result.values.all { it })
                }
                launcher.launch(permissions)
            } else {
                // A screen that isn't a ComponentActivity has no result registry, so the
                // permissions are reported as refused without asking.
                callback(false)
            }
        }
    }

    private fun parse(str: String?): JSONObject? = try {
        // Null input is parsed as an empty string, which throws and returns null like any other
        // invalid JSON.
        JSONObject(str ?: "")
    } catch (e: Exception) {
        null
    }
}
