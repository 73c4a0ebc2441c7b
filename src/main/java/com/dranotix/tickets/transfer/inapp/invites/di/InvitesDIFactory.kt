/*
 * On construction, builds the invites screen controller for one page. It gives the controller the
 * page's view model, the fragment as lifecycle owner, and UI and flow action handlers that are
 * both built from that same fragment.
 */
package com.dranotix.tickets.transfer.inapp.invites.di

import com.dranotix.tickets.eventlist.TmxEventListView
import com.dranotix.tickets.eventlist.TmxEventListViewModel
import com.dranotix.tickets.transfer.inapp.invites.ui.InvitesScreen
import com.dranotix.tickets.transfer.inapp.invites.ui.interactions.InvitesFlowActionsImpl
import com.dranotix.tickets.transfer.inapp.invites.ui.interactions.InvitesUIActionsImpl

/**
 * Wires the invites part of one event list page to its view model.
 */
internal class InvitesDIFactory(fragment: TmxEventListView, viewModel: TmxEventListViewModel) {
    val screenController = InvitesScreen(
        viewModel = viewModel,
        lifecycleOwner = fragment,
        uiAction = InvitesUIActionsImpl(fragment),
        flowAction = InvitesFlowActionsImpl(fragment)
    )
}
