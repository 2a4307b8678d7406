/*
 * Opens the SDK's account screens and hands their settings to them as Intent extras. Most entry
 * points return silently when the activity is null and start their target with startActivity. The
 * one exception is the forgotten-password screen, which is opened for a result under
 * REQUEST_FORGET_PASSWORD. The options classes give the switch-account and login screens boolean
 * extras under keys that match their property names. Profile-based screens share one
 * ProfileActivity, and a "dest" string picks the section. Identity checks choose between a
 * web-based flow and a plain implicit action, depending on the region flags in SDKConfig.
 */
package com.galnotra.sdk.account.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.ui.bind.BindResult
import com.galnotra.sdk.account.ui.profile.ProfileActivity
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.psp.CustomServiceFactory
import com.galnotra.sdk.base.spi.injectOrNull
import com.galnotra.sdk.base.web.WebViewParams
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.util.DeviceUtils
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.putCallback
import com.galnotra.sdk.startCustomerServiceBySdk

object AccountNavigator {
    /** The forgotten password's screen, whose result says that the player logged in with the new one. */
    const val REQUEST_FORGET_PASSWORD = 0x5e7

    /**
     * Every property becomes a boolean extra of the same name in showSwitchAccount.
     */
    class SwitchAccountOptions(
        val showBack: Boolean = false,
        val enablePicker: Boolean = true,
        val notifySwitchAccount: Boolean = true,
        val notifyOnSuccess: Boolean = true,
        val notifyOnFail: Boolean = true
    )

    /**
     * Same as SwitchAccountOptions, but with no picker flag.
     */
    class LoginOptions(
        val showBack: Boolean = false,
        val notifySwitchAccount: Boolean = true,
        val notifyOnSuccess: Boolean = true,
        val notifyOnFail: Boolean = true
    )

    fun showAutoLogin(activity: Activity?) {
        activity ?: return
        activity.startActivity(Intent(activity, AutoLoginActivity::class.java))
    }

    fun showSwitchAccount(activity: Activity?, options: SwitchAccountOptions) {
        activity ?: return
        val intent = Intent(activity, SwitchAccountActivity::class.java)
        intent.putExtra("showBack", options.showBack)
        intent.putExtra("enablePicker", options.enablePicker)
        intent.putExtra("notifySwitchAccount", options.notifySwitchAccount)
        intent.putExtra("notifyOnSuccess", options.notifyOnSuccess)
        intent.putExtra("notifyOnFail", options.notifyOnFail)
        activity.startActivity(intent)
    }

    fun showLogin(activity: Activity?, options: LoginOptions) {
        activity ?: return
        val intent = Intent(activity, LoginActivity::class.java)
        intent.putExtra("showBack", options.showBack)
        intent.putExtra("notifySwitchAccount", options.notifySwitchAccount)
        intent.putExtra("notifyOnSuccess", options.notifyOnSuccess)
        intent.putExtra("notifyOnFail", options.notifyOnFail)
        activity.startActivity(intent)
    }

    fun showBind(activity: Activity?, forceBind: Boolean) {
        activity ?: return
        val intent = Intent(activity, BindActivity::class.java)
        intent.putExtra("forceBind", forceBind)
        activity.startActivity(intent)
    }

    /**
     * The foreign configuration binds by email; otherwise the player binds by phone.
     */
    fun showBindLilith(activity: Activity?, callback: ResultCallback<BindResult, Unit>? = null) {
        if (SDKConfig.isForeign) {
            showBindEmail(activity, callback)
        } else {
            showBindPhone(activity, callback)
        }
    }

    @JvmOverloads
    fun showBindEmail(
        activity: Activity?,
        callback: ResultCallback<BindResult, Unit>? = null
    ) {
        activity ?: return
        val intent = Intent(activity, BindActivity::class.java)
        // Email binding reuses BindActivity and picks email through the "loginType" extra, while
        // showBind leaves that extra unset.
        intent.putExtra("loginType", LoginType.TYPE_EMAIL_LOGIN)
        intent.putCallback(callback = callback)
        activity.startActivity(intent)
    }

    @JvmOverloads
    fun showBindPhone(
        activity: Activity?,
        callback: ResultCallback<BindResult, Unit>? = null
    ) {
        activity ?: return
        val intent = Intent(activity, BindPhoneActivity::class.java)
        intent.putCallback(callback = callback)
        activity.startActivity(intent)
    }

    fun showForgetPassword(activity: Activity?, account: String?) {
        activity ?: return
        val intent = Intent(activity, SetPasswordActivity::class.java)
        intent.putExtra("account", account)
        intent.putExtra("isForgetPassword", true)
        // The result code lets the calling activity tell this screen's result apart in
        // onActivityResult.
        activity.startActivityForResult(intent, REQUEST_FORGET_PASSWORD)
    }

