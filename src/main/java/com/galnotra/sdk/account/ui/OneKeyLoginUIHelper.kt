/*
 * Builds two OneKeyLoginUIDelegate configurations from shared helpers: one for one-key login and
 * one for one-key phone binding. The helpers supply the privacy text, the agreement links, the
 * privacy alert and the title bar. The caller passes flags and callbacks, and each delegate wraps
 * them in lambdas that it later invokes with the activity, context and parent views. Agreement
 * links come from the UserAgreementService each time the privacy list is built, not when the
 * delegate is created. The login variant also renders third-party login icons that are gated on
 * the privacy check.
 */
package com.galnotra.sdk.account.ui

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import com.galnotra.sdk.R
import com.galnotra.sdk.account.interfaces.account.OneKeyLoginPrivacyItem
import com.galnotra.sdk.account.interfaces.account.OneKeyLoginUIDelegate
import com.galnotra.sdk.account.ui.view.LoginIcons
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.base.strategy.login.LoginOrderManager
import com.galnotra.sdk.base.ui.Alert
import com.galnotra.sdk.base.ui.view.TitleBar
import com.galnotra.sdk.base.ui.view.doOnClick
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.compliance.useragreement.UserAgreementService
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

object OneKeyLoginUIHelper {

    // Resolved lazily from the service registry on each access; no service name is used.
    private val userAgreementService: UserAgreementService by object : ReadOnlyProperty<Any?, UserAgreementService> {

        private val name: String? = null

        override fun getValue(thisRef: Any?, property: KProperty<*>): UserAgreementService {
            return ServiceManager.getInstance().require(UserAgreementService::class.java, name)
        }
    }

    /**
     * Both the back and close buttons in the title bar call onRequestClose with the hosting
     * activity. Third-party icon clicks reach onThirdPartyLogin only after the privacy check
     * passes.
     */
    fun createLoginUIDelegate(
        showBack: Boolean,
        showClose: Boolean,
        onRequestClose: (Activity) -> Unit,
        onClearInput: () -> Unit,
        onThirdPartyLogin: (LoginType) -> Unit
    ): OneKeyLoginUIDelegate {
        // The login title shows the logo with an empty title string, whereas the bind title uses
        // icon 0 and a text title. onDestroy is a no-op, so nothing is released here.
        return OneKeyLoginUIDelegate(
            onClearInput = onClearInput,
            privacyTextSuffix = ::getPrivacyTextSuffix,
            privacyList = ::getPrivacyList,
            alertPrivacyState = ::alertPrivacyState,
            onSchemeTitle = { context -> context.getString(R.string.lilith_sdk_new_login) },
            onTitlePanel = { activity, parent, _ ->
                createTitlePanel(
                    parent = parent,
                    iconRes = R.drawable.lilith_sdk_title_logo,
                    title = "",
                    showBack = showBack,
                    showClose = showClose,
                    onRequestExit = { onRequestClose(activity) }
                )
            },
            onLoginIcon = { _, parent, ensurePrivacyState ->
                createLoginIcons(parent, ensurePrivacyState, onThirdPartyLogin)
            },
            onDestroy = {}
        )
    }

    /**
     * Uses the same wiring as the login delegate but passes no privacy suffix and no login-icon
     * builder, so those parameters keep whatever defaults OneKeyLoginUIDelegate declares.
     */
    fun createBindUIDelegate(
        showBack: Boolean,
        showClose: Boolean,
        onRequestClose: (Activity) -> Unit,
        onClearInput: () -> Unit
    ): OneKeyLoginUIDelegate {
        return OneKeyLoginUIDelegate(
            onClearInput = onClearInput,
            privacyList = ::getPrivacyList,
            alertPrivacyState = ::alertPrivacyState,
            onSchemeTitle = { context -> context.getString(R.string.lilith_sdk_bind_phone_one_key_bind) },
            onTitlePanel = { activity, parent, _ ->
                createTitlePanel(
                    parent = parent,
                    iconRes = 0,
                    title = activity.getString(R.string.lilith_sdk_bind_phone_title),
                    showBack = showBack,
                    showClose = showClose,
                    onRequestExit = { onRequestClose(activity) }
                )
            },
            onDestroy = {}
        )
    }

