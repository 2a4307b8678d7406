package com.galnotra.sdk.base.strategy.login

import com.galnotra.sdk.base.strategy.DependencyManager
import com.galnotra.sdk.common.constant.LoginType

/**
 * The third-party login ways of this build, in the order the login screens show them.
 */
object LoginOrderManager {
    private val ORDER = listOf(
        LoginType.TYPE_GOOGLE_LOGIN, LoginType.TYPE_FACEBOOK_LOGIN, LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN,
        LoginType.TYPE_TWITTER_LOGIN, LoginType.TYPE_TIKTOK_LOGIN, LoginType.TYPE_LINE_LOGIN,
        LoginType.TYPE_STEAM_LOGIN, LoginType.TYPE_DISCORD_LOGIN, LoginType.TYPE_INSTAGRAM_LOGIN,
        LoginType.TYPE_WECHAT_LOGIN, LoginType.TYPE_QQ_LOGIN, LoginType.TYPE_WEIBO_LOGIN, LoginType.TYPE_DOUYIN_LOGIN
    )

    /**
     * Those with a strategy in this build.
     */
    @JvmStatic
    fun getOrderedThirdPartyLoginTypes(): List<LoginType> = ORDER.filter { DependencyManager.getInstance().hasLoginStrategy(it) }

    /**
     * Those the player picks by hand: all but Play Games, which signs in by itself.
     */
    @JvmStatic
    fun getOrderedManualThirdPartyLoginTypes(): List<LoginType> =
        getOrderedThirdPartyLoginTypes().filter { it != LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN }
}
