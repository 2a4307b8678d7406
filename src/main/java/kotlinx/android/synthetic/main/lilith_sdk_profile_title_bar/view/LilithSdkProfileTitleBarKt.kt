/*
 * Provides the same back, title and close lookups, rooted at any View instead of an Activity or
 * Fragment. They call KaceViewUtils.findViewById on every read, not findViewByIdCached, so no
 * AndroidExtensionsBase cast is involved.
 */
package kotlinx.android.synthetic.main.lilith_sdk_profile_title_bar.view

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.kanyun.kace.KaceViewUtils
import com.galnotra.sdk.R

val View.back: ImageButton
  get() = KaceViewUtils.findViewById(this, R.id.back, ImageButton::class.java)

val View.title: TextView
  get() = KaceViewUtils.findViewById(this, R.id.title, TextView::class.java)

val View.close: ImageButton
  get() = KaceViewUtils.findViewById(this, R.id.close, ImageButton::class.java)
