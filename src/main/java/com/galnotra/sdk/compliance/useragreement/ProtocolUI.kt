/*
 * Suspends the caller until the player answers the user agreement. showProtocolIfNeeded asks the
 * agreement service through a callback and only opens the page when the status is not ACCEPTED.
 * showProtocol registers a broadcast receiver for the answer and an observer for the page closing,
 * then starts the page; whichever of the two fires first removes both listeners and resumes the
 * coroutine.
 */
package com.galnotra.sdk.compliance.useragreement

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.galnotra.sdk.base.observer.BaseObserver
import com.galnotra.sdk.base.observer.Observables
import com.galnotra.sdk.base.spi.inject
import com.galnotra.sdk.common.constant.Constants
import com.galnotra.sdk.common.util.AppBaseUtils
import com.galnotra.sdk.compliance.ui.UserAgreementActivity
import com.galnotra.sdk.compliance.useragreement.internal.ProtocolUtil
import com.galnotra.sdk.core.async.suspendCall
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Shows the user agreement where the player has not accepted the one in force, and waits for the
 * answer.
 */
object ProtocolUI {
    /**
     * The public observable's command that the observer below takes as the page having closed
     * without an answer.
     */
    private const val CMD_AGREEMENT_PAGE_CLOSED = 56

    private val userAgreementService: UserAgreementService by inject()

    suspend fun showProtocolIfNeeded(context: Context): UserAgreementStatus {
        val status = suspendCall<UserAgreementStatus, Unit> { callback ->
            userAgreementService.checkAgreementStatusAsync(context, callback)
        }
        return if (status == UserAgreementStatus.ACCEPTED) status else showProtocol(context, "init")
    }

    /**
     * Opens the agreement page: accepted when the player agrees, not accepted when they refuse or
     * the page closes without an answer.
     */
    suspend fun showProtocol(context: Context, reason: String): UserAgreementStatus =
        suspendCancellableCoroutine { continuation ->
            val appContext = context.applicationContext
            // lateinit because the receiver's finish refers to the observer, which is built only
            // after the receiver.
            lateinit var observer: BaseObserver
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(c: Context, intent: Intent) {
                    val type = intent.getIntExtra("type", 0)
                    // Broadcasts of any other type are ignored, and the coroutine keeps waiting.
                    if (type == ProtocolUtil.TYPE_CONFIRM || type == ProtocolUtil.TYPE_NO_AGREE) {
                        finish(UserAgreementStatus.withAccepted(type == ProtocolUtil.TYPE_CONFIRM))
                    }
                }

                fun finish(status: UserAgreementStatus) {
                    appContext.unregisterReceiver(this)
                    Observables.getPublic().deleteObserver(observer)
                    // The isActive check keeps a later answer, or one that comes after the
                    // coroutine was cancelled, from resuming it.
                    if (continuation.isActive) continuation.resume(status)
                }
            }
            observer = object : BaseObserver() {
                override fun onUpdate(cmd: Int, data: Array<Any?>) {
                    if (cmd == CMD_AGREEMENT_PAGE_CLOSED) receiver.finish(UserAgreementStatus.NOT_ACCEPTED)
                }
            }
            AppBaseUtils.registerBroadcastReceiver(appContext, receiver, IntentFilter(Constants.BroadcastConstants.getRequiredAction(appContext)))
            Observables.getPublic().addObserver(observer)
            // FLAG_ACTIVITY_NEW_TASK is needed because the page is started from the application
            // context, not from an activity.
            appContext.startActivity(
                Intent(appContext, UserAgreementActivity::class.java)
                    .putExtra("reason", reason)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
}
