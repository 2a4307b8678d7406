/*
 * Hosts a full-screen in-app browser whose look and behaviour come from a serialized WebViewParams
 * passed in the launching intent. onCreate reads the params, builds the title bar, then creates
 * the LLWebView with a JS bridge whose UI callbacks point back at this activity, and only then
 * loads the URL and injects the registered bridge methods. The WebViewClient and WebChromeClient
 * callbacks drive the progress bar, loading dialog, return button state and error panel. The
 * receiveErr, displayProgress and loading fields are shared between page callbacks, refresh and
 * the bridge's UI calls. Subclasses customise it through the open hook and handler methods.
 */
package com.galnotra.sdk.base.web

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.galnotra.sdk.R
import com.galnotra.sdk.base.BaseActivity
import com.galnotra.sdk.base.NotifyLifeCycle
import com.galnotra.sdk.base.js.media.JSBridgeMediaFunction
import com.galnotra.sdk.base.ui.Alert
import com.galnotra.sdk.base.ui.Loading
import com.galnotra.sdk.base.ui.showLoading
import com.galnotra.sdk.base.ui.view.isTranslucent
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.widget.CommonToast
import com.galnotra.sdk.webkit.LLWebBizHandler
import com.galnotra.sdk.webkit.LLWebButtonConfig
import com.galnotra.sdk.webkit.LLWebFileAccessHandler
import com.galnotra.sdk.webkit.LLWebJSBridge
import com.galnotra.sdk.webkit.LLWebShareHandler
import com.galnotra.sdk.webkit.LLWebUIHandler
import com.galnotra.sdk.webkit.LLWebView
import com.galnotra.sdk.webkit.bridge.JSBridgeFunc
import com.galnotra.sdk.webkit.loader.BridgeManager
import com.galnotra.sdk.webkit.utils.PermissionHelper

import kotlin.coroutines.resume

import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A fullscreen web browser activity
 */
@NotifyLifeCycle
open class FullScreenWebActivity : BaseActivity(), LLWebUIHandler {

    companion object {

        const val TAG = "FullScreenWebActivity"
    }

    /**
     * Created when the activity is constructed; used only by ensureFilePermissions to request
     * runtime permissions.
     */
    private val permissionHelper = PermissionHelper(this)
    protected lateinit var mRootView: RelativeLayout
    protected lateinit var header: RelativeLayout
    protected lateinit var tvTitle: TextView
    protected lateinit var ivReturn: ImageView
    protected lateinit var ivClose: ImageView
    protected lateinit var ivFresh: ImageView

    protected lateinit var webView: LLWebView
    /**
     * Starts with an empty URL so webParams is never null; if the intent carries no params the
     * empty URL makes onCreate call finish().
     */
    protected var webParams = WebViewParams("")
    protected lateinit var pb: ProgressBar
    /**
     * Set when the main page fails and cleared by handleRefresh; while true, page titles are not
     * copied into the header.
     */
    protected var receiveErr = false
    private lateinit var webJSBridge: LLWebJSBridge
    private lateinit var webViewContainer: LinearLayout
    private lateinit var errPanelContainer: LinearLayout
    /**
     * Copied from the params; when false no loading dialog is shown on the first load or on
     * refresh.
     */
    protected var displayLoading: Boolean = true
    /**
     * Copied from the params and changeable from the page through progressBarVisible; it is read
     * only when a page starts, so a change shows on the next load.
     */
    protected var displayProgress: Boolean = true
    /**
     * called when a page starts loading
     */
    protected open fun onPageStarted(url: String) {}
    /**
     * called when a page finishes loading
     */
    protected open fun onPageFinished(url: String) {}
    /**
     * called in onCreate before the url is loaded
     */
    protected open fun handleUrlQueryParams() {}
    /**
     * call when webview.shouldOverrideUrlLoading is called
     */
    protected open fun handleQueryParams(view: WebView, url: String) {}

