/*
 * Stores the order list as one Gson JSON string under a single preferences key. Each save replaces
 * the list saved before it.
 */
package com.dranotix.tickets.event_tickets

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SelectOrdersRepositoryImpl(val sharedPreferences: SharedPreferences) :
    SelectOrdersRepository {

    private val editor by lazy { sharedPreferences.edit() }
    private val gson: Gson by lazy { Gson() }

    override fun saveOrders(orders: List<OrderData>) {
        // commit writes synchronously, so a getOrders call right after this one sees the new list.
        editor.putString(ORDERS_PREFS_TAG, gson.toJson(orders)).commit()
    }

    override fun getOrders(): List<OrderData> {
        // The TypeToken keeps the List<OrderData> element type, so Gson rebuilds OrderData objects
        // instead of generic maps.
        return gson.fromJson(
            sharedPreferences.getString(ORDERS_PREFS_TAG, ""),
            object : TypeToken<List<OrderData>>() {}.type
        ) as List<OrderData>
    }

    companion object {
        private const val ORDERS_PREFS_TAG = "ORDERS_PREFS_TAG"
        const val ORDERS_PREFS_KEY = "ORDERS_PREFS_KEY"
    }
}
