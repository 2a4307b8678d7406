/*
 * Gives any View typed access to the phone input container, its text field and its clear button,
 * by looking up each id under that receiver view with the expected class.
 */
package kotlinx.android.synthetic.main.lilith_sdk_phone_input.view

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.kanyun.kace.findViewById
import com.galnotra.sdk.R

public val View.phoneInputLayout: FrameLayout
    get() = findViewById<FrameLayout>(this, R.id.phoneInputLayout, FrameLayout::class.java)

public val View.phoneEditText: EditText
    get() = findViewById<EditText>(this, R.id.phoneEditText, EditText::class.java)

public val View.clearButton: ImageView
    get() = findViewById<ImageView>(this, R.id.clearButton, ImageView::class.java)
