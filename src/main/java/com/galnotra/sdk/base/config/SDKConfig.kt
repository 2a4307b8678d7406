package com.galnotra.sdk.base.config

import android.content.Context
import android.os.Bundle
import com.galnotra.sdk.LilithSDK
import com.galnotra.sdk.base.SDKRuntime
import com.galnotra.sdk.base.douyin.DouYinManager
import com.galnotra.sdk.base.model.ConfigParmsInfo
import com.galnotra.sdk.common.constant.AreaCodeType
import java.util.Locale

/**
 * The SDK's settings as its parts read them: the game's configuration, the served config and its
 * switches.
 */
object SDKConfig {

    /**
     * The served config, filled at init.
     */
    val configParams = ConfigParmsInfo()

    /**
     * The served switches and the game's own settings, under their "lilith_sdk_" keys.
     */
    private val configBundle = Bundle()

    val context: Context?
        get() = SDKRuntime.getInstance().applicationContext

    val locale: Locale
        get() = context?.resources?.configuration?.locales?.get(0) ?: Locale.getDefault()

    val envId: String?
        get() = LilithSDK.getInstance().configuration.envId

    val area: AreaCodeType
        get() = LilithSDK.getInstance().areaCodeType

    val isForeign: Boolean
        get() = area != AreaCodeType.TYPE_DOMESTIC

    /**
     * A build that a publisher releases at home, whose players pay in points (virtual pay): the
     * app's setting "lilith_sdk_is_publication".
     */
    val isPublication: Boolean
        get() = AndroidResConfig.getConfigValue(context, "lilith_sdk_is_publication", "false").toBoolean()

    val isDebug: Boolean
        get() = configParams.isSDKDebug

    /**
     * The game shows the login failures itself: the SDK shows no dialog for them and hands them
     * on (meta-data lilith_sdk_is_show_custom_dialog).
     */
    val isShowCustomDialog: Boolean
        get() = configBundle.getBoolean("lilith_sdk_is_show_custom_dialog", false)

    /**
     * The player is in the EEA, as the user agreement check last found.
     */
    @Volatile
    var isEEA: Boolean = false

    /**
     * Running inside the cloud-game module.
     */
    val isCloudGame: Boolean
        get() = DouYinManager.douYinCloudGameIsValid()

    /**
     * A copy, so that readers can't change the switches.
     */
    fun getReadOnlyConfigBundle(): Bundle = Bundle(configBundle)

    fun getWritableConfigBundle(): Bundle = configBundle

    /**
     * Published in Vietnam.
     */
    val isVietnam: Boolean
        get() = area == AreaCodeType.TYPE_VIETNAM

    /**
     * The game shows no SDK screens (the UILess build).
     */
    val isWithoutUI: Boolean
        get() = LilithSDK.getInstance().isWithoutUIVersion
}
