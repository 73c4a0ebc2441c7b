/*
 * Wraps a ViewPager with a back arrow, a page counter and a forward arrow. setViewPager links them
 * and draws the counter. After that the arrows step currentItem, and followPages redraws the
 * counter on each selection.
 */
package com.dranotix.tickets.customui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * "2 / 5" between a back and a forward arrow under a pager: the arrows turn its pages and the text
 * follows them.
 */
class TmxPageNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val previous = ImageButton(context).apply {
        setImageResource(android.R.drawable.ic_media_previous)
        contentDescription = "previous"
    }
    private val next = ImageButton(context).apply {
        setImageResource(android.R.drawable.ic_media_next)
        contentDescription = "next"
    }
    private val pageText = TextView(context).apply { gravity = Gravity.CENTER }
    private val navigation = LinearLayout(context).apply {
        gravity = Gravity.CENTER
        addView(previous)
        // Weight 1 with zero width gives the counter all the width left between the arrows.
        addView(pageText, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(next)
    }
    private var viewPager: ViewPager? = null
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    private val followPages = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = showPage(position)
    }

    init {
        addView(navigation, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // The arrows do nothing until setViewPager runs; the disabled state set by showPage keeps
        // them from stepping past either end.
        previous.setOnClickListener { viewPager?.let { it.currentItem = it.currentItem - 1 } }
        next.setOnClickListener { viewPager?.let { it.currentItem = it.currentItem + 1 } }
    }

    fun getPageNavigationView(): View = navigation

    fun setViewPager(viewPager: ViewPager, currentItem: Int, pageChangeListener: ViewPager.OnPageChangeListener) {
        // Both listeners come off the old pager first, so a replaced pager no longer updates this
        // view or calls the old listener.
        this.viewPager?.removeOnPageChangeListener(followPages)
        this.pageChangeListener?.let { this.viewPager?.removeOnPageChangeListener(it) }
        this.viewPager = viewPager
        this.pageChangeListener = pageChangeListener
        viewPager.addOnPageChangeListener(followPages)
        viewPager.addOnPageChangeListener(pageChangeListener)
        // The listeners are attached before the item is set, so a real page change reaches both;
        // showPage still runs afterwards, because setting the current item again reports no
        // selection.
        viewPager.currentItem = currentItem
        showPage(currentItem)
    }

    private fun showPage(position: Int) {
        // The counter is 1-based over the adapter count, which is 0 without an adapter. At
        // position 1 of 5 it shows 2 / 5 with both arrows on; at position 4 the forward arrow
        // turns off.
        val count = viewPager?.adapter?.count ?: 0
        pageText.text = "${position + 1} / $count"
        previous.isEnabled = position > 0
        next.isEnabled = position < count - 1
    }
}
