/*
 * Holds one event's info and a mutable list of its tickets, and derives selection, action flags
 * and order groupings from them. Callers load tickets through setEventTicketList or
 * updateEventTicketsList, and most getters recompute from that list on every access, so their
 * results follow the latest load. orderDataList groups tickets into orders, either by the host
 * orders in the event info or by each ticket's order id. presenceEventOrder merges that grouping
 * with an event read from the locally stored event list. The config and user managers are fetched
 * from the context lazily, on first use.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import com.dranotix.tickets.EventOrders
import com.dranotix.tickets.TicketsModuleDelegate
import com.dranotix.tickets.TicketsModuleDelegate.LatLng
import com.dranotix.tickets.TmxConstants
import com.dranotix.tickets.datastore.TmxListDataStorage
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.eventlist.TmxEventListResponseBody
import com.dranotix.tickets.eventlist.TmxEventListResponseBody.TmEvent
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.newarchitecture.assign.common.ui.isEqualsTo
import com.dranotix.tickets.newarchitecture.assign.core.di.AssignInjector

class TmxTicketsPagerModel(
    private val mContext: Context,
    val eventInfo: TmxEventListModel.EventInfo?,
    val isSeriesChild: Boolean
) {
    /**
     * The getter keeps only stored tickets whose transfer status is exactly "AVAILABLE"
     * (case-sensitive) and whose posting status is non-empty and not "PENDING POSTED" in any case.
     * The setter stores the list unfiltered, so reading it back can return fewer items, and an
     * unset list reads as empty.
     */
    var transferableTickets: List<TmxEventTicketsResponseBody.EventTicket>
        get() = (mTransferableTickets?.filter { ticket -> ticket.mTransferStatus == "AVAILABLE" &&
                !ticket.mPostingStatus.isNullOrEmpty() && !ticket.mPostingStatus
                .equals("PENDING POSTED", ignoreCase = true)}) ?: listOf()
        set(transferableTickets) {
            mTransferableTickets = transferableTickets
        }
    private var mTransferableTickets: List<TmxEventTicketsResponseBody.EventTicket>? = null
    val hasTransferableTickets: Boolean
        get() = transferableTickets.isNotEmpty()
    private val configManager: ConfigManager by lazy { ConfigManager.getInstance(mContext) }
    private val userInfoManager: UserInfoManager by lazy { UserInfoManager.getInstance(mContext) }
    /**
     * Stored exactly as assigned; unlike transferableTickets, no filtering is applied.
     */
    var saleableTickets: List<TmxEventTicketsResponseBody.EventTicket>? = null
    val hasSaleableTickets: Boolean
        get() {
            return !saleableTickets.isNullOrEmpty()
        }
    /**
     * Backing list that both loaders replace in place; allTickets exposes this same instance.
     */
    private val eventTicketList: ArrayList<EventTicket> = ArrayList()
    /**
     * Read once at construction, so it does not follow later changes to eventInfo's source.
     */
    val eventSource: EventSource? = eventInfo?.mSource

    val isF2FTicketOnTheList : Boolean
        get() {
            return eventTicketList.any { it.mIsF2FExchangeEnabled }
        }

    val hasHealthCheck : Boolean
        get() {
            return eventInfo?.mHealthCheck != null
        }

    val isNorthAmericaRegion : Boolean
        get() {
            // A HOST source counts as having the key even when the configured archtics key is
            // empty.
            val hasArchticsKey = eventSource == EventSource.HOST || !configManager.archticsApiKey.isNullOrEmpty()
            val isUSOrCanada = configManager.isUS() || configManager.isCanada()
            return hasArchticsKey && isUSOrCanada
        }

    val hasArchticsTickets : Boolean
        get() {
            // Without a configured key this is false even when ARCHTICS tickets are loaded; past
            // that check, orderDataList is rebuilt on each read.
            if (configManager.archticsApiKey.isNullOrEmpty())
                return false

            val hasArchticsTickets = this.orderDataList.any { order ->
                order.tickets.any { ticket ->
                    ticket.source == EventSource.ARCHTICS
                }
            }

            return hasArchticsTickets
        }

    val hasThirdParty: Boolean
        get() {
            return allTickets.any { ticket -> ticket.source == EventSource.THIRD_PARTY }
        }

    val hasTicketActions: Boolean
        get() = eventTicketList.any { ticket -> !ticket.mTicketActions.isNullOrEmpty() }
    val healthCheck = eventInfo?.mHealthCheck
    var isTransferInProgress = false
    val eventId: String = eventInfo?.mEventId ?: ""
    val eventName: String
        get() {
            // Prefers the first loaded ticket's name, then the first stored transferable ticket
            // before filtering, and otherwise returns an empty string.
            eventTicketList.firstOrNull()?.mEventName?.let {
                return it
            }
            mTransferableTickets?.firstOrNull()?.mEventName?.let {
                return it
            }
            return ""
        }

    var ticketToSelect: EventTicket? = null

    fun getTicketActions(currentItem: Int): List<TmxEventTicketsResponseBody.TicketAction>? {
        // getOrNull makes an out-of-range index return null instead of throwing.
        val id = allTickets.getOrNull(currentItem)
        return id?.mTicketActions
    }

    fun setEventTicketList(
        eventTicketList: List<TmxEventTicketsResponseBody.EventTicket>?
    ) {
        // A null argument leaves the current list untouched, while an empty list clears it.
        eventTicketList?.let {
            this.eventTicketList.clear()
            this.eventTicketList.addAll(it)
        }
    }

    fun updateEventTicketsList(
        eventTickets: List<TmxEventTicketsResponseBody.EventTicket>,
        currentSelectedPosition: Int,
        ticketToSelect: EventTicket?
    ): Int {
        // The ticketToSelect parameter shadows the property of the same name.
        eventTicketList.clear()
        eventTicketList.addAll(eventTickets)

        var positionToSelect = -1

        // Check for a ticket by matching `hostSeatId` with `seatId` for host-specific tickets
        val selectedTicketIndexByHostSeatId = eventTicketList.indexOfFirst { ticket ->
            ticketToSelect?.source == EventSource.HOST && hostSeatIdMatches(ticketToSelect, ticket)
        }

        // If no match by `hostSeatId`, check the default conditions for `mSectionLabel`, `mRowLabel`, and `mSeatLabel`
        val selectedTicketIndexByLabels = eventTicketList.indexOfFirst { ticket ->
            ticketToSelect?.mSectionLabel == ticket.mSectionLabel &&
                    ticketToSelect?.mRowLabel == ticket.mRowLabel &&
                    ticketToSelect?.mSeatLabel == ticket.mSeatLabel
        }

        // Returns -1 when no ticket is given or the current position is outside the new list. For
        // example, with 3 new tickets and position 5, the result is -1 even if a ticket matches.
        // Otherwise the priority is: an equal ticket, then a host seat id match (only for HOST
        // tickets), then the same section, row and seat labels, and finally the current position.
        if (ticketToSelect != null && currentSelectedPosition >= 0 && currentSelectedPosition < eventTicketList.size) {
            positionToSelect = when {
                eventTicketList.contains(ticketToSelect) -> eventTicketList.indexOf(ticketToSelect)
                selectedTicketIndexByHostSeatId != -1 -> selectedTicketIndexByHostSeatId
                selectedTicketIndexByLabels != -1 -> selectedTicketIndexByLabels
                else -> currentSelectedPosition
            }
        }

        return positionToSelect
    }

    private fun hostSeatIdMatches(
        selectedTicket: EventTicket,
        eventTicket: EventTicket
    ): Boolean {
        // Both ids must be non-empty, and the comparison ignores case, so "a1" matches "A1".
        val selectedSeatId = selectedTicket.seatId
        val ticketSeatId = eventTicket.seatId
        return !selectedSeatId.isNullOrEmpty() && !ticketSeatId.isNullOrEmpty() &&
                selectedSeatId.equals(ticketSeatId, ignoreCase = true)
    }

    val firstTicket: EventTicket?
        get() {
            return allTickets.firstOrNull()
        }

    /**
     * Returns the backing list itself behind a read-only type, so a held reference sees later
     * loads.
     */
    val allTickets: List<EventTicket>
        get() = eventTicketList

    val venueId
        get() = eventInfo?.mEventVenueId ?: ""

    /**
     * Needs both ticket management enabled and the SportXR flag.
     */
    val isManageTicketsEnabled
        get() = eventInfo?.ticketManagement?.manageEnabled == true
                && eventInfo.isSportXREvent

    val isSportsXR
        get() = eventInfo?.isSportXREvent == true

    val manageTicketsUrl
        get() = eventInfo?.ticketManagement?.manageUrl ?: ""

    val orderDataList : List<OrderData>
        get() {
            // The host path is used only when the event info has host orders and tickets are
            // loaded. Each host order gets the tickets whose order id equals its legacy id. An
            // order with a null legacy id gets no tickets, and tickets matching no order are left
            // out.
            return if (eventInfo != null && eventInfo.mHostOrders != null &&
                eventTicketList.isNotEmpty()) {
                eventInfo.mHostOrders.map {
                    val order = Order(
                        it.mOrderId,
                        it.mDisplayOrderId,
                        it.mEncodedOrderId,
                        it.mLegacyOrderId,
                        latLng = LatLng(eventInfo.latitude, eventInfo.longitude)
                    )
                    val tickets = eventTicketList.filter { ticket ->
                        it.mLegacyOrderId != null && it.mLegacyOrderId == ticket.mOrderId
                    }
                    OrderData(
                        order = order,
                        tickets = tickets
                    )
                }
            } else
                getOrderDataFromOrderIds()

        }

    val isAnyOrderTransferrable : Boolean
        get() {
            // Case-insensitive, unlike the exact comparison in transferableTickets.
            return eventTicketList.any { ticket -> (ticket.mTransferStatus.equals("AVAILABLE", true)) }
        }

    val isAnyOrderSaleable : Boolean
        get() {
            // A ticket counts when its posting is available and its transfer has not completed,
            // both compared without regard to case.
            return eventTicketList.any { ticket ->
                (ticket.mPostingStatus.equals("AVAILABLE", true) &&
                        !ticket.mTransferStatus.equals("TRANSFER COMPLETE", true))
            }
        }

    val isAnyTicketAvailableForAssign : Boolean
    get() {

            // A null assign status becomes empty and so counts as not available.
            return eventTicketList.any { ticket ->
                (ticket.assignStatus.orEmpty()
                    .equals("AVAILABLE", true))
            }
    }

    val isAssignInProgress: Boolean
        get() {
            val currentUser = AssignInjector.getPSDKBridge()?.currentUser
            // A ticket counts when its assign type is SELF in any case, or when its recipient's
            // email or phone matches the current user's according to isEqualsTo. Tickets without
            // an assign record never count.
            return eventTicketList.any { ticket ->
                val assign = ticket.assign
                assign?.let {
                    it.assignType?.equals("SELF", true) ?: false ||
                            it.recipient?.email.isEqualsTo(currentUser?.email) ||
                            it.recipient?.phone.isEqualsTo(currentUser?.phone)
                } ?: false
            }
        }
    private fun getOrderDataFromOrderIds() : List<OrderData> {
        val ticketMap = mutableMapOf<String, MutableList<EventTicket>>()

        // Tickets with a null order id are skipped. The map keeps first-seen key order, so ids A,
        // B, A give two orders: A with two tickets, then B with one.
        eventTicketList.forEach { ticket ->
            val key = ticket.mOrderId
            if (key != null) {
                val ticketList = ticketMap.getOrPut(key) { mutableListOf() }
                ticketList.add(ticket)
            }
        }

        return ticketMap.map {
            OrderData(
                order = Order(
                    orderId = it.key,
                    displayOrderId = null,
                    encodedOrderId = null,
                    legacyOrderId = it.key,
                    latLng = eventInfo?.let { info -> LatLng(info.latitude, info.longitude) }
                ),
                tickets = it.value
            )
        }
    }

    val presenceEventOrder: EventOrders?
        get() {
            // Reads the stored event list file on every access and matches it by event name rather
            // than id. Returns null when nothing is stored or no name matches.
            val tmxDataStorage =
                TmxListDataStorage(mContext, TmEvent::class.java)
            val latestKnownDataFromLocalFile =
                tmxDataStorage.getLatestKnownDataFromLocalFile(TmxConstants.Events.EVENTLIST_SER_FILENAME)
            val event = latestKnownDataFromLocalFile?.firstOrNull { event ->
                eventInfo?.mEventName ==  event?.getEventName()
            } ?: return null

            val promoterBranding = eventInfo?.mPromoterBranding ?: event.mPromoterBranding
            // Color comes from eventInfo's own branding color, not from the chosen
            // promoterBranding, so it falls back to the stored mColor whenever that color is null.
            val color = eventInfo?.mPromoterBranding?.color ?: event.mColor
            val healthCheck = eventInfo?.mHealthCheck ?: event.mHealthCheck
            val ticketManagement =
                eventInfo?.ticketManagement ?: event.ticketManagement
            // These come only from eventInfo and override the stored event's values even when
            // null. The SportXR flag defaults to false and the ticket count to 0.
            val archticsEnabled = eventInfo?.isSportXREvent ?: false
            val hostOrders = eventInfo?.mHostOrders
            val hostOrderIds = eventInfo?.mHostOrderIds
            val ticketCount = eventInfo?.mTicketCount ?: 0

            val eventResponse = event.copy(
                mPromoterBranding = promoterBranding,
                mHealthCheck = healthCheck,
                ticketManagement = ticketManagement,
                isSportXREvent = archticsEnabled,
                mHostOrders = hostOrders,
                mHostOrderIds = hostOrderIds,
                eventId = eventInfo?.tapEventId,
                tapEventId = eventInfo?.mEventId,
                mColor = color,
                mTicketCount = ticketCount
            )
            val orders = getPresenceOrders(orderDataList)
            return EventOrders(
                event = eventResponse,
                orders = orders
            )
        }

    /**
     * Builds one delegate order per OrderData, and every one carries this model's eventId and
     * venueId.
     */
    private fun getPresenceOrders(orderDataList: List<OrderData>) : List<TicketsModuleDelegate.Order> {
        return orderDataList.map { orderData ->
            TicketsModuleDelegate.Order(
                eventId = eventId,
                venueId = venueId,
                orderInfo = orderData.toOrderInfo(),
                tickets = orderData.toPresenceTickets()
            )
        }
    }
    val memberId: String
        get() = userInfoManager.memberId

    val isAnyTicketAvailableForMoreActionStatus : Boolean
        get() {
            // Uses a case-sensitive comparison, unlike the assign and transfer checks.
            return eventTicketList.any { ticket ->
                (ticket.moreActionsStatus.equals("AVAILABLE"))
            }
        }

    val isAnyTicketAvailableForExchangeStatus : Boolean
        get() {
            // Uses a case-sensitive comparison, the same as the more-actions check.
            return eventTicketList.any { ticket ->
                (ticket.exchangeStatus.equals("AVAILABLE"))
            }
        }

    val sellButtonOverrideURL: String?
        get() = eventTicketList.firstOrNull()?.sellButtonOverrideURL?.takeIf { it.isNotEmpty() }
}
