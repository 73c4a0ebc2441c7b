/*
 * Wraps a material TabLayout so that tab titles come from a string array and each selection is
 * forwarded to one NavigationListener.
 */
package com.dranotix.tickets.customui

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

/**
 * The tab row of the ticket access screen (barcodes, vouchers): tells its listener which tab the
 * fan picked.
 */
class TmxTabNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.tabStyle
) : TabLayout(context, attrs, defStyleAttr) {

    private var navigationListener: NavigationListener? = null

    init {
        // Only selections are forwarded; tapping the tab that is already selected reports nothing.
        addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab) {
                navigationListener?.onTabChanged(tab)
            }

            override fun onTabUnselected(tab: Tab) = Unit

            override fun onTabReselected(tab: Tab) = Unit
        })
    }

    /**
     * TabLayout selects the first tab added to an empty row, so a listener set before createTabs
     * is told about tab 0.
     */
    fun createTabs(titles: Array<String>) {
        removeAllTabs()
        titles.forEach { addTab(newTab().setText(it)) }
    }

    /**
     * Null stops the forwarding.
     */
    fun setTabNavigationListener(listener: NavigationListener?) {
        navigationListener = listener
    }

    interface NavigationListener {
        fun onTabChanged(tab: Tab)
    }
}
