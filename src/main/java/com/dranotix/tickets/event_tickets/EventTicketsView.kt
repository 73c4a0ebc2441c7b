/*
 * Shows the tickets for one event and handles the wallet flows around them. The activity gets its
 * event in one of three ways: from a "selected_event" parcel, from a jump-to-event intent matched
 * against the cached event list, or from a network refetch that is retried a bounded number of
 * times. Deep links returning from the binding step start a binding call in GoogleBindingModel.
 * When its response LiveData reports "OK", the stored save-to-pay URL is opened as an ACTION_VIEW
 * intent. setupView picks between a two-tab pager and a single list fragment, and it runs again
 * once a fetched event arrives.
 */
package com.dranotix.tickets.event_tickets

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayoutMediator
import com.dranotix.tickets.R
import com.dranotix.tickets.TmxConstants
import com.dranotix.tickets.base.TmxBaseActivity
import com.dranotix.tickets.common.getActivity
import com.dranotix.tickets.databinding.TicketsActivityEventTicketsBinding
import com.dranotix.tickets.datastore.TmxListDataStorage
import com.dranotix.tickets.eventanalytic.TmxProxyAnalyticsApi
import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.eventlist.TmxEventListRepoImpl
import com.dranotix.tickets.eventlist.TmxEventListResponseBody
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.TokenManager
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.network.TmxNetworkRequestListener
import com.dranotix.tickets.network.TmxNetworkRequestQueue
import com.dranotix.tickets.network.retrofit.SessionInterceptor
import com.dranotix.tickets.safetix.GoogleBindingModel
import com.dranotix.tickets.safetix.GoogleBindingRepository
import com.dranotix.tickets.safetix.GoogleBindingService
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.dranotix.tickets.util.Log
import com.dranotix.tickets.util.persistEventId
import com.dranotix.tickets.util.TMTicketsBrandingColor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking

/**
 * Acts as the wallet callback for ticket views and as the listener for the event-list request
 * started in fetchEvents.
 */
