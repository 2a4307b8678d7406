/*
 * The views of the lilith_sdk_login_domestic layout that LoginFragmentDomestic reads, as Fragment
 * properties. The fragment must implement AndroidExtensionsBase, which the getters cast it to.
 */
package kotlinx.android.synthetic.main.lilith_sdk_login_domestic

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.kanyun.kace.AndroidExtensionsBase
import com.galnotra.sdk.R

/**
 * Each getter is inline, so the cast and the cached lookup are compiled into every place that
 * reads the property.
 */
public val Fragment.phoneEditText: EditText
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.phoneEditText, EditText::class.java) }

/**
 * The class passed sets the property's type, which is ImageView for the clear control rather than
 * a button type.
 */
public val Fragment.clearButton: ImageView
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.clearButton, ImageView::class.java) }

public val Fragment.agreementCheckBox: CheckBox
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.agreementCheckBox, CheckBox::class.java) }

public val Fragment.agreementText: TextView
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.agreementText, TextView::class.java) }

/**
 * Only this control and the clear icon are meant for clicks; agreementText is a plain TextView.
 */
public val Fragment.submitButton: Button
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.submitButton, Button::class.java) }

/**
 * loginIcons gives the LinearLayout container, so callers reach the icons as its children.
 */
public val Fragment.loginIcons: LinearLayout
  inline get() = (this as AndroidExtensionsBase).let { it.findViewByIdCached(it, R.id.loginIcons, LinearLayout::class.java) }
