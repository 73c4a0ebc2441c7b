/*
 * Builds a three-button ModuleBase for one event's orders, with send, sell and orders buttons.
 * build() sets the labels, applies each ButtonsState to its button view, then wires the click
 * listeners. A listener acts at once when there is exactly one order and it has tickets. Otherwise
 * it opens SelectOrdersDialogView so the user picks an order. The chosen encoded order id goes to
 * the handler, and the returned Intent is launched through launcher. Transfer uses
 * handler.transfer on transfer-eligible orders; sell and orders both use handler.order, on
 * resale-eligible orders and on all orders.
 */
package com.dranotix.tickets

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentManager

import com.dranotix.tickets.common.isDeviceConnected
import com.dranotix.tickets.event_tickets.ModuleBase
import com.dranotix.tickets.event_tickets.OrderData
import com.dranotix.tickets.event_tickets.SelectOrdersDialogView
import com.dranotix.tickets.event_tickets.TransferSellOrderHandler
import com.dranotix.tickets.event_tickets.filterByResaleElegible
import com.dranotix.tickets.event_tickets.filterByTransferElegible
import com.dranotix.tickets.util.CommonUtils

class TransferSellOrderButtonsModule(
    private val context: Context,
    private val fragmentManager: FragmentManager,
    private val eventId: String,
    private val orderData: List<OrderData>,
    private val handler: TransferSellOrderHandler,
    private val launcher: ActivityResultLauncher<Intent>,
    private vararg val buttonsStates: ButtonsState
) {

    fun build(): ModuleBase {
        val ticketsModuleBase = ModuleBase(context)
        ticketsModuleBase.run {
            setLeftButtonText(context.getString(R.string.tickets_send_tickets))
            setMiddleButtonText(context.getString(R.string.tickets_sell_tickets))
            setRightButtonText(context.getString(R.string.tickets_orders))

            // States are applied before listeners are set; a button with no ButtonsState entry
            // keeps whatever state ModuleBase gives it.
            setButtonsVisibilityState(this)

            setModuleLeftListener(this) {
                // Inside run, plain handler would resolve against the ModuleBase receiver first,
                // so the qualifier pins it to this class's TransferSellOrderHandler.
                launcher.launch(this@TransferSellOrderButtonsModule.handler.transfer(context, eventId, it))
            }
            // The sell button only offers resale-eligible orders, but it launches the same
            // handler.order Intent as the orders button.
            setMiddleClickListener(getOrdersClickListener(orderData.filterByResaleElegible()))
            setRightClickListener(getOrdersClickListener(orderData))
        }
        return ticketsModuleBase
    }

    private fun setButtonsVisibilityState(ticketsModuleBase: ModuleBase) {
        // Entries are applied in order, so if a button type appears twice, the later entry decides
        // its final state.
        buttonsStates.forEach {
            // TRANSFER, SELL and ORDER map to btn1, btn2 and btn3, matching the left, middle and
            // right labels set in build().
            val view = when (it.buttonType) {
                ButtonsState.ButtonType.TRANSFER -> ticketsModuleBase.findViewById<View>(R.id.tickets_module_btn1)
                ButtonsState.ButtonType.SELL -> ticketsModuleBase.findViewById<View>(R.id.tickets_module_btn2)
                ButtonsState.ButtonType.ORDER -> ticketsModuleBase.findViewById<View>(R.id.tickets_module_btn3)
            }

            when (it.visibilityType) {
                ButtonsState.VisibilityType.HIDDEN -> view.visibility = View.GONE
                ButtonsState.VisibilityType.DISABLED -> CommonUtils.setDisabled(view)
                ButtonsState.VisibilityType.VISIBLE -> view.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The transfer filter runs on every click, not once at build time; only the dialog path is
     * wrapped in isDeviceConnected.
     */
    private fun setModuleLeftListener(module: ModuleBase, action: (encodedOrderId: String) -> Unit) {
        module.setLeftClickListener {
            orderData.filterByTransferElegible().let { orderDataList ->
                if (isOrderTicketsNotEmpty(orderDataList))
                    // One eligible order with tickets uses its first ticket's id, and a null id
                    // becomes "".
                    action(orderDataList[0].tickets[0].mEncodedOrderId.orEmpty())
                else
                    showOrdersDialog(orderDataList) { encodedOrderId ->
                        isDeviceConnected(context) { action(encodedOrderId) }
                    }
            }
        }
    }

    private fun getOrdersClickListener(orders: List<OrderData>): (View) -> Unit {
        val action = { encodedOrderId: String ->
            isDeviceConnected(context) {
                launcher.launch(handler.order(context, eventId, encodedOrderId))
            }
        }
        return {
            if (isOrderTicketsNotEmpty(orders))
                action(orders[0].tickets[0].mEncodedOrderId.orEmpty())
            else showOrdersDialog(orders) { encodedOrderId ->
                action(encodedOrderId)
            }
        }
    }

    /**
     * An empty list and a list of two or more orders both return false, so both open the dialog.
     */
    private fun isOrderTicketsNotEmpty(orders: List<OrderData>) =
        orders.size == 1 && orders[0].tickets.isNotEmpty()

    private fun showOrdersDialog(orders: List<OrderData>, action: (encodedOrderId: String) -> Unit) {
        SelectOrdersDialogView.newInstance(context, orders).also { dialogView ->
            dialogView.show(fragmentManager, "SelectOrdersDialogView")
            // The listener is attached after show(), and a selection passes "" when neither the
            // order nor any ticket has a non-blank id.
            dialogView.setListener(object : SelectOrdersDialogView.OrderSelectorListener {
                override fun select(orderData: OrderData) {
                    orderData.run {
                        // Prefer the order's own id, else the first ticket that carries one.
                        action(order?.encodedOrderId?.takeIf { it.isNotBlank() }
                            ?: tickets.firstOrNull { it.mEncodedOrderId.isNullOrBlank().not() }?.mEncodedOrderId
                            ?: "")
                    }
                }
            })
        }
    }

    data class ButtonsState(val buttonType: ButtonType, val visibilityType: VisibilityType) {

        enum class ButtonType {
            TRANSFER,
            SELL,
            ORDER
        }

        enum class VisibilityType {
            VISIBLE,
            HIDDEN,
            DISABLED
        }
    }

}
