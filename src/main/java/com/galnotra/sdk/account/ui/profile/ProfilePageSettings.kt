/*
 * Flags that decide which entries the profile page shows, built by ProfileViewModel.reload.
 */
package com.galnotra.sdk.account.ui.profile

data class ProfilePageSettings(
    val showVip: Boolean,
    val showAccountBindings: Boolean,
    val showScanAuth: Boolean,
    val showDeviceManagement: Boolean,
    val shouldShowAgreementPay: Boolean,
    val showPasswordManagement: Boolean,
    val showDeleteAccount: Boolean,
)
