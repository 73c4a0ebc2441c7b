/*
 * Saves and reads back the orders shown by the order selection dialog.
 */
package com.dranotix.tickets.event_tickets

interface SelectOrdersRepository {
    fun getOrders(): List<OrderData>
    fun saveOrders(orders: List<OrderData>)
}
