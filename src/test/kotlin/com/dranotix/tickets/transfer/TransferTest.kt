/*
 * Drives the transfer, resale and invite-accept flows through the real dialogs and screens against
 * the stub tickets server. After each step it checks the server's stored state and what the cards
 * show once the tickets load again. Tickets opens EventTicketsView on the first listed event and
 * waits for its cards, while sendTo and send fill in and submit the transfer dialog. Listener
 * results reach the tests through the fixture's Host fragment and its calls list. passMfa plays
 * the verification page that the SDK opens before a guarded action and returns its result to the
 * screen that asked.
 */
package com.dranotix.tickets.transfer

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsService
import androidx.fragment.app.Fragment
import com.dranotix.tickets.R
import com.dranotix.tickets.event_tickets.EventTicketsView
import com.dranotix.tickets.event_tickets.TmxSingleTicketView
import com.dranotix.tickets.event_tickets.TmxTicketAccessPagerView
import com.dranotix.tickets.event_tickets.TmxTicketsPagerView
import com.dranotix.tickets.event_tickets.TransferSellOrdersWebView
import androidx.viewpager.widget.ViewPager
import androidx.lifecycle.ViewModelProvider
import com.dranotix.authenticationsdk.Gateway
import com.dranotix.authenticationsdk.internal.mfa.presentation.MFAActivity
import com.dranotix.authenticationsdk.internal.mfa.presentation.MFAViewModel
import com.dranotix.authenticationsdk.internal.mfa.presentation.MFAWebViewClient
import com.dranotix.authenticationsdk.internal.modernaccounts.presentation.ModernAccountsLoginScreen
import com.dranotix.tickets.ticketssdk.TicketsSDKClient
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.eventlist.TmxEventListResponseBody
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.resale.TmxCancelResaleView
import com.dranotix.tickets.resale.TmxSeriesSaleDialog
import com.dranotix.tickets.transfer.inapp.details.TransferInAppDetailsActivity
import com.dranotix.tickets.transfer.inapp.details.ui.model.EventDetailUIModel
import com.dranotix.tickets.util.PresenceSdkFileUtils
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The transfer and resale jobs from the dialogs the ticket pager opens (and from an invite),
 * against the tickets API stand-in; each checks what the next load of the tickets gets.
 */
@RunWith(RobolectricTestRunner::class)
class TransferTest {
    private val fx = TransferFixture()

    @After
    fun stop() = fx.server.stop()

    /**
     * Collects a fragment and every nested child fragment depth-first, so dialogs shown from a
     * child manager, such as the pager's, are found too.
     */
    private fun Fragment.all(): List<Fragment> = listOf(this) + childFragmentManager.fragments.flatMap { it.all() }

    /** Opens the transfer dialog on [ticketIds], selects all their seats and enters the recipient. */
    private fun sendTo(recipient: String, vararg ticketIds: String, lastName: String = "Ray"): TmxTransferDialogView {
        // Reading activity attaches the host fragment, which the dialog needs before it can be
        // shown on host's child manager.
        fx.activity
        // The dialog reads its tickets from a file named in its arguments, so the chosen tickets
        // are stored under send.ser first; each call overwrites that file.
        PresenceSdkFileUtils.storeTicketList(fx.context, ticketIds.map(fx::eventTicket), "send.ser")
        val dialog = TmxTransferDialogView.getInstance(Bundle().apply { putString("event_tickets", "send.ser") })
        dialog.show(fx.host.childFragmentManager, "transfer")
        // Idling lets the dialog create its view before send looks the view up.
        fx.idle()
        return send(dialog, recipient, *ticketIds, lastName = lastName)
    }

    /** In the open transfer [dialog]: ticks [ticketIds], enters the recipient Bob [lastName] at [recipient] and sends. */
    private fun send(dialog: TmxTransferDialogView, recipient: String, vararg ticketIds: String, lastName: String = "Ray"): TmxTransferDialogView {
        // requireView throws if the dialog has no view yet, which is why callers idle after
        // showing the dialog.
        val sheet = dialog.requireView()
        // what the seat list reports once the seats are ticked
        dialog.setSelectedTickets(ticketIds.map(fx::eventTicket), null)
        // The clicks follow the dialog's steps: move past the seat list, open the recipient form,
        // fill it in and submit. click idles each time, so the view for the next step exists by
        // the time it is looked up.
        fx.click(sheet, R.id.tickets_tv_forward)
        fx.click(sheet, R.id.tickets_transfer_add_recipient)
        fx.type(sheet, R.id.tickets_send_first_name, "Bob")
        fx.type(sheet, R.id.tickets_send_last_name, lastName)
        fx.type(sheet, R.id.tickets_send_mail_or_mobile, recipient)
        // Submitting only starts the request; callers wait on host.calls, or on the cards, for the
        // answer.
        fx.click(sheet, R.id.tickets_btn_initiate_transfer)
        return dialog
    }

