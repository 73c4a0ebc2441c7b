/*
 * Turns event tickets into assign UI models and connects assign state to the ticket pager and
 * single-ticket views. toAssignInProgress sorts and dedupes tickets, then sorts them into an owner
 * ticket, owner ghost tickets and per-contact assignees, using mapToUI for each ticket. The pager
 * extensions share state held by AssignInjector: refreshTicketsAndStartTransfer records a transfer
 * request before refreshing, and that request stays pending until initiateTransferOnReloadIfNeeded
 * starts the transfer and clears it. loadAssignState builds a ticket preview from an AssignEntity
 * and, only for the matching ticket id, fills a frame with the assign info layout.
 */
package com.dranotix.tickets.assign

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.dranotix.tickets.R
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.event_tickets.TmxSingleTicketVariantView
import com.dranotix.tickets.event_tickets.TmxTicketsPagerView
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.TmxEventListResponseBody
import com.dranotix.tickets.newarchitecture.assign.app.AssignSenderActivity
import com.dranotix.tickets.newarchitecture.assign.common.psdkbridge.CurrentUser
import com.dranotix.tickets.newarchitecture.assign.common.ui.isEqualsTo
import com.dranotix.tickets.newarchitecture.assign.core.di.AssignInjector
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.network.model.EventDate
import com.dranotix.tickets.newarchitecture.assign.features.sender.navigation.NavigationType
import com.dranotix.tickets.newarchitecture.assign.features.sender.ui.model.AssignInProgressUI
import com.dranotix.tickets.newarchitecture.assign.features.sender.ui.model.EventUI
import com.dranotix.tickets.newarchitecture.assign.features.sender.ui.model.TicketUI
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.data.AssignEntity
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.navigation.TicketPreviewNavigation
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.ui.TicketPreviewUI
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.ui.mapToUI as mapToTicketPreviewUI
import com.dranotix.tickets.util.TMTicketsBrandingColor
import com.dranotix.tickets.util.TmxWebUriHelper

/**
 * Tickets with no assign or no recipient are skipped. Because the sort puts non-dependant tickets
 * first, distinctBy keeps the non-dependant copy when two entries share an mTicketId.
 */
