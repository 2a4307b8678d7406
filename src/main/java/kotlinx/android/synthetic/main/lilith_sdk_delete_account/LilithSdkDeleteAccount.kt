/*
 * Gives Activities and Fragments a typed property for each view of the account-deletion layout.
 * Every public getter casts its receiver to the shared extensions base and calls its cached
 * lookup, passing the receiver, the resource id and the expected widget class. The private twins
 * do the same for receivers already typed as that base, so they need no cast. A View-based set
 * with the same names lives in the view subpackage, and the import at the call site decides which
 * one applies.
 */
package kotlinx.android.synthetic.main.lilith_sdk_delete_account

import android.app.Activity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.kanyun.kace.AndroidExtensionsBase
import com.galnotra.sdk.R

/**
 * Because the receiver is already the base type, the lookup is called as its member with the
 * receiver as the owner argument, and no cast happens.
 */
private val AndroidExtensionsBase.back: ImageButton
    get() = findViewByIdCached(this, R.id.back, ImageButton::class.java)

/**
 * The compiler does not check this cast. An Activity that does not implement the base throws
 * ClassCastException on first access, so any hosting Activity must implement it.
 */
public val Activity.back: ImageButton
    get() = (this as AndroidExtensionsBase).findViewByIdCached(this, R.id.back, ImageButton::class.java)

/**
 * Same rule as the Activity form: the Fragment must implement the base. The Fragment itself, not
 * its root view, is passed as the owner argument.
 */
public val Fragment.back: ImageButton
    get() = (this as AndroidExtensionsBase).findViewByIdCached(this, R.id.back, ImageButton::class.java)

private val AndroidExtensionsBase.title: TextView
    get() = findViewByIdCached(this, R.id.title, TextView::class.java)

public val Activity.title: TextView
    get() = (this as AndroidExtensionsBase).findViewByIdCached(this, R.id.title, TextView::class.java)

public val Fragment.title: TextView
    get() = (this as AndroidExtensionsBase).findViewByIdCached(this, R.id.title, TextView::class.java)

private val AndroidExtensionsBase.close: ImageButton
    get() = findViewByIdCached(this, R.id.close, ImageButton::class.java)

public val Activity.close: ImageButton
    get() = (this as AndroidExtensionsBase).findViewByIdCached(this, R.id.close, ImageButton::class.java)

public val Fragment.close: ImageButton
    get() = (this as AndroidExtensionsBase).findViewByIdCached(this, R.id.close, ImageButton::class.java)

/**
 * The resource id here is shared by all three receiver forms and by the View form in the
 * subpackage. Renaming it in the layout means updating every getter that names it, and the class
 * argument must stay in step with the declared FrameLayout type.
 */
private val AndroidExtensionsBase.contentView: FrameLayout
    get() = findViewByIdCached(this, R.id.contentView, FrameLayout::class.java)

public val Activity.contentView: FrameLayout
    get() = (this as AndroidExtensionsBase).findViewByIdCached(this, R.id.contentView, FrameLayout::class.java)

public val Fragment.contentView: FrameLayout
    get() = (this as AndroidExtensionsBase).findViewByIdCached(this, R.id.contentView, FrameLayout::class.java)

private val AndroidExtensionsBase.scrollView: ScrollView
    get() = findViewByIdCached(this, R.id.scrollView, ScrollView::class.java)

public val Activity.scrollView: ScrollView
    get() = (this as AndroidExtensionsBase).findViewByIdCached(this, R.id.scrollView, ScrollView::class.java)

public val Fragment.scrollView: ScrollView
    get() = (this as AndroidExtensionsBase).findViewByIdCached(this, R.id.scrollView, ScrollView::class.java)

private val AndroidExtensionsBase.statementLine1: TextView
    get() = findViewByIdCached(this, R.id.statementLine1, TextView::class.java)

public val Activity.statementLine1: TextView
    get() = (this as AndroidExtensionsBase).findViewByIdCached(this, R.id.statementLine1, TextView::class.java)

public val Fragment.statementLine1: TextView
    get() = (this as AndroidExtensionsBase).findViewByIdCached(this, R.id.statementLine1, TextView::class.java)

private val AndroidExtensionsBase.statementNoticeLine2: TextView
    get() = findViewByIdCached(this, R.id.statementNoticeLine2, TextView::class.java)

public val Activity.statementNoticeLine2: TextView
    get() = (this as AndroidExtensionsBase).findViewByIdCached(this, R.id.statementNoticeLine2, TextView::class.java)

public val Fragment.statementNoticeLine2: TextView
    get() = (this as AndroidExtensionsBase).findViewByIdCached(this, R.id.statementNoticeLine2, TextView::class.java)

/**
 * Getters share no state with one another, so they can be read in any order and as often as
 * needed.
 */
private val AndroidExtensionsBase.scrollTipsView: TextView
    get() = findViewByIdCached(this, R.id.scrollTipsView, TextView::class.java)

public val Activity.scrollTipsView: TextView
    get() = (this as AndroidExtensionsBase).findViewByIdCached(this, R.id.scrollTipsView, TextView::class.java)

public val Fragment.scrollTipsView: TextView
    get() = (this as AndroidExtensionsBase).findViewByIdCached(this, R.id.scrollTipsView, TextView::class.java)

private val AndroidExtensionsBase.buttonBar: LinearLayout
    get() = findViewByIdCached(this, R.id.buttonBar, LinearLayout::class.java)

public val Activity.buttonBar: LinearLayout
    get() = (this as AndroidExtensionsBase).findViewByIdCached(this, R.id.buttonBar, LinearLayout::class.java)

public val Fragment.buttonBar: LinearLayout
    get() = (this as AndroidExtensionsBase).findViewByIdCached(this, R.id.buttonBar, LinearLayout::class.java)

/**
 * The disagree and agree buttons are resolved through separate ids. No click handling is attached
 * here and is left to whoever reads the property.
 */
private val AndroidExtensionsBase.disagreeButton: Button
    get() = findViewByIdCached(this, R.id.disagreeButton, Button::class.java)

public val Activity.disagreeButton: Button
    get() = (this as AndroidExtensionsBase).findViewByIdCached(this, R.id.disagreeButton, Button::class.java)

public val Fragment.disagreeButton: Button
    get() = (this as AndroidExtensionsBase).findViewByIdCached(this, R.id.disagreeButton, Button::class.java)

private val AndroidExtensionsBase.agreeButton: Button
    get() = findViewByIdCached(this, R.id.agreeButton, Button::class.java)

public val Activity.agreeButton: Button
    get() = (this as AndroidExtensionsBase).findViewByIdCached(this, R.id.agreeButton, Button::class.java)

/**
 * Like every Fragment getter above, this passes the Fragment as both receiver and owner, so the
 * same cast requirement and lookup path apply.
 */
public val Fragment.agreeButton: Button
    get() = (this as AndroidExtensionsBase).findViewByIdCached(this, R.id.agreeButton, Button::class.java)