    /** The event's tickets as the event list opens them: the ticket pager and its cards. */
    private inner class Tickets(seriesChild: Boolean = false) {
        init {
            // no browser with a custom tabs service on the test device; Picasso's provider as the
            // app's merged manifest starts it
            shadowOf(fx.context).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
            Robolectric.setupContentProvider(PicassoProvider::class.java)
        }
        /**
         * Fetches the event list from the server and takes its first event. seriesChild marks the
         * event as part of a series, which makes the send button show the series notice first.
         */
        val event = TmxEventListModel.EventInfo(TmxEventListResponseBody.fromJson(fx.call("GET", "/events.json").toString())!!.events!!.first())
            .apply { isSeriesChild = seriesChild }
        /**
         * The event goes in as the selected_event extra, and setup runs the activity to resumed,
         * which starts the ticket load.
         */
        val activity = Robolectric.buildActivity(EventTicketsView::class.java,
            Intent(fx.context, EventTicketsView::class.java).putExtra("selected_event", event)).setup().get()
        fun fragments() = activity.supportFragmentManager.fragments.flatMap { it.all() }
        /**
         * A getter rather than a stored value, because the pager fragment is replaced when the
         * tickets load again. single throws if the pager is missing at the moment it is read.
         */
        val pager get() = fragments().filterIsInstance<TmxTicketsPagerView>().single()

        /** The card of [ticketId], once loaded (none while the tickets load again and the pager is gone). */
        fun card(ticketId: String): View? {
            // Returns null instead of throwing while the pager or its ViewPager is missing, so
            // waitUntil keeps polling through a reload.
            val cards = fragments().filterIsInstance<TmxTicketsPagerView>().singleOrNull()?.view
                ?.findViewById<ViewPager>(R.id.tickets_vp_event_tickets) ?: return null
            // ViewPager only builds fragments near the current page, so each position is selected
            // in turn and the looper idled to build that card. The first card with a matching
            // ticket id and a live view is returned, and the pager stays on that page.
            return (0 until (cards.adapter?.count ?: 0)).firstNotNullOfOrNull { position ->
                cards.setCurrentItem(position, false)
                fx.idle()
                fragments().filterIsInstance<TmxSingleTicketView>()
                    .firstOrNull { it.model.ticketInfo.mTicketId == ticketId && it.view != null }?.view
            }
        }

        /**
         * Kotlin runs property initializers and init blocks in declaration order, so event and
         * activity are set before this wait. Construction returns only once at least one card
         * fragment exists.
         */
        init {
            fx.waitUntil("ticket cards") { fragments().any { it is TmxSingleTicketView } }
        }
    }

    @Test
    fun sendFromTheTicketPagerShowsTheSeatSentOnTheNextLoad() {
        val tickets = Tickets()
        // The send button opens the transfer dialog in the pager's child fragment manager, where
        // the next line looks for it.
        fx.click(tickets.pager.requireView(), R.id.tickets_btn_send_tickets)
        send(tickets.pager.childFragmentManager.fragments.filterIsInstance<TmxTransferDialogView>().single(), "bob@example.com", "t1")
        // the pager polls the transfer to its end, then loads the tickets again
        fx.waitUntil("the sent seat on its card") { tickets.card("t1")?.findViewById<View>(R.id.tickets_tv_transferred_ticket_title) != null }
        // On the server the seat stays TRANSFER PENDING, and one invite to the recipient carries
        // the same transfer_id as the ticket.
        assertEquals("TRANSFER PENDING", fx.ticket("t1").get("transfer_status").asString)
        val invite = fx.state.objects("invites").single()
        assertEquals("bob@example.com", invite.getAsJsonObject("recipient").get("email").asString)
        assertEquals(fx.ticket("t1").get("transfer_id"), invite.get("transfer_id"))
    }

