package com.galnotra.sdk.common.util

import android.net.Uri

object UrlUtils {

    /**
     * Whether both urls have the same scheme, host and port (the default port of the scheme when
     * none is given); false when either is empty or no absolute url.
     */
    @JvmStatic
    fun areSameOrigin(url1: String?, url2: String?): Boolean {
        if (url1.isNullOrEmpty() || url2.isNullOrEmpty()) {
            return false
        }
        val a = Uri.parse(url1)
        val b = Uri.parse(url2)
        val schemeA = a.scheme?.lowercase() ?: return false
        val schemeB = b.scheme?.lowercase() ?: return false
        val hostA = a.host?.lowercase() ?: return false
        val hostB = b.host?.lowercase() ?: return false
        return schemeA == schemeB && hostA == hostB && port(a, schemeA) == port(b, schemeB)
    }

    private fun port(uri: Uri, scheme: String): Int = when {
        uri.port != -1 -> uri.port
        scheme == "https" -> 443
        scheme == "http" -> 80
        else -> -1
    }
}
