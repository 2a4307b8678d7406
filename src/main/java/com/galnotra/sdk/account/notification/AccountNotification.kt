/*
 * Turns login, bind and app-token outcomes into numbered commands on the public Observables
 * channel, and also sends an Android broadcast limited to this app for bind results. Successful
 * logins pass through a chain before anything is reported: a bind-page check, then a real-name or
 * phone check, then an optional DouYin login, and only then doNotifyLoginSuccess. The shared
 * didNotifyLoginSuccess flag decides the command used. Until the first success is reported, AUTO
 * outcomes go out as command 3. After it, they go out as command 6, the same as account switches.
 * The init block also registers an observer so that command 8 replays the current user's success
 * as an AUTO login.
 */
package com.galnotra.sdk.account.notification

import android.content.Intent
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.AccountServiceFactory
import com.galnotra.sdk.account.report.LoginUiFunnel
import com.galnotra.sdk.account.ui.AccountNavigator
import com.galnotra.sdk.base.ActivityRecord
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.douyin.DouYinManager
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.base.observer.BaseObserver
import com.galnotra.sdk.base.observer.Observables
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.base.ui.Toasts
import com.galnotra.sdk.common.constant.Constants.BroadcastConstants
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.CallResult
import java.io.Serializable
import kotlin.jvm.JvmStatic
import kotlin.properties.ReadOnlyProperty

/**
 * 后台登录（回调）通知相关，包括登录成功通知，登陆失败通知，绑定账号成功通知，绑定账号失败通知
 */
object AccountNotification {

    private const val TAG = "AccountNotification"

    //是否通知过登录成功回调，通知过后自动登录的成功/失败按切换账号通知
    @Volatile
    private var didNotifyLoginSuccess = false

    /**
     * SWITCH_ACCOUNT always maps to command 6, LOGIN always maps to command 3, and AUTO depends on
     * didNotifyLoginSuccess.
     */
    enum class LoginScene { LOGIN, SWITCH_ACCOUNT, AUTO }

    /**
     * The lambda runs on every read, so each access asks ServiceManager for the service again
     * instead of caching it.
     */
    private val accountService: AccountService by ReadOnlyProperty<Any?, AccountService> { _, _ ->
        ServiceManager.getInstance().require(AccountService::class.java, null)
    }


    /**
     * Runs when the object is first touched, so command 8 is only handled after some other member
     * of this object has been used.
     */
    init {
        Observables.getPublic().addObserver(object : BaseObserver() {
            override fun onUpdate(cmd: Int, data: Array<Any?>) {
                when (cmd) {
                    // Every other command is ignored by this observer.
                    8 -> {
                        onIdentify()
                    }
                }
            }

            private fun onIdentify() {
                if (SDKConfig.isForeign && !SDKConfig.isVietnam) {
                    // 海外非越南这里不通知
                    return
                }

                // With no current user, nothing is reported for command 8.
                val currentUser = accountService.currentUser ?: return
                notifyLoginSuccess(LoginScene.AUTO, currentUser)
            }
        })
    }

    /**
     * 绑定账号成功通知
     * @param user 用于后台登录通知
     * @param forceBind 是否是强制绑定类型
     */
    fun notifyBindSuccess(user: User, type: LoginType, forceBind: Boolean) {
        // A forced bind is reported as an AUTO login success rather than a bind result.
        if (forceBind) {
            notifyLoginSuccess(LoginScene.AUTO, user)
        } else {
            notifyBindSuccess(type)
        }
    }

    /**
     * 绑定账号成功通知
     */
    fun notifyBindSuccess(loginType: LoginType) {
        val user = AccountServiceFactory.getInstance().currentUser
        if (user != null) {
            // Observers are notified before the context check, so a null context still reaches
            // observers but skips the broadcast. The last argument 0 is the error code.
            Observables.getPublic().notifyCmd(
                4, true, user.appUid, user.appToken ?: "", loginType, 0
            )
            val context = SDKConfig.context ?: return
            val bindSuccessIntent = Intent(BroadcastConstants.getRequiredAction(context))
            // Setting the package restricts delivery of the broadcast to this app's own receivers.
            bindSuccessIntent.`package` = context.packageName
            bindSuccessIntent.putExtra("type", 1001)
            bindSuccessIntent.putExtra("success", true)
            bindSuccessIntent.putExtra("uid", user.appUid)
            bindSuccessIntent.putExtra("token", user.appToken)
            // LoginType is cast to Serializable, which the putExtra overload needs here.
            bindSuccessIntent.putExtra("login_type", loginType as Serializable)
            context.sendBroadcast(bindSuccessIntent)
        } else LLog.w(TAG, "notifyBindSuccess: current user is null")
    }

