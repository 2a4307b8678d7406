package com.galnotra.sdk.account.interfaces.bean

import com.galnotra.sdk.base.model.User

/**
 * Logs a saved user in again; without a user, the saved one of the device.
 */
interface AutoLoginParams : IAccountParams {
    var user: User?
    var sessionId: Int
    var loginDegrade: Boolean
}
