/*
 * Shows the tickets for one event inside a single child container that swaps between a loading
 * view, a ticket pager and an error view. On view creation it takes the event from an
 * activity-scoped view model, publishes a fragment result and builds its own container view model.
 * It then starts a fetch and observes the result: success writes the ticket lists to files for the
 * pager, and failure shows a retryable error screen. Callbacks from child views, such as cancelled
 * transfers or postings, refreshes and ticket changes, mostly reset the container to the loading
 * view and fetch again. The shared state is `eventInfo`, `viewModel` and the banner preferences.
 */
package com.dranotix.tickets.event_tickets

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dranotix.tickets.R
import com.dranotix.tickets.common.HandlerErrorResponse
import com.dranotix.tickets.common.TmxNotificationInfoView
import com.dranotix.tickets.customui.TmxSnackbar
import com.dranotix.tickets.databinding.TicketsActivityEventTicketsListBinding
import com.dranotix.tickets.datastore.TmxListDataStorage
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.event_tickets.TmxSingleTicketView.GoogleWalletCallback
import com.dranotix.tickets.event_tickets.TmxTicketsPagerView.RequestTickets
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.TokenManager
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.network.TmxNetworkRequestQueue
import com.dranotix.tickets.network.retrofit.SessionInterceptor
import com.dranotix.tickets.newarchitecture.assign.core.di.AssignInjector
import com.dranotix.tickets.newarchitecture.util.text.isNfcSupported
import com.dranotix.tickets.safetix.GoogleSignInClient
import com.dranotix.tickets.transfer.TmxCancelTransferResponseBody
import com.dranotix.tickets.transfer.inapp.polling.TransferPollingApiImpl
import com.dranotix.tickets.transfer.inapp.polling.TransferPollingRepository
import com.dranotix.tickets.transfer.inapp.polling.cancel.CancelTransferPollingViewModel
import com.dranotix.tickets.transfer.inapp.polling.response.PollingTransferStatus
import com.dranotix.tickets.util.Log
import com.dranotix.tickets.util.persistTicketId
import com.dranotix.tickets.util.PresenceSdkFileUtils
import java.util.Date

/**
 * Acts as the callback target for the pager, the single-ticket wallet flow and
 * `EventTicketsInterface`, so the child views can ask it to reload, measure the keyboard or start
 * Google sign-in.
 */
class EventTicketsListView : Fragment(), RequestTickets, GoogleWalletCallback, EventTicketsInterface {

    /**
     * Stays null until `loadData` finds a non-null `eventInfo`; until then every `viewModel?.`
     * call here does nothing.
     */
    private var viewModel: TicketsContainerViewModel? = null
    /**
     * Set each time `loadTicketDetails` builds a new pager; `onActivityResult` needs it to move to
     * a returned ticket position.
     */
    private var tmxTicketsPagerView: TmxTicketsPagerView? = null
    private var errorBanner: TmxSnackbar? = null
    private var addToPhoneBanner: AddToPhoneBanner? = null
    /**
     * Assigned in `onCreateView` before any ticket result can arrive, because
     * `displayAddToPhoneBanner` reads it without a check.
     */
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var ticketsListViewModel: TicketsListViewModel
    /**
     * Read from the activity-scoped view model; `fetchTickets` changes its `mUseTmtt` flag in
     * place, so the change reaches that shared object.
     */
    private var eventInfo: TmxEventListModel.EventInfo? = null

    /**
     * Inflated once per fragment instance on first access, so every later `onCreateView` returns
     * the same root view.
     */
    private val binding by lazy {
        TicketsActivityEventTicketsListBinding.inflate(layoutInflater)
    }
    private var eventId: String? = null

    private val requestQueue by lazy {
        TmxNetworkRequestQueue.getInstance(requireContext())
    }
    /**
     * Scoped to this fragment and built lazily; the first access comes from
     * `observeCancelTransferPolling`, where the request queue and repository are created.
     */
    private val cancelTransferPollingViewModel: CancelTransferPollingViewModel by lazy {
        CancelTransferPollingViewModel.Factory(
            TransferPollingRepository(
                TransferPollingApiImpl(
                    requireContext(),
                    requestQueue
                )
            )
        ).let { factory ->
            ViewModelProvider(this, factory).get(CancelTransferPollingViewModel::class.java)
        }
    }

