/*
 * Fragment that shows one swipe-refreshable list of events and invites, for the upcoming or past
 * screen type chosen through newInstance arguments. onCreateView inflates the binding, wires the
 * list and adapter, shows or hides the account switch view, starts the invites screen controller
 * and then collects the view model's EventListState flow. Each state is routed to a display, error
 * or session method on this class. Error screens are handed to the parent fragment manager as a
 * fragment result, while error banners are shown in place and dismissed after three seconds.
 * Swipe-to-refresh and invite row callbacks all go back to the view model as invite events.
 */
package com.dranotix.tickets.eventlist

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dranotix.tickets.R
import com.dranotix.tickets.common.TmxNotificationInfoView
import com.dranotix.tickets.customui.ErrorBannerHelper
import com.dranotix.tickets.customui.TmxSnackbar
import com.dranotix.tickets.customui.TmxWebURLHelper
import com.dranotix.tickets.databinding.TicketsFragmentEventsListBinding
import com.dranotix.tickets.event_tickets.EventListState
import com.dranotix.tickets.event_tickets.EventRefreshParams
import com.dranotix.tickets.event_tickets.EventTicketsView
import com.dranotix.tickets.event_tickets.EventsData
import com.dranotix.tickets.event_tickets.EventsScreenType
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.network.TmxNetworkUtil
import com.dranotix.tickets.ticketssdk.SessionExpiredHandler
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.dranotix.tickets.transfer.inapp.invites.di.InvitesDIFactory
import com.dranotix.tickets.transfer.inapp.invites.ui.InvitesEvents
import com.dranotix.tickets.transfer.inapp.invites.ui.recyclerview.InviteItem
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.DateUtil
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TmxEventListView : Fragment(), TmxEventListContract.View {

    /**
     * Assigned in onCreateView; reading eventListLayout or eventListRecyclerView before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: TicketsFragmentEventsListBinding
    /**
     * Last error description, written only by the non-empty branch of reportError and copied into
     * every error bundle.
     */
    private var error: String? = null

    private val eventListLayout: SwipeRefreshLayout
        get() = binding.ticketsSwEventList

    private val eventListRecyclerView: RecyclerView
        get() = binding.ticketsRvEventList

    /**
     * Row clicks from the adapter end in launchEventTicketsScreen.
     */
    private val listener: OnListFragmentInteractionListener =
        object : OnListFragmentInteractionListener {
            override fun onListFragmentInteraction(item: TmxEventListModel.EventInfo) {
                launchEventTicketsScreen(item)
            }
        }

    /**
     * Built on first read, which happens in onCreateView, with an empty list. The assign-flow flag
     * is read once here, so later config changes do not reach the adapter. The lazy instance
     * belongs to the fragment, so it is reused if the view is created again.
     */
    val adapter: TmxEventListAdapter by lazy {
        TmxEventListAdapter(
            emptyList(),
            listener,
            AdapterCallback(this),
            EventListInviteCallback(this),
            configManager.isAssignFlowEnabled
        )
    }

    /**
     * Lazy and using requireContext, so it must first be read while the fragment is attached.
     */
    private val accountSwitchPresenter: AccountSwitchPresenter by lazy {
        AccountSwitchPresenter(requireContext())
    }

    /**
     * Reads the value stored by newInstance; a fragment created without arguments makes
     * requireArguments throw IllegalStateException on first read.
     */
    private val screenType: EventsScreenType by lazy {
        requireArguments().getSerializable(SCREEN_TYPE_KEY) as EventsScreenType
    }

    /**
     * Scoped to this fragment through viewModels. The view model takes both bus managers from
     * TicketsSDKSingleton and is given screenType, so the fragment arguments must already be set.
     */
    internal val viewModel: TmxEventListViewModel by viewModels<TmxEventListViewModel> {
        TmxEventListViewModel.Factory(
            TmxEventListViewModel(
                TicketsSDKSingleton.eventListBusManager,
                TicketsSDKSingleton.invitesBusManager,
                screenType
            )
        )
    }

    /**
     * Each read builds a new InvitesDIFactory over this fragment and the view model; onCreateView
     * reads it once.
     */
    private val invitesDIFactory: InvitesDIFactory
        get() = InvitesDIFactory(this, viewModel)

    private val configManager: ConfigManager by lazy {
        ConfigManager.getInstance(requireContext())
    }

    /**
     * -1 until reportError gets a non-empty error; it is copied into the error bundle under
     * STATUS_CODE_NOTIFICATION_VIEW.
     */
    private var statusCode = -1

    /**
     * Trigger refresh to refresh data from the server
     */
    private val mEventListRefreshListener: SwipeRefreshLayout.OnRefreshListener =
        SwipeRefreshLayout.OnRefreshListener { viewModel.dispatchInviteEvent(InvitesEvents.LoadEvents) }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must run before eventListLayout and eventListRecyclerView are read,
        // because both take their views from binding.
        binding = TicketsFragmentEventsListBinding.inflate(inflater, container, false)

        eventListLayout.setColorSchemeResources(R.color.tickets_tm_brand_blue)
        eventListLayout.setOnRefreshListener(mEventListRefreshListener)
        eventListRecyclerView.layoutManager = LinearLayoutManager(eventListRecyclerView.context)
        // With no item animator, list swaps redraw rows without the default add, remove and change
        // animations.
        eventListRecyclerView.itemAnimator = null
        // First read of adapter, so the lazy adapter is created here.
        eventListRecyclerView.adapter = adapter

        // The Ticketmaster app, UK and Mexico environments must not show Account Switch view
        if (CommonUtils.checkIfTmApp(requireContext())
            || configManager.hostEnvironment == TicketsSDKSingleton.HostEnvironment.UK
            || configManager.locale.equals("es-MX", ignoreCase = true)
        ) {
            // Hides the account switch view and registers no touch listener on the list.
            accountSwitchPresenter.hideView(binding.root)
        } else {
            // Gives the presenter the root view so it can show the account switch view.
            accountSwitchPresenter.takeView(binding.root)

            // Collapse the account switch view when the list is touched.
            eventListRecyclerView.setOnTouchListener { v, event ->
                accountSwitchPresenter.collapse()
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // handles clicks.
                false
            }
        }

        // Invite events start being handled before the state collection below begins.
        invitesDIFactory.screenController.listenEvents()

        // Collection is tied to the view lifecycle, so it starts again each time the view is
        // recreated.
        observeViewModel()

        return binding.root
    }

    /**
     * Passes the event under the "selected_event" extra. Any failure, such as requireContext
     * throwing when the fragment is detached, is swallowed, and the tap then does nothing.
     */
    private fun launchEventTicketsScreen(item: TmxEventListModel.EventInfo) {
        try {
            val intent = Intent(requireContext(), EventTicketsView::class.java)
            val extra = Bundle()
            extra.putParcelable("selected_event", item)
            intent.putExtras(extra)
            startActivity(intent)
        } catch (exception: Exception) {
            // ignored
        }
    }

    /**
     * parentFragmentManager throws when the fragment is not added, so the check comes first. A
     * listener for "show_error_fragment" on the parent manager receives the bundle.
     */
    private fun replaceErrorFragment(errorBundle: Bundle) {
        if (isAdded) parentFragmentManager
            .setFragmentResult("show_error_fragment", errorBundle)
    }

    override fun displayData(eventInfos: List<TmxEventListModel.EventInfo>) {
        adapter.swapList(eventInfos)
    }

    override fun displayEmptyScreen() {
        adapter.setNoEventsState()
    }

    /**
     * Turns the swipe layout's spinner on or off.
     */
    override fun displayProgress(displayProgress: Boolean) {
        eventListLayout.isRefreshing = displayProgress
    }

    /**
     * statusCode and error come from the fields, not the condition. An OFFLINE_ERROR bundle
     * therefore carries whatever the last generic error stored, or -1 and null if there was none.
     */
    private fun getTmxNotificationInfoFragment(errorCondition: TmxNotificationInfoView.NotificationInfoState): Bundle {
        val bundle = Bundle()
        bundle.apply {
            putString("error_type_key", "event_list_error")
            putSerializable(
                "notification_info_state_key",
                errorCondition
            )
            putInt(STATUS_CODE_NOTIFICATION_VIEW, statusCode)
            putString(ERROR_NOTIFICATION_VIEW, error)
        }
        return bundle
    }

    private fun setErrorStateFragment(errorCondition: TmxNotificationInfoView.NotificationInfoState) {
        replaceErrorFragment(getTmxNotificationInfoFragment(errorCondition))
    }

    /**
     * Handles an empty list by showing the offline screen only when the device has no connection;
     * if connected, nothing is shown. Otherwise it stores the code and text first. For example,
     * (false, 500, "x") produces a GENERIC_ERROR bundle with statusCode 500 and description "x".
     */
    override fun reportError(isEmpty: Boolean, statusCode: Int, error: String?) {
        if (isEmpty) {
            if (!this.isAdded) {
                return
            }
            // Inside apply, this is the connectivity Boolean, so the offline screen appears only
            // when it is false.
            TmxNetworkUtil.isDeviceConnected().apply {
                if (!this) {
                    setErrorStateFragment(TmxNotificationInfoView.NotificationInfoState.OFFLINE_ERROR)
                }
            }
        } else {
            this.statusCode = statusCode
            this.error = error
            setErrorStateFragment(TmxNotificationInfoView.NotificationInfoState.GENERIC_ERROR)
        }
    }

    /**
     * The banner includes the time saved under "events_last_updated". A null banner from
     * makeErrorBanner skips show, and the later dismiss does nothing. requireView throws once the
     * view is gone, and that exception is dropped.
     */
    override fun displayErrorBanner(
        errorType: ErrorBannerHelper.ErrorType,
        statusCode: Int,
        repeated: Boolean,
        callback: () -> Unit
    ) {
        try {
            val errorBanner = ErrorBannerHelper.makeErrorBanner(
                requireView() as ViewGroup,
                errorType,
                statusCode,
                ErrorBannerHelper.getLastUpdate(context, "events_last_updated"),
                repeated,
                callback,
                0
            )
            errorBanner?.show(requireView() as ViewGroup)
            hideErrorBannerAfterSomeTime(errorBanner)
        } catch (exception: Exception) {
            // skip this exception
        }
    }

    /**
     * Builds a two-line TmxSnackbar from raw text, a numeric code, a button type and a vertical
     * shift, then schedules the same delayed dismissal.
     */
    override fun displayErrorBanner(
        line1: String,
        line2: String,
        codeError: Double,
        buttonType: TmxSnackbar.ButtonType,
        vShift: Int
    ) {
        try {
            TmxSnackbar.make(
                requireView() as ViewGroup,
                line1,
                line2,
                codeError,
                buttonType,
                vShift
            ).apply {
                show(requireView() as ViewGroup)
                hideErrorBannerAfterSomeTime(this)
            }
        } catch (exception: java.lang.Exception) {
            // The banner is skipped when it cannot be shown
        }
    }

    /**
     * Posts the dismissal on the main looper after ERROR_BANNER_DELAY_TIME_MILLIS. The handler is
     * not tied to the view lifecycle, so the runnable keeps the banner reference until it runs.
     */
    private fun hideErrorBannerAfterSomeTime(errorBanner: TmxSnackbar?) {
        val mainHandler = Handler(Looper.getMainLooper())
        val myRunnable = Runnable {
            errorBanner?.dismiss()
        }
        mainHandler.postDelayed(myRunnable, ERROR_BANNER_DELAY_TIME_MILLIS)
    }

    /**
     * Does nothing when transfer is disabled. Otherwise it asks for invites without forcing a
     * refresh, passing along whether the event list is empty.
     */
    override fun loadInvites(isEventsEmpty: Boolean) {
        if (configManager.isTransferEnabled) {
            viewModel.dispatchInviteEvent(
                InvitesEvents.LoadInvites(
                    forceRefresh = false,
                    isEventsEmpty = isEventsEmpty
                )
            )
        }
    }

    /**
     * Picks the part of EventsData that matches this fragment's screen type. Null data, null
     * events or an empty list all show the empty state, and the not-null assertions rely on that
     * check.
     */
    override fun displayData(eventsData: EventsData) {
        val data = when (screenType) {
            EventsScreenType.UPCOMING -> eventsData.upcomingEvents
            EventsScreenType.PAST -> eventsData.pastEvents
        }
        if (data?.events.isNullOrEmpty()) displayEmptyScreen()
        else displayData(data!!.events!!)
    }

    /**
     * Clears invites and events by swapping in empty lists.
     */
    override fun reset() {
        adapter.swapInviteList(ArrayList())
        adapter.swapList(ArrayList())
    }

    /**
     * The dialog cannot be cancelled, so only the OK button closes it. Its empty click handler
     * still dismisses the dialog and triggers the dismiss listener.
     */
    override fun showExpiredSession() {
        AlertDialog.Builder(requireActivity(), R.style.TMTicketsBrandingColorDialogStyle)
            .setTitle(getString(R.string.tickets_session_expired))
            .setMessage(getString(R.string.tickets_please_signed_in_again))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.tickets_session_expired_ok_button)) { _, _ -> }
            .setOnDismissListener {
                // Logout and onSessionExpired run only when the host activity implements
                // SessionExpiredHandler; otherwise the dialog just closes.
                if (requireActivity() is SessionExpiredHandler) {
                    TicketsSDKSingleton.logout(requireContext())
                    (requireActivity() as SessionExpiredHandler).onSessionExpired()
                }
            }
            .create()
            .show()
    }

    /**
     * Lookup by invite id is delegated to the adapter, which returns null when no invite matches.
     */
    internal fun getInviteAtPosition(inviteId: String): InviteItem? = adapter.getInviteAtPosition(inviteId)

    /**
     * Both branches build the same EventRefreshParams and differ only in calling
     * forceEventsRefresh or refreshEventsList. Connectivity, the member-info refresh and the last
     * update time are evaluated now. The interval text and first banner line are lambdas the view
     * model calls later, formatting tickets_refresh_quota_line_1 with the interval message.
     */
    fun refreshEventList(forceRefresh: Boolean) {
        if (forceRefresh) {
            viewModel.forceEventsRefresh(
                EventRefreshParams(
                    isDeviceConnected = TmxNetworkUtil.isDeviceConnected(),
                    regetMemberInfoIfDirty = UserInfoManager.getInstance(requireContext())
                        .refreshMemberInfoIfDirty(),
                    lastUpdated = ErrorBannerHelper.getLastUpdate(
                        context,
                        "events_last_updated"
                    ),
                    makeIntervalTimeText = { lastTimeUpdated: Long ->
                        DateUtil.makeIntervalTimeText(
                            context,
                            lastTimeUpdated
                        )
                    },
                    bannerLine1 = { intervalMessage: String -> getString(R.string.tickets_refresh_quota_line_1, intervalMessage) },
                    bannerLine2 = getString(R.string.tickets_refresh_quota_line_2)
                )
            )
        } else {
            viewModel.refreshEventsList(
                EventRefreshParams(
                isDeviceConnected = TmxNetworkUtil.isDeviceConnected(),
                regetMemberInfoIfDirty = UserInfoManager.getInstance(requireContext())
                    .refreshMemberInfoIfDirty(),
                lastUpdated = ErrorBannerHelper.getLastUpdate(
                    context,
                    "events_last_updated"
                ),
                makeIntervalTimeText = { lastTimeUpdated: Long ->
                    DateUtil.makeIntervalTimeText(
                        context,
                        lastTimeUpdated
                    )
                },
                bannerLine1 = { intervalMessage: String -> getString(R.string.tickets_refresh_quota_line_1, intervalMessage) },
                bannerLine2 = getString(R.string.tickets_refresh_quota_line_2)
            ))
        }
    }

    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels the handling of one state when a newer state arrives. The
            // lifecycleScope it runs in belongs to the fragment's view, not to the fragment.
            viewModel.state.collectLatest {
                when (it) {
                    EventListState.CheckIfShowWebURL -> TmxWebURLHelper.checkIfShowWebURL(requireContext())
                    is EventListState.DisplayErrorBanner -> displayErrorBanner(it)
                    is EventListState.DisplayLongErrorBanner -> displayErrorBanner(it);
                    is EventListState.DisplayProgress -> displayProgress(it.isLoading)
                    is EventListState.LoadInvites -> loadInvites(it.isEventsEmpty)
                    EventListState.LogLastUpdate -> getLastUpdate()
                    is EventListState.ProcessTMXAlertMessages -> processAlertMessages(it)
                    is EventListState.ReportError -> with(it) { reportError(isEmpty, statusCode?:-1, error) }
                    EventListState.Reset -> reset()
                    EventListState.ShowExpiredSession -> showExpiredSession()
                    is EventListState.Events -> displayData(it.events.events)

                    // Both "no events" states are filtered by screen type, so only the matching
                    // list shows its empty state.
                    EventListState.NoPastEvents -> {if(screenType == EventsScreenType.PAST) displayEmptyScreen()}
                    EventListState.NoUpcomingEvents -> {if(screenType == EventsScreenType.UPCOMING) displayEmptyScreen()}
                    is EventListState.PastEvents -> displayPastEvents(it)
                    is EventListState.UpcomingEvents -> displayUpcomingEvents(it)
                    else -> {}
                }
            }
        }
    }

    /**
     * Upcoming results reach the screen only in an UPCOMING fragment; the matching past method
     * below works the same way.
     */
    private fun displayUpcomingEvents(state: EventListState.UpcomingEvents) {
        if (screenType == EventsScreenType.UPCOMING) displayData(state.events)
    }

    private fun displayPastEvents(state: EventListState.PastEvents) {
        if (screenType == EventsScreenType.PAST) displayData(state.events)
    }

    private fun processAlertMessages(state: EventListState.ProcessTMXAlertMessages) {
        CommonUtils.processTmxAlertMessages(
            requireContext(), state.messages, ""
        )
    }

    private fun getLastUpdate() {
        ErrorBannerHelper.getLastUpdate(context, "events_last_updated")
    }

    /**
     * Unpacks the state into the text-based displayErrorBanner overload.
     */
    private fun displayErrorBanner(state: EventListState.DisplayLongErrorBanner) {
        with(state) { displayErrorBanner(line1, line2, codeError, buttonType, vShift) }
    }

    /**
     * Unpacks the state into the ErrorType-based displayErrorBanner overload.
     */
    private fun displayErrorBanner(state: EventListState.DisplayErrorBanner) {
        with(state) { displayErrorBanner(errorType, statusCode, repeated, callback) }
    }

    /**
     * Implemented by listener, which the adapter receives to report row taps.
     */
    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(item: TmxEventListModel.EventInfo)
    }

    companion object {
        private const val SCREEN_TYPE_KEY = "screen_type"

        /**
         * Delay in milliseconds before a shown error banner is dismissed.
         */
        private const val ERROR_BANNER_DELAY_TIME_MILLIS: Long = 3000

        /**
         * Bundle keys under which getTmxNotificationInfoFragment stores the status code and
         * description.
         */
        const val STATUS_CODE_NOTIFICATION_VIEW = "statusCode"
        const val ERROR_NOTIFICATION_VIEW = "description"

        const val UPDATE_EVENT_BROADCAST = "com.dranotix.presencesdk.eventupdate"
        const val UPDATE_ALLEVENTS_BROADCAST = "com.dranotix.presencesdk.alleventsupdate"

        /**
         * The only place here that sets the arguments screenType reads, so the fragment should be
         * created through this method.
         */
        fun newInstance(type: EventsScreenType) = TmxEventListView().apply {
            arguments = Bundle().apply {
                putSerializable(
                    SCREEN_TYPE_KEY,
                    type
                )
            }
        }
    }
}
