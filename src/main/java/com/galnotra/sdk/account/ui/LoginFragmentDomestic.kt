/*
 * Shows the domestic login screen. When a one-key auth service is available and has no UI delegate
 * yet, it hides this activity and opens that service's auth page instead. A token or login type
 * from the auth page goes to PerformLoginActivity along with a result receiver, and a successful
 * result is passed back to the hosting LoginActivity. The fallback screen offers phone-code login
 * and third-party logins, both gated on the agreement checkbox. The delegate this fragment
 * installs marks ownership: onDestroy clears and closes the shared service only while that
 * delegate is still the one set.
 */
package com.galnotra.sdk.account.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.galnotra.sdk.R
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.domestic.params.PhoneParams
import com.galnotra.sdk.account.interfaces.account.OneKeyAuthListener
import com.galnotra.sdk.account.interfaces.account.OneKeyLoginAuthService
import com.galnotra.sdk.account.interfaces.account.OneKeyLoginUIDelegate
import com.galnotra.sdk.account.login.mno.MnoLoginManager
import com.galnotra.sdk.account.report.AuthorizeFunnel
import com.galnotra.sdk.account.report.LoginUiFunnel
import com.galnotra.sdk.account.ui.login.ExitLoginAlert
import com.galnotra.sdk.account.ui.login.Login
import com.galnotra.sdk.account.ui.view.LoginAgreement
import com.galnotra.sdk.account.ui.view.LoginIcons
import com.galnotra.sdk.account.ui.view.PhoneInput
import com.galnotra.sdk.base.spi.inject
import com.galnotra.sdk.base.strategy.login.LoginOrderManager
import com.galnotra.sdk.base.ui.hideSelf
import com.galnotra.sdk.base.ui.showLoading
import com.galnotra.sdk.base.ui.showSelf
import com.galnotra.sdk.base.ui.view.doOnClick
import com.galnotra.sdk.base.ui.view.getValue
import com.galnotra.sdk.base.ui.view.showSoftInput
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.constant.SendCodeScene
import com.galnotra.sdk.common.constant.SendCodeType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.CallResult

import com.kanyun.kace.AndroidExtensions
import com.kanyun.kace.AndroidExtensionsImpl
import kotlinx.android.synthetic.main.lilith_sdk_login_domestic.*

/**
 * 国内登录界面 Fragment
 */
