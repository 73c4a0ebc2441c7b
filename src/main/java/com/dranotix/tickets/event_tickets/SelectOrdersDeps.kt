/*
 * Connects a SelectOrdersRepository to a private SharedPreferences file named by ORDERS_PREFS_KEY.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context

class SelectOrdersDeps(context: Context) {

    /**
     * Every instance opens the same file, so separate instances share the stored orders.
     */
    private val sharedPreferences =
        context.getSharedPreferences(SelectOrdersRepositoryImpl.ORDERS_PREFS_KEY, Context.MODE_PRIVATE)
    val repository: SelectOrdersRepository =
        SelectOrdersRepositoryImpl(sharedPreferences)
}
