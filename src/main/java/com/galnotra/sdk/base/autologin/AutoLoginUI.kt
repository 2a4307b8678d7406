/*
 * Builds the auto-login UI: a dialog for choosing among saved auto-login users, and the icon and
 * display name for a user's login type. showAutoLoginDialog reads the saved users in reversed
 * order and needs at least two of them. It routes each button click to the listener.
 * refreshAutoLoginIconAndName picks a drawable by login type and then sets the name through
 * getFinalName, which falls back to getDefaultName for blank names.
 */
package com.galnotra.sdk.base.autologin

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.galnotra.sdk.R
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.model.AutoLoginUser
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.util.LLog

object AutoLoginUI {

    private const val TAG = "AutoLoginUI"

    /**
     * 显示自动登录弹窗
     */
    fun showAutoLoginDialog(
        activity: Activity,
        title: String,
        canClose: Boolean,
        listener: AutoLoginUtil.onAutoLoginResultListener
    ): ParkSelectedAutoLoginDialog? {
        // An exception thrown while building or showing the dialog is caught and logged, then
        // reported through onFail, and the method returns null.
        return try {
            val autoLoginUsers = AutoLoginUtil.getReversedAutoLoginUsers()
            // Zero or one saved users counts as failure: onFail is called and no dialog is built.
            // A dialog is shown only for two or more users.
            if (autoLoginUsers.size <= 1) {
                LLog.d(TAG, "showAutoLoginDialog: autoLoginUsers <= 1")
                listener.onFail()
                null
            } else {
                // The dialog is closable only when canClose is true, and show() is called before
                // it is returned, so the caller receives a dialog that is already on screen.
                val parkSelectedAutoLoginDialog = ParkSelectedAutoLoginDialog(activity, autoLoginUsers)
                    .setTitle(title)
                    .setCancelable(false)
                    .setClosable(canClose)
                    .setNegativeBtn(activity.getString(R.string.lilith_sdk_sp_uiless_switch_or_link_switch_content)) {
                        // The negative button always asks the listener for a fresh login and
                        // passes no user.
                        listener.shouldLogin()
                    }.setPositiveBtn(activity.getString(R.string.lilith_sdk_new_login)) {
                        // If the positive button delivers a null or empty selection, the listener
                        // gets shouldLogin rather than onSuccess.
                        if (it == null || it.isEmpty()) {
                            LLog.d(TAG, "showAutoLoginDialog: autoLoginUser nullOrEmpty")
                            listener.shouldLogin()
                        } else {
                            listener.onSuccess(it)
                        }
                    }.show()
                parkSelectedAutoLoginDialog
            }
        } catch (e: Exception) {
            LLog.d(TAG, "showAutoLoginDialog: fail $e")
            listener.onFail()
            null
        }
    }

    /**
     * 获取最终名称
     *
     * 如果使用名称为空，使用默认作为名称
     */
    fun getFinalName(context: Context?, name: String?, loginType: LoginType?): String {
        // With no context, the name is returned exactly as given, even when blank, and null
        // becomes "". For example, (null, " ", type) returns " ".
        context ?: return name ?: ""
        // isNullOrBlank treats a whitespace-only name as missing, so " " is replaced by the
        // default name for the login type.
        return if (name.isNullOrBlank()) {
            // 如果为空，使用默认作为名称
            getDefaultName(context, loginType)
        } else {
            // The !! cannot throw here, because isNullOrBlank has already ruled out null.
            name!!
        }
    }


