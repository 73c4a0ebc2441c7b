/*
 * Builds each ticket module on a bare AppCompatActivity and checks the module's button labels and
 * what a click starts. A click may start a web page with a Base64 deep link, the maps app, or the
 * more-actions page and its JavaScript bridge. Launches that go through an activity-result
 * launcher are captured by Launched; other starts are read from the activity's shadow. The
 * more-actions state lives in the shared MoreTicketActionsFlow, and the module delegate and
 * network switch are global. For that reason, reset undoes all of them after every test.
 */
package com.dranotix.tickets.event_tickets

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.webkit.CookieManager
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.dranotix.tickets.R
import com.dranotix.tickets.TicketsModuleDelegate
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.TransferSellOrderButtonsModule
import com.dranotix.tickets.TransferSellOrderButtonsModule.ButtonsState
import com.dranotix.tickets.event_tickets.modules.model.EventDetails
import com.dranotix.tickets.event_tickets.modules.next_home_game.NextHomeGameModule
import com.dranotix.tickets.event_tickets.modules.next_home_game.model.EventSearchResults
import com.dranotix.tickets.event_tickets.modules.repository.DiscoveryEventRepository
import com.dranotix.tickets.event_tickets.modules.upcoming_venue.UpcomingVenueModule
import com.dranotix.tickets.eventanalytic.UserAnalyticsDelegate
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.eventlist.TmxEventListResponseBody
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.TokenManager
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.moreticketactions.MoreTicketActionsEvent
import com.dranotix.tickets.moreticketactions.MoreTicketActionsFlow
import com.dranotix.tickets.moreticketactions.MoreTicketActionsJSInterface
import com.dranotix.tickets.moreticketactions.MoreTicketActionsState.SeatSelectionState
import com.dranotix.tickets.moreticketactions.MoreTicketActionsState.WebViewState
import com.dranotix.tickets.moreticketactions.MoreTicketActionsWebView
import com.dranotix.tickets.network.TmxNetworkUtil
import com.dranotix.tickets.newarchitecture.assign.core.di.AssignInjector
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.dranotix.tickets.util.LocaleHelper
import com.dranotix.tickets.util.SimpleWebView
import com.dranotix.tickets.venuenext.VenueNextAction
import com.dranotix.tickets.venuenext.VenueNextModule
import com.dranotix.authenticationsdk.Gateway
import com.google.gson.Gson
import com.sportinginnovations.elreno.module.ticketmaster.R as HostR
import elreno.module.tm.HostStandIns
import elreno.module.tm.IgniteHostActivity
import com.squareup.picasso.PicassoProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The modules under an order: each card shows its header and buttons, and each button starts what
 * its code says (the page with its deep link, the maps app, the more-actions bridge).
 */
@RunWith(RobolectricTestRunner::class)
class TicketModulesTest {

    /** What the module's buttons hand to the tickets screen's activity-result launcher. */
    private class Launched : ActivityResultLauncher<Intent>() {
        /**
         * Every launched intent is kept in call order, and tests that expect one launch read it
         * with single().
         */
        val intents = mutableListOf<Intent>()
        override fun launch(input: Intent, options: ActivityOptionsCompat?) { intents += input }
        override fun unregister() {}
        override val contract = ActivityResultContracts.StartActivityForResult()
    }

    /**
     * setup runs create, start, resume and visible, so the activity is ready before any module is
     * built from it.
     */
    private val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val activity = screen.get()

    /** The tickets screen's part: the external module container with a fragment in it. */
    private fun fragment(): Fragment {
        // A generated id keeps the frame distinct from the container, so the fragment can be added
        // to the frame by its id.
        val frame = FrameLayout(activity).apply { id = View.generateViewId() }
        // setContentView replaces any earlier content, so each call leaves one container holding
        // one frame.
        activity.setContentView(LinearLayout(activity).apply { id = R.id.tickets_tickets_external_module_container; addView(frame) })
        val fragment = Fragment()
        // commitNow attaches the fragment before returning, so the module can use the fragment's
        // view hierarchy at once.
        activity.supportFragmentManager.beginTransaction().add(frame.id, fragment).commitNow()
        return fragment
    }

