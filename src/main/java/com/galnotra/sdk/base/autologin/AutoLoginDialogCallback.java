package com.galnotra.sdk.base.autologin;

import com.galnotra.sdk.base.model.AutoLoginUser;

/**
 * Hears a button of the account chooser, with the account selected in it (null when none).
 */
public interface AutoLoginDialogCallback {
    void onResult(AutoLoginUser user);
}
