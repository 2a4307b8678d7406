/*
 * Exposes the profile screen's views as typed, non-null properties on any Activity or Fragment,
 * one property per resource id. Each id has a private inline getter on AndroidExtensionsBase that
 * passes the id and the expected class to findViewByIdCached. It also has two public getters that
 * cast their receiver to AndroidExtensionsBase and delegate to that private getter. Activity and
 * Fragment reads therefore share one lookup path, and the declared property type fixes the view
 * type a caller sees.
 */
package kotlinx.android.synthetic.main.lilith_sdk_profile

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.kanyun.kace.AndroidExtensionsBase
import com.galnotra.sdk.R

// Activities and fragments are expected to implement AndroidExtensionsBase, which caches the looked-up views.

private inline val AndroidExtensionsBase.contentRoot: LinearLayout
    get() = findViewByIdCached<LinearLayout>(this, R.id.contentRoot, LinearLayout::class.java)

/**
 * The cast uses as, not as?, so reading this on an Activity that does not implement
 * AndroidExtensionsBase throws ClassCastException instead of yielding null.
 */
public val Activity.contentRoot: LinearLayout
    get() = (this as AndroidExtensionsBase).contentRoot

/**
 * For fragments the Fragment object itself must implement AndroidExtensionsBase, because the cast
 * is applied to this; a host Activity that implements it does not help.
 */
public val Fragment.contentRoot: LinearLayout
    get() = (this as AndroidExtensionsBase).contentRoot

/**
 * Being private and inline, this body is copied into both public getters below, so changing the id
 * or class here changes the Activity and Fragment properties together.
 */
private inline val AndroidExtensionsBase.singleColumnPanel: FrameLayout
    get() = findViewByIdCached<FrameLayout>(this, R.id.singleColumnPanel, FrameLayout::class.java)

public val Activity.singleColumnPanel: FrameLayout
    get() = (this as AndroidExtensionsBase).singleColumnPanel

public val Fragment.singleColumnPanel: FrameLayout
    get() = (this as AndroidExtensionsBase).singleColumnPanel

/**
 * Each accessor is an independent lookup by id on the same receiver, and nothing here ties
 * panelContent to singleColumnPanel.
 */
private inline val AndroidExtensionsBase.panelContent: LinearLayout
    get() = findViewByIdCached<LinearLayout>(this, R.id.panelContent, LinearLayout::class.java)

public val Activity.panelContent: LinearLayout
    get() = (this as AndroidExtensionsBase).panelContent

public val Fragment.panelContent: LinearLayout
    get() = (this as AndroidExtensionsBase).panelContent

/**
 * The id and the class argument travel together: if the element with this id stops being a
 * TextView, this type and the class literal must change in the same edit.
 */
private inline val AndroidExtensionsBase.userIdTextView: TextView
    get() = findViewByIdCached<TextView>(this, R.id.userIdTextView, TextView::class.java)

public val Activity.userIdTextView: TextView
    get() = (this as AndroidExtensionsBase).userIdTextView

public val Fragment.userIdTextView: TextView
    get() = (this as AndroidExtensionsBase).userIdTextView

/**
 * Declared as AppCompatImageView rather than ImageView, so callers get the AppCompat subclass API;
 * the layout element with this id has to match that class.
 */
private inline val AndroidExtensionsBase.copy: AppCompatImageView
    get() = findViewByIdCached<AppCompatImageView>(this, R.id.copy, AppCompatImageView::class.java)

public val Activity.copy: AppCompatImageView
    get() = (this as AndroidExtensionsBase).copy

public val Fragment.copy: AppCompatImageView
    get() = (this as AndroidExtensionsBase).copy

/**
 * switchAccountButton is typed as a plain Button, while bindAccountButton below is an
 * AppCompatButton; each declared type follows its own element, so the two are not interchangeable.
 */
private inline val AndroidExtensionsBase.switchAccountButton: Button
    get() = findViewByIdCached<Button>(this, R.id.switchAccountButton, Button::class.java)

public val Activity.switchAccountButton: Button
    get() = (this as AndroidExtensionsBase).switchAccountButton

