/*
 * Maps the identity-verification layout's title bar, message text, name and id edit texts, and
 * submit, contact-support and switch-account controls to extension properties on Activity and
 * Fragment. Each public getter casts its receiver to AndroidExtensionsBase and calls
 * findViewByIdCached with that object, the R.id and the requested class. A receiver that does not
 * implement the interface fails with ClassCastException when the property is read. Private
 * AndroidExtensionsBase versions repeat the call without the cast. Names such as titleBar also
 * appear in the sibling layout packages, so the import decides which package's getter is used.
 */
package kotlinx.android.synthetic.main.lilith_sdk_domestic_identify

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.kanyun.kace.AndroidExtensionsBase
import com.galnotra.sdk.R
import com.galnotra.sdk.base.ui.view.TitleBar

public val Activity.titleBar: TitleBar
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.titleBar, TitleBar::class.java) }

private val AndroidExtensionsBase.titleBar: TitleBar
  inline get() = this.findViewByIdCached(this, R.id.titleBar, TitleBar::class.java)

public val Activity.message: TextView
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.message, TextView::class.java) }

private val AndroidExtensionsBase.message: TextView
  inline get() = this.findViewByIdCached(this, R.id.message, TextView::class.java)

public val Activity.nameEditText: EditText
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.nameEditText, EditText::class.java) }

private val AndroidExtensionsBase.nameEditText: EditText
  inline get() = this.findViewByIdCached(this, R.id.nameEditText, EditText::class.java)

public val Activity.idEditText: EditText
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.idEditText, EditText::class.java) }

private val AndroidExtensionsBase.idEditText: EditText
  inline get() = this.findViewByIdCached(this, R.id.idEditText, EditText::class.java)

public val Activity.submitButton: Button
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.submitButton, Button::class.java) }

private val AndroidExtensionsBase.submitButton: Button
  inline get() = this.findViewByIdCached(this, R.id.submitButton, Button::class.java)

public val Activity.contactSupportButton: Button
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.contactSupportButton, Button::class.java) }

private val AndroidExtensionsBase.contactSupportButton: Button
  inline get() = this.findViewByIdCached(this, R.id.contactSupportButton, Button::class.java)

/**
 * Although it is named as a button, switchAccountButton is requested with TextView::class.java, so
 * callers get a TextView reference. The Fragment getter below keeps the same type.
 */
public val Activity.switchAccountButton: TextView
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.switchAccountButton, TextView::class.java) }

private val AndroidExtensionsBase.switchAccountButton: TextView
  inline get() = this.findViewByIdCached(this, R.id.switchAccountButton, TextView::class.java)

/**
 * The Fragment block mirrors the Activity block id for id and type for type. Changing one view's
 * id or class means editing both blocks, or the two receivers will disagree.
 */
public val Fragment.titleBar: TitleBar
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.titleBar, TitleBar::class.java) }

public val Fragment.message: TextView
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.message, TextView::class.java) }

public val Fragment.nameEditText: EditText
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.nameEditText, EditText::class.java) }

public val Fragment.idEditText: EditText
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.idEditText, EditText::class.java) }

public val Fragment.submitButton: Button
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.submitButton, Button::class.java) }

/**
 * contactSupportButton is typed Button here while switchAccountButton stays TextView, matching the
 * Activity getters above.
 */
public val Fragment.contactSupportButton: Button
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.contactSupportButton, Button::class.java) }

public val Fragment.switchAccountButton: TextView
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.switchAccountButton, TextView::class.java) }