    fun showSetPassword(activity: Activity?, account: String?, isForgetPassword: Boolean, showBack: Boolean) {
        activity ?: return
        val intent = Intent(activity, SetPasswordActivity::class.java)
        intent.putExtra("account", account)
        intent.putExtra("isForgetPassword", isForgetPassword)
        intent.putExtra("showBack", showBack)
        activity.startActivity(intent)
    }

    /**
     * showAccountBindings, showLocalAccounts and showDeleteAccount differ only in the dest they
     * pass to showProfile.
     */
    fun showAccountBindings(activity: Activity?) {
        activity ?: return
        showProfile(activity, "account_bindings")
    }

    fun showLocalAccounts(activity: Activity?) {
        activity ?: return
        showProfile(activity, "local_accounts")
    }

    fun showDeleteAccount(activity: Activity?) {
        activity ?: return
        showProfile(activity, "delete_account")
    }

    @JvmOverloads
    fun showProfile(
        activity: Activity?,
        dest: String? = null
    ) {
        // This check runs before the null-activity check, so in the foreign configuration account
        // deletion opens customer service even when activity is null.
        if (dest == "delete_account" && SDKConfig.isForeign) {
            CustomServiceFactory.getInstance().startCustomerServiceBySdk("close_account")
            return
        }

        activity ?: return
        val intent = Intent(activity, ProfileActivity::class.java)
        intent.putExtra("dest", dest)
        activity.startActivity(intent)
    }

    /**
     * Customer service, asked from the user centre.
     */
    fun showContactSupport(context: Context?) {
        CustomServiceFactory.getInstance().startCustomerServiceBySdk("user_center")
    }

    fun showIdentify(activity: Activity?, showBack: Boolean = false, showSwitch: Boolean = true, fromPass: Boolean = false) {
        LLog.d("AccountNavigator", "showIdentify")
        // Falls back to the SDK's stored context when no activity is given, and does nothing when
        // both are null.
        val context = (activity ?: SDKConfig.context) ?: return
        // The Vietnam flow is built on the web host URL, so a blank or missing host ends the call
        // before any Intent is made.
        if (SDKConfig.isVietnam) {
            val h5HostUrl = SDKConfig.configParams.h5HostUrl
            if (h5HostUrl.isNullOrBlank()) {
                LLog.e("AccountNavigator", "Vietnam Identify Params Invalid")
                return
            }
        }

        try {
            val intent = if (SDKConfig.isVietnam) {
                val accountService: AccountService? by injectOrNull()
                // This return, and the one below it, leave showIdentify entirely, so nothing is
                // started when no service, no user or no pending step is found.
                val currentUser = accountService?.currentUser ?: return
                if (currentUser.userInfo.isIdentified && currentUser.userInfo.isVietnamPhoneVerify) {
                    return
                }

                val intent = Intent()
                val path: String
                // Example: identified but without a verified phone goes to /phoneCodeVerify, while
                // a user who is not yet identified goes to /identity whatever the phone state is.
                if (currentUser.userInfo.isIdentified && !currentUser.userInfo.isVietnamPhoneVerify) {
                    path = "/phoneCodeVerify"
                    intent.action = "com.galnotra.sdk.action.verify.phone.vietnam"
                } else {
                    path = "/identity"
                    intent.action = "com.galnotra.sdk.action.identify.vietnam"
                }
                // The path replaces any path already in the host URL, and the two flags are sent
                // as "1" or "0".
                val url = SDKConfig.configParams.h5HostUrl?.let {
                    Uri.parse(it)
                        .buildUpon()
                        .path(path)
                        .appendQueryParameter("showSwitchAccount", if (showSwitch) "1" else "0")
                        .appendQueryParameter("showBack", if (showBack) "1" else "0")
                        .appendQueryParameter("lang", DeviceUtils.getLilithLanguageCode(SDKConfig.locale))
                        .build()
                        .toString()
                } ?: ""
                LLog.d("AccountNavigator", "url = $url")
                // The web page is shown without the header, and from_pass passes the caller's flag
                // through unchanged.
                val params = WebViewParams(url)
                params.isShowHeader = false
                intent.putExtra("extra_params", params)
                intent.putExtra("from_pass", fromPass)
                intent
            } else {
                // Outside Vietnam a bare action is sent, and whichever activity in the package
                // declares it handles the request.
                Intent("com.galnotra.sdk.action.identify")
            }

            // Setting the package keeps resolution of the implicit actions inside the host app.
            intent.setPackage(context.packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // NEW_TASK lets startActivity work when context is the stored SDK context rather than
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            context.startActivity(intent)
        } catch (e: Exception) {
            // Failures such as no activity matching the action are only logged, and the caller is
            // not notified.
            LLog.e("AccountNavigator", "start identify activity failed", e)
        }
    }
}
