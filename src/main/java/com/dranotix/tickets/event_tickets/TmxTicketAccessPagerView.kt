/*
 * Shows an event's tickets full screen as a pager of barcode pages, with an optional second
 * voucher tab, and acts as the view for a presenter that decides what is shown. The presenter is
 * built lazily from intent extras (a ticket-list cache file name, a start position and a flag),
 * bound to this view in onCreate, and answers through display callbacks that install a TicketPager
 * adapter. Ticket lists pass between this screen, its page fragments and other receivers as files
 * written by PresenceSdkFileUtils, referenced by name inside bundles and local broadcasts. The
 * update receiver is live only between onResume and onPause, and the screenshot observer only
 * between onStart and onStop.
 */
package com.dranotix.tickets.event_tickets

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.SparseArray
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.Picasso
import com.dranotix.tickets.R
import com.dranotix.tickets.common.TmxAlertMessageResponseObject
import com.dranotix.tickets.customui.TmxTabNavigationView
import com.dranotix.tickets.databinding.TicketsActivityTicketAccessViewBinding
import com.dranotix.tickets.datastore.TmxObjectDataStorage
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions
import com.dranotix.tickets.eventanalytic.UserAnalyticsDelegate
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.permissions.ReadExternalPermissioner
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.DialogUtils
import com.dranotix.tickets.util.PresenceSdkFileUtils
import com.dranotix.tickets.util.ScreenshotObserver
import com.dranotix.tickets.util.setTicketsBrandingColor

/**
 * Serves as the presenter's view, the tab bar's listener and the barcode pager's background-change
 * listener.
 */
