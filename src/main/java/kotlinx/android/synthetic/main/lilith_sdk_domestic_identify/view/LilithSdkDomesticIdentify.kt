/*
 * Exposes the views of the lilith_sdk_domestic_identify layout as typed extension properties on
 * any View, so code holding the layout's root can write root.nameEditText. Every getter calls
 * KaceViewUtils.findViewById with a resource id and the expected class, and stores nothing, so
 * each read looks the view up again.
 */
package kotlinx.android.synthetic.main.lilith_sdk_domestic_identify.view

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.kanyun.kace.KaceViewUtils
import com.galnotra.sdk.R
import com.galnotra.sdk.base.ui.view.TitleBar

public val View.titleBar: TitleBar
    get() = KaceViewUtils.findViewById(this, R.id.titleBar, TitleBar::class.java)
public val View.message: TextView
    get() = KaceViewUtils.findViewById(this, R.id.message, TextView::class.java)
public val View.nameEditText: EditText
    get() = KaceViewUtils.findViewById(this, R.id.nameEditText, EditText::class.java)
public val View.idEditText: EditText
    get() = KaceViewUtils.findViewById(this, R.id.idEditText, EditText::class.java)
public val View.submitButton: Button
    get() = KaceViewUtils.findViewById(this, R.id.submitButton, Button::class.java)
public val View.contactSupportButton: Button
    get() = KaceViewUtils.findViewById(this, R.id.contactSupportButton, Button::class.java)
/**
 * This property is typed as TextView, not Button, so callers see only TextView members through it.
 */
public val View.switchAccountButton: TextView
    get() = KaceViewUtils.findViewById(this, R.id.switchAccountButton, TextView::class.java)