    /**
     * The order matters: the shared view model must exist before `eventInfo` is read, the
     * preferences before the banner, and the loading view must be in place before `loadData`
     * starts a fetch whose result replaces it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so `ViewModelProvider` returns an instance that already exists
        // there, and the new `TicketsListViewModel()` passed to the factory is used only on first
        // creation.
        ticketsListViewModel = ViewModelProvider(
            requireActivity(), getTicketsListViewModelFactory()
        ).get(TicketsListViewModel::class.java)

        eventInfo = ticketsListViewModel.eventInfo
        initSharedPreferences()

        showLoadingView()

        // Publishes the event id and country even when `eventInfo` is null, in which case both
        // values are null.
        setFragmentResult()

        // With no event info, nothing is fetched and the loading view stays on screen.
        loadData()

        observeCancelTransferPolling()

        AssignInjector.initTicketsPreview()

        return binding.root
    }

    private fun observeCancelTransferPolling() {
        // This uses the view lifecycle owner, so the observer stays active only for as long as
        // this fragment's view does.
        cancelTransferPollingViewModel.response.observe(viewLifecycleOwner, {
            // Only a completed cancel-transfer poll reloads the tickets; every other status is
            // ignored.
            when (it.transferStatus) {
                PollingTransferStatus.COMPLETED -> {
                    showLoadingView()
                    fetchTickets()
                }
                else -> {}
            }
        })
    }

    /**
     * Creates the container view model, the banner and the ticket observer only when an event is
     * present.
     */
    private fun loadData() {
        eventInfo?.let { event ->
            viewModel = ViewModelProvider(this@EventTicketsListView, getViewModelFactory(event))
                .get(TicketsContainerViewModel::class.java)

            // The banner is attached to the root layout, not to the swapped child container.
            addToPhoneBanner = AddToPhoneBanner(binding.ticketsClActivityTicketsRoot)

            fetchTickets()

            observeTickets()
        }
    }

    /**
     * Under `REQUEST_KEY`, using the `EVENT_ID` and `COUNTRY` keys declared in the companion.
     */
    private fun setFragmentResult() {
        setFragmentResult(REQUEST_KEY, bundleOf(EVENT_ID to eventInfo?.tapEventId, COUNTRY to eventInfo?.mCountry))
    }

    private fun getTicketsListViewModelFactory(): TicketsListViewModel.Factory =
        TicketsListViewModel.Factory(
            TicketsListViewModel()
        )

    /**
     * Bound in `onStart` and unbound in `onStop`, so `launchSignInWithGoogle` relies on the
     * fragment being started.
     */
    private var googleSignInClient = GoogleSignInClient()

    override fun onStart() {
        super.onStart()
        googleSignInClient.bind(requireActivity())
    }

    override fun onStop() {
        super.onStop()
        googleSignInClient.unbind(requireActivity())
    }

    /**
     * Forces `mUseTmtt` to true for the UK or MX configuration. For any other configuration the
     * current value is left as it is, not reset to false. The fetch also passes whether the device
     * supports NFC.
     */
    private fun fetchTickets() {
        eventInfo?.let {
            val configManager = ConfigManager.getInstance(requireContext())
            if (configManager.isUKEnvironment()) {
                it.mUseTmtt = true
            } else if (configManager.isMx()) {
                it.mUseTmtt = true
            }
            viewModel?.fetchTickets(
                eventInfo!!,
                requireContext().isNfcSupported()
            )
        }
    }

    /**
     * The first `wrap` lambda handles failure: it hooks the error observer and reports
     * `NETWORK_ERROR`. The second handles success: it shows the pager and banner, broadcasts the
     * event update and reports `SUCCESS`. Each emission therefore sends exactly one result to
     * `JumpToOrderEventDelegate`.
     */
    private fun observeTickets() {
        viewModel?.let {
            it.getTickets().observe(viewLifecycleOwner, { ticketsResponse ->
                ticketsResponse.wrap({
                    observeErrors()
                    JumpToOrderEventDelegate.handler.sendResponseMessage(
                        JumpToOrderOrEventResult(
                            JumpToOrderOrEventResultType.NETWORK_ERROR,
                            "Something went wrong."
                        )
                    )
                },
                    {
                        loadTicketDetails(
                            it.eventInfo,
                            it.ticketInfoList,
                            it.resealableTickets,
                            it.transferableTickets,
                            it.ticketToSelect
                        )

                        displayAddToPhoneBanner(
                            getString(R.string.tickets_save_to_phone_banner_message),
                            it.ticketInfoList
                        )

                        updateTicketCountOnEventList(it.eventInfo)

                        JumpToOrderEventDelegate.handler.sendResponseMessage(
                            JumpToOrderOrEventResult(
                                JumpToOrderOrEventResultType.SUCCESS,
                                "Completed"
                            )
                        )
                    })
            })
        }
    }