    /**
     * Runs every task posted to the main looper, so posted UI work and main-thread coroutines
     * finish before the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Decodes the text after deeplink= with Base64.NO_WRAP. A URL without that marker decodes the
     * whole string, because substringAfter returns its input when the delimiter is missing.
     */
    private fun deepLink(url: String) = String(Base64.decode(url.substringAfter("deeplink="), Base64.NO_WRAP))

    @After
    fun reset() {
        screen.destroy() // ends the screens' subscriptions to the shared more-actions state
        TicketsSDKSingleton.moduleDelegate = null
        TmxNetworkUtil.testDisableNetwork(false)
        // The tests read the shared flow's current state with first(), so this dispatch runs after
        // each test to change the state that the next test starts from.
        runBlocking { MoreTicketActionsFlow.dispatch(MoreTicketActionsEvent.OnNextClicked) }
    }

    @Test
    fun theHostsModulesShowUnderTheOrderInTheTicketPager() {
        // Set up before the pager builds its modules, which load their images through this
        // provider.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // What the host's delegate (IgniteHostActivity) builds for an order of its team.
        TicketsSDKSingleton.moduleDelegate = object : TicketsModuleDelegate {
            // The list order is the order in which the container shows the modules, and the button
            // assertion below checks it.
            override fun getCustomModulesLiveData(order: TicketsModuleDelegate.Order) = MutableLiveData<List<TicketsSDKModule>>(listOf(
                MoreTicketActionsModule(order.eventId), InvoiceModule(), DirectionsModule(activity, 32.75f, -97.08f).build(),
                SeatUpgradesModule(activity, NAMWebPageSettings(activity, EventSource.ARCHTICS), eventId = order.eventId)))
        }
        // Only the event id and source are given, which is all the pager needs from the selected
        // event to ask the delegate for modules.
        val event = Gson().fromJson("""{"event_id":"E8","event_source":"ARCHTICS"}""", TmxEventListResponseBody.TmEvent::class.java)
        val pager = TmxTicketsPagerView.newInstance(bundleOf("selected_event" to TmxEventListModel.EventInfo(event)))
        AssignInjector.initTicketsPreview() // the tickets list's part before it shows the pager

        // commitNow attaches the pager at once, and idle then runs the posted work that fills the
        // module container before it is read.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, pager).commitNow()
        idle()

        val container = activity.findViewById<LinearLayout>(R.id.tickets_tickets_external_module_container)
        // Every child of the container is cast to ModuleBase, so any other view placed there fails
        // the test.
        val buttons = (0 until container.childCount).map { (container.getChildAt(it) as ModuleBase).firstButton.text.toString() }
        assertEquals(listOf(R.string.tickets_more_tickets_actions, R.string.tickets_view_invoice, R.string.tickets_get_directions,
            R.string.tickets_seat_upgrades_button).map(activity::getString), buttons)
    }

    @Test
    fun invoiceOpensTheSsoInvoicePageWithItsDeepLink() {
        val launched = Launched()
        // The fragment from fragment() supplies the module container, and Launched records the
        // click's intent instead of starting it.
        val module = InvoiceModule().build(fragment(), launched, EventSource.ARCHTICS)
        assertEquals(activity.getString(R.string.tickets_view_invoice), module.firstButton.text)

        module.firstButton.performClick()

        val intent = launched.intents.single()
        assertEquals(SimpleWebView::class.java.name, intent.component!!.className)
        val url = intent.getStringExtra(SimpleWebView.PARAM_URL)!!
        // Only the part before the deep link is compared, so that the encoded part can be decoded
        // and checked on its own.
        assertEquals(TmxGlobalConstants.HOST_AM_TICKETMASTER + "/sso?deeplink=", url.substringBefore("deeplink=") + "deeplink=")
        // The memberId parameter is expected only when the stored member id is not blank, so the
        // check holds whether or not a member id is stored.
        val member = UserInfoManager.getInstance(activity).memberId.takeIf { it.isNotBlank() }?.let { "&memberId=$it" }.orEmpty()
        assertEquals("invoice?f_appview=true&f_appview_version=6&lang_code=${LocaleHelper.getLocaleForWeb(activity)}$member", deepLink(url))
    }