    @Test
    fun aMemberWithHostAndArchticsIdsSendsAndSeesBarcodesAfterMfa() {
        // the signed-in account has a host and an Archtics member id; the SDK hands the Archtics one to MFA
        val auth = Gateway.auth("ma-key")
        Gateway.signInOnWebPage(auth, ModernAccountsLoginScreen::class.java)
        TicketsSDKSingleton.setTicketsSdkClient(TicketsSDKClient.Builder().authenticationSDKClient(auth).build(fx.context))
        val tickets = Tickets()
        fx.click(tickets.pager.requireView(), R.id.tickets_btn_send_tickets)
        // The send click first started MFA; the transfer dialog only exists once passMfa has
        // returned the result.
        passMfa(tickets.activity)
        send(tickets.pager.childFragmentManager.fragments.filterIsInstance<TmxTransferDialogView>().single(), "bob@example.com", "t1")
        fx.waitUntil("the sent seat on its card") { tickets.card("t1")?.findViewById<View>(R.id.tickets_tv_transferred_ticket_title) != null }
        // View Barcode on the seat whose barcode asks for MFA
        tickets.card("t2")!!.findViewById<View>(R.id.tickets_view_barcode_id).performClick()
        passMfa(tickets.activity)
        // Once MFA passes, the screen starts the barcode pager for result.
        assertEquals(TmxTicketAccessPagerView::class.java.name, shadowOf(tickets.activity).nextStartedActivityForResult.intent.component?.className)
    }

    /** The MFA page [screen] opened: the member enters the code the gateway sent; the result goes back to [screen]. */
    private fun passMfa(screen: Activity) {
        // The MFA activity is built from the intent the screen last started for result, then set
        // up.
        val started = shadowOf(screen).nextStartedActivityForResult.intent
        val mfa = Robolectric.buildActivity(MFAActivity::class.java, started).setup().get()
        val page = Gateway.webView(mfa)
        // !! fails here if the view model has not yet posted its client token.
        val clientToken = ViewModelProvider(mfa)[MFAViewModel::class.java].mfaTokenLiveData.value!!
        // Submits the code to the gateway the way the page would. The second part of the answer is
        // passed to the page's JavaScript interface as if the page itself had reported the device
        // as verified.
        val verified = Gateway.post(Gateway.url("/mfa/verify"), mapOf("clientToken" to clientToken, "code" to "123456"), json = true).second!!
        (shadowOf(page).getJavascriptInterface(MFAWebViewClient.JSInterface) as MFAWebViewClient).onDeviceVerified(verified)
        // Once the MFA activity finishes itself, its result code and data are delivered to the
        // waiting screen, which then carries on with the action it held back.
        Gateway.waitFor { mfa.isFinishing }
        shadowOf(screen).receiveResult(started, shadowOf(mfa).resultCode, shadowOf(mfa).resultIntent)
        fx.idle()
    }