public val Fragment.switchAccountButton: Button
    get() = (this as AndroidExtensionsBase).switchAccountButton

private inline val AndroidExtensionsBase.accountTypeTag: TextView
    get() = findViewByIdCached<TextView>(this, R.id.accountTypeTag, TextView::class.java)

public val Activity.accountTypeTag: TextView
    get() = (this as AndroidExtensionsBase).accountTypeTag

public val Fragment.accountTypeTag: TextView
    get() = (this as AndroidExtensionsBase).accountTypeTag

private inline val AndroidExtensionsBase.identifiedTag: TextView
    get() = findViewByIdCached<TextView>(this, R.id.identifiedTag, TextView::class.java)

public val Activity.identifiedTag: TextView
    get() = (this as AndroidExtensionsBase).identifiedTag

public val Fragment.identifiedTag: TextView
    get() = (this as AndroidExtensionsBase).identifiedTag

private inline val AndroidExtensionsBase.lastLoginTextView: TextView
    get() = findViewByIdCached<TextView>(this, R.id.lastLoginTextView, TextView::class.java)

public val Activity.lastLoginTextView: TextView
    get() = (this as AndroidExtensionsBase).lastLoginTextView

public val Fragment.lastLoginTextView: TextView
    get() = (this as AndroidExtensionsBase).lastLoginTextView

/**
 * accountRow, account_icon, account_title, accountTextView and bindAccountButton are separate ids,
 * each looked up from the same receiver; the row is not used to scope the lookups of its children.
 */
private inline val AndroidExtensionsBase.accountRow: LinearLayout
    get() = findViewByIdCached<LinearLayout>(this, R.id.accountRow, LinearLayout::class.java)

public val Activity.accountRow: LinearLayout
    get() = (this as AndroidExtensionsBase).accountRow

public val Fragment.accountRow: LinearLayout
    get() = (this as AndroidExtensionsBase).accountRow

/**
 * Property names mirror the resource ids exactly, snake_case included, and the R.id reference must
 * name an id that exists in the resources or this file does not compile.
 */
private inline val AndroidExtensionsBase.account_icon: AppCompatImageView
    get() = findViewByIdCached<AppCompatImageView>(this, R.id.account_icon, AppCompatImageView::class.java)

public val Activity.account_icon: AppCompatImageView
    get() = (this as AndroidExtensionsBase).account_icon

public val Fragment.account_icon: AppCompatImageView
    get() = (this as AndroidExtensionsBase).account_icon

private inline val AndroidExtensionsBase.account_title: TextView
    get() = findViewByIdCached<TextView>(this, R.id.account_title, TextView::class.java)

public val Activity.account_title: TextView
    get() = (this as AndroidExtensionsBase).account_title

public val Fragment.account_title: TextView
    get() = (this as AndroidExtensionsBase).account_title

private inline val AndroidExtensionsBase.accountTextView: TextView
    get() = findViewByIdCached<TextView>(this, R.id.accountTextView, TextView::class.java)

public val Activity.accountTextView: TextView
    get() = (this as AndroidExtensionsBase).accountTextView

public val Fragment.accountTextView: TextView
    get() = (this as AndroidExtensionsBase).accountTextView

private inline val AndroidExtensionsBase.bindAccountButton: AppCompatButton
    get() = findViewByIdCached<AppCompatButton>(this, R.id.bindAccountButton, AppCompatButton::class.java)

public val Activity.bindAccountButton: AppCompatButton
    get() = (this as AndroidExtensionsBase).bindAccountButton

public val Fragment.bindAccountButton: AppCompatButton
    get() = (this as AndroidExtensionsBase).bindAccountButton

private inline val AndroidExtensionsBase.vipRow: LinearLayout
    get() = findViewByIdCached<LinearLayout>(this, R.id.vipRow, LinearLayout::class.java)

public val Activity.vipRow: LinearLayout
    get() = (this as AndroidExtensionsBase).vipRow

public val Fragment.vipRow: LinearLayout
    get() = (this as AndroidExtensionsBase).vipRow

/**
 * vipRedPoint is typed as a plain View, so only the base View API, such as visibility, is
 * available without a further cast.
 */
