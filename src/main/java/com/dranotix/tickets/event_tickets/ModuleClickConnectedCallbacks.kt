/*
 * Routes a module button tap to the module's listener with one presence order attached. With a
 * single order this happens at once; otherwise a selector dialog opens, and the fan's choice comes
 * back through SelectOrdersListener, which finishes the same call.
 */
package com.dranotix.tickets.event_tickets

/**
 * A module button tap that went through the connectivity check: with several orders the fan first
 * picks the order in the order selector, otherwise the module's listener gets the only order.
 */
internal class ModuleClickConnectedCallback(
    private val fragment: TmxTicketsPagerView,
    private val orderData: List<OrderData>,
    private val listener: (ModuleBase.ExtraData) -> Unit,
    private val extraData: ModuleBase.ExtraData
) : ConnectionCommandCallback {

    override fun handleSuccessOperation() {
        // With one order, or none, the list goes straight to getPresenceOrder; only two or more
        // open the selector, which gets the same listener and extra data to finish the call later.
        if (orderData.size > 1) {
            fragment.showSelectOrdersDialogView(orderData, listener, extraData)
        } else {
            listener(extraData.copy(order = fragment.getPresenceOrder(orderData)))
        }
    }

    override fun getSuppressNoInternetSnackbar(): Boolean = false
}

// The left, middle and right module buttons check connectivity the same way.
internal typealias LeftClickConnectedCallback = ModuleClickConnectedCallback
internal typealias MiddleClickConnectedCallback = ModuleClickConnectedCallback
internal typealias RightClickConnectedCallback = ModuleClickConnectedCallback

/**
 * The order the fan picked in the order selector goes to the module's listener, and the selector
 * closes.
 */
internal class SelectOrdersListener(
    private val listener: (ModuleBase.ExtraData) -> Unit,
    private val extraData: ModuleBase.ExtraData,
    private val fragment: TmxTicketsPagerView
) : SelectOrdersDialogView.OrderSelectorListener {

    override fun select(orderData: OrderData) {
        (fragment.childFragmentManager.findFragmentByTag(SelectOrdersDialogView.TAG) as? SelectOrdersDialogView)?.dismiss()
        listener(extraData.copy(order = fragment.getPresenceOrder(listOf(orderData))))
    }
}
