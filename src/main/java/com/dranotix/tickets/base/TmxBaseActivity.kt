/*
 * Base activity that applies the localized context and styles an optional toolbar from the ticket
 * theme and branding colors. In onCreate, the toolbar from the subclass is colored, given a
 * theme-dependent close icon and set as the support action bar, and then the status bar color is
 * updated.
 */
package com.dranotix.tickets.base

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.MaterialToolbar
import com.dranotix.tickets.R
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.LocaleHelper
import com.dranotix.tickets.util.TMTicketsBrandingColor
import com.dranotix.tickets.util.TMTicketsTheme
import com.dranotix.tickets.util.TMTicketsThemeUtil

abstract class TmxBaseActivity : AppCompatActivity() {

    protected abstract fun getToolbar(): MaterialToolbar?

    override fun attachBaseContext(context: Context) {
        // The context must be swapped here, before the activity uses it, so its resources and
        // strings come from the context that LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.getLocalizedContextIfAvailable(context))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses without a toolbar return null, and toolbar styling is skipped.
        getToolbar()?.let { toolbar ->
            setupToolbar(toolbar)
        }
        CommonUtils.changeStatusBarColor(window, this)
    }

    private fun setupToolbar(toolbar: MaterialToolbar) {
        val toolbarTextColor = TMTicketsThemeUtil.getTheme(toolbar.context).color
        val toolbarBackgroundColor = TMTicketsBrandingColor.getHeaderColor(toolbar.context)
        // Only the DARK theme gets the black cancel icon; every other theme gets the white one.
        val toolbarCloseIcon =
            ContextCompat.getDrawable(
                toolbar.context,
                if (TMTicketsThemeUtil.getTheme(toolbar.context) == TMTicketsTheme.DARK) {
                    R.drawable.tickets_ic_cancel_black
                } else {
                    R.drawable.tickets_ic_cancel_white
                }
            )
        toolbar.apply {
            setBackgroundColor(toolbarBackgroundColor)
            setTitleTextColor(toolbarTextColor)
            navigationIcon = toolbarCloseIcon
        }
        // Runs after styling, so the action bar is built from the already colored toolbar.
        setSupportActionBar(getToolbar())
    }

    companion object {
        /**
         * Runs once when the companion is initialized, letting AppCompat load vector drawables
         * from resources.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }
}
