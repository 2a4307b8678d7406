package com.galnotra.sdk.account.interfaces.account

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

/**
 * One line of the privacy text on the operator's auth page: its text and the page it links to.
 */
data class OneKeyLoginPrivacyItem(val text: String, val url: String)

/**
 * How the SDK dresses the operator's auth page: its title panel, privacy text, login icons, and
 * what clearing the input or leaving the page does.
 */
class OneKeyLoginUIDelegate(
    val onClearInput: () -> Unit,
    val privacyTextSuffix: (Context) -> String = NoText,
    val privacyList: (Context) -> List<OneKeyLoginPrivacyItem> = { emptyList() },
    val alertPrivacyState: (Activity, CheckBox) -> Unit = { _, _ -> },
    val onSchemeTitle: (Context) -> String = NoText,
    val onTitlePanel: (Activity, ViewGroup, () -> Boolean) -> View? = { _, _, _ -> null },
    val onLoginIcon: (Activity, ViewGroup, () -> Boolean) -> View? = { _, _, _ -> null },
    val onDestroy: () -> Unit = {},
)

/**
 * A private function object that returns an empty string for any Context.
 */
private object NoText : (Context) -> String {

    override fun invoke(context: Context): String {
        return ""
    }
}
