/*
 * Draws the layout's background as a solid rounded rectangle, with color and corner radius taken
 * from XML attributes or from setCustomBackground, and tints it while a finger is down. The init
 * block builds the drawable before attaching the touch listener, so a background is in place
 * before any touch arrives.
 */
package com.dranotix.tickets.customui

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.dranotix.tickets.R

@SuppressLint("ClickableViewAccessibility")
class ConstraintWithBackground @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    init {
        val attributes: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.ConstraintWithBackground)
        setAttributes(attributes)

        // Returning false leaves the event unconsumed, so the layout's own touch and click
        // handling still runs. The tint is added on press and cleared on release.
        setOnTouchListener { view: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    view.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(0x77000000, BlendModeCompat.SRC_ATOP)
                    view.invalidate()
                }
                MotionEvent.ACTION_UP -> {
                    view.background.clearColorFilter()
                    view.invalidate()
                }
            }
            false
        }
    }

    private fun setAttributes(attributes: TypedArray) {
        // The radius fallback of 8 is in pixels, not density-independent units.
        val cornerRad = attributes.getDimensionPixelSize(R.styleable.ConstraintWithBackground_cornerRadius, 8)
        setCustomBackground(attributes.getColor(R.styleable.ConstraintWithBackground_boxBackgroundColor, 0xFF000000.toInt()), cornerRad)
    }

    @JvmOverloads
    fun setCustomBackground(color: Int = 0xFF000000.toInt(), rad: Int = 8) {
        // RoundRectShape takes an x and y radius for each of the four corners, so rad 8 gives
        // eight entries of 8f, and the null inset draws a filled shape. Each call replaces the
        // drawable, so any tint on the old one is dropped.
        var radFloat = rad.toFloat()
        val shape = ShapeDrawable(RoundRectShape(floatArrayOf(radFloat, radFloat, radFloat, radFloat, radFloat, radFloat, radFloat, radFloat), null, null))
        shape.paint.color = color
        background = shape
    }
}
