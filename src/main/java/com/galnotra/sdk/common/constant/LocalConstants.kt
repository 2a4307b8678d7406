package com.galnotra.sdk.common.constant

import java.util.Locale

object LocalConstants {

    /**
     * The "lang" parameter of a request: language and country, e.g. "zh_CN", or the language alone.
     */
    @JvmStatic
    fun parseLocal(locale: Locale): String =
        if (locale.country.isEmpty()) locale.language else "${locale.language}_${locale.country}"
}
