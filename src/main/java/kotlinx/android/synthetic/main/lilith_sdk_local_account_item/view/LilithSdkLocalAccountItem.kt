/*
 * Offers the same four account-item views on any View, for code that holds an inflated item root
 * instead of an AndroidExtensionsBase host. Each getter calls KaceViewUtils.findViewById with the
 * id and expected class on every read and keeps no reference.
 */
package kotlinx.android.synthetic.main.lilith_sdk_local_account_item.view

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.kanyun.kace.KaceViewUtils
import com.galnotra.sdk.R
import com.galnotra.sdk.account.ui.view.StrokeImageFilterView

public val View.loginIcon: StrokeImageFilterView
    get() = KaceViewUtils.findViewById(this, R.id.loginIcon, StrokeImageFilterView::class.java)
public val View.loginTitle: TextView
    get() = KaceViewUtils.findViewById(this, R.id.loginTitle, TextView::class.java)
public val View.loginDesc: TextView
    get() = KaceViewUtils.findViewById(this, R.id.loginDesc, TextView::class.java)
public val View.actionIcon: ImageButton
    get() = KaceViewUtils.findViewById(this, R.id.actionIcon, ImageButton::class.java)