    @Test
    fun theSsoPageCarriesTheSignedInFansCookie() {
        // pointAt runs before the host activity is built, so the host's sign-in uses that fan
        // profile server.
        HostStandIns.pointAt(activity.application, HostStandIns.fanProfileServer())
        val host = Robolectric.buildActivity(IgniteHostActivity::class.java).setup()
        HostStandIns.signIn(host.get())
        // Signed in once the host shows the fan's events.
        Gateway.waitFor { host.get().supportFragmentManager.findFragmentById(HostR.id.presenceSDKView)?.isResumed == true }
        // The host is destroyed once the fan is signed in, and the archtics token read next is the
        // one the module puts in the cookie.
        host.destroy()
        val token = TokenManager.getInstance(activity).getAccessToken(TMLoginApi.BackendName.ARCHTICS)

        InvoiceModule().build(fragment(), Launched(), EventSource.ARCHTICS).firstButton.performClick()
        idle()

        // The cookie value is the archtics access token, set on the cookie domain constant; the
        // idle above lets the cookie write run after the click.
        assertEquals("amsotc=$token", CookieManager.getInstance().getCookie(TmxGlobalConstants.HOST_AM_DOMAIN_COOKIE))
    }

    @Test
    fun seatUpgradesOpenTheEventsSeatUpgradePage() {
        val module = SeatUpgradesModule(activity, NAMWebPageSettings(activity, EventSource.ARCHTICS), eventId = "E1").build()
        assertEquals(activity.getString(R.string.tickets_seat_upgrades_button), module.firstButton.text)
        // The seat upgrade image view is part of this module's own layout.
        assertTrue(module.findViewById<View>(R.id.iv_tickets_seat_upgrade) != null)

        module.firstButton.performClick()

        // With no launcher given, the module starts the page through the activity, so the intent
        // comes from the shadow's started activities.
        val url = shadowOf(activity).nextStartedActivity.getStringExtra(SimpleWebView.PARAM_URL)!!
        // This is checked against the prod endpoint getter, not the HOST_AM_TICKETMASTER constant
        // that the invoice test uses.
        assertTrue(url, url.startsWith(TmxGlobalConstants.getHostAmTicketmasterProdEndpoint() + "/sso?deeplink="))
        assertTrue(deepLink(url), deepLink(url).startsWith("my-events/E1?flow=seatupgrade&f_appview=true&f_appview_version=6&lang_code="))
    }

    @Test
    fun namDeepLinkCarriesThePostingOfAnEditedListing() {
        // A null source still builds the intent, and the posting id follows the flow name in the
        // decoded deep link.
        val intent = NAMWebPageSettings(activity, null).openWebWithCookie("E2", "P9", NAMWebPageSettings.NAMFlow.EDIT_LISTING)

        assertTrue(deepLink(intent.getStringExtra(SimpleWebView.PARAM_URL)!!).startsWith("my-events/E2?flow=editListing&postingId=P9&f_appview=true"))
    }

    @Test
    fun directionsOpenTheMapsAppAtTheVenue() {
        // Registering a resolver for this exact intent makes the package manager find the maps
        // app. The click's intent must then match it in both data and package.
        val geo = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?z=16&q=32.75,-97.08")).setPackage("com.google.android.apps.maps")
        shadowOf(activity.packageManager).addResolveInfoForIntent(geo, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.google.android.apps.maps"; name = "Maps" }
        })
        val module = DirectionsModule(activity, 32.75f, -97.08f).build()
        assertEquals(activity.getString(R.string.tickets_get_directions), module.firstButton.text)