    /**
     * Stays null when the first load runs without a loading dialog; the bridge's showLoading
     * replaces it later.
     */
    protected var loading: Loading? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent?.let {
            try {
                // The cast throws if the extra is missing or of another type, which is caught
                // below.
                webParams = it.getSerializableExtra("extra_params") as WebViewParams
                displayLoading = webParams.isShowLoading
                displayProgress = webParams.isShowProgress

                // UNSPECIFIED leaves the orientation to the system; any other value is forced on
                // the activity.
                if (webParams.orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    requestedOrientation = webParams.orientation
                }
            } catch (e: Exception) {
                LLog.e(TAG, "Parse intent exception", e)
                finish()
                return
            }
        }

        if (TextUtils.isEmpty(webParams.url)) {
            finish()
            return
        }

        setContentView(R.layout.lilith_sdk_web_browser)

        initTitleBar()
        initWebView()

        // Runs after the views and WebView exist but before loadUrl, so subclasses can adjust
        // webParams or the view first.
        handleUrlQueryParams()

        webView.loadUrl(webParams.url)

        if (displayLoading) {
            loading = showLoading(null, false, 0L)
        }

        // Every method registered with BridgeManager is exposed to the page through
        // injectJSMethod, which subclasses may override.
        BridgeManager.getInstance().all.forEach {
            LLog.d(TAG, "key = ${it.key}, value = ${it.value}")
            injectJSMethod(it.key, it.value)
        }
    }

    private fun initTitleBar() {
        mRootView = findViewById(R.id.webview_root)
        header = findViewById(R.id.common_title)
        tvTitle = findViewById(R.id.tv_common_title_context)
        ivReturn = findViewById(R.id.iv_common_title_return)
        ivClose = findViewById(R.id.iv_common_title_close)
        ivFresh = findViewById(R.id.iv_common_title_refresh)
        pb = findViewById(R.id.progress_bar)

        tvTitle.text = webParams.title

        try {
            ivClose.visibility = if (webParams.showCloseBtn) View.VISIBLE else View.GONE

            // A resource id of 0 or less means no custom icon, so the layout's default image
            // stays.
            if (webParams.closeRes > 0) ivClose.setImageResource(webParams.closeRes)
            if (webParams.returnRes > 0) ivReturn.setImageResource(webParams.returnRes)
            if (webParams.refreshRes > 0) ivFresh.setImageResource(webParams.refreshRes)

            // Color.parseColor throws on a badly formed string; the catch then skips every
            // customisation after it in this block, e.g. an invalid bgHeader also leaves the title
            // and progress colours unset.
            if (!TextUtils.isEmpty(webParams.bgHeader)) header.setBackgroundColor(Color.parseColor(webParams.bgHeader))
            if (!TextUtils.isEmpty(webParams.bgTitle)) tvTitle.setTextColor(Color.parseColor(webParams.bgTitle))
            if (!webParams.bgProgress.isNullOrBlank()) pb.progressTintList =
                ColorStateList.valueOf(Color.parseColor(webParams.bgProgress))
        } catch (e: Exception) {
            LLog.e(TAG, "diy resource icon exception", e)
        }

        // Kept outside the try so the header visibility is applied even when a colour fails to
        // parse.
        header.visibility = if (webParams.isShowHeader) View.VISIBLE else View.GONE

        ivClose.setOnClickListener { handleClose() }
        ivReturn.setOnClickListener { handleBack() }
        ivFresh.setOnClickListener { handleRefresh() }
    }

    protected open fun handleClose() {
        finish()
    }

    protected open fun handleRefresh() {
        // Clearing the flag lets onReceivedTitle update the header again once the reloaded page
        // sends its title.
        receiveErr = false
        if (displayLoading) loading?.show()
        errPanelContainer.visibility = View.GONE
        webView.visibility = View.VISIBLE
        webView.reload()
    }

    protected open fun handleBack() {
        // Walks back through the WebView history first and closes the activity only when there is
        // nothing to go back to.
        if (webView.canGoBack()) webView.goBack()
        else finish()
    }

    private fun initWebView() {
        try {
            webViewContainer = findViewById(R.id.container_webview)
            val factory = JsBridgeFactory(this)
            // Bridge work runs in the process-wide lifecycle scope, not this activity's scope.
            val scope = ProcessLifecycleOwner.get().lifecycleScope
            // Each handler comes from an open getter, so a subclass can replace file, business or
            // share handling while keeping the shared factory.
            val fileHandler = getWebFileHandler(factory)
            val bizHandler = getWebBizHandler(factory)
            val shareHandler = getWebShareHandler(factory)
            this.webJSBridge = LLWebJSBridge(
                context = this,
                scope = scope,
                uiHandler = this,
                bizHandler = bizHandler,
                fileHandler = fileHandler,
                shareHandler = shareHandler,
            )
            this.webView = LLWebView(this, this.webJSBridge)
            webView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            webViewContainer.addView(webView)
        } catch (e: Exception) {
            // If building the bridge or WebView throws, the error panel, background and browser
            // clients set up below are skipped.
            return
        }

        try {
            errPanelContainer = findViewById(R.id.container_errPanel)
            // The error panel is built up front and kept in its hidden container;
            // onWebViewReceivedError reveals it when the root is not translucent.
            val errPanelView = ErrorPanelView(this, webParams)
                .getView({ handleRefresh() }, { handleClose() })
            errPanelView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            errPanelContainer.addView(errPanelView)
        } catch (e: Exception) {
            // ignore
        }

        try {
            if (!TextUtils.isEmpty(webParams.bgWebView)) {
                mRootView.setBackgroundColor(Color.parseColor(webParams.bgWebView))
                // The WebView is made transparent so the colour set on the root shows behind the
                // page.
                webView.setBackgroundColor(Color.TRANSPARENT)
            }
        } catch (e: Exception) {
            LLog.e(TAG, "set webview bg exception", e)
        }

        initBrowser()
    }

    /**
     * inject a native method for javascript
     */
    protected open fun injectJSMethod(methodName: String, method: JSBridgeFunc) {
        // Delegates to LLWebView so subclasses can filter or wrap methods before they are exposed.
        webView.injectJsMethod(methodName, method)
    }

    protected open fun getWebFileHandler(factory: JsBridgeFactory): LLWebFileAccessHandler {
        return factory.fileInstance
    }

    protected open fun getWebBizHandler(factory: JsBridgeFactory): LLWebBizHandler? {
        return factory.getBizInstance(this)
    }

    protected open fun getWebShareHandler(factory: JsBridgeFactory): LLWebShareHandler {
        return factory.getShareInstance(this)
    }

    fun getCurrentUrl(): String? {
        // webView is lateinit, so reading it before initWebView succeeds throws; runCatching turns
        // that into a null result.
        return runCatching {
            webView.url
        }.onFailure {
            LLog.e(TAG, "getCurrentUrl exception $it")
        }.getOrNull()
    }

    private fun initBrowser() {
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                handleQueryParams(view, url)
                // The default WebViewClient result lets the WebView load the URL itself;
                // handleQueryParams is only a hook and cannot cancel navigation.
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                this@FullScreenWebActivity.onPageStarted(url)
                LLog.d(TAG, "onPageStarted: canGoBack ${webView.canGoBack()}")
                // The progress bar is shown on every page start when displayProgress is true and
                // hidden again in onPageFinished.
                pb.visibility = if (displayProgress) View.VISIBLE else View.GONE
                updateReturnBtn()
            }

            override fun onPageFinished(view: WebView, url: String) {
                LLog.d(TAG, "onPageFinished")
                // Dismissed on every finished page, including pages that failed, so the loading
                // dialog never outlives a load.
                loading?.dismiss()
                this@FullScreenWebActivity.onPageFinished(url)
                pb.visibility = View.GONE
                updateReturnBtn()
            }

            override fun onReceivedError(
                view: WebView,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                LLog.d(TAG, "onReceivedError")
                onReceiveError(view, errorCode, description, failingUrl)
            }

            override fun onReceivedHttpError(
                view: WebView,
                request: WebResourceRequest,
                errorResponse: WebResourceResponse?
            ) {
                LLog.d(TAG, "onReceivedHttpError")
                this@FullScreenWebActivity.onReceivedHttpError(view, request, errorResponse)
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // The WebView reports progress from 0 to 100, which matches the progress bar's
                // range.
                pb.progress = newProgress
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                LLog.d(TAG, "onReceivedTitle, title = $title")
                // A fixed title from the params always wins; page titles are also ignored while
                // the error panel is up.
                if (webParams.title == null && !receiveErr) tvTitle.text = title
            }

        }
    }

    protected open fun onReceiveError(
        view: WebView,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        onWebViewReceivedError(view, errorCode, description)
    }

    protected open fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse?
    ) {
        // Only failures of the main document switch to the error view; failing images or scripts
        // inside a page are ignored. A missing response gives code -1 and an empty description.
        if (request.isForMainFrame) onWebViewReceivedError(
            view,
            errorResponse?.statusCode
                ?: -1, ""
        )
    }

    private fun onWebViewReceivedError(view: WebView, errorCode: Int, description: String?) {
        LLog.d(TAG, "onReceivedError， errCode = $errorCode, desc = $description")
        receiveErr = true
        // The failing WebView is hidden so the error panel takes its place.
        view.visibility = View.GONE
        // On a translucent root the panel is shown through ErrorPanelView's own showErrorPanel
        // instead of the embedded container.
        if (mRootView.isTranslucent()) {
            ErrorPanelView(this, webParams)
                .showErrorPanel({ handleRefresh() }, { handleClose() })
        } else {
            errPanelContainer.visibility = View.VISIBLE
        }
    }

    private fun updateReturnBtn() {
        // With no history the button is disabled and dimmed to alpha 0.2; it becomes fully opaque
        // once there is a page to go back to.
        ivReturn.isEnabled = webView.canGoBack()
        ivReturn.alpha = if (webView.canGoBack()) 1.0f else 0.2f
    }

    override fun onBackPressed() {
        // The system back key follows the same rule as the header return button.
        handleBack()
    }

    override fun onDestroy() {
        super.onDestroy()
        clear()
    }

    /**
     * The media chooser that a page opened answers here.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        JSBridgeMediaFunction.onActivityResult(this, requestCode, resultCode, data)
    }

    private fun clear() {
        try {
            // The WebView is taken out of its container before it is destroyed; the try covers the
            // lateinit fields being unset when setup failed.
            webViewContainer.removeAllViews()
            webView.destroy()
        } catch (e: Exception) {
            LLog.re(TAG, "clear exception", e)
        }
    }

    override fun currentOrientation(): Int {
        // Reports the orientation requested in the params, which may be
        // SCREEN_ORIENTATION_UNSPECIFIED rather than the actual screen orientation.
        return webParams.orientation
    }

    override fun setWebViewBGColor(color: Int) {
        mRootView.setBackgroundColor(color)
        // Same pairing as the bgWebView setup: colour on the root, transparent WebView.
        webView.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun configNavigationBar(title: String, titleColor: Int, bgColor: Int) {
        header.visibility = View.VISIBLE
        tvTitle.text = title
        tvTitle.setTextColor(titleColor)
        header.setBackgroundColor(bgColor)
    }

    override fun hideNavigationBar() {
        header.visibility = View.GONE
    }

    override fun showNavigationBar(showBackBtn: Boolean, showCloseBtn: Boolean) {
        header.visibility = View.VISIBLE
        ivClose.visibility = if (showCloseBtn) View.VISIBLE else View.GONE
        ivReturn.visibility = if (showBackBtn) View.VISIBLE else View.GONE
    }

    override fun progressBarVisible(visible: Boolean) {
        displayProgress = visible
    }

    override fun backBtnVisible(visible: Boolean) {
        ivReturn.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun closeBtnVisible(visible: Boolean) {
        ivClose.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showLoading(content: String, delay: Int) {
        // Any earlier dialog is dismissed first so only one loading dialog is ever tracked in the
        // loading field.
        loading?.dismiss()

        loading = showLoading(content, false).apply {
            dismissDelay(delay)
        }
    }

    override fun hideLoading() {
        loading?.dismiss()
    }

    override fun showToast(content: String, duration: Int) {
        CommonToast.makeCommonText(
            this,
            content,
            if (duration <= 2000) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
        ).showAtCenter()
    }

    override fun showAlert(title: String, content: String, buttons: List<LLWebButtonConfig>) {
        // One button becomes the positive button; with two, the first is negative and the second
        // positive. Any other count shows no dialog. The dialog cannot be cancelled, so one of the
        // callbacks always runs.
        if (buttons.size == 1) {
            val positiveBtn = buttons[0].title ?: getString(R.string.lilith_sdk_confirm)
            val positiveClick = buttons[0].click

            Alert.Builder(this)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(positiveBtn) { _, _ -> positiveClick.invoke() }
                .show()
        } else if (buttons.size == 2) {
            val negativeBtn = buttons[0].title ?: getString(R.string.lilith_sdk_hint_cancel)
            val negativeClick = buttons[0].click
            val positiveBtn = buttons[1].title ?: getString(R.string.lilith_sdk_confirm)
            val positiveClick = buttons[1].click

            Alert.Builder(this)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(negativeBtn) { _, _ -> negativeClick.invoke() }
                .setPositiveButton(positiveBtn) { _, _ -> positiveClick.invoke() }
                .show()
        }
    }

    override fun close() {
        handleClose()
    }

    override fun ensureFilePermissions(permissions: Array<String>, callback: (Boolean) -> Unit) {
        // An empty request is granted at once without starting a coroutine.
        if (permissions.isEmpty()) {
            callback(true)
            return
        }

        // Runs in the activity's lifecycle scope, so the request and its dialogs are dropped if
        // the activity is destroyed.
        lifecycleScope.launch {
            // explain the request first and resume with the user's choice
            val result = permissionHelper.ensurePermissions(permissions, {
                // Suspends until the user taps a button; Cancel resumes with false and Confirm
                // with true, and that choice is passed back to ensurePermissions.
                suspendCancellableCoroutine { cancellable ->
                    Alert.Builder(this@FullScreenWebActivity)
                        .setCancelable(false)
                        .setTitle(getString(R.string.lilith_park_sdk_uiless_common_dialog_title))
                        .setMessage(getString(R.string.lilith_sdk_album_permission_explain))
                        .setNegativeButton(getString(R.string.lilith_sdk_hint_cancel)) { _, _ -> cancellable.resume(false) }
                        .setPositiveButton(getString(R.string.lilith_sdk_confirm)) { _, _ -> cancellable.resume(true) }
                        .show()
                }
            })

            // The page is told the result before any settings guidance is shown, so it does not
            // wait on that dialog.
            callback(result)

            // If permission denied, then guide user to settings
            if (result != true) {
                Alert.Builder(this@FullScreenWebActivity)
                    .setCancelable(false)
                    .setTitle(getString(R.string.lilith_park_sdk_uiless_common_dialog_title))
                    .setMessage(getString(R.string.lilith_sdk_album_permission_explain))
                    .setNegativeButton(getString(R.string.lilith_sdk_hint_cancel)) { _, _ -> }
                    .setPositiveButton(getString(R.string.lilith_sdk_settings)) { _, _ ->
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        // A "package" URI with this app's package name opens this app's own
                        // details page in system settings, where the user can grant the
                        // permission.
                        val uri = Uri.fromParts("package", packageName, null)
                        intent.data = uri
                        startActivity(intent)
                    }
                    .show()
            }
        }
    }
}