    /**
     * 绑定账号失败通知
     * @param forceBind 是否是强制绑定类型
     */
    fun notifyBindFail(type: LoginType, errCode: Int, forceBind: Boolean) {
        // A forced-bind failure is reported as an AUTO login failure with the fixed code -6, and
        // errCode is dropped.
        if (forceBind) {
            notifyLoginFail(LoginScene.AUTO, type, -6)
        } else {
            notifyBindFail(errCode)
        }
    }

    /**
     * 绑定账号失败通知
     */
    fun notifyBindFail(errCode: Int) {
        // The failure command carries uid 0, an empty token and TYPE_NONE, because there is no
        // user to report.
        Observables.getPublic().notifyCmd(4, false, 0L, "", LoginType.TYPE_NONE, errCode)
        val context = SDKConfig.context ?: return
        val bindFailIntent = Intent(BroadcastConstants.getRequiredAction(context))
        bindFailIntent.`package` = context.packageName
        bindFailIntent.putExtra("type", 1001)
        bindFailIntent.putExtra("success", false)
        context.sendBroadcast(bindFailIntent)
    }

    /**
     * 向Observers通知appToken失效
     */
    @JvmStatic
    fun notifyAppTokenInvalid() {
        Observables.getPublic().notifyObservers(59)
    }

    /**
     * 向Observers通知appToken刷新
     *
     * @param scene        调用刷新的情景
     */
    @JvmStatic
    fun notifyAppTokenRefreshed(appUid: Long, appToken: String?, scene: Int) {
        // For example, appUid 0 or a null token returns with no notification at all.
        if (appUid <= 0 || appToken.isNullOrEmpty()) {
            return
        }
        Observables.getPublic().notifyObservers(
            60, SDKConfig.configParams.appId, appUid, appToken, scene
        )

    }

    @JvmStatic
    fun notifyCurrentUserAppTokenRefreshed(scene: Int) {
        val currentUser = AccountServiceFactory.getInstance().currentUser
        if (currentUser != null) {
            notifyAppTokenRefreshed(currentUser.appUid, currentUser.appToken, scene)
        } else {
            LLog.w("AccountNotification", "notifyAppTokenRefreshed: current user is null")
        }
    }

    fun notifyLoginResult(
        notifySwitchAccount: Boolean,
        notifyOnSuccess: Boolean,
        notifyOnFail: Boolean,
        loginType: LoginType,
        loginResult: CallResult<out User, *>
    ) {
        // For example, with notifySwitchAccount true and a failed result, command 6 is sent with
        // code -6, provided notifyOnFail is set. Any result that is not Success counts as a
        // failure.
        val scene = if (notifySwitchAccount) LoginScene.SWITCH_ACCOUNT else LoginScene.LOGIN
        if (notifyOnSuccess && loginResult is CallResult.Success) notifyLoginSuccess(scene, loginResult.data as User)
        if (notifyOnFail && loginResult !is CallResult.Success) notifyLoginFail(scene, loginType, -6)
    }

