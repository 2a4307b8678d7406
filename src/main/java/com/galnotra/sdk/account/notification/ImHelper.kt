package com.galnotra.sdk.account.notification

import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.common.util.SPUtil

/**
 * The user whom the in-game messaging (IM) signs in: the last one the game was told of.
 */
internal object ImHelper {
    const val SP_IM_APP_UID = "im_user_app_uid"
    const val SP_IM_APP_ID = "im_user_app_id"

    fun saveUserInfoForIM(appUid: Long) {
        SPUtil.put(SP_IM_APP_UID, appUid)
        SPUtil.put(SP_IM_APP_ID, SDKConfig.configParams.appId)
    }
}
