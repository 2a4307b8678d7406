package com.galnotra.sdk.account.ui.profile

import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes

/**
 * What the profile page shows: nothing yet, no one logged in, or the logged-in user's profile.
 */
sealed class UserProfileUiState {
    object Loading : UserProfileUiState()

    object NotLoggedIn : UserProfileUiState()

    /**
     * [loginTime] in milliseconds; [phone] and [email] are the bound ones, empty when none.
     */
    data class Data(
        val settings: ProfilePageSettings,
        val appUid: String?,
        val isIdentified: Boolean,
        val loginTime: Long,
        val loginPlace: String,
        val phone: String?,
        val email: String?,
        val hasVipRedPoint: Boolean,
        val isGuest: Boolean,
        val hasPass: Boolean,
    ) : UserProfileUiState()
}

/**
 * One shortcut of the profile grid.
 */
class GridCell(@DrawableRes val iconResId: Int, val title: String, val action: () -> Unit)

/**
 * Moves this view from its parent, if any, into [parent]; nothing happens when it is already there.
 */
internal fun View.moveInto(parent: ViewGroup) {
    val current = this.parent as? ViewGroup
    if (current === parent) return
    current?.removeView(this)
    parent.addView(this)
}
