package com.galnotra.sdk.common.util

object ParamsUtils {

    @JvmStatic
    fun safeParseLong(value: String?, defaultValue: Long): Long = value?.toLongOrNull() ?: defaultValue

    /**
     * A password of 6 to 20 letters, digits and the special characters the password screens list.
     */
    @JvmStatic
    fun isValidPassword(password: String?): Boolean =
        password != null && password.length in 6..20 && password.all { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' || it in "!@#$%^&*()_-+=" }
}
