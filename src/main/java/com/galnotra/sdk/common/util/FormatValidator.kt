/*
 * Stateless input checks for player IDs, passwords, phone numbers, verification and activation
 * codes, emails, URLs, 18-character ID numbers and names, each returning false instead of throwing
 * on bad text. Most checks test emptiness first, then a fixed length or range, then character
 * classes or a regex. checkIDNumberValid chains isDigitsOnly, isDateOfBirthValid and a weighted
 * checksum. isOver18 reads the system calendar, so its result depends on the current date.
 */
package com.galnotra.sdk.common.util

import android.text.TextUtils
import java.util.Calendar
import java.util.regex.Pattern

object FormatValidator {
    const val PHONE_NUMBER_LENGTH = 11
    const val VERIFY_CODE_LENGTH = 6
    const val PASSWORD_MIN_LENGTH = 6
    const val PASSWORD_MAX_LENGTH = 16
    const val PLAYER_ID_MAX_LENGTH = 32
    const val PLAYER_ID_MIN_LENGTH = 6

    /**
     * These are the only non-alphanumeric characters checkPlayerIdValid accepts, so adding one
     * widens what a player ID may contain.
     */
    @JvmField
    val SPECIAL_CHARSET = setOf('-', '_', '@', '.')

    // 玩家id包含 英文大小写 数字 中划线 下划线 @ . 6~32
    @JvmStatic
    fun checkPlayerIdValid(playerId: CharSequence): Boolean {
        if (TextUtils.isEmpty(playerId)) return false
        // Bounds are inclusive: lengths 6 and 32 pass, 5 and 33 fail.
        if (playerId.length < PLAYER_ID_MIN_LENGTH || playerId.length > PLAYER_ID_MAX_LENGTH) return false
        for (i in playerId.indices) {
            val c = playerId[i]
            // Only ASCII letters and digits pass, so accented or full-width characters are
            // rejected.
            if (!(c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9') &&
                !SPECIAL_CHARSET.contains(c)) {
                return false
            }
        }
        return true
    }

    fun isHttpUrl(urls: String): Boolean {
        val regex =
            "(((https|http)?://)?([a-z0-9]+[.])|(www.))" + "\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)?([.][a-z0-9]{0,}+|/?)"
        // Both pattern and input are trimmed, and matches() requires the whole input to match, so
        // a URL embedded in other text fails.
        val pattern = Pattern.compile(regex.trim())
        val m = pattern.matcher(urls.trim())
        return m.matches()
    }

    @JvmStatic
    fun checkPasswordValid(password: CharSequence) =
        password.isNullOrEmpty().not() && password.length in PASSWORD_MIN_LENGTH..PASSWORD_MAX_LENGTH

    @JvmStatic
    fun checkPhoneNumValid(phoneNum: CharSequence?): Boolean {
        // isNullOrBlank smart-casts to non-null and rejects whitespace-only input before the
        // length test.
        if (phoneNum.isNullOrBlank()) return false
        if (phoneNum.length != PHONE_NUMBER_LENGTH) return false
        for (i in phoneNum.indices) {
            val c = phoneNum[i]
            // Comparing char codes accepts only ASCII '0'..'9', so full-width digits fail.
            if (c > '9' || c < '0') {
                return false
            }
        }
        return true
    }

    /**
     * 只校验是否全为数字，不限长度
     */
    @JvmStatic
    fun checkPhoneNumValidWithoutLength(phoneNum: CharSequence): Boolean {
        // No length limit applies here; a single digit passes.
        if (TextUtils.isEmpty(phoneNum)) return false
        for (i in phoneNum.indices) {
            val c = phoneNum[i]
            if (c > '9' || c < '0') {
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun checkVerifyCodeValid(verifyCode: CharSequence?): Boolean {
        if (verifyCode.isNullOrBlank()) return false
        if (verifyCode.length != VERIFY_CODE_LENGTH) return false
        for (i in verifyCode.indices) {
            val c = verifyCode[i]
            if (c > '9' || c < '0') {
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun checkEmailValid(email: CharSequence?): Boolean {
        if (email.isNullOrEmpty()) return false
        val pattern = Pattern.compile("\\S+@\\S+\\.\\S+")
        return pattern.matcher(email).matches()
    }

    @JvmStatic
    fun checkActivateCodeValid(code: String): Boolean {
        if (TextUtils.isEmpty(code)) return false
        return when {
            code.length != 8 -> {
                false
            }
            else -> {
                for (c in code.toCharArray()) {
                    // The half-open ranges equal a..z, A..Z and 0..9, so the code must be exactly
                    // 8 ASCII alphanumerics.
                    if (c !in 'a' until '{' && c !in 'A' until '[' && c !in '0' until ':') {
                        return false
                    }
                }
                true
            }
        }
    }

    fun isDigitsOnly(str: CharSequence?): Boolean {
        // Null gives false, but an empty sequence gives true because the loop never runs, so
        // callers must reject emptiness themselves.
        if (str == null) return false
        val len = str.length
        for (i in 0 until len) {
            if (str[i] in ('0')..('9')) continue
            return false
        }
        return true
    }

    /**
     * 是否为闰年
     */
    private fun isLeapYear(year: Int): Boolean {
        // For example, 2000 and 2024 are leap years and 1900 is not.
        return (year % 400 == 0 || year % 4 == 0 && year % 100 != 0)
    }

    fun isOver18(idNumber: CharSequence): Boolean {
        if (idNumber.isNullOrEmpty()) {
            return false
        }
        if (idNumber.length != 18) {
            return false
        }
        // Only the first 17 characters must be digits, so the 18th may be a letter.
        if (!isDigitsOnly(idNumber.subSequence(0, 17))) {
            return false
        }

        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so this yields 1..12.
        val currentMonth = calendar.get(Calendar.MONTH) - Calendar.JANUARY + 1
        val currentDay = calendar.get(Calendar.DAY_OF_MONTH)

        // Characters 6 to 13 are read as YYYYMMDD.
        val dateOfBirth = idNumber.subSequence(6, 14)
        var idYear = -1
        try {
            idYear = dateOfBirth.subSequence(0, 4).toString().toInt()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        // A failed parse leaves -1, which this range check rejects.
        if (idYear < 1900 || idYear > currentYear) {
            return false
        }

        var idMonth = -1
        try {
            idMonth = dateOfBirth.subSequence(4, 6).toString().toInt()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        if (idMonth < 1 || idMonth > 12) {
            return false
        }

        var idDay = -1
        try {
            idDay = dateOfBirth.subSequence(6, 8).toString().toInt()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        // Days are checked only against 31 here, with no per-month limit.
        if (idDay < 1 || idDay > 31) {
            return false
        }

        // Born 20060315 and today 2024-03-15: yearAdd is 18, months equal, and 15 >= 15 gives
        // true; on 2024-03-14 it gives false.
        val yearAdd = currentYear - idYear
        when {
            yearAdd > 18 -> return true
            yearAdd < 18 -> return false
            else -> {
                //刚好为18岁,比较月份
                when {
                    currentMonth > idMonth -> return true
                    currentMonth < idMonth -> return false
                    else -> {
                        // 月份也相同，判断天数
                        return currentDay >= idDay
                    }
                }
            }
        }
    }

    /**
     * Expects at least 8 characters as YYYYMMDD; shorter input makes subSequence throw, which is
     * not caught.
     */
    fun isDateOfBirthValid(dateOfBirth: CharSequence, currentYear: Int): Boolean {
        var idYear = -1
        try {
            idYear = dateOfBirth.subSequence(0, 4).toString().toInt()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        if (idYear < 1900 || idYear > currentYear) {
            return false
        }

        var idMonth = -1
        try {
            idMonth = dateOfBirth.subSequence(4, 6).toString().toInt()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        if (idMonth < 1 || idMonth > 12) {
            return false
        }

        var idDay = -1
        try {
            idDay = dateOfBirth.subSequence(6, 8).toString().toInt()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        if (idDay < 1 || idDay > 31) {
            return false
        }

        // Only February gets a tighter limit; other months accept any day up to 31.
        if (idMonth == 2) {
            // 2月需要更高的判断闰年
            if (isLeapYear(idYear)) {
                //闰年
                if (idDay > 29) {
                    return false
                }
            } else {
                if (idDay > 28) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * The array holds 17 weights, matched by index to the 17 leading digits.
     */
    private val sIDCardCoefficientArr = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)

    private val sIDCardLastCharArr = charArrayOf('1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2')

    @JvmStatic
    fun checkIDNumberValid(idNum: CharSequence?): Boolean {
        if (idNum.isNullOrBlank()) return false
        if (idNum.length != 18) return false
        if (!isDigitsOnly(idNum.subSequence(0, 17))) {
            // 前17位必须为数字
            return false
        }

        // check 日期
        val currentYear = Calendar.getInstance()[Calendar.YEAR]
        if (!isDateOfBirthValid(idNum.subSequence(6, 14), currentYear)) {
            return false
        }

        // check last char
        val len = sIDCardCoefficientArr.size
        // 存储加权求和结果
        var sum = 0
        // Character.digit gives each digit's value; the isDigitsOnly check above guarantees these
        // are digits.
        for (i in 0 until len) {
            // 从第一位开始 加权求和 * 系数
            sum += Character.digit(idNum[i], 10) * sIDCardCoefficientArr[i]
        }
        // mod is 0..10 and indexes the 11-entry table; a sum of 200 gives mod 2 and expects 'X'.
        val mod = sum % 11
        // Uppercasing lets a lowercase 'x' match.
        val id17Char: Char = Character.toUpperCase(idNum[17])
        return id17Char == sIDCardLastCharArr[mod]
    }

    @JvmStatic
    fun checkNameValid(name: CharSequence?): Boolean {
        if (name.isNullOrBlank()) return false
        if (name.length < 2) return false

        val pattern = Pattern.compile("^[\\u4e00-\\u9fa5\\.·、]+$")
        val m = pattern.matcher(name)
        return m.matches()
    }

    @JvmStatic
    fun checkAliAccountValid(account: CharSequence): Boolean {
        // The email check runs first, and the 11-digit phone check runs only if it fails.
        return checkEmailValid(account) || checkPhoneNumValid(account)
    }
}
