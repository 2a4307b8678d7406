/*
 * Exposes the account-deletion layout's views as typed properties on any View, for code that holds
 * the inflated view rather than an Activity or Fragment. Each read calls the lookup helper with
 * the receiver, id and class. Unlike the Activity and Fragment forms, there is no cast and no
 * per-owner cached lookup.
 */
package kotlinx.android.synthetic.main.lilith_sdk_delete_account.view

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.kanyun.kace.KaceViewUtils
import com.galnotra.sdk.R

/**
 * Any View works as the receiver, so no base interface is required. The search starts from the
 * view the caller supplies.
 */
public val View.back: ImageButton
    get() = KaceViewUtils.findViewById(this, R.id.back, ImageButton::class.java)

public val View.title: TextView
    get() = KaceViewUtils.findViewById(this, R.id.title, TextView::class.java)

public val View.close: ImageButton
    get() = KaceViewUtils.findViewById(this, R.id.close, ImageButton::class.java)

public val View.contentView: FrameLayout
    get() = KaceViewUtils.findViewById(this, R.id.contentView, FrameLayout::class.java)

public val View.scrollView: ScrollView
    get() = KaceViewUtils.findViewById(this, R.id.scrollView, ScrollView::class.java)

public val View.statementLine1: TextView
    get() = KaceViewUtils.findViewById(this, R.id.statementLine1, TextView::class.java)

public val View.statementNoticeLine2: TextView
    get() = KaceViewUtils.findViewById(this, R.id.statementNoticeLine2, TextView::class.java)

public val View.scrollTipsView: TextView
    get() = KaceViewUtils.findViewById(this, R.id.scrollTipsView, TextView::class.java)

public val View.buttonBar: LinearLayout
    get() = KaceViewUtils.findViewById(this, R.id.buttonBar, LinearLayout::class.java)

public val View.disagreeButton: Button
    get() = KaceViewUtils.findViewById(this, R.id.disagreeButton, Button::class.java)

/**
 * The class argument must match the declared Button type so that the property and the lookup agree
 * on the widget expected for this id.
 */
public val View.agreeButton: Button
    get() = KaceViewUtils.findViewById(this, R.id.agreeButton, Button::class.java)
