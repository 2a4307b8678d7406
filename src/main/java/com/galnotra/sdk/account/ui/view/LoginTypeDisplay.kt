/*
 * The name and icon the account screens show for a login type.
 */
package com.galnotra.sdk.account.ui.view

import androidx.annotation.DrawableRes
import com.galnotra.sdk.R
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.common.constant.LoginType

/**
 * The display name of [loginType], or "" for none (or before the SDK has a context).
 */
fun getDisplayName(loginType: LoginType?): String {
    val context = SDKConfig.context ?: return ""
    // A null type, or any type not listed below, reaches the else branch, which returns "" at once
    // without looking up a resource.
    val resId = when (loginType) {
        // TYPE_LILITH_LOGIN shares the email name here and the email icon below, so the two read
        // alike on screen.
        LoginType.TYPE_EMAIL_LOGIN, LoginType.TYPE_LILITH_LOGIN -> R.string.lilith_sdk_login_type_email
        LoginType.TYPE_MOBILE_LOGIN -> R.string.lilith_sdk_login_type_mobile
        LoginType.TYPE_QUICK_LOGIN -> R.string.lilith_sdk_login_type_quick
        LoginType.TYPE_QQ_LOGIN -> R.string.lilith_sdk_login_type_qq
        LoginType.TYPE_WECHAT_LOGIN -> R.string.lilith_sdk_login_type_wechat
        LoginType.TYPE_WEIBO_LOGIN -> R.string.lilith_sdk_login_type_weibo
        LoginType.TYPE_GOOGLE_LOGIN -> R.string.lilith_sdk_login_type_google
        LoginType.TYPE_FACEBOOK_LOGIN -> R.string.lilith_sdk_login_type_facebook
        LoginType.TYPE_STEAM_LOGIN -> R.string.lilith_sdk_login_type_steam
        LoginType.TYPE_TWITTER_LOGIN -> R.string.lilith_sdk_login_type_twitter
        LoginType.TYPE_TIKTOK_LOGIN -> R.string.lilith_sdk_login_type_tiktok
        LoginType.TYPE_LINE_LOGIN -> R.string.lilith_sdk_login_type_line
        LoginType.TYPE_DOUYIN_LOGIN -> R.string.lilith_sdk_login_type_douyin
        // Play Games Services has a name of its own but shares the Google icon in
        // getDisplayIconRes.
        LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN -> R.string.lilith_sdk_login_type_pgs
        LoginType.TYPE_INSTAGRAM_LOGIN -> R.string.lilith_sdk_login_type_instagram
        LoginType.TYPE_DISCORD_LOGIN -> R.string.lilith_sdk_login_type_discord
        else -> return ""
    }
    // The string is resolved through SDKConfig.context, so it is in that context's language.
    return context.getString(resId)
}

/**
 * Both functions would compile to a static getDisplayName taking one LoginType and clash on the
 * JVM; the JvmName gives the extension a separate name while Kotlin callers still write
 * type.getDisplayName().
 */
@JvmName("displayNameOf")
fun LoginType?.getDisplayName(): String = getDisplayName(this)

/**
 * The icon of [loginType]; a login type without its own icon (or none) shows the player icon.
 */
@DrawableRes
fun getDisplayIconRes(loginType: LoginType?): Int = when (loginType) {
    // Unlike getDisplayName, this needs no context because it returns a resource id only, and
    // every input, null included, maps to some drawable.
    LoginType.TYPE_EMAIL_LOGIN, LoginType.TYPE_LILITH_LOGIN -> R.drawable.lilith_sdk_login_icon_email
    LoginType.TYPE_MOBILE_LOGIN -> R.drawable.lilith_sdk_login_icon_mobile
    LoginType.TYPE_GOOGLE_LOGIN, LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN -> R.drawable.lilith_sdk_login_icon_google
    LoginType.TYPE_FACEBOOK_LOGIN -> R.drawable.lilith_sdk_login_icon_facebook
    // These platforms share one generic third-party icon. Quick login and any unlisted type fall
    // to the player icon in the else branch.
    LoginType.TYPE_QQ_LOGIN, LoginType.TYPE_WECHAT_LOGIN, LoginType.TYPE_WEIBO_LOGIN,
    LoginType.TYPE_STEAM_LOGIN, LoginType.TYPE_TWITTER_LOGIN, LoginType.TYPE_TIKTOK_LOGIN,
    LoginType.TYPE_LINE_LOGIN, LoginType.TYPE_DOUYIN_LOGIN, LoginType.TYPE_INSTAGRAM_LOGIN,
    LoginType.TYPE_DISCORD_LOGIN -> R.drawable.lilith_sdk_login_icon_third
    else -> R.drawable.lilith_sdk_login_icon_player
}
