/*
 * Provides the phone-binding layout's title bar and submit button to Activity and Fragment code as
 * extension properties. The public getters cast the receiver to AndroidExtensionsBase, so the host
 * class must implement it. They then call findViewByIdCached with that base, the R.id and the view
 * class. The private versions make the same call without the cast.
 */
package kotlinx.android.synthetic.main.lilith_sdk_domestic_bind_phone

import android.app.Activity
import android.widget.Button

import androidx.fragment.app.Fragment

import com.kanyun.kace.AndroidExtensionsBase
import com.galnotra.sdk.R
import com.galnotra.sdk.base.ui.view.TitleBar

public val Activity.titleBar: TitleBar
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.titleBar, TitleBar::class.java) }

private val AndroidExtensionsBase.titleBar: TitleBar
  inline get() = this.findViewByIdCached(this, R.id.titleBar, TitleBar::class.java)

public val Activity.submitButton: Button
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.submitButton, Button::class.java) }

private val AndroidExtensionsBase.submitButton: Button
  inline get() = this.findViewByIdCached(this, R.id.submitButton, Button::class.java)

public val Fragment.titleBar: TitleBar
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.titleBar, TitleBar::class.java) }

public val Fragment.submitButton: Button
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.submitButton, Button::class.java) }
