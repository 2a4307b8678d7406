/*
 * Builds a title bar from an inflated layout with start and end buttons, a title and an icon, each
 * kept in step by a property whose setter updates its view. Init reads the XML attributes once
 * through those same setters, then wires both buttons to the host activity's back action. The back
 * flag and the start icon write to the same button, as do the close flag and the end icon, so
 * whichever setter runs last decides that button's image and visibility.
 */
package com.galnotra.sdk.base.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.galnotra.sdk.R
import com.galnotra.sdk.base.ui.DiagnosticDialogHelper
import com.galnotra.sdk.base.util.getActivity

class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {


    /**
     * Null hides the start button. It shares that button with showBack, so it replaces the back
     * arrow image while clicks still follow showBack.
     */
    var startIcon: Drawable? = null
        set(value) {
            field = value
            startIconButton.setImageDrawable(value)
            startIconButton.visibility = if (value == null) GONE else VISIBLE
        }
    var endIcon: Drawable? = null
        set(value) {
            field = value
            endIconButton.setImageDrawable(value)
            endIconButton.visibility = if (value == null) GONE else VISIBLE
        }

    var icon: Drawable? = null
        set(value) {
            field = value
            iconView.setImageDrawable(value)
            iconView.visibility = if (value == null) GONE else VISIBLE
        }

    /**
     * The back arrow is loaded even when set to false; only visibility follows the flag, so false
     * hides the button even if a startIcon was set.
     */
    var showBack: Boolean = false
        set(value) {
            field = value
            startIconButton.setImageResource(R.drawable.lilith_sdk_icon_back)
            startIconButton.visibility = if (value) VISIBLE else GONE
        }

    var showClose: Boolean = false
        set(value) {
            field = value
            endIconButton.setImageResource(R.drawable.lilith_sdk_icon_close)
            endIconButton.visibility = if (value) VISIBLE else GONE
        }

    var title: CharSequence? = null
        set(value) {
            field = value
            titleView.text = value
        }


    val startIconButton: ImageButton
    val endIconButton: ImageButton
    val titleView: TextView
    val iconView: ImageView

    val backButton: ImageButton
        get() = startIconButton

    val closeButton: ImageButton
        get() = endIconButton

    init {
        inflate(context, R.layout.lilith_sdk_title_bar, this)
        startIconButton = findViewById(R.id.startIcon)
        endIconButton = findViewById(R.id.endIcon)
        titleView = findViewById(R.id.title)
        iconView = findViewById(R.id.logo)

        // showBack and showClose are applied before startIcon and endIcon, so an XML startIcon
        // shows in place of the back arrow on a visible button.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.LilithSDKTitleBar, 0, 0)
        try {
            this.icon = typedArray.getDrawable(R.styleable.LilithSDKTitleBar_icon)
            this.title = typedArray.getString(R.styleable.LilithSDKTitleBar_title)
            val titleAppearance =
                typedArray.getResourceId(R.styleable.LilithSDKTitleBar_titleTextAppearance, 0)
            // 0 means the attribute is absent, so the layout's own text style stays.
            if (titleAppearance != 0) {
                TextViewCompat.setTextAppearance(titleView, titleAppearance)
            }
            this.showBack = typedArray.getBoolean(R.styleable.LilithSDKTitleBar_showBack, false)
            this.showClose = typedArray.getBoolean(R.styleable.LilithSDKTitleBar_showClose, false)
            typedArray.getDrawable(R.styleable.LilithSDKTitleBar_startIcon)?.let { this.startIcon = it }
            typedArray.getDrawable(R.styleable.LilithSDKTitleBar_endIcon)?.let { this.endIcon = it }
        } finally {
            // Recycled in finally so a failed attribute read still releases the TypedArray.
            typedArray.recycle()
        }
        DiagnosticDialogHelper.attach(titleView)

        // The listener is always set but acts only while showBack is true, and does nothing when
        // the context yields no activity.
        startIconButton.doOnClick {
            if (showBack) {
                context.getActivity()?.onBackPressed()
            }
        }
        // Close also goes through onBackPressed, and only while showClose is true.
        endIconButton.doOnClick {
            if (showClose) {
                context.getActivity()?.onBackPressed()
            }
        }
    }

    fun setTitle(@StringRes titleId: Int) {
        // ID 0 clears the title instead of being looked up.
        title = if (titleId == 0) null else context.getString(titleId)
    }

    fun setIcon(@DrawableRes iconResId: Int) {
        icon = getDrawableOrNull(iconResId)
    }

    fun setStartIcon(@DrawableRes startIconResId: Int) {
        startIcon = getDrawableOrNull(startIconResId)
    }

    fun setEndIcon(@DrawableRes endIconResId: Int) {
        endIcon = getDrawableOrNull(endIconResId)
    }

    /**
     * Any failed lookup, such as ID 0, gives null, which the property setters turn into a hidden
     * view.
     */
    private fun getDrawableOrNull(@DrawableRes drawableResId: Int): Drawable? {
        return try {
            ContextCompat.getDrawable(context, drawableResId)
        } catch (e: Exception) {
            null
        }
    }
}
