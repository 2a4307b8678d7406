/*
 * Lets an Activity or Fragment reach the icon, title, description and action button of the
 * lilith_sdk_local_account_item layout through typed properties. A private inline getter on
 * AndroidExtensionsBase fetches each view with findViewByIdCached, using its id and class. The
 * public Activity and Fragment getters only cast the receiver and delegate. A receiver that does
 * not implement AndroidExtensionsBase makes that cast throw ClassCastException.
 */
package kotlinx.android.synthetic.main.lilith_sdk_local_account_item

import android.app.Activity
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.kanyun.kace.AndroidExtensionsBase
import com.galnotra.sdk.R
import com.galnotra.sdk.account.ui.view.StrokeImageFilterView

/**
 * The class passed here is the SDK's StrokeImageFilterView rather than a platform widget, so
 * callers get that type's members without a cast.
 */
private inline val AndroidExtensionsBase.loginIcon: StrokeImageFilterView
    get() = findViewByIdCached(this, R.id.loginIcon, StrokeImageFilterView::class.java)
public val Activity.loginIcon: StrokeImageFilterView
    get() = (this as AndroidExtensionsBase).loginIcon
public val Fragment.loginIcon: StrokeImageFilterView
    get() = (this as AndroidExtensionsBase).loginIcon
private inline val AndroidExtensionsBase.loginTitle: TextView
    get() = findViewByIdCached(this, R.id.loginTitle, TextView::class.java)
public val Activity.loginTitle: TextView
    get() = (this as AndroidExtensionsBase).loginTitle
public val Fragment.loginTitle: TextView
    get() = (this as AndroidExtensionsBase).loginTitle
private inline val AndroidExtensionsBase.loginDesc: TextView
    get() = findViewByIdCached(this, R.id.loginDesc, TextView::class.java)
public val Activity.loginDesc: TextView
    get() = (this as AndroidExtensionsBase).loginDesc
public val Fragment.loginDesc: TextView
    get() = (this as AndroidExtensionsBase).loginDesc
private inline val AndroidExtensionsBase.actionIcon: ImageButton
    get() = findViewByIdCached(this, R.id.actionIcon, ImageButton::class.java)
public val Activity.actionIcon: ImageButton
    get() = (this as AndroidExtensionsBase).actionIcon
public val Fragment.actionIcon: ImageButton
    get() = (this as AndroidExtensionsBase).actionIcon
