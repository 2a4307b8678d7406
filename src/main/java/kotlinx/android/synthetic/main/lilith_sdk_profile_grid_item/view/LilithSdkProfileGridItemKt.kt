/*
 * Extension properties that fetch the profile grid item's icon and title views from any View by
 * resource id. Each read calls KaceViewUtils.findViewById with the expected view class.
 */
package kotlinx.android.synthetic.main.lilith_sdk_profile_grid_item.view

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.kanyun.kace.KaceViewUtils
import com.galnotra.sdk.R

val View.cellIcon: AppCompatImageView
  get() = KaceViewUtils.findViewById(this, R.id.cellIcon, AppCompatImageView::class.java)

val View.cellTitle: TextView
  get() = KaceViewUtils.findViewById(this, R.id.cellTitle, TextView::class.java)
