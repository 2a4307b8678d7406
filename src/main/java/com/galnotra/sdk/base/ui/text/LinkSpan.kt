package com.galnotra.sdk.base.ui.text

import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View

/**
 * A link in a text: it opens its url, or does what onClick says.
 */
class LinkSpan(private val url: String? = null, private val onClick: ((View) -> Unit)? = null) : ClickableSpan() {
    override fun onClick(widget: View) {
        onClick?.invoke(widget) ?: url?.let {
            widget.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
