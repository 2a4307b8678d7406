/*
 * Maps the integer type of a verification code format to its enum entry; fromType returns null
 * when no entry matches.
 */
package com.galnotra.sdk.account.interfaces.account

internal enum class CodeFormat(val type: Int) {
    NUMBER(0), // number
    ALPHABET(1), // alphabet
    NUMBER_ALPHABET(2); // number + alphabet

    companion object {
        fun fromType(type: Int): CodeFormat? {
            for (format in values()) {
                if (format.type == type) {
                    return format
                }
            }

            return null
        }
    }
}