fun List<EventTicket>.toAssignInProgress(
    currentUser: CurrentUser?
): AssignInProgressUI {
    // Set only by the first non-dependant owner ticket, and null when there is none.
    var ownerWithingResale: AssignInProgressUI.AssignOperationUI? = null
    var ownerTicket: TicketUI? = null
    // Owner tickets that did not become ownerTicket, meaning dependant ones or any after the
    // first.
    val ownerGhostTickets = mutableListOf<TicketUI>()
    val assignees = mutableListOf<AssignInProgressUI.AssigneeUI>()
    this
        // Non-dependant assignments come first so their assignees exist before dependant tickets are attached
        .sortedWith(compareByDescending<EventTicket> { it.assign?.dependant == false })
        .distinctBy { it.mTicketId }
        .forEach { ticket ->
            val assign = ticket.assign ?: return@forEach
            assign.recipient?.let { recipient ->
                val ticketUI = ticket.mapToUI()
                // The recipient counts as the owner for a SELF assignment, or when the recipient's
                // email or phone matches the current user's as judged by isEqualsTo.
                val isOwnerResale =
                    assign.assignType == "SELF" ||
                            isEqualsTo(recipient.email, currentUser?.email) ||
                            isEqualsTo(recipient.phone, currentUser?.phone)
                // Example: two non-dependant SELF tickets A then B give ownerTicket A, and B goes
                // to the ghost list.
                if (isOwnerResale && !assign.dependant && ownerTicket == null) {
                    ownerTicket = ticketUI
                    ownerWithingResale =
                        AssignInProgressUI.AssignOperationUI(
                            id = assign.id,
                            url = ""
                        )
                } else if (isOwnerResale) {
                    ownerGhostTickets.add(ticketUI)
                } else {
                    // info prefers a non-blank phone and falls back to email or an empty string.
                    // type follows the same test, so PHONE is set exactly when info holds the
                    // phone.
                    val contactUI = AssignInProgressUI.ContactUI(
                        firstName = recipient.firstName.orEmpty(),
                        lastName = recipient.lastName.orEmpty(),
                        info = recipient.phone?.takeIf { it.isNotBlank() } ?: recipient.email.orEmpty(),
                        type = if (!recipient.phone.isNullOrBlank()) {
                            AssignInProgressUI.ContactUI.Type.PHONE
                        } else {
                            AssignInProgressUI.ContactUI.Type.MAIL
                        }
                    )
                    // Only a case-insensitive "accepted" gives ACCEPTED, and any other status
                    // gives PENDING.
                    val status = if (assign.status.equals("accepted", ignoreCase = true)) {
                        AssignInProgressUI.AssigneeUI.Status.ACCEPTED
                    } else {
                        AssignInProgressUI.AssigneeUI.Status.PENDING
                    }
                    val assignOperationUI = AssignInProgressUI.AssignOperationUI(
                        id = assign.id,
                        url = ""
                    )
                    // A dependant ticket joins the first assignee whose contact info matches
                    // case-insensitively. The sort guarantees that non-dependant assignees already
                    // exist. If no match is found, the ticket is dropped.
                    if (assign.dependant) {
                        val indexAssignee = assignees.indexOfFirst {
                            it.contact!!.info.equals(contactUI.info, ignoreCase = true)
                        }
                        if (indexAssignee != -1) {
                            val assignee = assignees[indexAssignee]
                            // Replaces the list element with a copy that has an extended list. The
                            // !! holds because every assignee added below starts with a non-null
                            // empty list.
                            assignees[indexAssignee] = assignee.copy(
                                dependantTickets = assignee.dependantTickets!!
                                    .toMutableList()
                                    .apply {
                                        add(ticketUI)
                                    }
                            )
                        }
                    } else {
                        // Each non-dependant, non-owner ticket adds a new assignee even if the
                        // same contact already exists, so one contact can appear several times. A
                        // dependant ticket then joins the first of them.
                        assignees.add(
                            AssignInProgressUI.AssigneeUI(
                                contact = contactUI,
                                selectedTicket = ticketUI,
                                status = status,
                                dependantTickets = mutableListOf(),
                                assignOperation = assignOperationUI
                            )
                        )
                    }
                }
            }
        }
    return AssignInProgressUI(ownerWithingResale, ownerTicket, ownerGhostTickets, assignees)
}

/**
 * The title is the section, row and seat formatted through the PSDK bridge, with "-" for each
 * missing label and "-" for the whole title when the bridge is null. A null ticket id becomes an
 * empty string.
 */
fun EventTicket.mapToUI(): TicketUI {
    return TicketUI(
        id = this.mTicketId.orEmpty(),
        title = AssignInjector.getPSDKBridge()?.getStringResource(
            R.string.tickets_assign_seat_information,
            mSectionLabel.orDefault(),
            mRowLabel.orDefault(),
            mSeatLabel.orDefault()
        ) ?: "-",
        transferStatus = if (mTransferStatus?.equals("AVAILABLE", true) == true) {
            TicketUI.Status.AVAILABLE
        } else {
            TicketUI.Status.INELIGIBLE
        },
        status = if (assignStatus?.equals("AVAILABLE", true) == true) {
            TicketUI.Status.AVAILABLE
        } else {
            TicketUI.Status.INELIGIBLE
        },
        isScanned = assign?.status?.equals("SCANNED", true) == true,
        isArchtics = source == EventSource.ARCHTICS
    )
}

/**
 * Gives the placeholder used for missing section, row and seat labels.
 */
private fun String?.orDefault() =
    this ?: "-"

/**
 * Copies each field one to one into the event list's date model with no conversion.
 */
fun EventDate.mapToTmxEventDate() =
    TmxEventListResponseBody.EventDate(
        mIsMultiDayEvent = this.multiDay,
        mDateTime = this.datetime,
        mDate = this.date,
        mTime = this.time,
        mHasDateOverride = this.hasDateOverride,
        mHasTimeOverride = this.hasTimeOverride,
        mDuration = this.duration,
        mTimeZone = this.timezone,
        mDateTimeUtc = this.datetimeUtc,
        mDateTimeOffset = this.datetimeOffset,
        endApproximate = this.endApproximate
    )

