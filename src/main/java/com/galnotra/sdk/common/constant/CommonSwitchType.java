package com.galnotra.sdk.common.constant;

/**
 * The switches of the served config that show or hide parts of the account screens.
 */
public enum CommonSwitchType {
    /** the scan-login entry */
    TYPE_SHOW_SCAN,
    /** hide "more" (account deletion) for an account with nothing to lose */
    TYPE_HIDE_CANCEL_ACCOUNT,
    /** the Vietnam real-name entry */
    TYPE_IS_VIETNAM
}