        module.firstButton.performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(geo.data, started.data)
        assertEquals("com.google.android.apps.maps", started.`package`)
    }

    @Test
    fun directionsWithoutCoordinatesShowNoButton() {
        // A zero latitude hides the button just as null coordinates do, so (0, -97.08) counts as
        // missing.
        assertEquals(View.GONE, DirectionsModule(activity, 0f, -97.08f).build().firstButton.visibility)
        assertEquals(View.GONE, DirectionsModule(activity, null, null).build().firstButton.visibility)
    }

    @Test
    fun moreTicketActionsOpenTheirPageWhoseBridgeHandlesAnSms() {
        val launched = Launched()
        val module = MoreTicketActionsModule("E3")
        // The click launches nothing yet; it sets the shared web view state to Start. openWebView
        // below does the launch, which is why intents holds exactly one entry.
        module.build(fragment(), launched).firstButton.performClick()
        idle()
        assertEquals(WebViewState.Start, runBlocking { MoreTicketActionsFlow.moreTicketActionsState.first() }.webViewState)

        module.openWebView()
        val intent = launched.intents.single()
        val url = intent.getStringExtra(MoreTicketActionsWebView.PARAM_URL)!!
        assertTrue(deepLink(url), deepLink(url).startsWith("my-events/E3?flow=more-links&f_appview=true"))

        // The page is built from the launched intent and must load exactly the URL that the intent
        // carries.
        val page = Robolectric.buildActivity(MoreTicketActionsWebView::class.java, intent).setup().get()
        assertEquals(url, shadowOf(page.webView).lastLoadedUrl)
        // The bridge is registered on the web view under the name Android, as page scripts would
        // call it.
        val bridge = shadowOf(page.webView).getJavascriptInterface("Android") as MoreTicketActionsJSInterface
        // The phoneNumber and message fields become SmsData in the shared state, and the page
        // finishes after the call.
        bridge.appviewComposeSMS("""{"phoneNumber":"+15550100","message":"Your seats"}""")
        idle()

        val state = runBlocking { MoreTicketActionsFlow.moreTicketActionsState.first() }
        assertEquals(SeatSelectionState.SentTextViaSMS(MoreTicketActionsJSInterface.SmsData("+15550100", "Your seats")), state.seatSelectionState)
        assertTrue(page.isFinishing)
    }

    @Test
    fun moreTicketActionsBridgeHandsOnTheSeatsToTransfer() {
        val page = Robolectric.buildActivity(MoreTicketActionsWebView::class.java,
            Intent().putExtra(MoreTicketActionsWebView.PARAM_URL, "https://am.example/sso")).setup().get()
        val bridge = shadowOf(page.webView).getJavascriptInterface("Android") as MoreTicketActionsJSInterface

        // The seat_transfer_ids array becomes the TransferViaSMS list, in the same order.
        bridge.appviewLaunchSMSTransfer("""{"seat_transfer_ids":["T1","T2"]}""")
        idle()

        val state = runBlocking { MoreTicketActionsFlow.moreTicketActionsState.first() }
        assertEquals(SeatSelectionState.TransferViaSMS(listOf("T1", "T2")), state.seatSelectionState)
        assertTrue(page.isFinishing)
    }

    @Test
    fun aPageClosingWithoutADeepLinkCloses() {
        val page = Robolectric.buildActivity(MoreTicketActionsWebView::class.java,
            Intent().putExtra(MoreTicketActionsWebView.PARAM_URL, "https://am.example/sso")).setup().get()
        assertTrue(!page.isFinishing)

        (shadowOf(page.webView).getJavascriptInterface("Android") as MoreTicketActionsJSInterface).closeWithDeeplink(null)
        idle()

        assertTrue(page.isFinishing)
    }

    @Test
    fun offlineButtonsDoNothing() {
        // The switch is global; reset turns the network back on after each test.
        TmxNetworkUtil.testDisableNetwork(true)
        val module = SeatUpgradesModule(activity, NAMWebPageSettings(activity, EventSource.ARCHTICS), eventId = "E1").build()

        module.firstButton.performClick()

        // With the network off, the click starts no activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun scrollingToTheModulesTellsTheHostsAnalytics() {
        val events = mutableListOf<String>()
        // observeForever needs no lifecycle owner, so every action name posted during the test is
        // recorded, and a null event is recorded as an empty string.
        UserAnalyticsDelegate.getHandler().getLiveData().observeForever { events += it?.actionName.orEmpty() }
        val modules = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // Eight stacked modules give the scroll view content to scroll through.
            repeat(8) { addView(DirectionsModule(activity, 1f, 1f).build()) }
        }
        val scrollView = ScrollView(activity).apply { addView(modules) }
        activity.setContentView(scrollView)
        // The ModuleAnalytics object is invoked at once to attach its listeners. Events from that
        // first pass are cleared below, so only those caused by the scroll are compared.
        ModuleAnalytics(UserAnalyticsDelegate.getHandler(), ModuleVisibilityActionHandler(), activity.lifecycleScope, scrollView, modules)()
        idle()
        events.clear()

        scrollView.scrollTo(0, 10)
        // The system's draw pass tells the tree's scroll listeners; Robolectric draws no frames.
        ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }
            .invoke(scrollView.viewTreeObserver)
        idle()

        // A 10-pixel scroll gives the first-module event and one module-viewed event for index 1,
        // and the two spaces are part of the expected action name.
        assertEquals(listOf("FIRST MODULE VIEWED", "MODULE VIEWED:  1"), events)
    }

    @Test
    fun sdkModulesShowWithTheirInputs() {
        val venueNext = mutableListOf<VenueNextModule.VenueNextViewClick>()
        // The callback receives a click value made of the name given to the builder and the WALLET
        // action of the second button.
        val card = VenueNextModule.Builder("arena").build().createVenueNextView(activity) { venueNext += it }
        card.findViewById<View>(R.id.tickets_module_btn2).performClick()
        assertEquals(listOf(VenueNextModule.VenueNextViewClick("arena", VenueNextAction.WALLET)), venueNext)

        UpcomingVenueModule(activity).build().findViewById<View>(R.id.tickets_module_btn3).performClick()
        assertEquals("https://venue360.example/web/index.html",
            shadowOf(activity).nextStartedActivity.getStringExtra(SimpleWebView.PARAM_URL))

        // makeUrl puts the event id into the event query of the sell URL, and the two null
        // arguments add nothing to it.
        assertEquals("https://seatgeek.com/sell?event=E4", SeatGeekModule(activity, "E4", null, null).makeUrl())
    }

    @Test
    fun nextHomeGameShowsTheNextGameOfTheTeam() {
        // The search returns E5, the current event dated in the past, and a later E6 with one 16:9
        // image. The module is expected to show E6.
        val repository = object : DiscoveryEventRepository {
            override suspend fun searchEvents(params: Map<String, String>) = EventSearchResults(listOf(
                EventSearchResults.Event("E5", "Home vs. Away (today)", "2000-01-01T00:00:00Z", emptyList()),
                EventSearchResults.Event("E6", "Home vs. Visitors", "2999-01-01T00:00:00Z",
                    listOf(EventSearchResults.Event.Image("16_9", 100, "https://img.example/e6.jpg")))))

            override suspend fun getEventDetails(eventId: String) =
                EventDetails(listOf(EventDetails.Attractions("A1")), listOf(EventDetails.Venues("V1")))
        }
        val clicked = mutableListOf<String>()
        // The system creates the manifest's providers at start-up; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider::class.java)

        // build suspends while it queries the repository, so it runs with runBlocking on the test
        // thread.
        val module = runBlocking { NextHomeGameModule(activity, "E5", repository) { clicked += it }.build() }

        // The title is split onto a new line after "vs.", and the rest keeps its leading space.
        assertEquals("Home vs.\n Visitors", module.findViewById<TextView>(R.id.tickets_tv_at_your_fingertips).text.toString())
        module.firstButton.performClick()
        // The button reports the first attraction id from getEventDetails, not the event id.
        assertEquals(listOf("A1"), clicked)
    }

    @Test
    fun sendSellOrderButtonsFollowTheirStates() {
        // The SELL type with the HIDDEN state hides only the middle button, while the first and
        // third stay visible.
        val module = TransferSellOrderButtonsModule(activity, activity.supportFragmentManager, "E7", emptyList(),
            TicketsTransferSellOrderHandler("https://host.example", ".host.example", EventSource.HOST), Launched(),
            ButtonsState(ButtonsState.ButtonType.SELL, ButtonsState.VisibilityType.HIDDEN)).build()

        assertEquals(View.VISIBLE, module.findViewById<View>(R.id.tickets_module_btn1).visibility)
        assertEquals(View.GONE, module.findViewById<View>(R.id.tickets_module_btn2).visibility)
        assertEquals(View.VISIBLE, module.findViewById<View>(R.id.tickets_module_btn3).visibility)
    }
}
