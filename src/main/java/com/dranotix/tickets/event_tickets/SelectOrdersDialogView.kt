/*
 * Shows a bottom sheet of orders for the user to pick from. newInstance saves the orders to the
 * repository, and onViewCreated reads them back from it. Each order's seats are grouped by
 * section, row and GA flag, and the tapped order goes to the listener given through setListener.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotix.tickets.R
import com.dranotix.tickets.base.TmxBaseBottomSheetFragment

class SelectOrdersDialogView : TmxBaseBottomSheetFragment() {

    /**
     * Must be set through setListener before a row is tapped; reading the lateinit property before
     * then throws.
     */
    private lateinit var orderSelectorListener: OrderSelectorListener

    companion object {
        const val TAG = "SelectOrdersDialogView"

        /**
         * The orders are saved before the fragment exists because onViewCreated reads them from
         * the repository, not from the instance.
         */
        fun newInstance(context: Context, orders: List<OrderData>): SelectOrdersDialogView {
            SelectOrdersDeps(context).repository.saveOrders(orders)
            return SelectOrdersDialogView()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHeight(510f)
        return inflater.inflate(R.layout.tickets_select_orders_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.tickets_rv_select_orders)
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        val orders = SelectOrdersDeps(requireContext()).repository.getOrders()
        val list = orders.map { orderData ->
            val tickets = orderData.tickets
            // Keeps groups in the order of each group's first ticket. For example, seats 1 and 2
            // in section 101, row A, not GA, both map to key 101_A_false, so the group's value
            // becomes "1, 2".
            val hashMap = linkedMapOf<String, String>()
            tickets.forEach { ticket ->
                val key = "${ticket.mSectionLabel}_${ticket.mRowLabel}_${ticket.isSeatTypeGA()}"
                if (hashMap[key] == null) {
                    hashMap[key] = ticket.mSeatLabel ?: ""
                } else {
                    hashMap[key] = "${hashMap[key]}, ${ticket.mSeatLabel ?: ""}"
                }
            }
            // A missing order or legacyOrderId is shown as an empty string.
            DisplayableOrder(orderData.order?.legacyOrderId ?: "", hashMap.toList())
        }

        // The adapter position can index orders directly because list maps orders one to one in
        // the same order.
        recyclerView.adapter = OrderSelectorAdapter(list) { position ->
            orderSelectorListener.select(orders[position])
        }
    }

    fun setListener(orderSelectorListener: OrderSelectorListener) {
        this.orderSelectorListener = orderSelectorListener
    }

    interface OrderSelectorListener {
        fun select(orderData: OrderData)
    }
}
