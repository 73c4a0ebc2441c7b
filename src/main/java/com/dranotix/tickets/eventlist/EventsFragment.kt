/*
 * Shows the user's event lists in a tabbed pager whose tab titles carry counts from
 * EventsViewModel, plus an optional pending-assigns banner, and reacts to ticket-transfer polling
 * and game-day links. Most dependencies are lazy properties built by hand on first use:
 * EventsViewModel pulls in the list model, the invite and accept-ticket interactors and the
 * polling view model, so all of them need the fragment to be attached. onViewCreated wires the
 * pager, starts loading and sets up observers tied to the view lifecycle. onStart and onStop bind
 * the custom tab client and the failure-dialog receiver, while onResume and onDestroy manage the
 * event-update receiver. Local broadcasts feed event updates into the view model and can raise the
 * session-failure dialog.
 */
package com.dranotix.tickets.eventlist

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.MaterialTheme
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dranotix.tickets.R
import com.dranotix.tickets.databinding.TicketsFragmentEventsBinding
import com.dranotix.tickets.datastore.TmxListDataStorage
import com.dranotix.tickets.event_tickets.EventListState
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions
import com.dranotix.tickets.eventanalytic.UserAnalyticsDelegate
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.SessionExpiredAlert
import com.dranotix.tickets.network.TmxNetworkRequestQueue
import com.dranotix.tickets.newarchitecture.assign.app.AssignActivity
import com.dranotix.tickets.newarchitecture.assign.core.di.AssignInjector
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.banner.presentation.PendingAssignsBannerEvents
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.banner.presentation.PendingAssignsBannerState
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.banner.presentation.PendingAssignsBannerViewModel
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.banner.ui.PendingAssignsBanner
import com.dranotix.tickets.newarchitecture.customtab.CustomTabClient
import com.dranotix.tickets.newarchitecture.gameday.GameDayManager
import com.dranotix.tickets.ticketssdk.SessionExpiredHandler
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.dranotix.tickets.transfer.inapp.acceptticket.data.AcceptTicketRepositoryImpl
import com.dranotix.tickets.transfer.inapp.acceptticket.domain.interactors.AcceptTicket
import com.dranotix.tickets.transfer.inapp.acceptticket.domain.interactors.SubscribeAcceptTicket
import com.dranotix.tickets.transfer.inapp.acceptticket.remote.AcceptTicketApiImpl
import com.dranotix.tickets.transfer.inapp.common.AcceptTicketHelper
import com.dranotix.tickets.transfer.inapp.common.cache.InvitesCacheImpl
import com.dranotix.tickets.transfer.inapp.details.data.repository.EventDetailsRepositoryImpl
import com.dranotix.tickets.transfer.inapp.details.domain.interactors.GetEventDetails
import com.dranotix.tickets.transfer.inapp.details.remote.EventDetailsApi
import com.dranotix.tickets.transfer.inapp.invites.data.InvitesRepositoryImpl
import com.dranotix.tickets.transfer.inapp.invites.domain.interactors.AreInvitesBeingAccepted
import com.dranotix.tickets.transfer.inapp.invites.domain.interactors.GetInvites
import com.dranotix.tickets.transfer.inapp.invites.domain.interactors.RemoveInvite
import com.dranotix.tickets.transfer.inapp.invites.remote.api.InvitesApi
import com.dranotix.tickets.transfer.inapp.polling.TransferPollingApiImpl
import com.dranotix.tickets.transfer.inapp.polling.TransferPollingRepository
import com.dranotix.tickets.transfer.inapp.polling.accept.AcceptTransferPollingViewModel
import com.dranotix.tickets.transfer.inapp.polling.response.PollingTransferStatus
import com.dranotix.tickets.util.TMTicketsBrandingColor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class EventsFragment : Fragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: TicketsFragmentEventsBinding

    /*------------------ Data Injection -----------------*/
    private val model: TmxEventListModel by lazy {
        // Built once on first access, so configManager.mPrefetchEnabled is read only at that
        // moment; this TmxListDataStorage is a separate instance from the one handed to
        // EventsViewModel below.
        TmxEventListModel(
            context = context,
            repoImpl = TmxEventListRepoImpl(
                context = requireContext(),
                repositoryQueue = TmxNetworkRequestQueue.getInstance(requireContext())
            ),
            prefetchEnabled = configManager.mPrefetchEnabled,
            tmxListDataStorage = TmxListDataStorage(
                context = requireContext(),
                classType = TmxEventListResponseBody.TmEvent::class.java
            )
        )
    }

    private val requestQueue: TmxNetworkRequestQueue by lazy {
        TmxNetworkRequestQueue.getInstance(
            requireActivity()
        )
    }

    /**
     * Scoped to this fragment through ViewModelProvider, and the same instance is passed into
     * AcceptTicket, so the polling started there is what observePollingResponse observes.
     */
    private val acceptTransferPollingViewModel: AcceptTransferPollingViewModel by lazy {
        ViewModelProvider(
            this,
            getViewModelFactory(requestQueue)
        ).get(AcceptTransferPollingViewModel::class.java)
    }

    private val viewModel: EventsViewModel by lazy {
        // the invites cache and the repositories are shared between the interactors
        val invitesCache = InvitesCacheImpl()
        val invitesRepository = InvitesRepositoryImpl(
            api = InvitesApi(
                context = requireContext(),
                requestQueue = requestQueue
            ),
            cache = invitesCache
        )
        val getInvites = GetInvites(invitesRepository = invitesRepository)
        val removeInvite = RemoveInvite(invitesRepository = invitesRepository)
        val areInvitesBeingAccepted = AreInvitesBeingAccepted(invitesRepository = invitesRepository)
        val getEventDetails = GetEventDetails(
            repository = EventDetailsRepositoryImpl(
                remote = EventDetailsApi(
                    context = requireContext(),
                    requestQueue = requestQueue
                )
            )
        )
        // Gets the same invitesCache as invitesRepository, so accept results and invite lists work
        // from one cache.
        val acceptTicketRepository = AcceptTicketRepositoryImpl(
            remote = AcceptTicketApiImpl(
                context = requireContext(),
                requestQueue = requestQueue
            ),
            cache = invitesCache
        )
        val acceptTicket = AcceptTicket(
            repository = acceptTicketRepository,
            pollingModel = acceptTransferPollingViewModel,
        )
        val subscribeAcceptTicket = SubscribeAcceptTicket(
            repository = acceptTicketRepository
        )
        val viewModel = EventsViewModel(
            model = model,
            dataStorage = TmxListDataStorage(
                context = requireContext(),
                classType = TmxEventListResponseBody.TmEvent::class.java
            ),
            eventListBusManager = TicketsSDKSingleton.eventListBusManager,
            invitesBusManager = TicketsSDKSingleton.invitesBusManager,
            interactors = EventsViewModel.InteractorParams(
                getInvites = getInvites,
                removeInvite = removeInvite,
                areInvitesBeingAccepted = areInvitesBeingAccepted,
                getEventDetails = getEventDetails,
                acceptTicket = acceptTicket
            ),
            subscribeAcceptTicket = subscribeAcceptTicket,
            configManager
        )
        // ViewModelProvider calls the factory only when no EventsViewModel is stored for this
        // fragment yet; on recreation the stored instance is returned instead of the one built
        // above.
        ViewModelProvider(
            this,
            EventsViewModel.Factory(viewModel)
        ).get(EventsViewModel::class.java)
    }

    /**
     * Null when AssignInjector has no bridge; lazy caches that null, so the bridge is checked only
     * once per fragment instance and every later use goes through a safe call.
     */
    private val pendingAssignsForBannerViewModel: PendingAssignsBannerViewModel? by lazy {
        val pSDKBridge = AssignInjector.getPSDKBridge()
        if (pSDKBridge != null) {
            AssignInjector.initPendingAssignsCommon(pSDKBridge)
            AssignInjector.initPendingAssignsBanner(requireActivity())
            AssignInjector.pendingAssignsBannerViewModel
        } else null
    }

    /**
     * Resolved once from the activity and reused for the tab strip background.
     */
    private val brandingColor by lazy {
        TMTicketsBrandingColor.getBrandingColor(activity)
    }
    /**
     * First read happens inside the model initializer, with the nullable context passed through as
     * is.
     */
    private val configManager by lazy {
        ConfigManager.getInstance(context)
    }
    private val customTabClient by lazy {
        CustomTabClient()
    }

    /*------------------ Fragment Lifecycle -----------------*/
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here, because the fragment manager adds the returned root
        // itself.
        binding = TicketsFragmentEventsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupView must come first: observeState there is what first reads viewModel and builds
        // its whole dependency graph.
        setupView()
        viewModel.loadEvents()
        observePendingAssigns()
        observePollingResponse()
        observeGameDay()

        // Results that child fragments post under this key are re-posted unchanged, with the same
        // key and bundle, to the parent fragment manager.
        childFragmentManager.setFragmentResultListener(
            "show_error_fragment", viewLifecycleOwner
        ) { requestKey, bundle ->
            parentFragmentManager.setFragmentResult(requestKey, bundle)
        }
    }

    private fun observePendingAssigns() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops handling of an older state when a newer one arrives; with no
            // banner view model nothing is collected and the banner keeps its layout visibility.
            pendingAssignsForBannerViewModel?.viewState?.collectLatest { viewState ->
                if (viewState.itemsCount > 0) {
                    binding.ticketsPendingAssignsBanner.visibility = View.VISIBLE
                    // Each emission with items replaces the Compose content, so the click lambda
                    // always reads the current view model.
                    binding.ticketsPendingAssignsBanner.setContent {
                        MaterialTheme {
                            PendingAssignsBanner(
                                itemsCount = viewState.itemsCount,
                                onClick = { pendingAssignsForBannerViewModel?.onEvent(PendingAssignsBannerEvents.ViewClicked) }
                            )
                        }
                    }
                } else {
                    binding.ticketsPendingAssignsBanner.visibility = View.GONE
                }

                // Navigation is acted on for each emitted state that carries it; Idle does
                // nothing.
                when (val navigation = viewState.navigation) {
                    is PendingAssignsBannerState.Navigation.ToPendingAssignsList -> {
                        AssignInjector.initPendingAssignsList(requireActivity())
                        startActivity(Intent(requireActivity(), AssignActivity::class.java))
                    }

                    is PendingAssignsBannerState.Navigation.ToPendingAssignDetails -> {
                        // Details need the bridge again; if it is gone by now, the click is
                        // dropped without navigating.
                        val pSDKBridge = AssignInjector.getPSDKBridge()
                        if (pSDKBridge != null) {
                            AssignInjector.initPendingAssignsList(requireActivity())
                            AssignInjector.initAssignDetails(requireActivity(), pSDKBridge)
                            val intent = Intent(requireActivity(), AssignActivity::class.java)
                            // The assign screen receives the event id, assign id and source as
                            // plain extras.
                            intent.putExtra("eventId", navigation.eventId)
                            intent.putExtra("assignId", navigation.assignId)
                            intent.putExtra("source", navigation.source)
                            startActivity(intent)
                        }
                    }

                    PendingAssignsBannerState.Navigation.Idle -> {}
                }
            }
        }
    }

    private fun setupView() {
        // Pages are child fragments tied to the fragment's own lifecycle, not the view lifecycle.
        val adapter = EventsPagerAdapter(childFragmentManager, lifecycle)
        binding.ticketsEventsPager.adapter = adapter
        binding.ticketsEventsTabLayout.setBackgroundColor(brandingColor)
        // The position indexes EVENT_TAB_TITLES directly, so the pager may have no more pages than
        // that array has entries.
        TabLayoutMediator(
            binding.ticketsEventsTabLayout, binding
                .ticketsEventsPager
        ) { tab, position -> tab.text = getString(EVENT_TAB_TITLES[position]) }
            .attach()

        observeState(binding.ticketsEventsTabLayout)
    }

    private fun observeState(tabLayout: TabLayout) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.eventsState.collectLatest { state ->
                when (state) {
                    is EventListState.EventTabCounters -> {
                        // With upcomingEvents 5 and pastEvents 12, the first tab reads its title
                        // followed by " (5)" and the second its title followed by " (12)"; a
                        // missing tab is skipped by the safe call.
                        tabLayout.getTabAt(0)?.text =
                            getString(EVENT_TAB_TITLES[0]) + " (${state.upcomingEvents})"
                        tabLayout.getTabAt(1)?.text = getString(EVENT_TAB_TITLES[1]) +
                                " (${state.pastEvents})"
                    }
                    is EventListState.Reset -> {
                        // Restores the plain titles without counts; any other state leaves the
                        // tabs untouched.
                        tabLayout.getTabAt(0)?.text =
                            getString(EVENT_TAB_TITLES[0])
                        tabLayout.getTabAt(1)?.text = getString(EVENT_TAB_TITLES[1])
                    }
                    else -> {}
                }
            }
        }
    }

    private fun observePollingResponse() {
        with(
            acceptTransferPollingViewModel.response
        ) {
            // LiveData observation stops with the view, so no responses are handled once the view
            // is destroyed.
            observe(viewLifecycleOwner) { response ->
                when (response.acceptTransferStatus) {
                    PollingTransferStatus.ACCEPTED -> {
                        // On ACCEPTED, the polling key and rate from the response drive the next
                        // polling round for the same invite and source.
                        acceptTransferPollingViewModel.startPolling(
                            pollingKey = response.pollingKey,
                            pollingRate = response.pollingRate,
                            inviteId = response.inviteId,
                            source = response.source
                        )
                    }
                    PollingTransferStatus.FAILED -> {
                        // A fresh scope on the main thread, not bound to the fragment, so the
                        // invite update still runs if the view goes away first.
                        CoroutineScope(Dispatchers.Main).launch {
                            AcceptTicketHelper.setInviteFailed(response.inviteId)
                        }
                    }
                    PollingTransferStatus.COMPLETED -> {
                        CoroutineScope(Dispatchers.Main).launch {
                            AcceptTicketHelper.setInviteAcceptingDone(response.inviteId)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    private fun observeGameDay() {
        // Each emitted URL is opened in a custom tab, and game day is then marked as shown;
        // onStart clears that flag again.
        viewModel.gameDayObservable.observe(viewLifecycleOwner) {
            customTabClient.openCustomTabWithUrl(requireActivity(), it)
            GameDayManager.getInstance().updateIsShowGameDay(true)
        }
    }

    override fun onStart() {
        super.onStart()
        registerFailureDialogReceiver()
        // Bound on every start and unbound on every stop, so the client is only connected while
        // the fragment is visible.
        customTabClient.bind(requireActivity())
        GameDayManager.getInstance().updateIsShowGameDay(false)
    }

    override fun onStop() {
        super.onStop()
        customTabClient.unbind(requireActivity())
        unregisterFailureDialogReceiver()
    }

    /**
     * Both actions go to one receiver, registered once however often the screen resumes, so
     * updates sent while another screen is in front still arrive; onDestroy unregisters it.
     */
    override fun onResume() {
        super.onResume()
        val filter = IntentFilter()
        filter.addAction("com.dranotix.presencesdk.eventupdate")
        filter.addAction("com.dranotix.presencesdk.alleventsupdate")

        activity?.let {
            LocalBroadcastManager.getInstance(it.applicationContext).apply {
                // LocalBroadcastManager keeps one entry per registration, so removing first stops
                // a resume from adding a second entry and delivering each update twice.
                unregisterReceiver(mUpdateReceiver)
                registerReceiver(mUpdateReceiver, filter)
            }
        }

        // SENDING MY_TICKET_SCREEN ANALYTICS
        UserAnalyticsDelegate.handler.sendAnalyticsEvent(
            UserAnalyticsDelegate.AnalyticsData(
                UserAnalyticsActions.Action.ACTION_MYTICKETSCREENSHOWED.actionName,
            )
        )
        // Pending assigns are refetched on every resume, which in turn drives the banner collector
        // above.
        pendingAssignsForBannerViewModel?.onEvent(PendingAssignsBannerEvents.GetPendingAssigns)
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.let {
            // Only the event-update receiver is removed here; the failure-dialog receiver is
            // handled in onStop.
            LocalBroadcastManager.getInstance(it.applicationContext)
                .unregisterReceiver(mUpdateReceiver)
        }
    }

    private val mUpdateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Intents with no action are ignored; both action checks below ignore case.
            if (null == intent.action) return
            // on event update
            if (intent.action.equals("com.dranotix.presencesdk.eventupdate", true)) {
                val eventInfo: TmxEventListModel.EventInfo? =
                    intent.getParcelableExtra("selected_event")
                viewModel.updateEvent(eventInfo)
            } else if (intent.action.equals(
                    "com.dranotix.presencesdk.alleventsupdate",
                    true
                )
            ) {
                // Only the presence of a non-empty id list is checked; its content is not parsed
                // and a full refresh of all events follows.
                val eventIdListString =
                    intent.extras?.getString("event_tickets")
                if (!eventIdListString.isNullOrEmpty()) {
                    viewModel.updateAllEvents()
                }
            }
        }
    }

    private fun getViewModelFactory(
        requestQueue: TmxNetworkRequestQueue
    ): AcceptTransferPollingViewModel.Factory {
        // Polling calls go through the same shared request queue as the other APIs in this
        // fragment.
        val transferPollingApi = TransferPollingApiImpl(
            context = requireContext(),
            requestQueue = requestQueue
        )
        val transferPollingRepository = TransferPollingRepository(
            pollingService = transferPollingApi
        )
        return AcceptTransferPollingViewModel.Factory(transferPollingRepository = transferPollingRepository)
    }

    private fun registerFailureDialogReceiver() {
        activity?.apply {
            applicationContext?.let {
                val intentFilter = IntentFilter()
                intentFilter.addAction("failureDialogBroadcast")
                // Registered in onStart, so failure broadcasts raise the dialog only while the
                // fragment is started.
                LocalBroadcastManager.getInstance(it).registerReceiver(failureDialogReceiver, intentFilter)
            }
        }
    }

    private fun unregisterFailureDialogReceiver() {
        activity?.apply {
            applicationContext?.let {
                LocalBroadcastManager.getInstance(it).unregisterReceiver(failureDialogReceiver)
            }
        }
    }

    private val failureDialogReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            showFailureAlertDialog() // error dialog
        }
    }


    /**
     * The dialog appears only when the host activity implements SessionExpiredHandler; otherwise
     * the broadcast has no effect.
     */
    private fun showFailureAlertDialog() {
        activity?.let {
            if (it is SessionExpiredHandler) {
                SessionExpiredAlert.showFailureAlertDialog(it)
            }
        }
    }

    companion object {
        /**
         * Order matches the tab positions: index 0 is the upcoming tab and index 1 the past tab,
         * as observeState assumes.
         */
        private val EVENT_TAB_TITLES = intArrayOf(
            R.string.upcoming_event_title,
            R.string.past_event_title
        )
    }
}
