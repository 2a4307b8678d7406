/*
 * Gives Activity and Fragment code typed access to the delete-account confirmation layout's title
 * bar, two edit texts and two buttons through extension properties. Each public getter casts its
 * receiver to AndroidExtensionsBase. It then asks that object, through findViewByIdCached, for the
 * view with the matching R.id and class. The receiver's class must implement that interface, or
 * reading the property throws ClassCastException. The private AndroidExtensionsBase versions make
 * the same call without the cast, passing the base as both arguments.
 */
package kotlinx.android.synthetic.main.lilith_sdk_delete_account_confirm

import android.app.Activity
import android.widget.Button
import android.widget.EditText

import androidx.fragment.app.Fragment

import com.kanyun.kace.AndroidExtensionsBase
import com.galnotra.sdk.R
import com.galnotra.sdk.base.ui.view.TitleBar

/**
 * The getter is inline and has no backing field, so every read repeats the lookup at the call
 * site. Any reuse of an already found view depends on findViewByIdCached, not on this property.
 */
public val Activity.titleBar: TitleBar
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.titleBar, TitleBar::class.java) }

private val AndroidExtensionsBase.titleBar: TitleBar
  inline get() = this.findViewByIdCached(this, R.id.titleBar, TitleBar::class.java)

public val Activity.nameEditText: EditText
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.nameEditText, EditText::class.java) }

private val AndroidExtensionsBase.nameEditText: EditText
  inline get() = this.findViewByIdCached(this, R.id.nameEditText, EditText::class.java)

public val Activity.idEditText: EditText
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.idEditText, EditText::class.java) }

private val AndroidExtensionsBase.idEditText: EditText
  inline get() = this.findViewByIdCached(this, R.id.idEditText, EditText::class.java)

public val Activity.cancelButton: Button
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.cancelButton, Button::class.java) }

private val AndroidExtensionsBase.cancelButton: Button
  inline get() = this.findViewByIdCached(this, R.id.cancelButton, Button::class.java)

public val Activity.confirmButton: Button
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.confirmButton, Button::class.java) }

private val AndroidExtensionsBase.confirmButton: Button
  inline get() = this.findViewByIdCached(this, R.id.confirmButton, Button::class.java)

/**
 * Fragment receivers go through the same cast, so a Fragment that reads these properties must
 * itself implement AndroidExtensionsBase. The Fragment is then passed as the owner argument.
 */
public val Fragment.titleBar: TitleBar
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.titleBar, TitleBar::class.java) }

public val Fragment.nameEditText: EditText
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.nameEditText, EditText::class.java) }

public val Fragment.idEditText: EditText
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.idEditText, EditText::class.java) }

public val Fragment.cancelButton: Button
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.cancelButton, Button::class.java) }

public val Fragment.confirmButton: Button
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.confirmButton, Button::class.java) }
