/*
 * Uploads a local file in two chained asynchronous OkHttp calls. First, a GET to the configured
 * fauUrl returns JSON holding an upload url, a cdn value and form fields. Then upload posts a
 * multipart form with those fields plus the file, forwarding byte progress to the callback. Every
 * onResult call is posted through runOnUiThread. Fixed 7000000x codes mark local failures, while
 * HTTP status codes or the server's JSON code mark remote ones.
 */
package com.galnotra.sdk.gamekit.fau

import android.text.TextUtils
import com.galnotra.sdk.LilithSDK
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.base.SDKRuntime
import com.galnotra.sdk.base.network.RequestParamsUtil
import com.galnotra.sdk.common.constant.PublisherType
import com.galnotra.sdk.common.util.EncryptUtils
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.util.runOnUiThread
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

class FauKitServiceImpl : FauKitService {

    private val tag = "FauKitServiceImpl"
    private val fauUrlPath = "fau/v1/upload_url"

    private val client: OkHttpClient = OkHttpClient()

    /**
     * Preconditions are checked in order: file exists, fauUrl set, user logged in. Each failure
     * reports its own code and returns before any network call.
     */
    override fun uploadFile(localFilePath: String, uid: Long, callback: FauResultCallback) {
        LLog.reportTraceLog(tag, "filePath = $localFilePath, uid = $uid")
        if (!File(localFilePath).exists()) {
            runOnUiThread { callback.onResult(false, 70000001, "") }
            return
        }
        if (TextUtils.isEmpty(SDKRuntime.getInstance().configParmsInfo.fauUrl)) {
            runOnUiThread { callback.onResult(false, 70000005, "") }
            return
        }
        val currentUser = UserManager.getInstance().currentUser
        if (currentUser == null) {
            runOnUiThread { callback.onResult(false, 70000006, "") }
            return
        }
        // For example, a foreign TYPE_LILITH build gives "global-g", another foreign publisher
        // gives "global", and a domestic build gives "cn".
        val region = if (LilithSDK.getInstance().isForeign) {
            if (LilithSDK.getInstance().publisherType == PublisherType.TYPE_LILITH) "global-g" else "global"
        } else {
            "cn"
        }
        // Debug builds use "qc" and release builds use "prod". The "-f" suffix is added whenever
        // the publisher is not TYPE_LILITH.
        val sdkType = if (LilithSDK.getInstance().isDebugMode) {
            if (LilithSDK.getInstance().publisherType == PublisherType.TYPE_LILITH) "qc" else "qc-f"
        } else {
            if (LilithSDK.getInstance().publisherType == PublisherType.TYPE_LILITH) "prod" else "prod-f"
        }

        val params = RequestParamsUtil.buildRequestParams(mutableMapOf())
        var url = HttpUrl.get(SDKRuntime.getInstance().configParmsInfo.fauUrl)
                .resolve(fauUrlPath).toString()
        // The query is appended as plain text. The file value is the MD5 of the path string, not
        // of the file's contents.
        url += "?&env=${if (LilithSDK.getInstance()
                        .isDebugMode
        ) "d" else "p"}&production=SDK&uid=${uid}&file=${EncryptUtils.encryptMD5(localFilePath)}&region=$region&sdk_type=$sdkType&$params"
        LLog.reportTraceDebugLog(tag, url)
        val request = Request.Builder().url(url).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LLog.re(tag, "fetch url failure, exception = $e")
                runOnUiThread { callback.onResult(false, 70000002, e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    try {
                        // A missing body becomes "", which makes JSONObject throw, and the catch
                        // below reports 70000004.
                        var result = response.body()?.string() ?: ""
                        val resultObj = JSONObject(result)
                        val code = resultObj.optInt("code")
                        val dataObj = resultObj.optJSONObject("data")
                        val uploadUrl = dataObj?.optString("url") ?: ""
                        val cdn = dataObj?.optString("cdn") ?: ""
                        // An absent fields object falls back to "", so toString() is empty and the
                        // request fails. An empty object gives "{}", which passes this check.
                        val fields = resultObj.optJSONObject("data")?.optJSONObject("fields") ?: ""
                        if (TextUtils.isEmpty(uploadUrl) || TextUtils.isEmpty(fields.toString()) || TextUtils.isEmpty(cdn)) {
                            LLog.re(tag, "uploadUrl = $uploadUrl, cdn = $cdn")
                            // optInt returns 0 when the response has no "code", so the callback
                            // may receive code 0 with success false.
                            runOnUiThread { callback.onResult(false, code, "") }
                        } else {
                            LLog.reportTraceLog(tag, "fau cdn = $cdn")
                            // Runs on OkHttp's callback thread and only enqueues the second
                            // request.
                            upload(uploadUrl, localFilePath, fields.toString(), cdn, callback)
                        }
                    } catch (e: Exception) {
                        LLog.re(tag, "fau fetch url exception : $e")
                        runOnUiThread { callback.onResult(false, 70000004, e.message) }
                    }
                } else {
                    response.close()
                    // code() is still readable after close because the status line is already
                    // parsed.
                    runOnUiThread { callback.onResult(false, response.code(), "") }
                }
            }
        })
    }

    private fun upload(
        uploadUrl: String,
        filePath: String,
        fields: String,
        cdn: String,
        callback: FauResultCallback
    ) {
        try {
            val file = File(filePath)
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            val fieldsObj = JSONObject(fields)
            // Each field value must be a String. Any other JSON type makes the cast throw, which
            // the outer catch reports as 70000004.
            fieldsObj.keys().forEach { key ->
                val value = fieldsObj.get(key)
                builder.addFormDataPart(key, value as String)
            }
            val fileBody = FauProgressRequestBody(
                file,
                MediaType.parse("application/octet-stream"),
                object : ProgressListener {
                    // Forwarded without runOnUiThread, so onProgress runs on whatever thread the
                    // request body calls it from.
                    override fun onProgress(progress: Long, total: Long) {
                        callback.onProgress(progress, total)
                    }
                }
            )
            builder.addFormDataPart("file", file.name, fileBody)
            val request = Request.Builder()
                .url(uploadUrl)
                .post(builder.build())
                .build()

            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    LLog.re(tag, "upload failure, exception = $e")
                    runOnUiThread { callback.onResult(false, 70000003, e.message) }
                }

                // The upload response body is ignored. A success returns the cdn string from the
                // first step.
                override fun onResponse(call: Call, response: Response) {
                    LLog.d(tag, "onResponse: $cdn")
                    response.close()
                    if (response.isSuccessful) {
                        runOnUiThread { callback.onResult(true, 0, cdn) }
                    } else {
                        runOnUiThread { callback.onResult(false, response.code(), "") }
                    }
                }
            })
        } catch (e: Exception) {
            LLog.re(tag, "fau upload file exception : $e")
            runOnUiThread { callback.onResult(false, 70000004, e.message) }
        }
    }
}
