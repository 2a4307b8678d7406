/*
 * Fills a horizontal row with one borderless square icon button per login type and sends taps on
 * to the callback with that button's type; an empty list hides the row.
 */
package com.galnotra.sdk.account.ui.view

import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import com.galnotra.sdk.base.ui.view.doOnClick
import com.galnotra.sdk.common.constant.LoginType

/**
 * One icon per login type in [container]; a tap hands its type to [onClick].
 */
internal class LoginIcons(private val container: LinearLayout, private val onClick: (LoginType) -> Unit) {
    fun setLoginTypes(loginTypes: List<LoginType>) {
        // Clearing first means each call replaces the previous icons instead of adding to them.
        container.removeAllViews()
        // The side is 40 dp in pixels: at density 2.0 a button is 80 px square, with 20 px of
        // margin on each side.
        val size = (container.resources.displayMetrics.density * 40).toInt()
        loginTypes.forEach { type ->
            val icon = ImageButton(container.context)
            icon.setImageResource(getDisplayIconRes(type))
            icon.background = null
            icon.contentDescription = getDisplayName(type)
            icon.tag = type
            icon.doOnClick { onClick(type) }
            container.addView(icon, LinearLayout.LayoutParams(size, size).apply {
                marginStart = size / 4
                marginEnd = size / 4
            })
        }
        container.visibility = if (loginTypes.isEmpty()) ViewGroup.GONE else ViewGroup.VISIBLE
    }
}