    @Test
    fun seatsOfASeriesAreSentOnlyOnceTheSeriesNoticeIsAccepted() {
        val tickets = Tickets(seriesChild = true)
        fx.click(tickets.pager.requireView(), R.id.tickets_btn_send_tickets)
        // For a series child, the button shows the series notice and no transfer dialog.
        assertTrue(tickets.pager.childFragmentManager.fragments.none { it is TmxTransferDialogView })
        val notice = tickets.pager.childFragmentManager.fragments.filterIsInstance<TmxSeriesSaleDialog>().single()
        (notice.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        fx.idle()
        assertEquals(1, tickets.pager.childFragmentManager.fragments.count { it is TmxTransferDialogView })
    }

    @Test
    fun cancellingASentSeatOnItsCardMakesItAvailableAgain() {
        // The transfer is made on the server before the tickets load, so t1's card opens in the
        // sent state and shows a cancel button.
        fx.transfer("H1", "t1")
        val tickets = Tickets()
        tickets.card("t1")!!.findViewById<View>(R.id.tickets_btn_cancel_transfer).performClick()
        fx.idle()
        val dialog = tickets.fragments().filterIsInstance<CancelTransferView>().single()
        fx.click(dialog.requireView(), R.id.tickets_btn_okay)
        // Waits until the card is found and has no transferred title. A null card during the
        // reload gives false, so the wait continues.
        fx.waitUntil("the seat back on its card") { tickets.card("t1")?.let { it.findViewById<View>(R.id.tickets_tv_transferred_ticket_title) == null } == true }
        assertEquals("AVAILABLE", fx.ticket("t1").get("transfer_status").asString)
        // The cancel also marks the invite on the server as cancelled.
        assertEquals("cancelled", fx.state.objects("invites").single().get("status").asString)
    }

    @Test
    fun sellFromTheTicketPagerOpensTheResalePageOfTheOrders() {
        val tickets = Tickets()
        fx.click(tickets.pager.requireView(), R.id.tickets_btn_sell_tickets)
        // Sell starts the resale web-view activity for result, and its URL extra points at the
        // orders page.
        val page = shadowOf(tickets.activity).nextStartedActivityForResult.intent
        assertEquals(TransferSellOrdersWebView::class.java.name, page.component?.className)
        assertTrue(page.getStringExtra(TransferSellOrdersWebView.PARAM_URL)!!.contains("/orders?f_app=true"))
    }

    @Test
    fun aRefusedTransferLeavesTheTicketsAndOffersARetry() {
        // Archtics tickets to Ann's own address: the server refuses
        fx.state.member.getAsJsonObject("hostMember").addProperty("email", "ann@example.com")
        val own = sendTo("ann@example.com", "t3")
        fx.waitUntil("the error") { fx.host.calls.isNotEmpty() }
        // A refused initiate reaches host as TmxTransferError.GENERIC, the seat stays AVAILABLE,
        // and the submit button switches to the retry label.
        assertEquals(TmxTransferError.GENERIC, fx.host.calls.single())
        assertEquals("AVAILABLE", fx.ticket("t3").get("transfer_status").asString)
        assertEquals(fx.context.getString(R.string.tickets_transfer_initiate_retry),
            own.requireView().findViewById<Button>(R.id.tickets_btn_initiate_transfer).text.toString())
        // Dismissed so that the next sendTo dialog is the only transfer dialog open.
        own.dismiss()

        // tickets already on their way to someone are no longer transferable
        fx.transfer("H1", "t1")
        // Cleared so that the next single() sees only the answer to the second send.
        fx.host.calls.clear()
        sendTo("carl@example.com", "t1")
        fx.waitUntil("the error") { fx.host.calls.isNotEmpty() }
        assertEquals(TmxTransferError.GENERIC, fx.host.calls.single())
        // The refused send creates no invite, so only the one from the server-side transfer
        // exists.
        assertEquals(1, fx.state.objects("invites").size)
    }

    @Test
    fun theFormChecksTheRecipientAndAPhoneNumberIsSentInFull() {
        // Archtics seats: host transfers also stop at the sender check, which a phone recipient
        // passes only when the member's email is known
        val sheet = sendTo("bob@example", "t3", lastName = "").requireView()
        fx.idle()
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.tickets_send_last_name_error).visibility)
        fx.type(sheet, R.id.tickets_send_last_name, "Ray")
        fx.click(sheet, R.id.tickets_btn_initiate_transfer)
        // letters make it an email address, which this is not
        assertEquals(fx.context.getString(R.string.tickets_transfer_form_invalid_input),
            sheet.findViewById<TextView>(R.id.tickets_send_email_or_mobile_error).text.toString())
        // A phone number too short to be valid gets a toast, and no transfer reaches the server.
        fx.type(sheet, R.id.tickets_send_mail_or_mobile, "+1 555")
        fx.click(sheet, R.id.tickets_btn_initiate_transfer)
        assertEquals(fx.context.getString(R.string.tickets_error_invalid_number), ShadowToast.getTextOfLatestToast())
        assertTrue(fx.state.objects("transfers").isEmpty())

