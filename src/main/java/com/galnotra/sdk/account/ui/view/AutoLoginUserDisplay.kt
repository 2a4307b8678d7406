/*
 * Extension helpers that turn a possibly null AutoLoginUser into the icon and text shown in
 * account lists, with fallbacks for missing data.
 */
@file:JvmName("AutoLoginUserDisplay")

package com.galnotra.sdk.account.ui.view

import android.widget.ImageView
import android.widget.TextView
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.model.AutoLoginUser

/**
 * A null user passes a null login type to getDisplayIconRes.
 */
val AutoLoginUser?.userDisplayIconRes: Int
    get() = getDisplayIconRes(this?.loginType)

/**
 * Get auto user account name.
 * Use the user's name first, or the login type name, the last choice is "Player"
 * (or "玩家" when not foreign).
 * */
val AutoLoginUser?.userDisplayName: CharSequence
    get() = this?.name?.takeIf { it.isNotEmpty() }
        ?: getDisplayName(this?.loginType).takeIf { it.isNotEmpty() }
        ?: if (SDKConfig.isForeign) {
            "Player"
        } else  {
            "玩家"
        }

/**
 * Lets Java call a two-argument overload without idView.
 */
@JvmOverloads
fun AutoLoginUser?.bindView(
    iconView: ImageView,
    nameView: TextView,
    idView: TextView? = null
) {
    // With a null receiver, no view is changed.
    this?.apply {
        val id = appUid

        iconView.setImageResource(userDisplayIconRes)
        nameView.text = userDisplayName
        // The prefix depends on SDKConfig.isForeign; for example, a foreign build with appUid 123
        // shows "UID: 123".
        idView?.text = (if (SDKConfig.isForeign) {
            "UID: "
        } else {
            "编号: "
        }) +  id
    }
}
