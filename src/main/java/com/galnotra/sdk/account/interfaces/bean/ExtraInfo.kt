package com.galnotra.sdk.account.interfaces.bean

import com.galnotra.sdk.common.constant.LoginType

/**
 * What a failed login carries besides its code: the login type and, for some codes, more.
 */
class ExtraInfo(var loginType: LoginType?, val extra: Map<String, Any?>) {
    constructor() : this(null, emptyMap())
    constructor(loginType: LoginType?) : this(loginType, emptyMap())
    constructor(extra: Map<String, Any?>) : this(extra["loginType"] as? LoginType, extra)
}
