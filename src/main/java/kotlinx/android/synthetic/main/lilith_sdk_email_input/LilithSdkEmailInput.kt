/*
 * Gives an Activity or Fragment typed access to the three views of the lilith_sdk_email_input
 * layout. For each view, a private inline getter on AndroidExtensionsBase calls findViewByIdCached
 * with the id and class. Two public getters then cast the receiver to AndroidExtensionsBase and
 * delegate to it, so the receiver must implement that type or the cast throws ClassCastException.
 */
package kotlinx.android.synthetic.main.lilith_sdk_email_input

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.kanyun.kace.AndroidExtensionsBase
import com.galnotra.sdk.R

/**
 * Because this getter is inline, its body is copied into both the Activity and Fragment getters
 * below, and the lookup is written once.
 */
private inline val AndroidExtensionsBase.phoneInputLayout: FrameLayout
    get() = findViewByIdCached(this, R.id.phoneInputLayout, FrameLayout::class.java)
public val Activity.phoneInputLayout: FrameLayout
    get() = (this as AndroidExtensionsBase).phoneInputLayout
public val Fragment.phoneInputLayout: FrameLayout
    get() = (this as AndroidExtensionsBase).phoneInputLayout
private inline val AndroidExtensionsBase.emailEditText: EditText
    get() = findViewByIdCached(this, R.id.emailEditText, EditText::class.java)
public val Activity.emailEditText: EditText
    get() = (this as AndroidExtensionsBase).emailEditText
public val Fragment.emailEditText: EditText
    get() = (this as AndroidExtensionsBase).emailEditText
private inline val AndroidExtensionsBase.clearButton: ImageView
    get() = findViewByIdCached(this, R.id.clearButton, ImageView::class.java)
public val Activity.clearButton: ImageView
    get() = (this as AndroidExtensionsBase).clearButton
public val Fragment.clearButton: ImageView
    get() = (this as AndroidExtensionsBase).clearButton