class EventTicketsView : TmxBaseActivity(),
    TmxSingleTicketView.AndroidPayCallback,
    TmxNetworkRequestListener {
    private var eventTicket: TmxEventTicketsResponseBody.EventTicket? = null
    /**
     * URL that the wallet intent opens; set by onSaveToPhoneTapped or getAndroidWalletJwt and read
     * by the package receiver and the binding observer.
     */
    private var saveToPayUrl: String? = null
    /**
     * Stays null until an event is known, so onDestroy only deletes temp files when loadData has
     * built it.
     */
    private var viewModel: TicketsContainerViewModel? = null
    private lateinit var googleBindingModel: GoogleBindingModel
    private lateinit var ticketsListViewModel: TicketsListViewModel
    /**
     * Main-looper handler that schedules retries; onDestroy clears it.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Counts event-list requests and decides in onResponse and onError whether another retry is
     * allowed.
     */
    private var mNumOfEventListInquiry = 0
    private var eventInfo: TmxEventListModel.EventInfo? = null
    private var eventId: String? = null
    /**
     * Chooses which ids checkEvent and checkOrders compare; when null, no cached or fetched event
     * matches.
     */
    private var eventIdType: TicketsSDKSingleton.EventIdType? = null

    companion object {
        /**
         * Inside the companion, javaClass is the companion's own class, so the tag is that class's
         * name.
         */
        val TAG: String = javaClass.name
        /**
         * Compared with the data URI of a package-added broadcast.
         */
        private const val GOOGLE_PAY_INSTALLED_PACKAGE = "package:com.google.android.apps.nbu.paisa.user"
        const val REQUEST_VIEW_BARCODES = 2001
        /**
         * Requests continue while the counter is at most this value, so up to four requests are
         * made in total.
         */
        const val MAX_NUMBER_OF_RETRYS = 3
        const val MAX_NUMBER_OF_SUCCESS_RETRYS = 3
    }

    private val binding: TicketsActivityEventTicketsBinding by lazy {
        TicketsActivityEventTicketsBinding.inflate(layoutInflater)
    }

    private val brandingColor: Int by lazy {
        TMTicketsBrandingColor.getBrandingColor(this)
    }

    private val toolbarView: MaterialToolbar by lazy {
        binding.ticketsTbEventTickets
    }

    override fun getToolbar() = toolbarView

    /**
     * Reopens the pending wallet URL when the watched package is installed after the user tapped
     * save.
     */
    private val gPayReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent?.apply {
                // Package broadcasts without an action or data URI are ignored.
                val isExpectedAction = action != null && data != null
                if (isExpectedAction) {
                    if (intent.action == Intent.ACTION_PACKAGE_ADDED && intent.data == Uri.parse(
                            GOOGLE_PAY_INSTALLED_PACKAGE
                        )
                    ) {
                        val url = saveToPayUrl
                        if (!url.isNullOrEmpty()) {
                            // The analytics id comes from the last tapped ticket, not from
                            // eventId.
                            saveToAndroidPay(eventTicket?.mEventId, saveToPayUrl)?.let {
                                startActivity(it)
                            }
                        } else {
                            Toast.makeText(context, "Google Wallet error", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * The steps run in order because checkEventInfoBundle may call startGoogleBinding and
     * selectEventInfo, which need both lateinit view models created first. setupView comes last
     * because it reads the eventInfo that the intent supplies.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        googleBindingModel =
            ViewModelProvider(this, getViewModelFactory()).get(GoogleBindingModel::class.java)
        ticketsListViewModel =
            ViewModelProvider(
                this,
                getTicketsListViewModelFactory()
            ).get(TicketsListViewModel::class.java)
        registerGpayReceiver()
        // Fills eventInfo, eventId and eventIdType from the launching intent.
        checkEventInfoBundle()
        loadData()
        observeGoogleBindingResponse()
        setupView()
    }

    private fun setupView() {
        val isUpSellAddOnsConfigEnabled = ConfigManager.getInstance(applicationContext).upsellAddOnsEnabled
        // A null eventInfo or a null disableAddOns flag counts as not allowing add-ons.
        val isEventAllowingAddOns = eventInfo?.disableAddOns == false
        val isUpSellAddOns = isUpSellAddOnsConfigEnabled && isEventAllowingAddOns

        if(isUpSellAddOns) {
            binding.ticketsFragmentContainerView.visibility = View.GONE
            val adapter = EventTicketsPagerAdapter(supportFragmentManager, lifecycle)
            binding.ticketsListPager.apply {
                // Swiping is turned off, so only the tabs change pages.
                isUserInputEnabled = false
                this.adapter = adapter
            }
            binding.ticketsListTabLayout.apply {
                visibility = View.VISIBLE
                setBackgroundColor(brandingColor)
            }
            // Position 0 is labelled as my tickets, and every other position as add-ons.
            TabLayoutMediator(
                binding.ticketsListTabLayout, binding.ticketsListPager
            ) { tab, position ->
                if (position == 0)
                    tab.text = getString(R.string.upsell_my_tickets)
                else tab.text = getString(R.string.upsell_add_ons)
            }.attach()
        } else {
            // Without add-ons, the list fragment replaces whatever the container holds, so calling
            // this again after a fetch swaps in a fresh list.
            binding.ticketsListTabLayout.visibility = View.GONE
            supportFragmentManager.beginTransaction().replace(
                binding.ticketsFragmentContainerView.id,
                EventTicketsListView()
            ).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The factory is used only if no TicketsContainerViewModel exists yet for this activity;
     * otherwise the provider returns the existing one.
     */
    private fun loadData() {
        eventInfo?.let {
            viewModel = ViewModelProvider(
                this,
                getViewModelFactory(it)
            ).get(TicketsContainerViewModel::class.java)
        }
    }

    private fun getTicketsListViewModelFactory(): TicketsListViewModel.Factory {
        return TicketsListViewModel.Factory(
            TicketsListViewModel(),
        )
    }

    /**
     * An ACTION_VIEW deep link handles the binding return; VIEW_EVENT looks up an event by id; any
     * other intent reads the event parcel from extras.
     */
    private fun checkEventInfoBundle() {
        val uriAction = intent?.action
        val uriData = intent?.data
        when {
            uriAction?.equals(Intent.ACTION_VIEW, ignoreCase = true) == true ->{
                observeTicketId()
                if (uriData != null) {
                    // A path containing "success" with a token query parameter starts binding. A
                    // path without a token does nothing, and a path containing "failure" only
                    // shows a toast.
                    if (uriData.path?.isNotEmpty() == true && uriData.path?.contains("success") == true) {
                        val token: String? = uriData.getQueryParameter("token")
                        token?.let {
                            startGoogleBinding(it)
                        }
                    } else if (uriData.path?.isNotEmpty() == true && uriData.path?.contains("failure") == true) {
                        Toast.makeText(this, "There was an error retrieving google id token", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this, "Unexpected Error", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            uriAction?.equals("android.intent.action.VIEW_EVENT", ignoreCase = true) == true -> {
                // The id is compared case-insensitively against event or order ids, depending on
                // eventIdType.
                eventId =
                    intent.getStringExtra("JUMPTOEVENT_search_string")
                // valueOf needs the exact enum name. A blank, missing or unknown extra leaves
                // the type null.
                eventIdType =
                    intent.getStringExtra("JUMPTOEVENT_id_type")
                        .takeUnless { it.isNullOrBlank() }
                        ?.let { runCatching { TicketsSDKSingleton.EventIdType.valueOf(it) }.getOrNull() }
                // A cache hit fills eventInfo at once. A miss starts a network fetch whose result
                // arrives in onResponse. A blank id is reported as EMPTY_ID, and the screen stays
                // open.
                eventId.run {
                    if (!isNullOrBlank()) {
                        eventInfo = getEventFromCache()
                        if (eventInfo == null) {
                            this@EventTicketsView.fetchEvents()
                        }
                    } else
                        JumpToOrderEventDelegate.handler.sendResponseMessage(
                            JumpToOrderOrEventResult(
                                JumpToOrderOrEventResultType.EMPTY_ID,
                                "Event/Order id is empty"
                            )
                        )
                }
            }
            else -> {
                // Without extras, eventInfo stays null and setupView falls back to the list
                // fragment.
                intent.extras?.apply {
                    eventInfo =
                        getParcelable("selected_event")
                    this@EventTicketsView.persistEventId(eventInfo)
                }
            }
        }
        // Runs only when an event is already known; fetched events are passed in from onResponse
        // instead.
        eventInfo?.let { ticketsListViewModel.selectEventInfo(it) }
    }

    /**
     * The result comes back through onResponse or onError on this activity.
     */
    private fun fetchEvents() {
        val rq = TmxNetworkRequestQueue.getInstance(applicationContext)
        val eventListRepo = TmxEventListRepoImpl(applicationContext, rq)
        eventListRepo.getEventList(this@EventTicketsView)
        // The counter is incremented inside this log call, and the retry limit depends on that
        // increment.
        Log.d(TAG , java.lang.String.format("JTO eventId: %s Number of times refreshing eventlist : %s", eventId, ++mNumOfEventListInquiry))
    }

    /**
     * Reads the last event list saved to the local file and wraps the first match as EventInfo; it
     * returns null when the file yields nothing or no item matches.
     */
    private fun getEventFromCache(): TmxEventListModel.EventInfo? {
        val dataStorage = TmxListDataStorage(applicationContext, TmxEventListResponseBody.TmEvent::class.java)
        return dataStorage.getLatestKnownDataFromLocalFile(TmxConstants.Events.EVENTLIST_SER_FILENAME)
            ?.find { item ->
                val event = eventIdType?.let {
                    when (it) {
                        TicketsSDKSingleton.EventIdType.event -> checkEvent(item)
                        TicketsSDKSingleton.EventIdType.order -> checkOrders(item)
                        TicketsSDKSingleton.EventIdType.any -> (checkEvent(item) || checkOrders(item))
                    }
                }
                // A null result, meaning no id type, counts as no match.
                return@find event == true;
            }?.let { TmxEventListModel.EventInfo(it) }
    }

    /**
     * Replaces eventId with the stored search string, or "" when none is stored, and widens
     * matching to any. If getActivity() gives null, both fields keep their values.
     */
    private fun getEventId() {
        val preferences = this.getActivity()?.getPreferences(Context.MODE_PRIVATE) ?: return
        eventId = preferences.getString("JUMPTOEVENT_search_string", "")
        eventIdType = TicketsSDKSingleton.EventIdType.any
    }

    /**
     * True when eventId equals the host, Archtics, tap id or Archtics code, ignoring case.
     */
    private fun checkEvent(eventItem: TmxEventListResponseBody.TmEvent): Boolean {
        return eventItem.mHostEventId.equals(eventId, ignoreCase = true) ||
                eventItem.mArchticsEventId.equals(
                    eventId,
                    ignoreCase = true
                ) || eventItem.tapEventId.equals(eventId, ignoreCase = true) ||
                eventItem.mArchticsEventCode.equals(eventId, ignoreCase = true)
    }

    /**
     * True when any host order's order, legacy or display id equals eventId, ignoring case; a null
     * order list gives false.
     */
    private fun checkOrders(eventItem: TmxEventListResponseBody.TmEvent): Boolean {
        return eventItem.getHostOrders()?.any {
            it.mOrderId.equals(eventId, true) ||
                    it.mLegacyOrderId.equals(eventId, true) ||
                    it.mDisplayOrderId.equals(eventId, true)
        } ?: false
    }

    /**
     * The wait is (3 − count) × 5 seconds. After the first request (count 1) it is 10 s, after the
     * second 5 s, and after the third 0 s; the fourth failure stops retrying.
     */
    private fun retryLoadEventList() {
        // Earlier attempts wait longer before the event list is requested again
        val retryInterval = (MAX_NUMBER_OF_RETRYS - mNumOfEventListInquiry).toLong()
        handler.postDelayed({
            fetchEvents()
        }, TimeUnit.SECONDS.toMillis(retryInterval) * 5)
    }

    /**
     * Builds the binding model on a Retrofit client that carries the current session tokens and
     * emails.
     */
    private fun getViewModelFactory(): GoogleBindingModel.Factory {
        val sessionData = getSessionData()
        val googleBindingService = ConfigManager.getInstance(this)
            .configurationWrapper.getRetrofit(this, sessionData).create(
                GoogleBindingService::class.java
            )
        val googleBindingRepository = GoogleBindingRepository(googleBindingService)
        val viewModel = GoogleBindingModel(googleBindingRepository)
        return GoogleBindingModel.Factory(viewModel)
    }

    private fun startGoogleBinding(googleToken: String) {
        googleBindingModel.completeGoogleBinding(googleToken)
    }

    /**
     * Stores the wallet URL for the binding observer to open later.
     */
    private fun getAndroidWalletJwt(ticketId: String) {
        saveToPayUrl = googleBindingModel.getAndroidWalletUrl(applicationContext, ticketId)
    }

    /**
     * The receiver registered in onCreate is unregistered here.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(gPayReceiver)
        // Blocks until the temp-file deletion finishes.
        runBlocking {
            viewModel?.run {
                deleteTempFiles()
            }
        }
        // Drops pending retries so fetchEvents does not run after the activity is gone.
        handler.removeCallbacksAndMessages(null)
    }

    private fun observeGoogleBindingResponse() {
        val googleBindingResponse = googleBindingModel.response
        googleBindingResponse.observe(this@EventTicketsView, {
            // Only an "OK" response opens the wallet; any other value is ignored without a
            // message.
            if (it.equals("OK", ignoreCase = true)) {
                saveToAndroidPay(eventId, saveToPayUrl)?.apply {
                    startForResultBinding.launch(this)
                } ?: Toast.makeText(this, "Google Wallet error", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Registered as a property so the launcher exists before the activity starts, which
     * registerForActivityResult requires.
     */
    private val startForResultBinding =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_CANCELED) {
                this@EventTicketsView.fetchEvents()
            }
        }

    /**
     * Each new ticket id resets the id fields through getEventId and fetches that ticket's wallet
     * URL.
     */
    private fun observeTicketId() {
        val ticketId = TicketGoogleBinding.handler.getTicketId()
        ticketId.observe(this@EventTicketsView, {
            getEventId()
            getAndroidWalletJwt(it!!)
        })
    }

    /**
     * Builds the tickets container model from a fetcher for this event, with a preformatted date
     * description, and from a deleter for the locally stored ticket files.
     */
    private fun getViewModelFactory(
        eventInfo: TmxEventListModel.EventInfo
    ): TicketsContainerViewModel.Factory {
        val sessionData = getSessionData()
        val configManager = ConfigManager.getInstance(this)
        val eventItem = TmxFakeTicketHelper(this, eventInfo)
        val eventDateTimeDescription = eventItem.prepareEventDateTimeDescription()
        val ticketsFetcherFactory = TicketsFetcher.Factory(configManager)
        val ticketsFetcher = ticketsFetcherFactory.create(
            eventInfo,
            configManager.configurationWrapper.getRetrofit(this, sessionData),
            this,
            eventDateTimeDescription
        )
        val dataStorage =
            TmxListDataStorage(this, TmxEventTicketsResponseBody.EventTicket::class.java)
        val fileManager = TicketsTempFileDeleter(dataStorage)
        val viewContainer = TicketsContainerViewModel(ticketsFetcher, fileManager)
        return TicketsContainerViewModel.Factory(viewContainer)
    }

    /**
     * Returns null only when the URL is null; the analytics event is sent only when an id is
     * present.
     */
    private fun saveToAndroidPay(eventId: String?, url: String?): Intent? {
        if (url == null) {
            return null
        }
        if (eventId != null) {
            TmxProxyAnalyticsApi.getInstance(this).trackWallet(eventId)
        }
        val startIntent = Intent(Intent.ACTION_VIEW)
        startIntent.data = Uri.parse(url)
        return startIntent;
    }

    /**
     * Listens for every package install; onReceive filters for the one package.
     */
    private fun registerGpayReceiver() {
        val ifGPay = IntentFilter()
        ifGPay.addAction(Intent.ACTION_PACKAGE_ADDED)
        ifGPay.addDataScheme("package")
        registerReceiver(gPayReceiver, ifGPay)
    }

    /**
     * Stores the ticket and URL first so the package receiver can reopen them if the install
     * happens later.
     */
    override fun onSaveToPhoneTapped(
        eventTicket: TmxEventTicketsResponseBody.EventTicket,
        url: String
    ) {
        this.eventTicket = eventTicket
        saveToPayUrl = url
        saveToAndroidPay(eventTicket.mEventId, url)?.apply {
            startActivity(this)
        } ?: Toast.makeText(this, "Google Wallet error", Toast.LENGTH_SHORT).show()
    }

    /**
     * Missing member info gives empty emails rather than null.
     */
    private fun getSessionData(): SessionInterceptor.Data {
        val tokenManager = TokenManager.getInstance(this)
        val userInfoManager = UserInfoManager.getInstance(this)
        val memberId = userInfoManager.memberId
        return SessionInterceptor.Data(
            tokenManager.getAccessToken(TMLoginApi.BackendName.HOST),
            tokenManager.getAccessToken(TMLoginApi.BackendName.ARCHTICS),
            memberId,
            userInfoManager.getMemberInfoFromStorage(
                TMLoginApi.BackendName.HOST
            )?.email ?: "",
            userInfoManager.getMemberInfoFromStorage(
                TMLoginApi.BackendName.ARCHTICS
            )?.email ?: ""
        )
    }

    /**
     * Parses the event-list JSON and returns the first event matching eventIdType, or null on a
     * parse failure, an empty list, a null type or no match.
     */
    private fun handleResponse(response: String): TmxEventListModel.EventInfo? {
        val eventListResponseBody: TmxEventListResponseBody? =
            TmxEventListResponseBody.fromJson(response)
        eventListResponseBody?.let { event ->

            event.events?.let { events ->
                val item = eventIdType?.let {
                    when (it) {
                        TicketsSDKSingleton.EventIdType.event -> {
                            events.find { item -> checkEvent(item) }
                        }
                        TicketsSDKSingleton.EventIdType.order -> {
                            events.find { item -> checkOrders(item) }
                        }
                        TicketsSDKSingleton.EventIdType.any -> {
                            events.find { item -> checkEvent(item) || checkOrders(item) }
                        }
                    }
                }

                if (item != null) {
                    return TmxEventListModel.EventInfo(item)

                }
            }
        }
        return null
    }

    /**
     * A null response leaves eventInfo unchanged, so an event found earlier still counts.
     */
    override fun onResponse(response: String?) {
        response?.apply {
            eventInfo = handleResponse(this)
        }

        // On a match, the event is published, the container model is built and the view is
        // rebuilt.
        eventInfo?.let {
            ticketsListViewModel.selectEventInfo(it)
            loadData()
            setupView()
        } ?: let {
            // With the count at 1–3, another delayed request is scheduled. Above 3, NOT_FOUND is
            // reported and the activity closes.
            if (mNumOfEventListInquiry <= MAX_NUMBER_OF_RETRYS) {
                retryLoadEventList()
            } else {
                Log.e(TAG , "Could not find event / order.")
                JumpToOrderEventDelegate.handler.sendResponseMessage(
                    JumpToOrderOrEventResult(
                        JumpToOrderOrEventResultType.NOT_FOUND,
                        "Could not find event / order."
                    )
                )
                finish()
            }
        }
    }

    /**
     * Uses the same retry limit as an empty response but reports NETWORK_ERROR when retries run
     * out.
     */
    override fun onError(statusCode: Int, error: String?) {
        if (mNumOfEventListInquiry <= MAX_NUMBER_OF_RETRYS) {
            retryLoadEventList()
        } else {
            Log.e(TAG , "There is a failure due to an error response from the server in event info inquiry for JTO scenario.")
            JumpToOrderEventDelegate.handler.sendResponseMessage(
                JumpToOrderOrEventResult(
                    JumpToOrderOrEventResultType.NETWORK_ERROR,
                    "There is a failure due to an error response from the server in event info inquiry for JTO scenario."
                )
            )
            finish()
        }
    }
}
