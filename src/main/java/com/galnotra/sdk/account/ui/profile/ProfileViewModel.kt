/*
 * Holds the profile page's UI state as a StateFlow that starts as Loading and changes only when
 * reload runs. reload emits NotLoggedIn when AccountService has no current user. Otherwise it
 * emits Data, built from ProfilePageSettings flags (taken from config and switches) and from the
 * user's fields. If the VIP entrance is shown when the ViewModel is created, a red-point callback
 * calls reload on each success. That callback is unregistered when the ViewModel is cleared.
 */
package com.galnotra.sdk.account.ui.profile

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.spi.inject
import com.galnotra.sdk.base.spi.injectOrNull
import com.galnotra.sdk.base.strategy.DependencyManager
import com.galnotra.sdk.base.strategy.login.LoginOrderManager
import com.galnotra.sdk.base.vip.LilithVip
import com.galnotra.sdk.base.vip.VipRedPointCallback
import com.galnotra.sdk.common.constant.CommonSwitchType
import com.galnotra.sdk.common.constant.PayType
import com.galnotra.sdk.payment.tpp.AgreementPay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ProfileViewModel : ViewModel() {

    private val accountService by inject<AccountService>()
    private val agreementPay by injectOrNull<AgreementPay>()

    private val _userProfileFlow = MutableStateFlow<UserProfileUiState>(UserProfileUiState.Loading)
    val userProfileFlow: StateFlow<UserProfileUiState> = _userProfileFlow.asStateFlow()

    fun reload() {
        val user = accountService.currentUser
            ?: run {
                _userProfileFlow.value = UserProfileUiState.NotLoggedIn
                return
            }

        val settings = ProfilePageSettings(
            LilithVip.shouldShowVipEntrance(),
            LoginOrderManager.getOrderedThirdPartyLoginTypes().isNotEmpty(),
            DependencyManager.getInstance().commonSwitchValid(CommonSwitchType.TYPE_SHOW_SCAN),
            SDKConfig.configParams.isShowDeviceManager,
            !SDKConfig.isForeign && agreementPay?.isAgreementPaySupported(PayType.TYPE_ALI_SIGN_CONTRACT) == true,
            SDKConfig.isForeign && !user.userInfo.bindEmail.isNullOrEmpty(),
            !DependencyManager.getInstance().commonSwitchValid(CommonSwitchType.TYPE_HIDE_CANCEL_ACCOUNT)
        )

        _userProfileFlow.value = UserProfileUiState.Data(
            settings,
            user.appUid.toString(),
            user.userInfo.isIdentified,
            user.lastLoginTime * 1000L,
            (if (SDKConfig.isForeign) user.userInfo.userRegion else user.userInfo.loginCityName) ?: "",
            user.userInfo.bindPhone,
            user.userInfo.bindEmail,
            (UserManager.getInstance().vipInfo?.unReceiveGiftBag ?: 0) > 0,
            SDKConfig.isForeign && !user.userInfo.aboradHasBindAnyOne(),
            user.userInfo.isHasPass
        )
    }

    /**
     * The page is shown again (or for the first time): it shows the user as they are now.
     */
    fun onResumedUserInfoState(activity: Activity?) {
        reload()
    }

    private val vipRedPointCallback = object : VipRedPointCallback {
        override fun onSuccess(num: Int) {
            reload()
        }
    }

    init {
        // Checked once at construction. If the entrance turns on later, this ViewModel never
        // registers the callback.
        if(LilithVip.shouldShowVipEntrance()) {
            LilithVip.registerVipRedPointCallback(vipRedPointCallback)
            // Runs when the ViewModel is cleared, so LilithVip stops holding this callback.
            addCloseable { LilithVip.unRegisterVipRedPointCallback(vipRedPointCallback) }
        }
    }
}
