/*
 * Draws a stroke drawable over the normal ImageFilterView rendering, sized to the padded content
 * area so the outline sits on top of the filtered image.
 */
package com.galnotra.sdk.account.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.constraintlayout.utils.widget.ImageFilterView

import com.galnotra.sdk.R

class StrokeImageFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ImageFilterView(context, attrs) {

    private val stroke = context.getDrawable(R.drawable.lilith_sdk_icon_stroke)

    override fun draw(canvas: Canvas) {
        // super.draw runs first so the stroke is painted above the image. Bounds are recomputed on
        // every draw: a 100x100 view with padding 8 gives bounds 8,8,92,92.
        super.draw(canvas)
        stroke?.let { drawable ->
            val left = paddingLeft
            val top = paddingTop
            val right = width - paddingRight
            val bottom = height - paddingBottom
            drawable.setBounds(left, top, right, bottom)
            drawable.draw(canvas)
        }
    }
}