    /**
     * 向游戏方通知登录成功
     */
    fun notifyLoginSuccess(scene: LoginScene, user: User, loginType: LoginType = user.loginType) {
        // When the user must bind first, the bind page opens and the method returns without
        // sending either a success or a failure.
        if (user.userInfo.isNeedBindAccount) {
            //需要绑定账号时先展示绑定页
            val activity = ActivityRecord.getInstance().gameActivity
            AccountNavigator.showBind(activity, true)
            return
        }

        // If the identify page is shown instead, this lambda never runs, so no result is sent from
        // here.
        showIdentifyIfNeeded(user) {
            if (SDKConfig.configParams.isDouYinChannelAvailable) {
                //支持抖音渠道时，先用游戏账号登录抖音，成功后再通知
                val activity = ActivityRecord.getInstance().gameActivity
                if (activity == null) {
                    LLog.e(TAG, "notifyLoginSuccess: gameActivity is null")
                    // When no game activity exists for the DouYin step, the success turns into a
                    // failure with code 10029001.
                    notifyLoginFail(scene, loginType, 10029001)
                    return@showIdentifyIfNeeded
                }
                // The callback's Boolean decides the outcome. On failure, msg is passed on as the
                // error code, and the toast shows both errMsg and msg.
                DouYinManager.douYinLoginByGameAccount(activity) { code, msg, errMsg ->
                    if (code) {
                        doNotifyLoginSuccess(scene, user, loginType)
                    } else {
                        Toasts.show(activity, "登录失败: $errMsg($msg)")
                        notifyLoginFail(scene, loginType, msg)
                    }
                }
            } else {
                doNotifyLoginSuccess(scene, user, loginType)
            }
        }
    }

    /**
     * 向游戏方通知登录失败
     *
     * @param loginType 登录类型
     */
    fun notifyLoginFail(scene: LoginScene, loginType: LoginType, errCode: Int) {
        // && binds tighter than ||, so this reads SWITCH_ACCOUNT or (AUTO and already succeeded).
        // For example, AUTO before any success takes the else branch with command 3.
        if (scene == LoginScene.SWITCH_ACCOUNT || scene == LoginScene.AUTO && didNotifyLoginSuccess) {
            Observables.getPublic().notifyCmd(6, false, loginType, errCode)
        } else {
            Observables.getPublic().notifyCmd(3, false, loginType, errCode)
        }
        // 上传登录回调失败日志
        LoginUiFunnel.loginCallbackFailed(errCode)
    }

    /**
     * 通知游戏端登录或切换账号成功
     */
    private fun doNotifyLoginSuccess(scene: LoginScene, user: User, loginType: LoginType = user.loginType) {
        if (scene == LoginScene.SWITCH_ACCOUNT || scene == LoginScene.AUTO && didNotifyLoginSuccess) {
            Observables.getPublic().notifyCmd(6, user.appUid, user.appToken ?: "", loginType)
        } else {
            // Only the first-login command 3 also carries the user's IP, or "" when the IP is
            // null.
            Observables.getPublic().notifyCmd(
                3, user.appUid, user.appToken ?: "", loginType, user.userInfo.ip ?: ""
            )
        }
        // The flag is set after sending, so the first success is still routed by the old false
        // value. Once set, nothing here clears it.
        didNotifyLoginSuccess = true
        // 上传登录回调成功日志
        LoginUiFunnel.loginCallbackSuccess()

        // 保存 IM 用户信息
        ImHelper.saveUserInfoForIM(user.appUid)
    }

    /**
     * 需要实名或越南手机验证时展示实名页，否则执行 otherwise
     */
    private fun showIdentifyIfNeeded(user: User, otherwise: () -> Unit) {
        // Vietnam forces real-name verification only when the read-only config flag is true and
        // the user is not yet identified.
        val identifyForVietnam =
            SDKConfig.isVietnam && !user.userInfo.isIdentified && SDKConfig.getReadOnlyConfigBundle()
                .getBoolean("lilith_sdk_is_vietnam_force_realname", false)
        // The Vietnam phone check applies only to users who are already identified but not
        // phone-verified, and only when its config flag is on.
        val identifyForVietnamPhone =
            SDKConfig.isVietnam && user.userInfo.isIdentified && !user.userInfo.isVietnamPhoneVerify && SDKConfig.getReadOnlyConfigBundle()
                .getBoolean("lilith_sdk_is_vietnam_verify_phone", false)
        val identifyCN = SDKConfig.isForeign.not() && !user.userInfo.isIdentified

        if (identifyForVietnam || identifyForVietnamPhone || identifyCN) {
            LLog.i(TAG, "notifySwitchAccountSuccess: need identify")
            // The identify page opens with a null argument, and otherwise is skipped entirely.
            AccountNavigator.showIdentify(null)
        } else {
            LLog.i(TAG, "notifySwitchAccountSuccess: no need identify")
            otherwise()
        }
    }
}
