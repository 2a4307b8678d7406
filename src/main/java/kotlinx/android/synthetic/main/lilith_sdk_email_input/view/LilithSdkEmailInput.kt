/*
 * Gives any View typed getters for the lilith_sdk_email_input views through
 * KaceViewUtils.findViewById. These names match the Activity and Fragment package, so importing
 * both packages in one file makes the names ambiguous.
 */
package kotlinx.android.synthetic.main.lilith_sdk_email_input.view

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import com.kanyun.kace.KaceViewUtils
import com.galnotra.sdk.R

public val View.phoneInputLayout: FrameLayout
    get() = KaceViewUtils.findViewById(this, R.id.phoneInputLayout, FrameLayout::class.java)
public val View.emailEditText: EditText
    get() = KaceViewUtils.findViewById(this, R.id.emailEditText, EditText::class.java)
public val View.clearButton: ImageView
    get() = KaceViewUtils.findViewById(this, R.id.clearButton, ImageView::class.java)
