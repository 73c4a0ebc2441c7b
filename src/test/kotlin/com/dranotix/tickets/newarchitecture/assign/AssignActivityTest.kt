/*
 * Runs the assign flow end to end under Robolectric against the fixture's server. The sender
 * assigns two seats from the sender activity. Then, signed in as the recipient, the pending
 * banner's view model finds them, and its navigation target opens AssignActivity. Accepting there
 * finishes the activity and opens the tickets screen through the bridge, and a second accept
 * reports an error. AssignInjector is set up by hand in the order each screen or view model is
 * built, and both halves share one state, so what the sender's requests write is what the
 * recipient loads.
 */
package com.dranotix.tickets.newarchitecture.assign

import android.content.Intent
import androidx.activity.ComponentActivity
import com.dranotix.tickets.R
import com.dranotix.tickets.newarchitecture.assign.app.AssignActivity
import com.dranotix.tickets.newarchitecture.assign.app.AssignSenderActivity
import com.dranotix.tickets.newarchitecture.assign.common.psdkbridge.CurrentUser
import com.dranotix.tickets.newarchitecture.assign.core.di.AssignInjector
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.banner.presentation.PendingAssignsBannerEvents
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.banner.presentation.PendingAssignsBannerState.Navigation
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.presentation.AssignDetailsEvents
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssignActivityTest {

    private val fixture = AssignFixture()

    @After
    fun tearDown() = fixture.server.stop()

    @Test
    fun senderAssignsFromThePagerAndTheRecipientAcceptsFromTheBanner() = with(fixture) {
        // Ann assigns t1 and t2 to Bo from the ticket pager, which hands the event's host id (e1).
        AssignInjector.initPSDKBridge(bridge)
        AssignInjector.initTicketsPreview()
        // newAssign builds the intent from pagerEvent, which carries the host id e1 and three
        // available seats.
        val sender = Robolectric.buildActivity(AssignSenderActivity::class.java, AssignSenderActivity.newAssign(context, pagerEvent())).setup()
        click(context.getString(R.string.tickets_assign_step1_no))
        click(context.getString(R.string.tickets_assign_step3_assign_this_ticket))
        click(context.getString(R.string.tickets_assign_enter_manually))
        // These fill the three fields in screen order. The local number comes back in E.164 form
        // with +1, as the next wait shows.
        type("Bo", "Ray", "201 555 0123")
        click(context.getString(R.string.tickets_assign_send))
        waitUntil("contact selected") { hasText("+12015550123") }
        // Toggles 0 and 1 select the first two seats, t1 and t2.
        toggle(0)
        toggle(1)
        click(context.getString(R.string.tickets_assign_confirm))
        waitUntil("assign created") { ticket("t2").has("assign") }
        sender.pause().stop().destroy() // its screen lists the same seats

        // signIn replaces both the bridge's user and the member in the state. The Retrofit
        // interceptor reads the user on each request, so every later call carries the recipient's
        // token header.
        signIn(CurrentUser("Bo", "Ray", "+12015550123", null))
        // The bridge is handed over again after the sign-in, before any recipient-side view model
        // is built.
        AssignInjector.initPSDKBridge(bridge)
        // This plain activity only hosts the banner and list initialisers that need an activity.
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        AssignInjector.initPendingAssignsCommon(bridge)
        AssignInjector.initPendingAssignsBanner(host)
        val banner = AssignInjector.pendingAssignsBannerViewModel
        banner.onEvent(PendingAssignsBannerEvents.GetPendingAssigns)
        // Two tickets went to the recipient, so the banner counts two pending items.
        waitUntil("banner count") { banner.viewState.value.itemsCount == 2 }

        banner.onEvent(PendingAssignsBannerEvents.ViewClicked)
        waitUntil("navigation to the assign") { banner.viewState.value.navigation is Navigation.ToPendingAssignDetails }
        val target = banner.viewState.value.navigation as Navigation.ToPendingAssignDetails
        // The navigation target uses the catalogue id a1, not the host id e1 that the sender side
        // used.
        assertEquals("a1", target.eventId)

        AssignInjector.initPendingAssignsList(host)
        // The extras are copied field by field from the banner's navigation target.
        val activity = Robolectric.buildActivity(
            AssignActivity::class.java,
            Intent(context, AssignActivity::class.java)
                .putExtra("eventId", target.eventId).putExtra("assignId", target.assignId).putExtra("source", target.source)
        ).setup().get()
        waitUntil("assign details") { hasText("Concert") && hasText("Sec 101, Row A, Seat 1") }

        click(context.getString(R.string.tickets_assign_details_accept))
        // Accepting makes the activity call openTicketsScreenByEvent, which the bridge records.
        waitUntil("accepted") { bridge.openedEvents == listOf("a1") }
        assertTrue(activity.isFinishing)
        assertEquals("ACCEPTED", ticket("t1").getAsJsonObject("assign").get("status").asString)
        assertEquals("ACCEPTED", state.objects("assigns").single().get("status").asString)
        // Asks the banner again after the accept, and this time no pending assign remains.
        banner.onEvent(PendingAssignsBannerEvents.GetPendingAssigns)
        waitUntil("no assign pending") { banner.viewState.value.itemsCount == 0 }

        // Accepting again: the service refuses it, and the details show the error sheet.
        val details = AssignInjector.assignDetailsViewModel
        // Sent straight to the details view model with the same ids, which are already accepted.
        details.onEvent(AssignDetailsEvents.AcceptAssign(false, "a1", target.assignId))
        waitUntil("accept error") { details.viewState.value.accept?.error != null }
    }
}