    /**
     * Builds the fetch pipeline: session tokens feed the Retrofit client from the configuration, a
     * list storage of `EventTicket` backs the temp-file deleter, and `TicketsFetcher.Factory`
     * picks the fetcher for this event. Because the factory wraps a pre-built instance, that
     * instance is used only if no container view model exists yet for this fragment.
     */
    private fun getViewModelFactory(eventInfo: TmxEventListModel.EventInfo): TicketsContainerViewModel.Factory {
        val sessionData = getSessionData()

        val context = requireContext()
        val configProvider = ConfigManager.getInstance(context)
        val clientIdWrapper = TmxFakeTicketHelper(context, eventInfo).prepareEventDateTimeDescription()
        val retrofit = configProvider.configurationWrapper.getRetrofit(context, sessionData)
        val storage = TmxListDataStorage(context, EventTicket::class.java)
        val fileDeleter = TicketsTempFileDeleter(storage)
        val fetcher = TicketsFetcher.Factory(configProvider)
            .create(eventInfo, retrofit, context, clientIdWrapper)
        val viewModel = TicketsContainerViewModel(
            fetcher,
            fileDeleter
        )

        return TicketsContainerViewModel.Factory(viewModel)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Acts only on an OK result for `REQUEST_VIEW_BARCODES` while the pager is still attached.
        if (requestCode == REQUEST_VIEW_BARCODES && resultCode == Activity.RESULT_OK &&
            tmxTicketsPagerView != null && tmxTicketsPagerView?.isAdded == true
        ) {
            // Falls back to position 0 when `data` is null or has no `ticket_infos` extra.
            val ticketPosition = data?.getIntExtra("ticket_infos", 0) ?: 0
            tmxTicketsPagerView?.navigateTo(ticketPosition)
        }
    }

    // Replaces the ticket content with the loading view
    private fun showLoadingView() {
        childFragmentManager.beginTransaction().replace(
            R.id.tickets_fl_ticket_content,
            TmxTicketsLoadingView.newInstance(), "LoadingView"
        ).commitAllowingStateLoss()
    }

    /**
     * Passes the pager the file names, not the lists themselves, so the three lists must be
     * written under exactly those names before the pager reads them.
     */
    internal fun loadTicketDetails(
        eventInfo: TmxEventListModel.EventInfo?,
        ticketInfoList: List<EventTicket>?,
        resellableTickets: List<EventTicket>?,
        transferrableTickets: List<EventTicket>?,
        ticketToSelect: EventTicket?
    ) {

        val bundle = Bundle().apply {
            putParcelable("selected_event", eventInfo)
            putString(
                "event_tickets",
                "presence_sdk_tickets_for_barcode_view.ser"
            )
            putString(
                "resellable_tickets",
                "presence_sdk_tickets_store_for_resell_flow.ser"
            )
            putString(
                "transferrable_tickets",
                "presence_sdk_tickets_store_for_send_flow.ser"
            )
        }

        // Store the ticket lists in the files named in the bundle
        PresenceSdkFileUtils.storeTicketList(
            requireContext(),
            ticketInfoList,
            "presence_sdk_tickets_for_barcode_view.ser"
        )
        PresenceSdkFileUtils.storeTicketList(
            requireContext(),
            resellableTickets,
            "presence_sdk_tickets_store_for_resell_flow.ser"
        )
        PresenceSdkFileUtils.storeTicketList(
            requireContext(),
            transferrableTickets,
            "presence_sdk_tickets_store_for_send_flow.ser"
        )

        eventId = requireActivity().intent.getStringExtra("JUMPTOEVENT_search_string")
        // Defaults to "view" when the activity intent carries no action type.
        val jumpToActionType =
            requireActivity().intent.getStringExtra("JUMPTOEVENT_action_type") ?: "view"
        bundle.putString("JUMPTOEVENT_action_type", jumpToActionType)
        // An explicit `ticketToSelect` wins. Otherwise the activity's search string is matched
        // against each ticket's `mOrderId`: with search "123", the first ticket whose order id is
        // "123" is chosen, and with no match or no search string the value is null.
        bundle.putSerializable(
            "ticket_to_select",
            ticketToSelect
                ?: eventId?.let { id -> ticketInfoList?.firstOrNull { id == it.mOrderId } }
        )

        // `is_series_child` is added only when the activity intent itself carries a
        // `selected_event`.
        requireActivity().intent?.extras?.let { b ->
            b.getParcelable<TmxEventListModel.EventInfo>("selected_event")?.run {
                bundle.putBoolean("is_series_child", isSeriesChild)
            }
        }

        // Replaces whatever is in the container, whether loading or error, and keeps the reference
        // for `onActivityResult`.
        tmxTicketsPagerView = TmxTicketsPagerView.newInstance(bundle)

        // Adding new fragment to the container
        tmxTicketsPagerView?.run {
            this@EventTicketsListView.childFragmentManager.beginTransaction()
                .replace(R.id.tickets_fl_ticket_content, this, "TicketView")
                .commitAllowingStateLoss()
        }
    }