/**
 * Consumes a request left by refreshTicketsAndStartTransfer. Clearing it right after startTransfer
 * means one request starts one transfer. Without the clear, every later reload would start a
 * transfer again.
 */
fun TmxTicketsPagerView.initiateTransferOnReloadIfNeeded() {
    AssignInjector.senderTransferHelper.apply {
        if (hasPendingTransferRequest()) {
            presenter.startTransfer()
            clearTransferRequest()
        }
    }
}

fun TmxTicketsPagerView.observeAssignNavigation() {
    // Acts on the pending navigation type once. The reset at the end means a second call does
    // nothing until a new type is set.
    when (AssignInjector.senderNavigationManager.currentNavigationType) {
        NavigationType.FAQ -> {
            // Falls back to the bundled FAQ URL string when the bridge or its learn-more URL is
            // null.
            val assignFaqUrl = AssignInjector.getPSDKBridge()?.assignFlowLearnMoreURL
                ?: getString(R.string.tickets_assign_faq_url)
            val newIntent = TmxWebUriHelper.openWebUriWebView(requireContext(), assignFaqUrl)
            startActivity(newIntent)
        }
        NavigationType.TRANSFER -> refreshTicketsAndStartTransfer()
        NavigationType.MY_TICKETS -> {
            presenter.handleRefreshTicketsView()
        }
        else -> Unit
    }
    AssignInjector.senderNavigationManager.resetNavigation()
}

/**
 * The request is recorded before the refresh so that the reload triggered by
 * handleRefreshTicketsView finds it pending.
 */
fun TmxTicketsPagerView.refreshTicketsAndStartTransfer() {
    AssignInjector.senderTransferHelper.initiateTransferRequest()
    presenter.handleRefreshTicketsView()
}

/**
 * eventUI is built once per call from all eventTickets. The assign-in-progress model is computed
 * only when the assign flow is opened, using the current user at tap time.
 */
