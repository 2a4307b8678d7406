/*
 * After the rest of the pass chain returns, stores the new uid and token from the response and
 * marks the current user as having a pass; if proceed throws, both steps are skipped.
 */
package com.galnotra.sdk.account.base.pass

import android.text.TextUtils
import com.galnotra.sdk.account.base.Chain
import com.galnotra.sdk.account.base.Interceptor
import com.galnotra.sdk.account.base.helper.AccountHelper
import com.galnotra.sdk.account.base.manager.UserManager

class HandlePassResponseInterceptor : Interceptor<PassRequest, PassResponse, PassContext> {
    override suspend fun intercept(
        request: PassRequest,
        chain: Chain<PassRequest, PassResponse, PassContext>
    ): PassResponse {
        return chain.proceed(request).also {
            // optString returns an empty string when app_token is absent, so the refresh is
            // skipped in that case.
            val accessToken = it.data.optString("app_token")
            val uid = it.data.optLong("app_uid")
            if (!TextUtils.isEmpty(accessToken)) {
                AccountHelper.refreshUidAndToken(uid, accessToken)
            }
            UserManager.getInstance().currentUser?.userInfo?.hasPass = true
        }
    }
}
