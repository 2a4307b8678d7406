package com.galnotra.sdk.account.ui.bind

import android.app.Activity
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.bind
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.account.ui.BindErrorHelper
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.base.spi.inject
import com.galnotra.sdk.base.ui.runLoading
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * Binds an account to the logged-in player from a screen, like Login does for logins: under a
 * loading indicator, a failure shown by BindErrorHelper, the outcome to the callbacks. A new
 * attempt cancels the one before.
 */
class Bind(
    val activity: Activity,
    val lifecycleScope: CoroutineScope,
    val onBindSuccess: (User, IAccountParams) -> Unit,
    val onBindFail: (Throwable, IAccountParams) -> Unit,
) {
    private val accountService: AccountService by inject()

    private var job: Job? = null

    fun bind(params: IAccountParams) {
        job?.cancel()
        job = lifecycleScope.launch {
            val user = try {
                activity.runLoading {
                    accountService.bind(activity, params)
                    accountService.currentUser
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                BindErrorHelper.showBindFail(activity, e, params) { onBindFail(it, params) }
                return@launch
            }
            if (user != null) onBindSuccess(user, params)
        }
    }
}
