/*
 * Exposes the phone-binding layout's title bar and submit button on any View through
 * KaceViewUtils.findViewById, with no AndroidExtensionsBase host required.
 */
package kotlinx.android.synthetic.main.lilith_sdk_domestic_bind_phone.view

import android.view.View
import android.widget.Button

import com.kanyun.kace.KaceViewUtils
import com.galnotra.sdk.R
import com.galnotra.sdk.base.ui.view.TitleBar

public val View.titleBar: TitleBar
  inline get() = KaceViewUtils.findViewById(this, R.id.titleBar, TitleBar::class.java)

public val View.submitButton: Button
  inline get() = KaceViewUtils.findViewById(this, R.id.submitButton, Button::class.java)
