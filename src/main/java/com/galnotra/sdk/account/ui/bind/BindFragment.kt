/*
 * Shows one icon per login type in LoginOrderManager's manual third-party order. A tap authorizes
 * with that party under a loading indicator, then binds the authorization through the host
 * BindActivity's Bind. The params class follows SDKConfig.isForeign: ThirdAbroadParams abroad,
 * DomesticThirdPartyParams otherwise. An auth failure is shown by ThirdPartyAuthErrorHelper and
 * stops before any bind.
 */
package com.galnotra.sdk.account.ui.bind

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.galnotra.sdk.R
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.abroad.bean.ThirdAbroadParams
import com.galnotra.sdk.account.authorize
import com.galnotra.sdk.account.domestic.params.DomesticThirdPartyParams
import com.galnotra.sdk.account.ui.BindActivity
import com.galnotra.sdk.account.ui.ThirdPartyAuthErrorHelper
import com.galnotra.sdk.account.ui.view.LoginIcons
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.spi.inject
import com.galnotra.sdk.base.strategy.login.LoginOrderManager
import com.galnotra.sdk.base.ui.runLoading
import com.galnotra.sdk.common.constant.LoginType
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * Binds a third-party account to the player: one icon per login type this build can authorize.
 */
internal class BindFragment : Fragment(R.layout.lilith_sdk_bind_third_party) {
    private val accountService: AccountService by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoginIcons(view.findViewById<LinearLayout>(R.id.loginIcons)) { bindThirdParty(it) }
            .setLoginTypes(LoginOrderManager.getOrderedManualThirdPartyLoginTypes())
    }

    /**
     * Launched in the view lifecycle scope, so destroying the view cancels a pending
     * authorization.
     */
    private fun bindThirdParty(loginType: LoginType) = viewLifecycleOwner.lifecycleScope.launch {
        // Outside a BindActivity the tap does nothing.
        val activity = activity as? BindActivity ?: return@launch
        val authorization = try {
            activity.runLoading { accountService.authorize(activity, loginType) }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that it is not shown to the player as an auth failure.
            throw e
        } catch (e: Exception) {
            ThirdPartyAuthErrorHelper.showAuthFail(activity, e, loginType)
            return@launch
        }
        activity.bind.bind(
            if (SDKConfig.isForeign) ThirdAbroadParams(loginType, authorization)
            else DomesticThirdPartyParams(loginType, authorization)
        )
    }
}
