/*
 * Hosts the account-binding flow in a modal screen. It picks a bind fragment from the launch
 * intent's login type, and the Bind object it owns reports back through onBindSuccess and
 * onBindFail. Reporting depends on order: onBindSuccess sets bindSuccess before the screen is
 * destroyed, so onDestroy reports a cancel only when the screen closes some other way. Each
 * outcome goes both to AccountNotification and to the callback carried in the intent, tagged with
 * whether binding was forced.
 */
package com.galnotra.sdk.account.ui

import android.os.Bundle
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import com.galnotra.sdk.R
import com.galnotra.sdk.account.notification.AccountNotification
import com.galnotra.sdk.account.ui.bind.Bind
import com.galnotra.sdk.account.ui.bind.BindEmailFragment
import com.galnotra.sdk.account.ui.bind.BindFragment
import com.galnotra.sdk.account.ui.bind.BindResult
import com.galnotra.sdk.base.NotifyLifeCycle
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.base.ui.ModalActivity
import com.galnotra.sdk.base.ui.view.TitleBar
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.getCallback

/**
 * 绑定到 Lilith 的账号
 *
 */
@NotifyLifeCycle
class BindActivity : ModalActivity() {

    companion object {
        const val TAG = "BindActivity"
    }

    lateinit var titleBar: TitleBar
    private var bindSuccess = false
    private var forceBind = false

    /**
     * Created during construction with the activity's lifecycle scope; a success whose params have
     * a null type is reported as TYPE_NONE, and the failure's second argument is ignored.
     */
    val bind = Bind(
        this, this.lifecycleScope,
        { user, params -> onBindSuccess(user, params.type ?: LoginType.TYPE_NONE) },
        { e, _ -> onBindFail(e) }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read on each creation; it decides back handling and the title bar buttons, and it is
        // passed along with every bind notification.
        forceBind = intent.getBooleanExtra("forceBind", false)

        setContentView(R.layout.lilith_sdk_bind_activity)
        titleBar = findViewById<TitleBar>(R.id.titleBar)
        if (forceBind) {
            // Binding is mandatory: swallow back presses
            onBackPressedDispatcher.addCallback(this) { }
            titleBar.showBack = false
            titleBar.showClose = false
        } else {
            titleBar.showBack = false
            titleBar.showClose = true
        }

        if (savedInstanceState == null) { //  Activity 被系统杀掉时会自动恢复 fragment
            // Only TYPE_EMAIL_LOGIN gets the email fragment; a missing extra, or one that is not a
            // LoginType, falls through to BindFragment.
            val fragment = when (intent.getSerializableExtra("loginType") as? LoginType) {
                LoginType.TYPE_EMAIL_LOGIN  -> BindEmailFragment()
                else -> BindFragment()
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
        }
    }

    fun onBindFail(e: Throwable) {
    }

    fun onBindSuccess(user: User, type: LoginType) {
        // Must be set before finish, or the onDestroy that follows would also report a cancel.
        bindSuccess = true
        finish()
        AccountNotification.notifyBindSuccess(user, type, forceBind)
        intent.getCallback<BindResult>()?.onComplete(
            CallResult.Success(
                BindResult(user.appUid, user.appToken, type)
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isChangingConfigurations) return //配置变化, 不需要派发绑定失败的回调
        // Any teardown without a recorded success, such as a close or a non-forced back press,
        // reports the same cancel code on both channels.
        if (!bindSuccess) {
            // 点击 close 取消绑定
            AccountNotification.notifyBindFail(LoginType.TYPE_NONE, 10020200, forceBind)
            intent.getCallback<BindResult>()?.onComplete(
                CallResult.Error(10020200, "cancel", Unit)
            )
        }
    }
}
