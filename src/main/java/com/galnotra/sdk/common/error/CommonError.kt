package com.galnotra.sdk.common.error

import android.content.Context

/**
 * The tips and codes of one kind of failure: its own tips for the codes it knows, else the common
 * ones, else its unknown-error text with the code.
 */
abstract class CommonError {

    /** The text shown when no tip is known for a code; 0 for the common connection text. */
    open val unknownTips: Int = 0

    /** This kind's own tip for a code, or null. */
    protected open fun ownTipsOrNull(context: Context, code: Int): CharSequence? = null

    fun getErrorTipsOrNull(context: Context, code: Int): CharSequence? =
        ownTipsOrNull(context, code) ?: CommonErrorHelper.getErrorTipsOrNull(context, code, null)

    fun getErrorMsg(context: Context, code: Int): String =
        (getErrorTipsOrNull(context, code) ?: CommonErrorHelper.getUnknownErrorTips(context, code, unknownTips)).toString()

    /** The code the game hears for a server code. */
    open fun getFinalErrCode(code: Int): Int = code
}