fun TmxSingleTicketVariantView.loadAssignState(
    context: Context,
    flTicketState: FrameLayout,
    ticketIdFromModel: String,
    eventTickets: List<EventTicket>,
    eventId: String,
    orderId: String? = null,
    eventName: String,
    assignEntity: AssignEntity,
    viewBarcodeTapped: () -> Unit,
    ticketDetailsTapped: () -> Unit
) {
    val eventUI = EventUI(
        id = eventId,
        name = eventName,
        tickets = eventTickets
            .map { it.mapToUI() }
            .toMutableList()
    )
    val ticketPreviewUI = assignEntity.mapToTicketPreviewUI(
        orderId = orderId,
        currentUser = AssignInjector.getPSDKBridge()?.currentUser,
        navigation = object : TicketPreviewNavigation {
            override fun openBarcodeScreen() {
                viewBarcodeTapped.invoke()
            }

            override fun openAssignFlow() {
                context.startActivity(
                    AssignSenderActivity.editAssign(
                        context = context,
                        eventUI = eventUI,
                        assignInProgress = eventTickets.toAssignInProgress(
                            currentUser = AssignInjector.getPSDKBridge()?.currentUser
                        )
                    )
                )
            }

            override fun openTicketDetailsScreen() {
                ticketDetailsTapped.invoke()
            }
        }
    )
    // The id comparison ignores case. When the ids differ, flTicketState is left untouched.
    if (assignEntity.ticketId.equals(ticketIdFromModel, ignoreCase = true)) {
        // The view is inflated without attaching, then swapped in after removeAllViews, so the
        // frame holds only this view. Because the layout is new on every call, visibility set on
        // an earlier call does not carry over.
        val assignInfoView = LayoutInflater.from(context).inflate(
            R.layout.tickets_view_ticket_assign_info,
            flTicketState,
            false
        )
        flTicketState.removeAllViews()
        flTicketState.addView(assignInfoView)
        val assignStateLabel =
            assignInfoView.findViewById<AppCompatTextView>(R.id.tickets_tv_assign_status)
        val assignEventName =
            assignInfoView.findViewById<TextView>(R.id.tickets_tv_assign_title)
        val assignEventSubtitle =
            assignInfoView.findViewById<AppCompatTextView>(R.id.tickets_tv_assign_subtitle)
        val assignEventOrderNumber =
            assignInfoView.findViewById<AppCompatTextView>(R.id.tickets_tv_assign_order_number)
        val assignViewDetailsButton =
            assignInfoView.findViewById<TextView>(R.id.tickets_btn_assign_view_details)
        val assignViewBarcodeButton =
            assignInfoView.findViewById<LinearLayout>(R.id.tickets_btn_assign_view_barcode)
        val assignManageTicketButton =
            assignInfoView.findViewById<TextView>(R.id.ticket_btn_assign_manage)

        // The branding colour fills the barcode button and tints the two text buttons.
        val brandingOrTMColor = TMTicketsBrandingColor.getBrandingOrTMColor(context)
        assignViewBarcodeButton.setBackgroundColor(brandingOrTMColor)

        assignViewDetailsButton.setTextColor(brandingOrTMColor)
        assignManageTicketButton.setTextColor(brandingOrTMColor)

        ticketPreviewUI.title?.let { assignEventName.text = it }
        assignEventName.text = ticketPreviewUI.title
        ticketPreviewUI.subtitle?.let {
            assignEventSubtitle.visibility = TextView.VISIBLE
            assignEventSubtitle.text = it
        } ?: run {
            assignEventSubtitle.visibility = TextView.GONE
        }
        // INVISIBLE rather than GONE keeps the order number's space in the layout when there is no
        // order code.
        ticketPreviewUI.orderCode?.let {
            assignEventOrderNumber.visibility = TextView.VISIBLE
            assignEventOrderNumber.text = assignEventOrderNumber.resources.getString(
                R.string.tickets_tmx_order_number,
                ticketPreviewUI.orderCode
            )
        } ?: run {
            assignEventOrderNumber.visibility = TextView.INVISIBLE
        }
        // PENDING and ACCEPTED each get their own background colour and label. Any other status
        // hides the label.
        when (ticketPreviewUI.status) {
            TicketPreviewUI.STATUS.PENDING -> {
                assignStateLabel.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.tickets_tm_brand_blue
                    )
                )
                assignStateLabel.text = context.getString(R.string.tickets_assign_pending)
            }
            TicketPreviewUI.STATUS.ACCEPTED -> {
                assignStateLabel.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.tickets_your_ticket_sell_price_color
                    )
                )
                assignStateLabel.text = context.getString(R.string.tickets_assign_accepted)
            }
            else -> {
                assignStateLabel.visibility = TextView.GONE
            }
        }
        // Each action button is shown only when the preview supplies a callback for it. Tapping
        // the button invokes that callback.
        ticketPreviewUI.ticketDetailsButtonCallback?.let { callback ->
            assignViewDetailsButton.visibility = TextView.VISIBLE
            assignViewDetailsButton.setOnClickListener { callback.invoke() }
        } ?: run {
            assignViewDetailsButton.visibility = TextView.GONE
        }
        assignViewBarcodeButton.setBackgroundColor(TMTicketsBrandingColor.getBrandingOrTMColor(context))
        ticketPreviewUI.viewTicketButtonCallback?.let { callback ->
            assignViewBarcodeButton.visibility = TextView.VISIBLE
            assignViewBarcodeButton.setOnClickListener { callback.invoke() }
        } ?: run {
            assignViewBarcodeButton.visibility = TextView.GONE
        }
        ticketPreviewUI.manageTicketButtonCallback?.let { callback ->
            assignManageTicketButton.visibility = TextView.VISIBLE
            assignManageTicketButton.setOnClickListener { callback.invoke() }
        } ?: run {
            assignManageTicketButton.visibility = TextView.GONE
        }
    }
}
