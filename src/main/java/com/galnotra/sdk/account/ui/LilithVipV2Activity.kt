package com.galnotra.sdk.account.ui

import com.galnotra.sdk.base.web.SDKFullScreenWebActivity

/**
 * The VIP centre v2 page that LilithVip.showVip opens with the user's parameters in its URL.
 */
class LilithVipV2Activity : SDKFullScreenWebActivity()
