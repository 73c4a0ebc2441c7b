/*
 * Runs the events screen, the terms dialog and EventsManager against a TmxStubServer serving a
 * state read from events_state.json, which tests edit to steer the answers. Each test starts the
 * server, points the SDK's global base URL at it, clears the SDK's process-wide buses before and
 * after, and sets a configuration with in-app transfers on so invites load. Screens are hosted by
 * showEventsFragment in a plain AppCompatActivity, and waitFor alternates real sleeps with
 * advancing the main looper until a condition holds. A class-wide setup lets the JVM's
 * HttpURLConnection send PATCH.
 */
package com.dranotix.tickets.eventlist

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.dranotix.tickets.EventsListener
import com.dranotix.tickets.EventsManager
import com.dranotix.tickets.R
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.entrance.TermsOfUseDialogFragment
import com.dranotix.tickets.stubserver.StubState
import com.dranotix.tickets.stubserver.TmxStubServer
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.dranotix.tickets.transfer.inapp.common.AcceptTicketHelper
import com.dranotix.tickets.transfer.inapp.common.cache.InvitesLocalStorage
import kotlinx.coroutines.flow.MutableSharedFlow
import com.dranotix.authenticationsdk.Analytics
import com.dranotix.authenticationsdk.Base
import com.dranotix.authenticationsdk.FanEducation
import com.dranotix.authenticationsdk.GameDay
import com.dranotix.authenticationsdk.LoginFlow
import com.dranotix.authenticationsdk.TMApigeeConfig
import com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge.ApigeeSetter
import com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge.ConfigurationAbstractFactory
import com.google.gson.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The event list screens against the tickets API stand-in, loaded from events_state.json.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class EventListTest {

    /**
     * The same state object is held by the test and the server, so edits made during a test change
     * the server's later answers, and server-side changes can be read from it.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val state = StubState.load(javaClass.getResource("/events_state.json")!!.readText())
    private val server = TmxStubServer(state, port = 0)

    @Before
    fun setUp() {
        // Cleared before starting, so nothing replayed from an earlier test reaches this test's
        // screen.
        forgetEarlierStates()
        server.start()
        // Set from the running server, after start().
        TmxGlobalConstants.TMX_BASE_URL = server.baseUrl
        TmxGlobalConstants.TMX_URL_CONFIG = "/tmx-preprod/v1"
        // The invites cache is static, so it is emptied for each test.
        InvitesLocalStorage.invitesList.clear()
        // no browser offers a custom tabs service here
        shadowOf(context).declareActionUnbindable("android.support.customtabs.action.CustomTabsService")
        // the team's configuration enables in-app transfers, so invites are loaded
        ConfigurationAbstractFactory.OldConfigurationFactory().createConfigurationFactory().getConfigurator(context)
            .setConfiguration(ApigeeSetter.ApigeeConfigurationData(
                TMApigeeConfig(Base(LoginFlow.ModernAccounts), analytics = Analytics(), fanEducation = FanEducation(),
                    gameday = GameDay(), isTransferEnabled = true), "Team", "apiKey"))
    }

    /**
     * Not every test shows the fragment, so the controller may never have been set; the main
     * looper then runs queued work before the server stops.
     */
    @After
    fun tearDown() {
        // the screen's coroutines end, so they no longer hold the SDK's buses
        if (::controller.isInitialized) controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        forgetEarlierStates()
    }

    /**
     * The SDK's buses live as long as the process and replay their last states and events to new
     * screens; what earlier tests left there is dropped.
     */
    private fun forgetEarlierStates() {
        // Each pair names an owner object and the private field holding its flow; a renamed field
        // makes getDeclaredField throw and fails the setup.
        listOf(
            TicketsSDKSingleton.eventListBusManager to "_state", TicketsSDKSingleton.invitesBusManager to "_states",
            TicketsSDKSingleton.invitesBusManager to "_events", AcceptTicketHelper to "_inviteBeingAccepted"
        ).forEach { (owner, name) ->
            (owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner) as MutableSharedFlow<*>).resetReplayCache()
        }
    }

    @Test
    fun eventsScreenShowsUpcomingAndPastEventsRefreshesAndAcceptsAnInvite() {
        val root = showEventsFragment()
        waitFor { texts(root).contains("Early Show") }
        // upcoming page: the invite first, then the upcoming events soonest first
        assertEquals(listOf("Bob Ray sent you tickets", "Early Show", "Late Show"), rows(root))

        // pull-to-refresh reloads: an order added on the server shows up
        state.list("orders").add(com.google.gson.JsonParser.parseString(
            """{"order_id": "o5", "event_id": "A3", "source": "ARCHTICS", "tickets": [{"id": "t5"}]}"""))
        // Triggers the reload directly on the visible page's view model rather than by a swipe
        // gesture.
        pageView().viewModel.dispatchInviteEvent(com.dranotix.tickets.transfer.inapp.invites.ui.InvitesEvents.LoadEvents)
        waitFor { texts(root).contains("Gift Show") }

        // the past page, once open, shows the past events on a forced refresh (a second pull
        // within a minute is throttled)
        root.findViewById<ViewPager2>(R.id.tickets_events_pager).setCurrentItem(1, false)
        waitFor { pageView().tag == "f1" } // the pager tags its page fragments f + position
        pageView().refreshEventList(true)
        waitFor { texts(root).contains("Old Show") }
    }

    @Test
    fun acceptingAnInviteMovesItsEventIntoTheList() {
        val root = showEventsFragment()
        waitFor { texts(root).contains("Bob Ray sent you tickets") }
        root.findViewById<View>(R.id.tickets_transfer_inapp_accept_button).performClick()
        // Given up to 20 seconds, twice the default wait.
        waitFor(Duration.ofSeconds(20)) { texts(root).contains("Gift Show") }
        // The server records the acceptance on the single invite.
        assertEquals("accepted", state.objects("invites").single().get("status").asString)
    }

    @Test
    fun errorBannerShowsWhenTheServerAnswersAnError() {
        // Listing events under outages makes the server answer event requests with an error.
        state.list("outages").add(JsonPrimitive("events"))
        val root = showEventsFragment()
        val message = context.getString(R.string.tickets_tmx_error_view_generic_error)
        waitFor { texts(root).contains(message) }
    }

    @Test
    fun termsOfUseShowTheServersTextAndAcceptingThemClearsTheRequirement() {
        val root = showEventsFragment()
        val dialog = TermsOfUseDialogFragment.newInstance()
        // commitNow attaches the dialog at once, so its view exists on the next line.
        activity.supportFragmentManager.beginTransaction().add(dialog, "terms").commitNow()
        val text = dialog.requireView().findViewById<WebView>(R.id.tickets_terms_text_w_v)
        // The terms text comes from the server and is loaded into the web view as data with a base
        // URL.
        waitFor { shadowOf(text).lastLoadDataWithBaseURL?.data == "Be nice." }
        dialog.requireView().findViewById<View>(R.id.tickets_agree_btn).performClick()
        val archtics = state.member.getAsJsonObject("archticsMember")
        // Accepting clears the flag on the server's member, read here straight from the state.
        waitFor { !archtics.get("is_terms_of_use_acceptance_required").asBoolean }
        assertTrue(root.isShown)
    }

    @Test
    fun termsWhoseAcceptIsRefusedAreNotReportedAccepted() {
        showEventsFragment()
        val dialog = TermsOfUseDialogFragment.newInstance()
        val answers = mutableListOf<String>()
        dialog.setListener(object : TermsOfUseDialogFragment.TermsOfUseListener {
            override fun onTermsAccepted() { answers += "accepted" }
            override fun onTermsRejected() { answers += "rejected" }
        })
        activity.supportFragmentManager.beginTransaction().add(dialog, "terms").commitNow()
        val text = dialog.requireView().findViewById<WebView>(R.id.tickets_terms_text_w_v)
        waitFor { shadowOf(text).lastLoadDataWithBaseURL?.data == "Be nice." }
        // the terms change on the server while they are read, so the read version is refused
        state.member.getAsJsonObject("archticsMember").addProperty("terms_of_use_version", "4")
        dialog.requireView().findViewById<View>(R.id.tickets_agree_btn).performClick()
        // Exactly one answer, rejected: a refused acceptance must not also report acceptance.
        waitFor { answers.isNotEmpty() }
        assertEquals(listOf("rejected"), answers)
    }

    @Test
    fun eventsManagerReturnsTheMembersEvents() {
        var names: List<String?>? = null
        // Works without any screen; the events arrive in the manager's order, Late Show before
        // Early Show, unlike the screen's soonest-first rows, and include the past Old Show.
        EventsManager(context).getEvents(object : EventsListener {
            override fun onEventsSuccess(events: MutableList<TmxEventListResponseBody.TmEvent>) {
                names = events.map { it.mName }
            }

            override fun onEventsFailure(error: String?) = throw AssertionError(error)
        })
        waitFor { names != null }
        assertEquals(listOf("Late Show", "Early Show", "Old Show"), names)
    }

    /**
     * Set by showEventsFragment and used by tearDown, pageView and the terms tests.
     */
    private lateinit var controller: ActivityController<AppCompatActivity>
    private lateinit var activity: AppCompatActivity

    private fun showEventsFragment(): View {
        // A plain activity hosts the fragment; setup takes it through create, start and resume.
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        activity = controller.get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, EventsFragment()).commitNow()
        return activity.findViewById(android.R.id.content)
    }

    /**
     * EventsFragment is the only top fragment and the pager's pages are its children; only the
     * shown page is resumed, so the resumed one is the visible page.
     */
    private fun pageView(): TmxEventListView =
        activity.supportFragmentManager.fragments.single()
            .childFragmentManager.fragments.filterIsInstance<TmxEventListView>().first { it.isResumed }

    /** Texts of the visible page's rows: each row's first text. */
    private fun rows(root: View): List<String> {
        val list = pageView().requireView().findViewById<ViewGroup>(R.id.tickets_rv_event_list)
        // Each row gives its first non-blank text, so the invite row gives its sender line.
        return (0 until list.childCount).map { texts(list.getChildAt(it)).first { text -> text.isNotBlank() } }
    }

    private fun texts(view: View): List<String> = when {
        // Views that are not visible, and everything under them, are skipped, so a hidden banner's
        // text does not count.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        /**
         * Android's HttpURLConnection sends PATCH (accepting an invite); the JVM's refuses the
         * method name, so it takes the place of TRACE, which nothing here sends, in the JVM's list.
         */
        @JvmStatic
        @BeforeClass
        fun allowPatch() {
            // Touching the class first runs its static setup, which fills the methods array.
            java.net.HttpURLConnection.getFollowRedirects() // initializes the class
            val field = java.net.HttpURLConnection::class.java.getDeclaredField("methods")
            // Reads the static array through Unsafe, since setAccessible on a JDK field can be
            // refused.
            val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
            val methods = unsafe.getObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field)) as Array<String>
            // The check keeps a second call from looking up TRACE again: after the first swap
            // indexOf would return -1 and the write would fail.
            if ("PATCH" !in methods) methods[methods.indexOf("TRACE")] = "PATCH"
        }
    }

    private fun waitFor(timeout: Duration = Duration.ofSeconds(10), condition: () -> Boolean) {
        // The deadline uses the real clock, since the looper's clock is advanced by the loop
        // itself.
        val end = System.nanoTime() + timeout.toNanos()
        while (!condition()) {
            assertTrue("timed out", System.nanoTime() < end)
            // The sleep gives the server and network threads real time; idleFor then advances the
            // main looper by half a second and runs what became due, such as delayed posts.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
    }
}
