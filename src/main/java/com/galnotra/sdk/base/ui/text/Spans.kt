package com.galnotra.sdk.base.ui.text

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils

/**
 * The texts one after the other, keeping their spans.
 */
fun concat(vararg texts: CharSequence): CharSequence = TextUtils.concat(*texts)

/**
 * The whole string shown as a link.
 */
fun String.makeLinkSpannable(): CharSequence = SpannableString(this).apply {
    setSpan(LinkSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
