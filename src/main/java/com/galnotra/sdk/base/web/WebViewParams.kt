/*
 * Holds the display options for a web page screen: the url is fixed when the object is built, and
 * callers set the colour strings, title, resource ints and visibility flags one by one afterwards.
 * Serializable lets a whole instance travel as a single Intent or Bundle extra.
 */
package com.galnotra.sdk.base.web

import java.io.Serializable

class WebViewParams(val url: String) : Serializable {
    var bgWebView: String? =
        null //background color of webview container
    var bgHeader: String? = null //background color of header
    var isShowHeader = true //whether to display the header
    var bgTitle: String? = null //title color
    var title: String? = null //title text
    /**
     * The resource fields and errorPanelIcon all start at -1, which stays until a caller assigns a
     * value.
     */
    var returnRes = -1 //return button
    var closeRes = -1 //close button
    var showCloseBtn = true
    var refreshRes = -1 //refresh button
    var isShowLoading = false

    /**
     * Background color of progress view
     */
    var bgProgress: String? = null
    var isShowProgress = true
    var errorPanelIcon = -1
    var bgErrPanelText: String? = null
    var bgErrPanelRetry: String? = null
    var bgErrPanelRetryText: String? = null
    var bgErrPanelClose: String? = null
    var showErrPanelCloseBtn = true
    /**
     * Starts at -1 like the resource fields, so an unset orientation can be told apart from any
     * assigned value.
     */
    var orientation = -1

    /**
     * Writes key=value pairs with url last; string concatenation turns a null field into the text
     * null, and the string fields are wrapped in single quotes.
     */
    override fun toString(): String {
        return "WebviewParams{" +
                "bgWebView='" + bgWebView + '\'' +
                ", bgHeader='" + bgHeader + '\'' +
                ", showHeader=" + isShowHeader +
                ", bgTitle='" + bgTitle + '\'' +
                ", title='" + title + '\'' +
                ", returnRes=" + returnRes +
                ", closeRes=" + closeRes +
                ", showCloseBtn='" + showCloseBtn + '\'' +
                ", refreshRes=" + refreshRes +
                ", showLoading=" + isShowLoading +
                ", bgProgress='" + bgProgress + '\'' +
                ", showProgress=" + isShowProgress +
                ", errorPanelIcon=" + errorPanelIcon +
                ", bgErrPanelText='" + bgErrPanelText + '\'' +
                ", bgErrPanelRetry='" + bgErrPanelRetry + '\'' +
                ", bgErrPanelRetryText='" + bgErrPanelRetryText + '\'' +
                ", showErrPanelCloseBtn='" + showErrPanelCloseBtn + '\'' +
                ", orientation=" + orientation +
                ", url='" + url + '\'' +
                '}'
    }
}
