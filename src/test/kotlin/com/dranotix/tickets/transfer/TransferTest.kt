package com.dranotix.tickets.transfer

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dranotix.tickets.R
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.resale.TmxCancelResaleView
import com.dranotix.tickets.transfer.inapp.details.TransferInAppDetailsActivity
import com.dranotix.tickets.transfer.inapp.details.ui.model.EventDetailUIModel
import com.dranotix.tickets.util.PresenceSdkFileUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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

    /** Opens the transfer dialog on [ticketIds], selects all their seats and enters the recipient. */
    private fun sendTo(recipient: String, vararg ticketIds: String, lastName: String = "Ray"): TmxTransferDialogView {
        fx.activity
        PresenceSdkFileUtils.storeTicketList(fx.context, ticketIds.map(fx::eventTicket), "send.ser")
        val dialog = TmxTransferDialogView.getInstance(Bundle().apply { putString("event_tickets", "send.ser") })
        dialog.show(fx.host.childFragmentManager, "transfer")
        fx.idle()
        val sheet = dialog.requireView()
        // what the seat list reports once the seats are ticked
        dialog.setSelectedTickets(ticketIds.map(fx::eventTicket), null)
        fx.click(sheet, R.id.tickets_tv_forward)
        fx.click(sheet, R.id.tickets_transfer_add_recipient)
        fx.type(sheet, R.id.tickets_send_first_name, "Bob")
        fx.type(sheet, R.id.tickets_send_last_name, lastName)
        fx.type(sheet, R.id.tickets_send_mail_or_mobile, recipient)
        fx.click(sheet, R.id.tickets_btn_initiate_transfer)
        return dialog
    }

    @Test
    fun sendMarksTheTicketsPendingAndInvitesTheRecipient() {
        val dialog = sendTo("bob@example.com", "t1", "t2")
        fx.waitUntil("the transfer answer") { fx.host.calls.isNotEmpty() }
        val answer = fx.host.calls.single() as TmxInitiateTransferResponseBody
        // a host transfer goes on by polling, at the rate the answer's header gives
        assertEquals(1000L, answer.pollingRate)
        assertEquals(listOf("TRANSFER PENDING", "TRANSFER PENDING"), listOf("t1", "t2").map { fx.ticket(it).get("transfer_status").asString })
        val invite = fx.state.objects("invites").single()
        assertEquals("bob@example.com", invite.getAsJsonObject("recipient").get("email").asString)
        assertEquals(answer.transferId, invite.get("transfer_id").asString)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun aRefusedTransferLeavesTheTicketsAndOffersARetry() {
        // Archtics tickets to Ann's own address: the server refuses
        fx.state.member.getAsJsonObject("hostMember").addProperty("email", "ann@example.com")
        val own = sendTo("ann@example.com", "t3")
        fx.waitUntil("the error") { fx.host.calls.isNotEmpty() }
        assertEquals(TmxTransferError.GENERIC, fx.host.calls.single())
        assertEquals("AVAILABLE", fx.ticket("t3").get("transfer_status").asString)
        assertEquals(fx.context.getString(R.string.tickets_transfer_initiate_retry),
            own.requireView().findViewById<Button>(R.id.tickets_btn_initiate_transfer).text.toString())
        own.dismiss()

        // tickets already on their way to someone are no longer transferable
        fx.transfer("H1", "t1")
        fx.host.calls.clear()
        sendTo("carl@example.com", "t1")
        fx.waitUntil("the error") { fx.host.calls.isNotEmpty() }
        assertEquals(TmxTransferError.GENERIC, fx.host.calls.single())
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
        fx.type(sheet, R.id.tickets_send_mail_or_mobile, "+1 555")
        fx.click(sheet, R.id.tickets_btn_initiate_transfer)
        assertEquals(fx.context.getString(R.string.tickets_error_invalid_number), ShadowToast.getTextOfLatestToast())
        assertTrue(fx.state.objects("transfers").isEmpty())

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
        assertEquals("TRANSFER PENDING", fx.ticket("t3").get("transfer_status").asString)
    }

    @Test
    fun cancelRestoresTheTicketsAndWithdrawsTheInvite() {
        val transferId = fx.transfer("H1", "t1").get("transferReference").asString
        val ticket = fx.eventTicket("t1")
        fx.activity
        CancelTransferView.newInstance(Bundle().apply {
            putString("transfer_id", ticket.mTransferId)
            putString("order_id", ticket.mOrderId)
            putSerializable("event_source", EventSource.HOST)
            putString("event_id", ticket.mEventId)
        }).apply { setListener(fx.host) }.show(fx.host.childFragmentManager, "cancel")
        fx.idle()
        fx.click(fx.host.childFragmentManager.findFragmentByTag("cancel")!!.requireView(), R.id.tickets_btn_okay)
        fx.waitUntil("the cancel answer") { fx.host.calls.isNotEmpty() }
        assertEquals(transferId, (fx.host.calls.single() as TmxCancelTransferResponseBody).transferId)
        assertEquals("AVAILABLE", fx.ticket("t1").get("transfer_status").asString)
        assertFalse(fx.ticket("t1").has("transfer_id"))
        assertEquals("cancelled", fx.state.objects("invites").single().get("status").asString)
    }

    @Test
    fun acceptingTheInviteMovesTheTicketsToTheRecipient() {
        fx.transfer("H1", "t1", "t2")
        val invite = fx.state.objects("invites").single()
        val details = EventDetailUIModel("H1", invite.get("id").asString, "Ann", "Lee", "ann@example.com", "Late Show", null,
            false, 2, 0, 0, 0, 0, "Arena", null, null, null, null, EventSource.HOST)
        val intent = Intent(fx.context, TransferInAppDetailsActivity::class.java)
            .putExtra(TransferInAppDetailsActivity.EXTRA_EVENT_DETAILS, details)
        val activity = Robolectric.buildActivity(TransferInAppDetailsActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.tickets_transfer_inapp_details_accept_button).performClick()
        fx.waitUntil("the accept to complete") { activity.isFinishing }
        assertEquals("accepted", invite.get("status").asString)
        assertEquals("TRANSFER COMPLETE", fx.ticket("t1").get("transfer_status").asString)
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
        assertEquals("POSTED", fx.ticket("t2").get("posting_status").asString)

        fx.activity
        PresenceSdkFileUtils.storeTicketList(fx.context, listOf(fx.eventTicket("t2")), "cancelled.ser")
        TmxCancelResaleView.newInstance(Bundle().apply { putString("cancelled_event_ticket", "cancelled.ser") })
            .apply { setListener(fx.host) }.show(fx.host.childFragmentManager, "resale")
        fx.idle()
        fx.click(fx.host.childFragmentManager.findFragmentByTag("resale")!!.requireView(), R.id.tickets_btn_okay_resale)
        fx.waitUntil("the cancel answer") { fx.host.calls.isNotEmpty() }
        assertEquals(posting.get("posting_id").asString, fx.host.calls.single())
        assertEquals("AVAILABLE", fx.ticket("t2").get("posting_status").asString)
        assertFalse(fx.ticket("t2").has("posting_id"))
    }
}
