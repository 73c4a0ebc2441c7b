/*
 * Fills the transfer details screen's views from an EventDetailUIModel and drives the accept
 * button and error toasts. showDetails runs a fixed sequence of private loaders, each looking up
 * its own view by id and either setting its text or hiding it with GONE when its data is missing,
 * then puts the accept button back in its normal state. showLoading and showNormalState toggle
 * that same button, so a caller brackets a request with them. Section, row and seat text comes
 * from the first ticket only, via SeatSupressionManager, and images load through a Picasso
 * instance kept in the companion object and shared by every instance of this class.
 */
package com.dranotix.tickets.transfer.inapp.details.ui.interactions

import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat

import com.squareup.picasso.Picasso
import com.dranotix.tickets.R
import com.dranotix.tickets.event_tickets.SeatSupressionLabels
import com.dranotix.tickets.event_tickets.SeatSupressionManager
import com.dranotix.tickets.event_tickets.getDisplayTextForLabel
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.transfer.inapp.common.widget.ButtonAcceptInvite
import com.dranotix.tickets.transfer.inapp.details.TransferInAppDetailsActivity
import com.dranotix.tickets.transfer.inapp.details.ui.model.EventDetailUIModel
import com.dranotix.tickets.transfer.inapp.invites.ui.recyclerview.buildSenderInfo
import com.dranotix.tickets.util.DateUtil

/**
 * Used to populate activity's widgets based on data.
 */
