/*
 * Builds the object graph for the in-app transfer details screen, once per activity. Network APIs
 * on the shared request queue feed the repositories, those feed the accept-ticket use cases, and
 * the use cases plus a polling view model feed the EventDetailsScreen exposed as screenController.
 * Properties initialise top to bottom, so each may only use properties declared above it, and the
 * init block runs after all of them. Both view models come from an activity-scoped
 * ViewModelProvider, so their factories are only used when the activity's store has no instance
 * yet.
 */
package com.dranotix.tickets.transfer.inapp.details.di

import androidx.lifecycle.ViewModelProvider

import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.network.TmxNetworkRequestQueue
import com.dranotix.tickets.transfer.inapp.acceptticket.data.AcceptTicketRepositoryImpl
import com.dranotix.tickets.transfer.inapp.acceptticket.domain.interactors.AcceptTicket
import com.dranotix.tickets.transfer.inapp.acceptticket.domain.interactors.SubscribeAcceptTicket
import com.dranotix.tickets.transfer.inapp.acceptticket.domain.repository.AcceptTicketRepository
import com.dranotix.tickets.transfer.inapp.acceptticket.remote.AcceptTicketApiImpl
import com.dranotix.tickets.transfer.inapp.common.cache.InvitesCacheImpl
import com.dranotix.tickets.transfer.inapp.common.data.cache.InvitesCache
import com.dranotix.tickets.transfer.inapp.details.TransferInAppDetailsActivity
import com.dranotix.tickets.transfer.inapp.details.data.remote.EventDetailsRemote
import com.dranotix.tickets.transfer.inapp.details.data.repository.EventDetailsRepositoryImpl
import com.dranotix.tickets.transfer.inapp.details.domain.repository.EventDetailsRepository
import com.dranotix.tickets.transfer.inapp.details.presentation.EventDetailsViewModel
import com.dranotix.tickets.transfer.inapp.details.presentation.EventDetailsViewModelProviderFactory
import com.dranotix.tickets.transfer.inapp.details.remote.EventDetailsApi
import com.dranotix.tickets.transfer.inapp.details.ui.EventDetailsScreen
import com.dranotix.tickets.transfer.inapp.details.ui.interactions.EventDetailsFlowActions
import com.dranotix.tickets.transfer.inapp.details.ui.interactions.EventDetailsFlowActionsImpl
import com.dranotix.tickets.transfer.inapp.details.ui.interactions.EventDetailsUIActions
import com.dranotix.tickets.transfer.inapp.details.ui.interactions.EventDetailsUIActionsImpl
import com.dranotix.tickets.transfer.inapp.polling.TransferPollingApiImpl
import com.dranotix.tickets.transfer.inapp.polling.TransferPollingRepository
import com.dranotix.tickets.transfer.inapp.polling.accept.AcceptTransferPollingViewModel

internal class EventDetailsDIFactory(
    private val activity: TransferInAppDetailsActivity,
    requestQueue: TmxNetworkRequestQueue
) {
    /**
     * The same instance is wrapped by repository below, and it shares the activity and request
     * queue with the other APIs built here.
     */
    val remote: EventDetailsRemote =
        EventDetailsApi(
            activity,
            requestQueue
        )
    /**
     * A single instance that the accept-ticket repository also receives, so that repository and
     * any caller reading cache work on one cache.
     */
    val cache: InvitesCache =
        InvitesCacheImpl()
    val repository: EventDetailsRepository =
        EventDetailsRepositoryImpl(remote)

    val uiActions: EventDetailsUIActions =
        EventDetailsUIActionsImpl(activity, ConfigManager.getInstance(activity))
    private val flowActions: EventDetailsFlowActions =
        EventDetailsFlowActionsImpl(activity)

    private val acceptTicketRepository: AcceptTicketRepository =
        AcceptTicketRepositoryImpl(
            remote = AcceptTicketApiImpl(activity, requestQueue),
            cache = cache
        )

    /**
     * Must stay above pollingModel, which reads it during initialisation; if it were declared
     * later it would still be null at that point.
     */
    private val viewModelFactory =
        getViewModelFactory(requestQueue)
    /**
     * Activity-scoped, so it is the same object while the activity's store keeps it; it is both
     * the polling input of AcceptTicket and the polling model of the screen.
     */
    private val pollingModel =
        ViewModelProvider(activity, viewModelFactory).get(
            AcceptTransferPollingViewModel::class.java
        )
    private val acceptTicketUseCase =
        AcceptTicket(acceptTicketRepository, pollingModel)

    private val subscribeAcceptTicketUseCase =
        SubscribeAcceptTicket(acceptTicketRepository)
    val screenController: EventDetailsScreen

    /**
     * Sits after every property it reads, and screenController has no initialiser, so it must be
     * assigned exactly once here.
     */
    init {
        val viewModelProviderFactory =
            EventDetailsViewModelProviderFactory(
                acceptTicketUseCase = acceptTicketUseCase,
                subscribeAcceptTicket = subscribeAcceptTicketUseCase
            )
        val model =
            ViewModelProvider(activity, viewModelProviderFactory).get(EventDetailsViewModel::class.java)
        screenController =
            EventDetailsScreen(
                lifecycleOwner = activity,
                viewModel = model,
                pollingModel = pollingModel,
                uiActions = uiActions,
                flowActions = flowActions
            )
    }


    /**
     * Takes requestQueue as a parameter because a member function cannot see the plain constructor
     * parameter that the property initialisers use.
     */
    private fun getViewModelFactory(requestQueue: TmxNetworkRequestQueue): AcceptTransferPollingViewModel.Factory {
        val pollingRemote = TransferPollingApiImpl(activity, requestQueue)
        val repository = TransferPollingRepository(pollingRemote)
        return AcceptTransferPollingViewModel.Factory(repository)
    }

}
