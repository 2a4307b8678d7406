package com.galnotra.sdk.webkit

/**
 * What a page may ask of the screen that shows it: its title bar, loading, toasts, alerts and
 * file permissions.
 */
interface LLWebUIHandler {
    fun currentOrientation(): Int
    fun setWebViewBGColor(color: Int)
    fun configNavigationBar(title: String, titleColor: Int, bgColor: Int)
    fun hideNavigationBar()
    fun showNavigationBar(showBackBtn: Boolean, showCloseBtn: Boolean)
    fun progressBarVisible(visible: Boolean)
    fun backBtnVisible(visible: Boolean)
    fun closeBtnVisible(visible: Boolean)
    fun showLoading(content: String, delay: Int)
    fun hideLoading()
    fun showToast(content: String, duration: Int)
    fun showAlert(title: String, content: String, buttons: List<LLWebButtonConfig>)
    fun close()
    fun ensureFilePermissions(permissions: Array<String>, callback: (Boolean) -> Unit)
}
