/*
 * Exposes the views of the code-verification layout as typed properties on any View. Each getter
 * calls the shared lookup helper afresh on every read, and nothing is stored in the properties
 * themselves.
 */
package kotlinx.android.synthetic.main.lilith_sdk_code_verify.view

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.kanyun.kace.KaceViewUtils
import com.galnotra.sdk.R
import com.galnotra.sdk.base.ui.view.DigitsInput
import com.galnotra.sdk.base.ui.view.TitleBar

/**
 * The receiver is the view the search starts from, passed with the resource id and the expected
 * widget class.
 */
public val View.titleBar: TitleBar
    get() = KaceViewUtils.findViewById(this, R.id.titleBar, TitleBar::class.java)

public val View.messageText: TextView
    get() = KaceViewUtils.findViewById(this, R.id.messageText, TextView::class.java)

public val View.digitsInput: DigitsInput
    get() = KaceViewUtils.findViewById(this, R.id.digitsInput, DigitsInput::class.java)

public val View.helpButton: ImageButton
    get() = KaceViewUtils.findViewById(this, R.id.helpButton, ImageButton::class.java)

public val View.resendButton: Button
    get() = KaceViewUtils.findViewById(this, R.id.resendButton, Button::class.java)