internal class EventDetailsUIActionsImpl constructor(
    private val activity: TransferInAppDetailsActivity,
    private val configManager: ConfigManager
): EventDetailsUIActions {

    companion object {
        /**
         * Number of pieces a formatted date must split into on ", " before formatDateString
         * rewrites it; any other count leaves the date unchanged.
         */
        const val DATE_SPLIT_PARTS = 3

        /**
         * Picasso instance shared by every details screen, built once on first use.
         */
        private var sharedPicasso: Picasso? = null
    }

    /**
     * Each loader looks its view up by id on every call, so this must run after the activity has
     * set a layout containing these ids; the order does not matter because no loader reads
     * another's output.
     */
    override fun showDetails(event: EventDetailUIModel) {
        loadHeader(event)
        loadImage(event)
        loadEventName(event)
        loadDate(event)
        loadVenue(event)
        loadTicketsCount(event)
        loadSectionRowSeat(event)
        loadNote(event)
        // Details always end with the button in its normal state, the same result as
        // showNormalState.
        val btnAcceptInvite = activity.findViewById<ButtonAcceptInvite>(R.id.tickets_transfer_inapp_details_accept_button)
        btnAcceptInvite.setNormalState()
    }

    private fun loadHeader(event: EventDetailUIModel) {
        val tvMessage: TextView = activity.findViewById(R.id.tickets_transfer_inapp_details_message)

        // getTransferMessage returns null only when the ticket count is null, and in that case the
        // whole header is hidden.
        val text = getTransferMessage(event)
        if (text != null) {
            tvMessage.visibility = View.VISIBLE
            tvMessage.text = text
        } else {
            tvMessage.visibility = View.GONE
        }
    }

    private fun loadNote(event: EventDetailUIModel) {

        val tvNote: TextView = activity.findViewById(R.id.tickets_transfer_inapp_details_note)

        // Blank or whitespace-only notes are treated like null, so the note view is hidden for
        // them too.
        val note = event.note?.takeIf { it.isNotBlank() }

        if (note != null) {

            val sender = buildSenderInfo(
                senderName = event.senderName,
                senderLastName = event.senderLastName,
                senderEmail = event.senderEmail
            )

            tvNote.visibility = View.VISIBLE

            // A non-blank sender selects the format that takes both sender and note; otherwise
            // only the note is inserted.
            val msg = if (sender != null && sender.isNotBlank()) {
                activity.resources.getString(
                    R.string.tickets_transfer_in_app_details_note_with_sender,
                    sender,
                    note)
            } else {
                activity.resources.getString(
                    R.string.tickets_transfer_in_app_details_note,
                    note)
            }

            // The formatted string is parsed as HTML in legacy mode, so any tags in the resource
            // text or in the inserted values are rendered as styling rather than shown as text.
            tvNote.text = HtmlCompat.fromHtml(msg, HtmlCompat.FROM_HTML_MODE_LEGACY)

        } else {
            tvNote.visibility = View.GONE
        }
    }

    private fun loadSectionRowSeat(event: EventDetailUIModel) {
        val tv: AppCompatTextView = activity.findViewById(R.id.tickets_tv_event_secrowseat)
        // Unlike the other loaders, this one never hides its view; it always shows the section,
        // row and seat line.
        val text = getSeatSuppresionLabels(event)
        tv.text = text
    }

    private fun loadTicketsCount(event: EventDetailUIModel) {
        val tv: AppCompatTextView = activity.findViewById(R.id.tickets_tv_event_tickets_sent)
        val number = event.ticketCount
        if (number != null) {
            // The count picks the plural form and is also the inserted number. In English, for
            // example, 1 selects the singular form and 3 selects the plural form with 3 filled in.
            var intNumber = number.toInt()
            tv.visibility = View.VISIBLE

            val text = activity.resources.getQuantityString(
                R.plurals.tickets_event_tickets,
                intNumber,
                intNumber
            )
            tv.text = text
        } else {
            tv.visibility = View.GONE
        }
    }

    private fun loadVenue(event: EventDetailUIModel) {
        val tv: AppCompatTextView = activity.findViewById(R.id.tickets_tv_event_venue)
        val text = event.eventVenue
        if (text != null) {
            tv.visibility = View.VISIBLE
            tv.text = text
        } else {
            tv.visibility = View.GONE
        }
    }

    private fun loadDate(event: EventDetailUIModel) {
        val tvEventDate: AppCompatTextView = activity.findViewById(R.id.tickets_tv_event_date)
        // A null or blank result from the formatter hides the date view instead of showing an
        // empty line.
        val dateText = DateUtil.getFormattedDate(tvEventDate.context, event.date)

        if (!dateText.isNullOrBlank()) {
            tvEventDate.visibility = View.VISIBLE
            tvEventDate.text = formatDateString(dateText)
        } else {
            tvEventDate.visibility = View.GONE
        }
    }

    private fun formatDateString(dateString: String):String {
        // For example, "A, B, C" splits into three parts and becomes "A, B @ C". A string with two
        // or four parts is returned unchanged.
        val splitted = dateString.split(", ")
        return if (splitted.size == DATE_SPLIT_PARTS) {
            splitted[0] + ", " + splitted[1] + " @ " + splitted[2]
        }else dateString
    }

    private fun loadEventName(eventDetailsEntity: EventDetailUIModel) {
        val tvEventTitle: AppCompatTextView = activity.findViewById(R.id.tickets_tv_event_title)
        val eventNameText = eventDetailsEntity.eventName
        if (eventNameText != null) {
            tvEventTitle.visibility = View.VISIBLE
            tvEventTitle.text = eventNameText
            // Only an explicit true adds the live-stream icon at the end of the title. False or
            // null clears all compound drawables, so an icon set on an earlier call does not stay.
            if (eventDetailsEntity.streamingEvent == true) {
                tvEventTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tickets_icon_live_stream, 0)
            } else {
                tvEventTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        } else {
            tvEventTitle.visibility = View.GONE
        }
    }

    private fun loadImage(eventDetailsEntity: EventDetailUIModel) {
        val ivEventImage: ImageView = activity.findViewById(R.id.tickets_iv_event_image)
        // A single Picasso instance is built once and reused. If loading fails, the placeholder
        // image is shown instead.
        val picasso = sharedPicasso
            ?: Picasso.Builder(activity.applicationContext).build().also { sharedPicasso = it }
        // fit() sizes the image to the ImageView's measured bounds, so the request waits until the
        // view has been laid out.
        picasso.load(eventDetailsEntity.eventImageLink)
            .error(R.drawable.tickets_placeholder_event_image)
            .fit().into(ivEventImage)
    }

    /**
     * Rebuilds an EventTicket from the first ticket's raw labels and override values. Each
     * override's suppressed flag defaults to false when the ticket or override is missing, and
     * with no tickets every label and value is null. The rebuilt ticket and localized titles go to
     * SeatSupressionManager, and the result becomes three "title value" pairs for section, row and
     * seat.
     */
    private fun getSeatSuppresionLabels (event: EventDetailUIModel): String{
        var seatSectionLabel = TmxEventTicketsResponseBody.EventTicket.SuppressedLabel(
            event.tickets?.firstOrNull()?.mSectionLabelOverride?.mSuppressed ?: false,
            mValue = event.tickets?.firstOrNull()?.mSectionLabelOverride?.mValue
        )

        var seatRowLabel = TmxEventTicketsResponseBody.EventTicket.SuppressedLabel(
            event.tickets?.firstOrNull()?.mRowLabelOverride?.mSuppressed ?: false,
            mValue = event.tickets?.firstOrNull()?.mRowLabelOverride?.mValue
        )

        var seatLabel = TmxEventTicketsResponseBody.EventTicket.SuppressedLabel(
            event.tickets?.firstOrNull()?.mSeatLabelOverride?.mSuppressed ?: false,
            mValue = event.tickets?.firstOrNull()?.mSeatLabelOverride?.mValue
        )

        var eventTicket = TmxEventTicketsResponseBody.EventTicket(
            mSectionLabel = event.tickets?.firstOrNull()?.mSectionLabel,// Raw
            mSectionLabelOverride = seatSectionLabel,
            mRowLabel = event.tickets?.firstOrNull()?.mRowLabel,// Raw
            mRowLabelOverride = seatRowLabel,
            mSeatLabel = event.tickets?.firstOrNull()?.mSeatLabel,// Raw
            mSeatLabelOverride = seatLabel
        )

        // Default titles come from string resources, while the display labels are the first
        // ticket's raw labels passed through getDisplayTextForLabel.
        var seatSuppresionLabels = object : SeatSupressionLabels {
            override val generalAdmission = activity.getString(R.string.tickets_general_admission_label)
            override val defaultSectionLabel = activity.getString(R.string.tickets_section_label)
            override val defaultRowLabel = activity.getString(R.string.tickets_row_label)
            override val defaultSeatLabel = activity.getString(R.string.tickets_seat_label)
            override val displaySectionLabel = event.tickets?.firstOrNull()?.mSectionLabel.getDisplayTextForLabel()
            override val displayRowLabel = event.tickets?.firstOrNull()?.mRowLabel.getDisplayTextForLabel()
            override val displaySeatLabel = event.tickets?.firstOrNull()?.mSeatLabel.getDisplayTextForLabel()
        }

        var seatSuppression = SeatSupressionManager(
            configManager = configManager,
            ticket = eventTicket,
            labels = seatSuppresionLabels
        ).invoke()

        // For example, titles Sec, Row and Seat with values 101, A and 5 give "Sec 101, Row A,
        // Seat 5".
        return "${seatSuppression.section.title} ${seatSuppression.section.value}, ${seatSuppression.row.title} ${seatSuppression.row.value}, ${seatSuppression.seat.title} ${seatSuppression.seat.value}"
    }

    /**
     * Picks the fullest plural message the available data supports and converts it to styled text.
     * Every variant gets the same argument list (sender, count, event name), and a format with
     * fewer placeholders ignores the extra arguments.
     */
    private fun getTransferMessage(event: EventDetailUIModel): Spanned? {

        // Prepare arguments
        val sender = buildSenderInfo(
            senderName = event.senderName,
            senderLastName = event.senderLastName,
            senderEmail = event.senderEmail
        )
        val eventName = event.eventName

        // Determine quantity string res
        val pluralResId = when {
            // Cases are checked from the most data to the least: sender, count and name; sender
            // and count; count and name; count alone. For example, a blank sender with count 2 and
            // a name selects the ticketcount_eventname form.
            !sender.isNullOrBlank() && event.ticketCount != null && !eventName.isNullOrBlank() -> {
                R.plurals.tickets_transfer_in_app_details_message_with_sendername_ticketcount_eventname
            }
            !sender.isNullOrBlank() && event.ticketCount != null -> {
                R.plurals.tickets_transfer_in_app_details_message_with_sendername_ticketcount
            }
            event.ticketCount != null && !eventName.isNullOrBlank() -> {
                R.plurals.tickets_transfer_in_app_details_message_with_ticketcount_eventname
            }
            event.ticketCount != null -> {
                R.plurals.tickets_transfer_in_app_details_message_with_ticketcount
            }
            else -> null
        } ?: return null

        // Build the string
        val formatted = activity.resources.getQuantityString(
            pluralResId,
            event.ticketCount?.toInt() ?: 0,
            sender,
            event.ticketCount?.toInt() ?: 0,
            event.eventName ?: ""
        )

        // Convert to Spanned for rendering
        return HtmlCompat.fromHtml(formatted, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    /**
     * Puts the accept button into its loading state, where it stays until showNormalState or
     * showDetails resets it.
     */
    override fun showLoading() {
        val btnAcceptInvite = activity.findViewById<ButtonAcceptInvite>(R.id.tickets_transfer_inapp_details_accept_button)
        btnAcceptInvite.setLoadingState()
    }

    override fun showNormalState() {
        val btnAcceptInvite = activity.findViewById<ButtonAcceptInvite>(R.id.tickets_transfer_inapp_details_accept_button)
        btnAcceptInvite.setNormalState()
    }

    /**
     * Shows the message briefly as a short toast tied to the activity; no view on the screen
     * changes.
     */
    override fun showError(errorMsg: String) {
        Toast.makeText(
            activity,
            errorMsg,
            Toast.LENGTH_SHORT
        ).show()
    }
}