class TmxTicketAccessPagerView : AppCompatActivity(),
    TmxTicketAccessContract.View,
    TmxTabNavigationView.NavigationListener,
    TmxTicketBarcodePagerContract.BackgroundChangeListener {

    /**
     * Inflated on first access in onCreate; the view fields below are lazy so they resolve only
     * after this inflation.
     */
    private val binding: TicketsActivityTicketAccessViewBinding by lazy {
        TicketsActivityTicketAccessViewBinding.inflate(layoutInflater)
    }

    private val mClRoot by lazy { binding.ticketsClEventTicketsBarcode }
    private val mToolbar by lazy { binding.ticketsTicketAccessToolbar }
    private val mToolbarEvent by lazy { binding.ticketsTicketAccessToolbarEvent }
    private val mToolbarEventDetails by lazy { binding.ticketsTicketAccessToolbarDate }
    private val mIvEventImage by lazy { binding.ticketsIvEventImageBarcode }
    private val mViewPager by lazy { binding.ticketsTicketAccessViewPager }
    private val mBarcodePageNavigation by lazy { binding.ticketsPageNavigationView }
    private val mTmxTabNavigationView by lazy { binding.ticketsTabNavigationView }

    /**
     * Built on first use in onCreate; throws IllegalArgumentException if the launching intent
     * carries no extras, and a missing cache name falls back to an empty string passed to
     * retrieveTicketList.
     */
    private val mPresenter by lazy {
        val bundleExtra = intent.extras
        requireNotNull(bundleExtra) { "Required value was null." }

        val ticketPosition = bundleExtra.getInt("ticket_position")
        val filterForSuperbowlOnly = bundleExtra.getBoolean("filter_for_superbowl_only")
        val ticketListCacheName = bundleExtra.getString("event_tickets", "")
        val eventTickets = PresenceSdkFileUtils.retrieveTicketList(this, ticketListCacheName)
        TmxTicketAccessPresenter(
            TmxTicketAccessModel(
                TmxObjectDataStorage(this),
                resources.getStringArray(R.array.tickets_ticket_access_tab_titles),
                eventTickets,
                ticketPosition,
                filterForSuperbowlOnly
            )
        )
    }

    /**
     * Created eagerly with the activity, and the same instance is handed to the screenshot
     * observer.
     */
    private val readExternalPermissioner = ReadExternalPermissioner(this)
    private val screenshotObserver by lazy { ScreenshotObserver(this, readExternalPermissioner) }

    private val contextMenuListener by lazy {
        TicketsSDKSingleton.contextMenuListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        val lp = window.attributes
        // Overrides brightness to full for this activity's window only.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
        window.attributes = lp

        // Disable swiping between the pager's pages
        mViewPager.setCanScroll(false)

        // Insets are handled once, before the toolbar is installed as the action bar.
        applyWindowInsetsToViews()

        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // The view is attached before start so any display callbacks made during start have a
        // target.
        mPresenter.setView(this)
        mPresenter.start(this)
        mPresenter.checkSecureTicketAndVoucher()
        readExternalPermissioner.launchReadPermission()
    }

    private fun applyWindowInsetsToViews() {
        // Lets the root draw behind the status and navigation bars; the insets listener below then
        // pushes content back out of them.
        mClRoot.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        ViewCompat.setOnApplyWindowInsetsListener(mClRoot) { _, insets ->
            val newToolbarParams = (mToolbar.layoutParams as ViewGroup.MarginLayoutParams)
            // Margins are added to their current values, so the listener removes itself after the
            // first pass; repeated dispatches would otherwise keep pushing the toolbar further in.
            newToolbarParams.topMargin += insets.systemWindowInsetTop
            newToolbarParams.leftMargin += insets.systemWindowInsetLeft
            newToolbarParams.rightMargin += insets.systemWindowInsetRight
            mToolbar.layoutParams = newToolbarParams

            // Top padding stays 0 because the toolbar margin already covers the top inset; the
            // sides and bottom reuse the page navigation view's padding plus the insets.
            mClRoot.setPadding(
                mBarcodePageNavigation.paddingLeft + insets.systemWindowInsetLeft,
                0,
                mBarcodePageNavigation.paddingRight + insets.systemWindowInsetRight,
                mBarcodePageNavigation.paddingBottom + insets.systemWindowInsetBottom
            )

            ViewCompat.setOnApplyWindowInsetsListener(mClRoot, null)
            // Consuming the insets stops child views from applying them a second time.
            insets.consumeSystemWindowInsets()
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered per resume and removed in onPause, so update broadcasts sent while the screen
        // is paused are not received.
        val updateTicketsFilter = IntentFilter()
        updateTicketsFilter.addAction(ACTION_UPDATE_TICKETS)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(ticketsUpdateReceiver, updateTicketsFilter)
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ticketsUpdateReceiver)
    }

    private val ticketsUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only the update-tickets action is acted on; any other action is ignored.
            if (intent.action == ACTION_UPDATE_TICKETS) {
                updateTicketsFromCache(intent)
            }
        }
    }

    /**
     * Defaults to the activity's own intent; a missing nested bundle, a null or empty file name,
     * or an empty cached list all leave the current tickets unchanged.
     */
    private fun updateTicketsFromCache(updateIntent: Intent = intent) {
        updateIntent.getBundleExtra(BUNDLE_EXTRAS)?.let {
            val ticketListCacheName = it.getString("event_tickets")
            if (!ticketListCacheName.isNullOrEmpty()) {
                val updatedTickets =
                    PresenceSdkFileUtils.retrieveTicketList(applicationContext, ticketListCacheName)
                if (updatedTickets.isNotEmpty()) {
                    mPresenter.swapTickets(updatedTickets)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        screenshotObserver.startListeningForScreenshots()
    }

    override fun onStop() {
        super.onStop()
        screenshotObserver.stopListeningForScreenshots()
    }

    override fun onBackPressed() {
        // Back is routed through the presenter; within this class the activity finishes only in
        // handleBackPressed.
        handleBackNavigation()
    }

    override fun onTabChanged(tab: TabLayout.Tab) {
        selectTab(tab)
    }

    override fun setTicketsBrandingColor() {
        (mBarcodePageNavigation.getPageNavigationView() as ViewGroup).setTicketsBrandingColor()
        mToolbar.setTicketsBrandingColor()
    }

    override fun displayTicketsWithAddedValue(
        tabTitles: Array<String>,
        availableTickets: List<EventTicket>,
        ticketPosition: Int
    ) {
        // Two-tab layout: the adapter gets the tab titles and the tab bar is built from the same
        // array, so tab index equals pager index.
        mViewPager.adapter =
            TicketPager(supportFragmentManager, tabTitles, availableTickets, ticketPosition)
        mTmxTabNavigationView.createTabs(tabTitles)
        mTmxTabNavigationView.setTabNavigationListener(this)
    }

    override fun displayAlertMessage(alertMessageResponseObject: TmxAlertMessageResponseObject) {
        DialogUtils.showAlertDialog(this, alertMessageResponseObject)
    }

    override fun displayTickets(availableTickets: List<EventTicket>?, ticketPosition: Int) {
        // Single-page layout: null titles give the adapter a count of 1, the tab bar is hidden,
        // and branding colors are requested only on this path.
        mViewPager.adapter = TicketPager(supportFragmentManager, null, availableTickets, ticketPosition)
        mTmxTabNavigationView.visibility = View.GONE
        mPresenter.setTicketsBrandingColor(applicationContext)
    }

    override fun onBackgroundChanged(imageUrl: String, vipColor: Int, currentItem: Int) {
        // The position is updated first so the presenter handles the background change against the
        // current ticket.
        mPresenter.updateTicketPosition(currentItem)
        mPresenter.onBackgroundChanged(imageUrl, vipColor)
    }

    override fun handleBackPressed(currentPosition: Int) {
        val resultIntent = Intent().apply {
            // The caller receives the index of the barcode page being viewed under the
            // "ticket_infos" key.
            putExtra("ticket_infos", currentPosition)
        }
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun displayBackgroundImage(imageUrl: String) {
        val displayMetrics = DisplayMetrics()
        // Example: a 1080 by 1920 display gives a 864 by 1536 target, center-cropped; a failed
        // load shows the placeholder drawable.
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        Picasso.get()
            .load(imageUrl)
            .resize(
                (width * TARGET_BACKGROUND_IMAGE_SIZE).toInt(),
                (height * TARGET_BACKGROUND_IMAGE_SIZE).toInt()
            )
            .centerCrop()
            .error(R.drawable.tickets_placeholder_event_image)
            .into(mIvEventImage)
    }

    override fun displayVipColor(vipColor: Int) {
        // The bitmap is cleared so the plain VIP color background shows instead of a previous
        // image.
        mIvEventImage.setImageBitmap(null)
        mIvEventImage.setBackgroundColor(vipColor)
    }

    override fun displayEventTitle(eventName: String?, eventDate: String, eventVenue: String?) {
        mToolbarEvent.text = eventName
        // TextUtils.isEmpty treats null as empty: date and venue give the combined string, one of
        // them alone is shown as is, and neither hides the details line.
        if (!TextUtils.isEmpty(eventDate) && !TextUtils.isEmpty(eventVenue)) {
            mToolbarEventDetails.isVisible = true
            mToolbarEventDetails.text = getString(
                R.string.tickets_event_date_venue, eventDate, eventVenue
            )
        } else if (!TextUtils.isEmpty(eventVenue)) {
            mToolbarEventDetails.isVisible = true
            mToolbarEventDetails.text = eventVenue
        } else if (!TextUtils.isEmpty(eventDate)) {
            mToolbarEventDetails.isVisible = true
            mToolbarEventDetails.text = eventDate
        } else {
            mToolbarEventDetails.isVisible = false
        }
    }

    override fun displayPageNavigation(display: Boolean) {
        // Toggles the page navigation strip as the presenter decides.
        mBarcodePageNavigation.isVisible = display
    }

    override fun refreshTickets(eventTickets: List<EventTicket>) {
        val intent = Intent(ACTION_UPDATE_AVAILABLE_TICKETS)
        val bundle = Bundle()
        // Writes to the same file name that TicketPager uses for the barcode page, so the newest
        // list replaces the one that page was created with.
        PresenceSdkFileUtils.storeTicketList(
            applicationContext,
            eventTickets,
            "presence_sdk_tickets_for_barcode_view.ser"
        )
        bundle.putString("event_tickets", "presence_sdk_tickets_for_barcode_view.ser")
        intent.putExtra(BUNDLE_EXTRAS, bundle)
        // Receivers get only the file name in the nested BUNDLE_EXTRAS bundle and must read the
        // list from that file themselves.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun sendAnalytics(eventTicket: EventTicket?) {
        val intent = Intent()
        val bundle = Bundle()

        // The event id field depends on the ticket source; for other sources or a null ticket the
        // bundle stays empty and the event is still sent without an id.
        val eventId: String? = when (eventTicket?.source) {
            EventSource.ARCHTICS, EventSource.MICROFLEX -> eventTicket?.mEventId
            EventSource.HOST -> eventTicket?.mDiscoEventId
            else -> null
        }
        eventId?.let {
            bundle.putString(UserAnalyticsActions.ActionData.EVENT_ID.actionDataName, it)
            intent.putExtras(bundle)
        }
        UserAnalyticsDelegate.getHandler()
            .sendAnalyticsEvent(
                UserAnalyticsDelegate.AnalyticsData(
                    UserAnalyticsActions.Action.ACTION_MYTICKETBARCODESCREENSHOWED.actionName,
                    bundle
                )
            )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.tickets_menu_experience, menu)
        // Help visibility is decided each time the menu is created.
        setHelpVisibility(menu)
        return super.onCreateOptionsMenu(menu)
    }

    private fun setHelpVisibility(menu: Menu) {
        val helpMenuItem = menu.findItem(R.id.action_help)
        // The help item is shown only when both checks pass; otherwise it is hidden and gets no
        // click handler.
        if (CommonUtils.checkIfTmApp(this) && TicketsSDKSingleton.canShowHelp) {
            helpMenuItem.isVisible = true
            helpMenuItem.setOnMenuItemClickListener {
                // The presenter is told only when a context menu listener exists; returning false
                // leaves the click unconsumed.
                if (contextMenuListener != null) {
                    mPresenter.onHelpPressed()
                }
                false
            }
        } else {
            helpMenuItem.isVisible = false
        }
    }

    override fun openHelp(eventTicket: EventTicket?) {
        val eventId = eventTicket?.mEventId
        // Help opens only when the ticket has an event id and get() on the listener returns an
        // object, while the analytics event is sent in every case.
        if (eventId != null) {
            contextMenuListener?.get()?.openHelp(this, eventId)
        }
        UserAnalyticsDelegate.getHandler().sendAnalyticsEvent(
            UserAnalyticsDelegate.AnalyticsData(
                UserAnalyticsActions.Action.ACTION_MY_TICKETS_HELP.actionName
            )
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves exactly like the back key.
        if (item.itemId == android.R.id.home) {
            handleBackNavigation()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun handleBackNavigation() {
        // Nothing happens until a TicketPager is installed; the index is always read from fragment
        // 0, the barcode page, even when the voucher tab is selected.
        val pagerAdapter = mViewPager.adapter
        if (pagerAdapter is TicketPager) {
            val fragment: PagerFragment = pagerAdapter.getRegisteredFragment(0)
            val position = getCurrentPagerIndex(fragment)
            mPresenter.onBackPressed(position)
        }
    }

    /**
     * Pages that are not barcode pager views report index 0.
     */
    private fun getCurrentPagerIndex(pagerFragment: PagerFragment): Int =
        if (pagerFragment is TmxTicketBarcodePagerContract.View) {
            pagerFragment.currentPagerIndexPosition
        } else {
            0
        }

    private fun selectTab(tab: TabLayout.Tab) {
        // Switching tabs moves the outer pager and rebinds the page navigation strip to the new
        // tab's inner pager.
        mViewPager.currentItem = tab.position
        setupPageNavigation(tab.position)
    }

    private fun setupPageNavigation(position: Int) {
        val pagerAdapter = mViewPager.adapter
        // Returns early when the fragment for this tab has not been instantiated yet.
        val registeredFragment: PagerFragment? = if (pagerAdapter is TicketPager) {
            pagerAdapter.getRegisteredFragment(position)
        } else null

        if (registeredFragment != null) {
            val currentItem =
                if (position == 0) registeredFragment.viewPager.currentItem else 0
            mBarcodePageNavigation.setViewPager(
                viewPager = registeredFragment.viewPager,
                currentItem = currentItem,
                pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
                    override fun onPageSelected(position: Int) {
                        // Each inner page change updates the presenter's position first, then
                        // notifies it and rechecks the secure ticket and voucher state.
                        mPresenter.updateTicketPosition(position)
                        mPresenter.onPageChanged()
                        mPresenter.checkSecureTicketAndVoucher()
                    }
                }
            )
        }
    }

    override fun updateEventTitle(eventName: String?) {
        mToolbarEvent.text = eventName
    }

    override fun displayVoucherTab(hasSafetixAndVoucher: Boolean) {
        mTmxTabNavigationView.isVisible = hasSafetixAndVoucher
    }

    /**
     * The page count is the number of titles, or 1 without titles; position 0 is the barcode page
     * and any other position is the voucher page, each given the full ticket list through a file.
     */
    private inner class TicketPager(
        fm: FragmentManager,
        val tabTitles: Array<String>?,
        val availableTickets: List<EventTicket>?,
        val ticketPosition: Int
    ) : FragmentStatePagerAdapter(fm) {

        /**
         * Holds the fragments currently alive by position: added in instantiateItem and removed in
         * destroyItem.
         */
        private val registeredFragments = SparseArray<PagerFragment>()

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    // The list is rewritten to the file each time the page is recreated, and the
                    // fragment receives only the file name.
                    PresenceSdkFileUtils.storeTicketList(
                        applicationContext,
                        availableTickets,
                        "presence_sdk_tickets_for_barcode_view.ser"
                    )
                    TmxTicketBarcodePagerView.newInstance(
                        "presence_sdk_tickets_for_barcode_view.ser",
                        ticketPosition
                    )
                }
                else -> {
                    PresenceSdkFileUtils.storeTicketList(
                        applicationContext,
                        availableTickets,
                        "presence_sdk_vouchers_for_barcode_view.ser"
                    )
                    TmxVoucherPagerView.newInstance("presence_sdk_vouchers_for_barcode_view.ser")
                }
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The cast requires every page fragment to implement PagerFragment.
            return (super.instantiateItem(container, position) as PagerFragment).also {
                registeredFragments.put(position, it)
                if (position == 0) {
                    // FragmentStatePagerAdapter commits fragments only in finishUpdate, so setup
                    // is posted with a delay to let the barcode fragment build its inner pager
                    // first.
                    container.postDelayed({ setupPageNavigation(position) },
                        SETUP_PAGE_NAVIGATION_DELAY_MILLIS)
                }
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            registeredFragments.remove(position)
            super.destroyItem(container, position, obj)
        }

        /**
         * Reads the SparseArray entry for this position.
         */
        fun getRegisteredFragment(position: Int): PagerFragment = registeredFragments[position]

        override fun getPageTitle(position: Int): CharSequence =
            tabTitles?.getOrNull(position) ?: resources.getString(R.string.ticket_access_pager_view_default_page_title)

        override fun getCount(): Int = tabTitles?.size ?: 1
    }

    /**
     * Each page exposes its inner ViewPager so the shared page navigation strip can attach to it.
     */
    interface PagerFragment {
        val viewPager: ViewPager
    }

    companion object {
        /**
         * Key of the nested bundle that carries the cache file name in update intents.
         */
        const val BUNDLE_EXTRAS = "extras"
        const val ACTION_UPDATE_TICKETS =
            "com.dranotix.presence.action.UPDATE_TICKETS"
        const val ACTION_UPDATE_AVAILABLE_TICKETS =
            "com.dranotix.presence.action.UPDATE_AVAILABLE_TICKETS"
        /**
         * Scale applied to display width and height before loading the background image.
         */
        private const val TARGET_BACKGROUND_IMAGE_SIZE = 0.8
        /**
         * Delay before binding page navigation to a newly created barcode page.
         */
        private const val SETUP_PAGE_NAVIGATION_DELAY_MILLIS: Long = 300
    }
}
