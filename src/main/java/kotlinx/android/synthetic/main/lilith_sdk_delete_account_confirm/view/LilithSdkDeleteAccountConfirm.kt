/*
 * Lets any View look up the delete-account confirmation layout's title bar, edit texts and
 * buttons. Each getter calls KaceViewUtils.findViewById with the view itself, the R.id and the
 * expected class. No AndroidExtensionsBase cast is needed, so these work on inflated views held
 * outside an Activity or Fragment.
 */
package kotlinx.android.synthetic.main.lilith_sdk_delete_account_confirm.view

import android.view.View
import android.widget.Button
import android.widget.EditText

import com.kanyun.kace.KaceViewUtils
import com.galnotra.sdk.R
import com.galnotra.sdk.base.ui.view.TitleBar

public val View.titleBar: TitleBar
  inline get() = KaceViewUtils.findViewById(this, R.id.titleBar, TitleBar::class.java)

public val View.nameEditText: EditText
  inline get() = KaceViewUtils.findViewById(this, R.id.nameEditText, EditText::class.java)

public val View.idEditText: EditText
  inline get() = KaceViewUtils.findViewById(this, R.id.idEditText, EditText::class.java)

public val View.cancelButton: Button
  inline get() = KaceViewUtils.findViewById(this, R.id.cancelButton, Button::class.java)

public val View.confirmButton: Button
  inline get() = KaceViewUtils.findViewById(this, R.id.confirmButton, Button::class.java)
