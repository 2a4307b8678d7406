package com.galnotra.sdk.webkit.client

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.util.Log
import android.view.KeyEvent
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.galnotra.sdk.webkit.media.CodecUtils
import com.galnotra.sdk.webkit.media.WebMediaType
import com.galnotra.sdk.webkit.media.WebMediaUtils
import java.io.FileInputStream

open class LLWebViewClient : WebViewClient() {

    val TAG = "LLWebViewClient"

    /**
     * Optional delegate. Where its callback returns a value, a non-null or true result takes
     * precedence over this class's handling.
     */
    var customClient: WebViewClient? = null

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        Log.d(TAG, "shouldOverrideUrlLoading: $url, customClient=$customClient")
        var intercept = false
        val context = view.context
        // Blank URLs and a missing context skip routing entirely and return false, so WebView
        // loads the URL itself.
        if (!url.isNullOrBlank() && context != null) {
            intercept = runCatching {
                if (customClient?.shouldOverrideUrlLoading(view, url) == true) {
                    return@runCatching true
                }
                // Plain web URLs, including https, are left for WebView to load.
                if (url.startsWith("http")) {
                    return@runCatching false
                }
                if (url.startsWith("intent://")) {
                    return@runCatching handleIntentUrl(context, view, url)
                }
                // Only tel: and mailto: are claimed; any other scheme returns false.
                handleCommunication(context, url)
            }.onFailure {
                Log.e(TAG, "shouldOverrideUrlLoading error!", it)
            }.getOrDefault(false)
        }
        return intercept
    }

    /**
     * A custom client that throws counts as false. The string overload then runs with the request
     * URL, which consults the custom client's string variant as well. A null request yields false.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
        return request?.let {
            runCatching {
                customClient?.shouldOverrideUrlLoading(view, it) == true
            }.onFailure { e ->
                Log.e(TAG, "shouldOverrideUrlLoading error!", e)
            }.getOrDefault(false) || shouldOverrideUrlLoading(view, it.url.toString())
        } ?: false
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        // Exceptions from the custom client or from stopLoading are logged rather than thrown.
        runCatching {
            Log.d(TAG, "onPageStarted: $url, customClient=$customClient")
            customClient?.onPageStarted(view, url, favicon)
            /* 当url不是以http开头时，停止加载 */
            if (!url.startsWith("http")) {
                view.stopLoading()
            }
        }.onFailure {
            Log.e(TAG, "onPageStarted error!", it)
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        runCatching {
            Log.d(TAG, "onPageFinished: $url, customClient=$customClient")
            customClient?.onPageFinished(view, url)
            // Writes cookies set during the load to persistent storage once the page finishes.
            CookieManager.getInstance().flush()
        }.onFailure {
            Log.e(TAG, "onPageFinished error!", it)
        }
    }

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        return runCatching {
            // A non-null response from the custom client wins. Local-file handling runs only when
            // it returns null or is absent.
            customClient?.shouldInterceptRequest(view, request) ?: run {
                // 开始拦截网页请求
                val urlString = request.url.toString()
                Log.d(TAG, "shouldInterceptRequest: $urlString")
                // 处理本地照片显示问题
                if (urlString.startsWith("parkjsbridge://")) {
                    // The bridge URL is decoded back into a content URI and then resolved to a
                    // File. A null file produces no response, and WebView loads the request
                    // normally.
                    val uri = Uri.parse(CodecUtils.decodeContentUri(urlString))
                    val file = CodecUtils.uriToFile(view.context, uri)
                    if (file != null) {
                        Log.i(TAG, "本地图片路径：${file.absolutePath}")
                        try {
                            // The stream is not closed here because the response hands it to
                            // WebView to read.
                            val inputStream = FileInputStream(file)
                            // Anything not classed as an image is served with the video MIME type.
                            // UTF-8 is passed as the encoding in both cases.
                            if (WebMediaUtils.getMediaType(view.context, uri) == WebMediaType.Image) {
                                WebResourceResponse(
                                    WebMediaType.Image.mimeType,
                                    "UTF-8",
                                    inputStream
                                )
                            } else {
                                WebResourceResponse(
                                    WebMediaType.Video.mimeType,
                                    "UTF-8",
                                    inputStream
                                )
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "Read local file error!", e)
                            null
                        }
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
        }.onFailure {
            Log.e(TAG, "shouldInterceptRequest error!", it)
        }.getOrNull()
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        // Logged before forwarding, so the error is recorded even if the custom client throws. The
        // base method is not called.
        Log.e(TAG, "received error: $errorCode, desc: $description, failingUrl: $failingUrl")
        runCatching {
            customClient?.onReceivedError(view, errorCode, description, failingUrl)
        }.onFailure {
            Log.e(TAG, "onReceivedError error!", it)
        }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        Log.e(TAG, "received error: $error")
        runCatching {
            customClient?.onReceivedError(view, request, error)
        }.onFailure {
            Log.e(TAG, "onReceivedError error!", it)
        }
    }

    override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse?
    ) {
        Log.e(TAG, "received http error: $errorResponse")
        runCatching {
            // The forwarded call yields Unit whenever a custom client exists, so super runs only
            // when customClient is null. The SSL and key handlers below follow the same pattern.
            customClient?.onReceivedHttpError(view, request, errorResponse) ?: run {
                super.onReceivedHttpError(view, request, errorResponse)
            }
        }.onFailure {
            Log.e(TAG, "onReceivedHttpError error!", it)
        }
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler?, error: SslError?) {
        Log.e(TAG, "received ssl error: $error")
        runCatching {
            customClient?.onReceivedSslError(view, handler, error) ?: run {
                // With no custom client, the base behaviour handles the SSL error, and the
                // platform default cancels the load.
                super.onReceivedSslError(view, handler, error)
            }
        }.onFailure {
            Log.e(TAG, "onReceivedSslError error!", it)
        }
    }

    override fun shouldOverrideKeyEvent(view: WebView, event: KeyEvent): Boolean {
        return runCatching {
            customClient?.shouldOverrideKeyEvent(view, event) ?: run {
                super.shouldOverrideKeyEvent(view, event)
            }
        }.onFailure {
            Log.e(TAG, "shouldOverrideKeyEvent error!", it)
        }.getOrDefault(false)
    }

    override fun onUnhandledKeyEvent(view: WebView, event: KeyEvent) {
        runCatching {
            customClient?.onUnhandledKeyEvent(view, event) ?: run {
                super.onUnhandledKeyEvent(view, event)
            }
        }.onFailure {
            Log.e(TAG, "onUnhandledKeyEvent error!", it)
        }
    }

    private fun handleIntentUrl(context: Context, webView: WebView, url: String): Boolean {
        // A malformed URL throws here. The runCatching in the caller turns that into false.
        val intent: Intent? = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // Clearing component and selector makes the intent implicit, so it resolves only
            // through its action, data and categories, including BROWSABLE.
            intent.component = null
            intent.selector = null
            webView.stopLoading()
            val packageManager = context.packageManager
            // MATCH_DEFAULT_ONLY restricts matches to activities that accept CATEGORY_DEFAULT,
            // which implicit startActivity calls require.
            val info = packageManager.resolveActivity(
                intent, PackageManager.MATCH_DEFAULT_ONLY
            )
            if (info != null) {
                context.startActivity(intent)
            } else {
                val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                // A fallback is loaded only when its scheme is http or https; any other scheme is
                // ignored.
                if (fallbackUrl != null) {
                    val scheme = Uri.parse(fallbackUrl).scheme?.lowercase()
                    if (scheme == "http" || scheme == "https") {
                        webView.loadUrl(fallbackUrl)
                    }
                }
            }
            // True even when no app and no fallback exist, because the load was already stopped.
            return true
        }
        return false
    }

    private fun handleCommunication(context: Context, url: String): Boolean {
        // The URL is claimed even when no dialer resolves, so WebView never tries to load a tel:
        // URL.
        if (url.startsWith("tel:")) {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            }
            return true
        }
        if (url.startsWith("mailto:")) {
            val mailAddress: String = url.substring(7)
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse(url)
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailAddress))
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            }
            return true
        }
        return false
    }
}
