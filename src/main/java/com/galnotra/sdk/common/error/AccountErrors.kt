package com.galnotra.sdk.common.error

import android.content.Context
import com.galnotra.sdk.R

/** Sending a verification code. */
object SendCodeError : CommonError() {
    override val unknownTips: Int get() = R.string.lilith_sdk_send_captcha_fail
}

/** Binding an email with a code; an email bound already is the SDK's code 10020203. */
object EmailCodeError : CommonError() {
    override val unknownTips: Int get() = R.string.lilith_sdk_verify_fail

    override fun ownTipsOrNull(context: Context, code: Int): CharSequence? =
        if (code == 11012) context.getString(R.string.lilith_sdk_email_mailhasbind) else null

    override fun getFinalErrCode(code: Int): Int = if (code == 11012) 10020203 else code
}

/** Binding an account to the current one. */
object AccountBindError : CommonError() {
    override val unknownTips: Int get() = R.string.lilith_sdk_verify_fail

    override fun ownTipsOrNull(context: Context, code: Int): CharSequence? =
        if (code == 11012) context.getString(R.string.lilith_sdk_new_bind_account_dialog_content_has_bind_tips) else null
}

/** Activating a dormant account. */
object ActivateAccountError : CommonError() {
    override val unknownTips: Int get() = R.string.lilith_sdk_login_fail
}

/** Logging in again with a new token on the bound email. */
object ResetLoginError : CommonError() {
    override val unknownTips: Int get() = R.string.lilith_sdk_login_fail

    override fun ownTipsOrNull(context: Context, code: Int): CharSequence? =
        if (code == 11014) context.getString(R.string.lilith_sdk_new_lilith_account_no_lilith) else null
}

/** Setting a new password with a code. */
object ResetPassByCodeError : CommonError() {
    override val unknownTips: Int get() = R.string.lilith_sdk_verify_fail

    override fun ownTipsOrNull(context: Context, code: Int): CharSequence? =
        if (code == 11014) context.getString(R.string.lilith_sdk_new_lilith_account_no_lilith) else null
}