    /**
     * Removes this owner's earlier observers first, so repeated failures don't stack observers
     * that each replace the container. A null status code becomes 0 and a null description becomes
     * an empty string.
     */
    internal fun observeErrors() {
        val errorResponse = HandlerErrorResponse.handlerError.getErrorResponse()
        errorResponse.removeObservers(viewLifecycleOwner)
        errorResponse.observe(
            viewLifecycleOwner,
            { error ->
                error?.let {
                    callFragmentError(
                        it.statusCode?.toInt() ?: 0,
                        it.description ?: ""
                    )

                    Log.e(TAG, it.description.orEmpty())
                }
            })
    }

    private fun callFragmentError(statusCode: Int = 0, description: String = "") {
        val errorBundle = Bundle().apply {
            putString(
                "error_type_key",
                "tickets_list_error"
            )
            putSerializable(
                "notification_info_state_key",
                TmxNotificationInfoView.NotificationInfoState.GENERIC_ERROR
            )
            putInt("statusCode", statusCode)
            putString("description", description)
        }

        val errorFragment = TmxNotificationInfoView.newInstance(errorBundle)
        // Retry takes the same path as a refresh: loading view, then a new fetch. It returns
        // `AfterAction.NONE`.
        errorFragment.retryCallback = {
            showLoadingView()
            fetchTickets()
            TmxNotificationInfoView.AfterAction.NONE
        }

        childFragmentManager.beginTransaction()
            .replace(R.id.tickets_fl_ticket_content, errorFragment, "ErrorView")
            .commitAllowingStateLoss()
    }

    /**
     * Sends the updated event through `LocalBroadcastManager` on the `eventupdate` action, so only
     * receivers in this app process get it; a null event sends nothing.
     */
    internal fun updateTicketCountOnEventList(
        eventInfo: TmxEventListModel.EventInfo?
    ) {
        if (eventInfo == null) {
            return
        }

        val updateEventIntent = Intent()
        updateEventIntent.action = "com.dranotix.presencesdk.eventupdate"

        updateEventIntent.putExtra("selected_event", eventInfo)
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(updateEventIntent)
    }

    private fun initSharedPreferences() {
        // A private preferences file that holds only the banner's last display time.
        sharedPreferences = requireActivity().getSharedPreferences("EventTicketsView", Context.MODE_PRIVATE)
    }

    override fun onCancelTransferStarted(
        responseBody: TmxCancelTransferResponseBody?,
        eventSource: EventSource?
    ) {
        // For HOST, a reload happens when the polling status is null (including a null response
        // body), COMPLETED, FAILED or ACCEPTED; other statuses wait for polling. ARCHTICS always
        // reloads, and other sources do nothing.
        when (eventSource) {
            EventSource.HOST -> {
                responseBody?.pollingStatus.let {
                    when (it) {
                        null, PollingTransferStatus.COMPLETED, PollingTransferStatus.FAILED, PollingTransferStatus.ACCEPTED -> {
                            showLoadingView()
                            fetchTickets()
                        }
                        else -> {}
                    }
                }
            }
            EventSource.ARCHTICS -> {
                showLoadingView()
                fetchTickets()
            }
            else -> {}
        }
    }

    /**
     * The posting id is not needed; any cancelled posting simply triggers a full reload.
     */
    override fun onCancelPostingStarted(mPostingId: String?) {
        showLoadingView()
        fetchTickets()
    }

    override fun refreshTicketsView() {
        showLoadingView()
        fetchTickets()
    }

