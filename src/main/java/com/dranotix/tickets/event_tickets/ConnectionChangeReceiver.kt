/*
 * Ignores the broadcast's content; on each delivery it reads the current connectivity from
 * TmxNetworkUtil and passes it to the pager view's presenter.
 */
package com.dranotix.tickets.event_tickets

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dranotix.tickets.network.TmxNetworkUtil

/**
 * Tells the tickets screen when the device goes on or off line, so the actions that need the
 * network are enabled or disabled.
 */
internal class ConnectionChangeReceiver(private val fragment: TmxTicketsPagerView) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        fragment.presenter.updateActionButtonsState(TmxNetworkUtil.isDeviceConnected())
    }
}