class LoginFragmentDomestic : Fragment(R.layout.lilith_sdk_login_domestic),
    AndroidExtensions by AndroidExtensionsImpl() {
    companion object {
        private const val TAG = "LoginFragmentDomestic"
    }

    // Delegate this fragment placed on the shared auth service. onDestroy compares against it so a
    // delegate installed by another screen is left alone.
    private var oneKeyLoginUIDelegate: OneKeyLoginUIDelegate? = null
    // Taken from the activity intent's "showBack" extra, false when absent. When true, the auth
    // page shows a back control and immersive navigation is turned off.
    private var showBack = false
    private val accountService: AccountService by inject()

    // Sent inside the Intent to PerformLoginActivity, which reports the login outcome through it.
    // Results that arrive after the fragment is detached are dropped, so nothing reaches an
    // activity that is gone.
    private val resultReceiver = LoginResultReceiver { result ->
        if (isDetached) {
            return@LoginResultReceiver
        }

        when (result) {
            is CallResult.Success -> {
                loginActivity?.onLoginSuccess(result.data)
            }

            is CallResult.Error -> if (result.errCode == 11031) {
                oneKeyAuthService?.close()
            }
        }
    }

    // Null when the fragment is detached or hosted by another activity type, so every use goes
    // through safe calls.
    private val loginActivity: LoginActivity?
        get() = activity as? LoginActivity

    private val login: Login?
        get() = loginActivity?.login

    // Read from the singleton on every access, so it always reflects the manager's current service
    // rather than a copy kept here.
    private val oneKeyAuthService: OneKeyLoginAuthService?
        get() = MnoLoginManager.getInstance().authService

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be read before tryStartOneKeyLogin, because the UI delegate is built from this
        // value.
        showBack = requireActivity().intent.getBooleanExtra("showBack", false)

        setupViews()
        // Runs after setupViews, so the phone form is wired before the user can switch back to it
        // from the auth page.
        tryStartOneKeyLogin()
    }

    private fun tryStartOneKeyLogin() {
        // 获取 context
        val context = context ?: return
        // 获取一键登录服务
        val oneKeyAuthService = oneKeyAuthService ?: return

        if (!oneKeyAuthService.isAvailable) {
            return
        }

        if (oneKeyAuthService.uiDelegate != null) {
            // 已经设置过 UI 代理，不再重复启动
            return
        }

        // The callbacks route user actions from the auth page. Closing asks ExitLoginAlert first,
        // switching to account re-shows this activity with the keyboard, and choosing a login type
        // starts performLogin.
        oneKeyLoginUIDelegate = OneKeyLoginUIHelper.createLoginUIDelegate(
            showBack,
            showClose = !showBack,
            onRequestClose = { loginActivity ->
                if (ExitLoginAlert.handleExit(loginActivity)) {
                    activity?.finish()
                }
            },
            onClearInput = {
                LoginUiFunnel.showLoginPage(1)
                activity?.showSelf()
                phoneEditText?.showSoftInput()
            },
            onThirdPartyLogin = { loginType ->
                performLogin(loginType = loginType)
            }
        )
        // Setting the delegate before launching is what makes the check above skip any second
        // launch while this page is open.
        oneKeyAuthService.uiDelegate = oneKeyLoginUIDelegate

        // 隐藏当前 activity
        activity?.hideSelf()

        val loading = context.showLoading()

        // 启动一键登录
        oneKeyAuthService.launchAuthPage(object : OneKeyAuthListener {
            override fun onLaunchAuthPage(success: Boolean) {
                LLog.d(TAG, "startOneKeyLogin: onLaunchAuthPage, success=$success")
                // The loading dialog is dismissed in both branches. Page 2 is recorded when the
                // auth page opened; page 1 means falling back to the visible phone form.
                loading.dismiss()
                if (success) {
                    LoginUiFunnel.showLoginPage(2)
                } else {
                    LoginUiFunnel.showLoginPage(1)
                    activity?.showSelf()
                }
            }

            override fun onAuthSuccess(token: String) {
                LLog.d(TAG, "startOneKeyLogin: onAuthSuccess")
                AuthorizeFunnel.oneKeyAuthSuccess("login")
                performLogin(oneKeyLoginToken = token)
            }

            override fun onAuthFailed() {
                LLog.d(TAG, "startOneKeyLogin: onAuthFailed")
                AuthorizeFunnel.oneKeyAuthFailed("login")
                // Closes the auth page and shows the hidden activity again.
                oneKeyAuthService.close()
                activity?.showSelf()
            }

            override fun onAuthCanceled() {
                LLog.d(TAG, "startOneKeyLogin: onAuthCanceled")
                // 用户取消了，直接关掉即可
                activity?.finish()
            }
        })
    }

    // Callers set one argument: the token from onAuthSuccess or the login type from the delegate.
    // Nothing starts when the fragment has no context.
    private fun performLogin(
        oneKeyLoginToken: String? = null,
        loginType: LoginType? = null
    ) {
        val context = context ?: return

        val intent = Intent(context, PerformLoginActivity::class.java)
        intent.putExtra("isBind", false)
        intent.putExtra("resultReceiver", resultReceiver)
        intent.putExtra("oneKeyLoginToken", oneKeyLoginToken)
        intent.putExtra("loginType", loginType)
        context.startActivity(intent)
    }

    private fun setupViews() {
        // Without a LoginActivity, no click handlers are attached at all.
        val login = login ?: return

        // 监听登录请求结果
        login.whenRequestSuccess(viewLifecycleOwner) { _, _ -> }
        // Both listeners have empty bodies and are tied to the view lifecycle.
        login.whenRequestFail(viewLifecycleOwner) { _, _ -> }

        val phoneInput = PhoneInput(phoneEditText, clearButton)

        val agreement = LoginAgreement(
            agreementCheckBox,
            agreementText
        )

        // 手机验证码登录
        submitButton.doOnClick {
            if (!agreement.ensureAgreementChecked()) {
                return@doOnClick
            }

            // 确保内容没有问题
            if (!phoneInput.validate()) {
                return@doOnClick
            }

            LoginUiFunnel.loginTypeSelect(LoginType.TYPE_MOBILE_LOGIN, "1")

            // 去掉输入中的空格
            val phone = phoneInput.editText.getValue().replace(" ", "")

            showCodeVerification(requireContext(), phone)
        }

        // 第三方登录
        LoginIcons(loginIcons) { loginType ->
            if (!agreement.ensureAgreementChecked()) {
                return@LoginIcons
            }
            // 进行最后的登录操作
            LoginUiFunnel.loginTypeSelect(loginType)
            // The icons shown come in the order given by LoginOrderManager.
            login.loginThirdParty(loginType)
        }.setLoginTypes(LoginOrderManager.getOrderedThirdPartyLoginTypes())
    }

    internal fun showCodeVerification(context: Context, phone: String) {
        // 弹出验证码输入框，发送并校验手机验证码
        val modal = CodeVerifyModal(
            recipient = "+86 $phone",
            onSendCode = {
                accountService.asSendCode().sendCodeWithCache(
                    account = phone,
                    type = SendCodeType.PHONE,
                    scene = SendCodeScene.LOGIN
                )
            },
            onVerify = { _, code ->
                login?.login(PhoneParams(phone, code))
            }
        )

        modal.show(parentFragmentManager, "CodeVerifyModal")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the fragment whose delegate is still installed clears it and closes the service.
        if (oneKeyLoginUIDelegate != null && oneKeyAuthService?.uiDelegate == oneKeyLoginUIDelegate) {
            // 关闭一键登录
            oneKeyAuthService?.uiDelegate = null
            oneKeyAuthService?.close()
        }
    }
}