    /**
     * The position and loaded flag are ignored; any change triggers a full reload.
     */
    override fun onTicketsChanged(curPostion: Int, hasLoaded: Boolean) {
        showLoadingView()
        fetchTickets()
    }

    /**
     * Skips the banner when the error banner is shown or the list is null or empty. It is shown
     * only if the first ticket has a barcode and its source isn't MICROFLEX.
     */
    internal fun displayAddToPhoneBanner(
        text: String,
        tickets: List<EventTicket>?
    ) {
        if (errorBanner?.isShown() == true) {
            return
        }

        tickets?.let {
            if (it.isEmpty()) {
                return
            }
            if (it.first().barcode != null && it.first().source != EventSource.MICROFLEX) {
                // Allows the banner at most once per 24 hours (86,400,000 ms). A stored 0 means it
                // was never shown. If it was shown at time T, a fetch at T+1h is suppressed and
                // one at T+25h shows it again.
                if (sharedPreferences.getLong(
                        "addToPhoneBannerDisplayedDate",
                        0
                    ) == 0L || Date().time > sharedPreferences.getLong(
                        "addToPhoneBannerDisplayedDate",
                        0
                    ) + 1000 * 60 * 60 * 24
                ) {
                    // The new time is saved before the banner is shown, so a failed display still
                    // starts the 24-hour wait.
                    with(sharedPreferences.edit()) {
                        putLong(
                            "addToPhoneBannerDisplayedDate",
                            Date().time
                        )
                        apply()
                    }
                    addToPhoneBanner?.display(text, true)
                }
            }
        }
    }

    override fun isAddToPhoneBannerDisplayed(): Boolean {
        return addToPhoneBanner?.isDisplayed() == true
    }

    /**
     * Returns the root height minus the visible frame height minus the status bar height. For
     * example, with a root of 2000 px, a visible frame of 1200 px and a 60 px status bar, the
     * result is 740.
     */
    override fun calcSoftKeyboardSize(): Int {
        val outR = Rect()
        requireActivity().window.decorView.getWindowVisibleDisplayFrame(outR)
        val screenHeight = outR.bottom - outR.top

        // The status bar height is subtracted from the content root height as well
        val contentRootViewSize = binding.ticketsClActivityTicketsRoot.height
        val statusBarHeight: Int
        @SuppressLint("InternalInsetResource", "DiscouragedApi")
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // The status bar height comes from the platform's `status_bar_height` dimen; if that
        // resource is missing, 0 is used.
        statusBarHeight = if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }

        return contentRootViewSize - screenHeight - statusBarHeight
    }

    /**
     * Gathers the HOST and ARCHTICS access tokens, the member id and both login emails for the
     * session interceptor; a backend with no stored member info gets an empty email.
     */
    private fun getSessionData(): SessionInterceptor.Data {
        val context = requireContext()

        val tl = TokenManager.getInstance(context)
        val mm = UserInfoManager.getInstance(context)
        val hostToken = tl.getAccessToken(TMLoginApi.BackendName.HOST)
        val archticsToken = tl.getAccessToken(TMLoginApi.BackendName.ARCHTICS)
        val memberId = mm.memberId
        val hostLoginMail = mm.getMemberInfoFromStorage(TMLoginApi.BackendName.HOST)?.email ?: ""
        val archticsLoginMail =
            mm.getMemberInfoFromStorage(TMLoginApi.BackendName.ARCHTICS)?.email ?: ""

        return SessionInterceptor.Data(
            hostToken,
            archticsToken,
            memberId,
            hostLoginMail,
            archticsLoginMail
        )
    }

    /**
     * Stores the ticket id on the activity before opening the sign-in tab through the client bound
     * in `onStart`.
     */
    @SuppressLint("ApplySharedPref")
    override fun launchSignInWithGoogle(androidWalletJwt: String, ticketId: String) {
        requireActivity().persistTicketId(ticketId)
        googleSignInClient.openTab(requireActivity())
    }

    /**
     * `REQUEST_KEY` with `EVENT_ID` and `COUNTRY` forms the fragment result, and
     * `REQUEST_VIEW_BARCODES` is the request code matched in `onActivityResult`.
     */
    companion object {
        val TAG: String = javaClass.name
        const val EVENT_ID = "eventId"
        const val COUNTRY = "country"
        const val REQUEST_KEY = "addOnsInfo"
        const val REQUEST_VIEW_BARCODES = 2001
    }
}