    /**
     * The result is the resolved string followed by a full-width full stop.
     */
    fun getPrivacyTextSuffix(context: Context): String {
        val textId =
            if (SDKConfig.configParams.isForbiddenLoginOrRegister) R.string.lilith_sdk_sp_uiless_domestic_login_content
            else R.string.lilith_sdk_sp_uiless_domestic_login_content

        return "${context.getString(textId)}。"
    }

    /**
     * An item is kept only when both its text and its URL are non-empty. A null agreement turns
     * both URLs into empty strings, which yields an empty list. For example, a set termUrl with a
     * null privacyUrl keeps only the terms item, provided its text resource is non-empty.
     */
    fun getPrivacyList(context: Context): List<OneKeyLoginPrivacyItem> {
        val agreement = userAgreementService.getUserAgreement()
        return listOf(
            OneKeyLoginPrivacyItem(
                text = context.getString(R.string.lilith_sdk_abroad_protocol_terms),
                url = agreement?.termUrl ?: ""
            ),
            OneKeyLoginPrivacyItem(
                text = context.getString(R.string.lilith_sdk_abroad_protocol_policy),
                url = agreement?.privacyUrl ?: ""
            )
        ).filter { it.text.isNotEmpty() && it.url.isNotEmpty() }
    }

    /**
     * Pressing the positive button ticks the given checkbox on the user's behalf, so the flow can
     * continue without a second tap on the box.
     */
    fun alertPrivacyState(activity: Activity, checkBox: CheckBox) {
        Alert.Builder(activity).setCancelable(false)
            .setCloseButton(true)
            .setMessage(R.string.lilith_sdk_login_agreement_alert)
            .setPositiveButton(R.string.lilith_sdk_abroad_protocol_ok) { _, _ ->
                checkBox.isChecked = true
            }
            .show()
    }

    fun createTitlePanel(
        parent: ViewGroup,
        iconRes: Int = 0,
        title: CharSequence? = null,
        showBack: Boolean = false,
        showClose: Boolean = false,
        onRequestExit: () -> Unit
    ): View {
        // Inflating with a null root leaves the panel detached from parent, so whoever receives
        // the returned view must add it.
        val titlePanel = View.inflate(parent.context, R.layout.lilith_sdk_login_title_panel, null)
        val titleBar = titlePanel.findViewById<TitleBar>(R.id.titleBar)
        titleBar.setIcon(iconRes)
        titleBar.title = title
        titleBar.showBack = showBack
        titleBar.showClose = showClose
        // Back and close share one exit action, so the receiver of onRequestExit cannot tell which
        // button was pressed.
        titleBar.backButton.doOnClick { onRequestExit() }
        titleBar.closeButton.doOnClick { onRequestExit() }

        return titlePanel
    }

    fun createLoginIcons(
        parent: ViewGroup,
        ensurePrivacyState: () -> Boolean,
        onClick: (LoginType) -> Unit
    ): View {
        // Creates a horizontal row centred in the parent's width, which LoginIcons fills with one
        // entry per login type.
        val loginIcons = LinearLayout(parent.context)
        loginIcons.gravity = Gravity.CENTER_HORIZONTAL
        loginIcons.orientation = LinearLayout.HORIZONTAL

        // A click only proceeds once the privacy agreement has been accepted.
        LoginIcons(loginIcons) { type ->
            if (ensurePrivacyState()) {
                onClick(type)
            }
        }.setLoginTypes(LoginOrderManager.getOrderedManualThirdPartyLoginTypes())

        return loginIcons
    }
}
