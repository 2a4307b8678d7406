/*
 * Checks the suspending forms of the account service from coroutines on Dispatchers.IO. An email
 * login made without first asking for a code throws a GeneralException carrying
 * AccountRoutes.ERR_CODE, and checkAccount for the same email then reports no uid.
 */
package com.galnotra.sdk.account

import com.galnotra.sdk.account.abroad.bean.EmailLoginParams
import com.galnotra.sdk.common.constant.AreaCodeType
import com.galnotra.sdk.core.async.GeneralException
import com.galnotra.sdk.stub.server.AccountRoutes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountServiceCoroutineTest : AccountTest() {

    @Test
    fun suspendFormsReturnTheValueOrThrowTheServersCode() {
        val service = startSdk(AreaCodeType.TYPE_ABROAD)
        val email = "player@example.invalid"
        val params = EmailLoginParams().apply { account = email; code = "000000" }

        val refused = GlobalScope.async(Dispatchers.IO) {
            // runCatching makes the deferred complete normally with the exception as its value, so
            // getCompleted returns it instead of rethrowing.
            runCatching { service.loginOrRegister(game, params) }.exceptionOrNull()
        }
        await { refused.isCompleted }
        assertEquals(AccountRoutes.ERR_CODE, (refused.getCompleted() as GeneralException).errCode)

        val checked = GlobalScope.async(Dispatchers.IO) { service.checkAccount(email) }
        await { checked.isCompleted }
        assertTrue(!checked.getCompleted().hasUid)
    }
}
