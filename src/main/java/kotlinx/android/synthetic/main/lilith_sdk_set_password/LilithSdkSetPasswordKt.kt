/*
 * Exposes the set-password screen's views to an Activity or Fragment: the title bar, send tips
 * text, code field with its resend button, password frame, field, toggle and tips text, and the
 * submit button. Each public property casts its receiver to AndroidExtensionsBase and reads
 * through a private accessor that passes the resource id and expected class to findViewByIdCached.
 * These properties are computed getters with no backing field, so every read repeats that call.
 */
package kotlinx.android.synthetic.main.lilith_sdk_set_password

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.kanyun.kace.AndroidExtensionsBase
import com.galnotra.sdk.R
import com.galnotra.sdk.base.ui.view.TitleBar

/**
 * Looked up as the SDK's own TitleBar class rather than a framework widget, so callers get that
 * type directly without casting.
 */
private val AndroidExtensionsBase.titleBar: TitleBar
  get() = findViewByIdCached(this, R.id.titleBar, TitleBar::class.java)

/**
 * The Activity must implement AndroidExtensionsBase, or this cast throws ClassCastException the
 * first time the property is read.
 */
val Activity.titleBar: TitleBar
  get() = (this as AndroidExtensionsBase).titleBar

/**
 * The same rule applies to a Fragment; the Fragment itself, not its host Activity, is passed as
 * the lookup receiver.
 */
val Fragment.titleBar: TitleBar
  get() = (this as AndroidExtensionsBase).titleBar

private val AndroidExtensionsBase.sendTipsText: TextView
  get() = findViewByIdCached(this, R.id.sendTipsText, TextView::class.java)

val Activity.sendTipsText: TextView
  get() = (this as AndroidExtensionsBase).sendTipsText

val Fragment.sendTipsText: TextView
  get() = (this as AndroidExtensionsBase).sendTipsText

/**
 * Typed as EditText, the same as passwordEditText; the two accessors differ only in the resource
 * id they pass.
 */
private val AndroidExtensionsBase.codeEditText: EditText
  get() = findViewByIdCached(this, R.id.codeEditText, EditText::class.java)

val Activity.codeEditText: EditText
  get() = (this as AndroidExtensionsBase).codeEditText

val Fragment.codeEditText: EditText
  get() = (this as AndroidExtensionsBase).codeEditText

private val AndroidExtensionsBase.resendButton: Button
  get() = findViewByIdCached(this, R.id.resendButton, Button::class.java)

val Activity.resendButton: Button
  get() = (this as AndroidExtensionsBase).resendButton

val Fragment.resendButton: Button
  get() = (this as AndroidExtensionsBase).resendButton

/**
 * The frame is exposed as its own property, next to the password field, toggle and tips text.
 */
private val AndroidExtensionsBase.passwordInputLayout: FrameLayout
  get() = findViewByIdCached(this, R.id.passwordInputLayout, FrameLayout::class.java)

val Activity.passwordInputLayout: FrameLayout
  get() = (this as AndroidExtensionsBase).passwordInputLayout

val Fragment.passwordInputLayout: FrameLayout
  get() = (this as AndroidExtensionsBase).passwordInputLayout

private val AndroidExtensionsBase.passwordEditText: EditText
  get() = findViewByIdCached(this, R.id.passwordEditText, EditText::class.java)

val Activity.passwordEditText: EditText
  get() = (this as AndroidExtensionsBase).passwordEditText

val Fragment.passwordEditText: EditText
  get() = (this as AndroidExtensionsBase).passwordEditText

/**
 * Typed as ImageButton, the same class the title bar layout uses for its back and close views.
 */
private val AndroidExtensionsBase.passwordToggle: ImageButton
  get() = findViewByIdCached(this, R.id.passwordToggle, ImageButton::class.java)

val Activity.passwordToggle: ImageButton
  get() = (this as AndroidExtensionsBase).passwordToggle

val Fragment.passwordToggle: ImageButton
  get() = (this as AndroidExtensionsBase).passwordToggle

private val AndroidExtensionsBase.passwordTipsText: TextView
  get() = findViewByIdCached(this, R.id.passwordTipsText, TextView::class.java)

val Activity.passwordTipsText: TextView
  get() = (this as AndroidExtensionsBase).passwordTipsText

val Fragment.passwordTipsText: TextView
  get() = (this as AndroidExtensionsBase).passwordTipsText

/**
 * This is the last of this screen's lookups and follows the same private-accessor and cast pattern
 * as the ones above.
 */
private val AndroidExtensionsBase.submitButton: Button
  get() = findViewByIdCached(this, R.id.submitButton, Button::class.java)

val Activity.submitButton: Button
  get() = (this as AndroidExtensionsBase).submitButton

val Fragment.submitButton: Button
  get() = (this as AndroidExtensionsBase).submitButton
