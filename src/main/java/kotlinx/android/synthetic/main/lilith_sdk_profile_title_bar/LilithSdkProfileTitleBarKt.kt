/*
 * Gives an Activity or Fragment typed access to the title bar's back, title and close views. Each
 * public property casts its receiver to AndroidExtensionsBase and delegates to a private accessor
 * that calls findViewByIdCached with the resource id and view class.
 */
package kotlinx.android.synthetic.main.lilith_sdk_profile_title_bar

import android.app.Activity
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.kanyun.kace.AndroidExtensionsBase
import com.galnotra.sdk.R

/**
 * Private, so the lookup is reached only through the Activity and Fragment wrappers below it.
 */
private val AndroidExtensionsBase.back: ImageButton
  get() = findViewByIdCached(this, R.id.back, ImageButton::class.java)

/**
 * The Activity must implement AndroidExtensionsBase, or this cast throws ClassCastException on
 * first access.
 */
val Activity.back: ImageButton
  get() = (this as AndroidExtensionsBase).back

/**
 * The same cast rule applies to a Fragment, and the lookup runs with the Fragment itself as
 * receiver.
 */
val Fragment.back: ImageButton
  get() = (this as AndroidExtensionsBase).back

private val AndroidExtensionsBase.title: TextView
  get() = findViewByIdCached(this, R.id.title, TextView::class.java)

val Activity.title: TextView
  get() = (this as AndroidExtensionsBase).title

val Fragment.title: TextView
  get() = (this as AndroidExtensionsBase).title

private val AndroidExtensionsBase.close: ImageButton
  get() = findViewByIdCached(this, R.id.close, ImageButton::class.java)

val Activity.close: ImageButton
  get() = (this as AndroidExtensionsBase).close

val Fragment.close: ImageButton
  get() = (this as AndroidExtensionsBase).close
