// Stand-in for com.romandanylyk:pageindicatorview (com.rd.PageIndicatorView, not served by any
// registry): a row of dots, one per page, the selected one filled; it follows the ViewPager it is
// given.
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Dots switch only when a page is selected, unlike the library, which animates the selection as
 * the pager scrolls.
 */
class PageIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var count = 0
    private val radius = 4 * resources.displayMetrics.density
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(2, 108, 223) }
    private val unselectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(191, 191, 191) }

    var selection: Int = 0
        set(value) {
            field = value.coerceIn(0, maxOf(count - 1, 0))
            invalidate()
        }

    fun setCount(count: Int) {
        this.count = count
        selection = selection
        requestLayout()
    }

    fun setViewPager(pager: ViewPager?) {
        pager ?: return
        setCount(pager.adapter?.count ?: 0)
        selection = pager.currentItem
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selection = position
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = (count * 3 * radius).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((radius * 3).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val start = (width - count * 3 * radius) / 2 + 1.5f * radius
        for (i in 0 until count) {
            canvas.drawCircle(start + i * 3 * radius, height / 2f, radius, if (i == selection) selectedPaint else unselectedPaint)
        }
    }
}