        // A full number is accepted and sent without spaces or dashes: "+1 201-555-0123" becomes
        // "+12015550123", and the answer's transfer type is SMS.
        fx.type(sheet, R.id.tickets_send_mail_or_mobile, "+1 201-555-0123")
        fx.click(sheet, R.id.tickets_btn_initiate_transfer)
        fx.waitUntil("the transfer answer") { fx.host.calls.isNotEmpty() }
        val recipient = fx.state.objects("transfers").single().getAsJsonObject("recipient")
        assertEquals("+12015550123", recipient.get("phone").asString)
        assertEquals(TransferRecipientType.RECIPIENT_TYPE_SMS, (fx.host.calls.single() as TmxInitiateTransferResponseBody).transferType)
    }

    @Test
    fun anArchticsTransferGivesTheSentTicketsTheirTransferId() {
        sendTo("bob@example.com", "t3")
        fx.waitUntil("the transfer answer") { fx.host.calls.isNotEmpty() }
        // the transfer list of the event, read after the answer, names the transfer of each seat
        assertEquals(fx.state.objects("transfers").single().get("transfer_id").asString, fx.host.sent!!.single().mTransferId)
        // The server marks the sent seat TRANSFER PENDING.
        assertEquals("TRANSFER PENDING", fx.ticket("t3").get("transfer_status").asString)
    }

    @Test
    fun acceptingTheInviteMovesTheTicketsToTheRecipient() {
        // Both host seats go in one transfer, which gives a single invite; its id goes into the
        // details model that the accept screen works from.
        fx.transfer("H1", "t1", "t2")
        val invite = fx.state.objects("invites").single()
        val details = EventDetailUIModel("H1", invite.get("id").asString, "Ann", "Lee", "ann@example.com", "Late Show", null,
            false, 2, 0, 0, 0, 0, "Arena", null, null, null, null, EventSource.HOST)
        val intent = Intent(fx.context, TransferInAppDetailsActivity::class.java)
            .putExtra(TransferInAppDetailsActivity.EXTRA_EVENT_DETAILS, details)
        val activity = Robolectric.buildActivity(TransferInAppDetailsActivity::class.java, intent).setup().get()
        // Accept sends the PATCH that allowPatch made possible, and the activity finishes once the
        // server answers.
        activity.findViewById<View>(R.id.tickets_transfer_inapp_details_accept_button).performClick()
        fx.waitUntil("the accept to complete") { activity.isFinishing }
        assertEquals("accepted", invite.get("status").asString)
        assertEquals("TRANSFER COMPLETE", fx.ticket("t1").get("transfer_status").asString)
        // The server adds the received seats as a new last order, with seats 1 and 2 AVAILABLE to
        // the recipient, while the sender's t1 reads TRANSFER COMPLETE.
        val received = fx.state.objects("orders").last().getAsJsonArray("tickets").map { it.asJsonObject }
        assertEquals(listOf("1", "2"), received.map { it.get("seat_label").asString })
        assertTrue(received.all { it.get("transfer_status").asString == "AVAILABLE" })
    }

    @Test
    fun cancellingAResalePostingRestoresTheTickets() {
        // the resale web page posts the ticket, with a payout method in the wallet
        fx.call("POST", "/member/wallet", """{"type": "VISA", "encrypted_card_number": "xx4242", "first_name": "Ann"}""")
        val posting = fx.call("POST", "/postings/postings",
            """{"event_id": "H1", "ticket_ids": ["t2"], "ticket_price": {"amount": "80.00", "currency": "USD"}}""").asJsonObject
        // The server's posting call alone marks the seat POSTED, before any SDK screen is
        // involved.
        assertEquals("POSTED", fx.ticket("t2").get("posting_status").asString)

        fx.activity
        // The cancel dialog reads the posted ticket from a file named in its arguments, and
        // activity was read first so host is attached.
        PresenceSdkFileUtils.storeTicketList(fx.context, listOf(fx.eventTicket("t2")), "cancelled.ser")
        TmxCancelResaleView.newInstance(Bundle().apply { putString("cancelled_event_ticket", "cancelled.ser") })
            .apply { setListener(fx.host) }.show(fx.host.childFragmentManager, "resale")
        fx.idle()
        fx.click(fx.host.childFragmentManager.findFragmentByTag("resale")!!.requireView(), R.id.tickets_btn_okay_resale)
        fx.waitUntil("the cancel answer") { fx.host.calls.isNotEmpty() }
        assertEquals(posting.get("posting_id").asString, fx.host.calls.single())
        assertEquals("AVAILABLE", fx.ticket("t2").get("posting_status").asString)
        // Along with resetting the status, the cancel removes posting_id from the ticket.
        assertFalse(fx.ticket("t2").has("posting_id"))
    }
}