private inline val AndroidExtensionsBase.vipRedPoint: View
    get() = findViewByIdCached<View>(this, R.id.vipRedPoint, View::class.java)

public val Activity.vipRedPoint: View
    get() = (this as AndroidExtensionsBase).vipRedPoint

public val Fragment.vipRedPoint: View
    get() = (this as AndroidExtensionsBase).vipRedPoint

private inline val AndroidExtensionsBase.vipGiftIcon: ImageView
    get() = findViewByIdCached<ImageView>(this, R.id.vipGiftIcon, ImageView::class.java)

public val Activity.vipGiftIcon: ImageView
    get() = (this as AndroidExtensionsBase).vipGiftIcon

public val Fragment.vipGiftIcon: ImageView
    get() = (this as AndroidExtensionsBase).vipGiftIcon

private inline val AndroidExtensionsBase.gridParent: FrameLayout
    get() = findViewByIdCached<FrameLayout>(this, R.id.gridParent, FrameLayout::class.java)

public val Activity.gridParent: FrameLayout
    get() = (this as AndroidExtensionsBase).gridParent

public val Fragment.gridParent: FrameLayout
    get() = (this as AndroidExtensionsBase).gridParent

/**
 * Returned as RecyclerView, so the reader can set the adapter and layout manager on it directly.
 */
private inline val AndroidExtensionsBase.gridRecyclerView: RecyclerView
    get() = findViewByIdCached<RecyclerView>(this, R.id.gridRecyclerView, RecyclerView::class.java)

public val Activity.gridRecyclerView: RecyclerView
    get() = (this as AndroidExtensionsBase).gridRecyclerView

public val Fragment.gridRecyclerView: RecyclerView
    get() = (this as AndroidExtensionsBase).gridRecyclerView

private inline val AndroidExtensionsBase.contactSupportButton: Button
    get() = findViewByIdCached<Button>(this, R.id.contactSupportButton, Button::class.java)

public val Activity.contactSupportButton: Button
    get() = (this as AndroidExtensionsBase).contactSupportButton

public val Fragment.contactSupportButton: Button
    get() = (this as AndroidExtensionsBase).contactSupportButton

private inline val AndroidExtensionsBase.versionTextView: TextView
    get() = findViewByIdCached<TextView>(this, R.id.versionTextView, TextView::class.java)

public val Activity.versionTextView: TextView
    get() = (this as AndroidExtensionsBase).versionTextView

public val Fragment.versionTextView: TextView
    get() = (this as AndroidExtensionsBase).versionTextView

/**
 * Accessors exist for both singleColumnPanel and twoColumnPanel, the latter with leftPanel and
 * rightPanel. Each is resolved on its own, so reading one never reads or changes another.
 */
private inline val AndroidExtensionsBase.twoColumnPanel: LinearLayout
    get() = findViewByIdCached<LinearLayout>(this, R.id.twoColumnPanel, LinearLayout::class.java)

public val Activity.twoColumnPanel: LinearLayout
    get() = (this as AndroidExtensionsBase).twoColumnPanel

public val Fragment.twoColumnPanel: LinearLayout
    get() = (this as AndroidExtensionsBase).twoColumnPanel

private inline val AndroidExtensionsBase.leftPanel: FrameLayout
    get() = findViewByIdCached<FrameLayout>(this, R.id.leftPanel, FrameLayout::class.java)

public val Activity.leftPanel: FrameLayout
    get() = (this as AndroidExtensionsBase).leftPanel

public val Fragment.leftPanel: FrameLayout
    get() = (this as AndroidExtensionsBase).leftPanel

/**
 * Declared as FrameLayout, the same type as leftPanel; the two differ only in the id passed to the
 * lookup.
 */
private inline val AndroidExtensionsBase.rightPanel: FrameLayout
    get() = findViewByIdCached<FrameLayout>(this, R.id.rightPanel, FrameLayout::class.java)

public val Activity.rightPanel: FrameLayout
    get() = (this as AndroidExtensionsBase).rightPanel

public val Fragment.rightPanel: FrameLayout
    get() = (this as AndroidExtensionsBase).rightPanel