    /**
     * 获取默认名称
     */
    fun getDefaultName(context: Context?, loginType: LoginType?): String {
        // With no context, every login type gets "".
        context ?: return ""
        // Types without a branch here, such as mobile, email, the Lilith type and a null
        // loginType, yield "". For those types a blank name therefore ends up as "" in
        // getFinalName.
        return when (loginType) {
            LoginType.TYPE_QUICK_LOGIN -> {
                // The quick-login name comes from SDKConfig.isForeign and not from a string
                // resource.
                if (SDKConfig.isForeign)
                    "Player"
                else
                    "玩家"
            }
            LoginType.TYPE_QQ_LOGIN -> context.resources.getString(R.string.lilith_sdk_auto_login_qq_nick_name)
            LoginType.TYPE_WECHAT_LOGIN -> context.resources.getString(R.string.lilith_sdk_auto_login_wechat_nick_name)
            LoginType.TYPE_WEIBO_LOGIN -> context.resources.getString(R.string.lilith_sdk_auto_login_weibo_nick_name)

            LoginType.TYPE_GOOGLE_LOGIN -> context.resources.getString(R.string.lilith_sdk_auto_login_google_nick_name)
            LoginType.TYPE_FACEBOOK_LOGIN -> context.resources.getString(R.string.lilith_sdk_auto_login_facebook_nick_name)
            LoginType.TYPE_STEAM_LOGIN -> context.resources.getString(R.string.lilith_sdk_auto_login_steam_nick_name)
            LoginType.TYPE_TWITTER_LOGIN -> context.resources.getString(R.string.lilith_sdk_auto_login_twitter_nick_name)
            LoginType.TYPE_TIKTOK_LOGIN -> context.resources.getString(R.string.lilith_sdk_auto_login_tiktok_nick_name)
            LoginType.TYPE_LINE_LOGIN -> context.resources.getString(R.string.lilith_sdk_auto_login_line_nick_name)
            // This name is a fixed literal and is not localised through resources.
            LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN -> "Google Play Games"
            else -> {
                ""
            }
        }
    }

    /**
     * 刷新自动登录Icon 和Name
     */
    fun refreshAutoLoginIconAndName(
        context: Context?,
        ivIcon: ImageView?,
        tvName: TextView?,
        autoLoginUser: AutoLoginUser?
    ) {
        // If either the context or the user is missing, neither the icon nor the name is touched.
        context ?: return
        autoLoginUser ?: return
        // Login types without a branch leave ivIcon showing whatever drawable it had before, but
        // the name is still set below.
        when (autoLoginUser.loginType) {
            LoginType.TYPE_QUICK_LOGIN -> {
                // A null ivIcon makes each branch a no-op. The drawable is loaded without a theme.
                ivIcon?.setImageDrawable(ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.lilith_sdk_sp_uiless_visitor,
                    null
                ))
            }

            LoginType.TYPE_QQ_LOGIN -> {
                ivIcon?.setImageDrawable(ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.lilith_sdk_auto_login_qq,
                    null
                ))
            }

            LoginType.TYPE_WECHAT_LOGIN -> {
                ivIcon?.setImageDrawable(ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.lilith_sdk_auto_login_wechat,
                    null
                ))
            }

            LoginType.TYPE_WEIBO_LOGIN -> {
                ivIcon?.setImageDrawable(ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.lilith_sdk_auto_login_weibo,
                    null
                ))
            }

            LoginType.TYPE_MOBILE_LOGIN -> {
                ivIcon?.setImageDrawable(ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.lilith_sdk_auto_login_mobile,
                    null
                ))
            }

            // The Lilith and email login types share the email icon.
            LoginType.TYPE_LILITH_LOGIN,
            LoginType.TYPE_EMAIL_LOGIN -> {
                ivIcon?.setImageDrawable(ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.lilith_sdk_auto_login_email,
                    null
                ))
            }

            LoginType.TYPE_GOOGLE_LOGIN -> {
                ivIcon?.setImageDrawable(ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.lilith_sdk_sp_uiless_new_use_google,
                    null
                ))
            }

            LoginType.TYPE_FACEBOOK_LOGIN -> {
                ivIcon?.setImageDrawable(ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.lilith_sdk_sp_uiless_new_use_facebook,
                    null
                ))
            }

            LoginType.TYPE_STEAM_LOGIN -> {
                ivIcon?.setImageDrawable(ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.lilith_sdk_sp_uiless_icon_steam,
                    null
                ))
            }

            LoginType.TYPE_TWITTER_LOGIN -> {
                ivIcon?.setImageDrawable(ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.lilith_sdk_sp_uiless_icon_twitter,
                    null
                ))
            }

            LoginType.TYPE_TIKTOK_LOGIN -> {
                ivIcon?.setImageDrawable(ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.lilith_sdk_sp_uiless_new_use_tiktok,
                    null
                ))
            }

            LoginType.TYPE_LINE_LOGIN -> {
                ivIcon?.setImageDrawable(ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.lilith_sdk_sp_uiless_new_use_line,
                    null
                ))
            }

            LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN -> {
                ivIcon?.setImageDrawable(ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.lilith_sdk_sp_uiless_google_play_games,
                    null
                ))
            }

            else -> {
            }
        }
        // Every user that reaches this line gets a name. For example, a mobile user with a blank
        // name gets "", because getDefaultName has no mobile case.
        tvName?.text = getFinalName(context, autoLoginUser.name, autoLoginUser.loginType)

    }

}
