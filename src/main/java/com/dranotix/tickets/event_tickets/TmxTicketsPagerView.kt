package com.dranotix.tickets.event_tickets

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Telephony
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.snackbar.Snackbar
import com.rd.PageIndicatorView
import com.squareup.picasso.Picasso
import com.dranotix.authenticationsdk.MFAErrorType
import com.dranotix.tickets.ModuleBaseDelegate
import com.dranotix.tickets.R
import com.dranotix.tickets.TicketsModuleDelegate
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.TransferSellOrderButtonsModule
import com.dranotix.tickets.TransferSellOrderButtonsModule.ButtonsState.VisibilityType.DISABLED
import com.dranotix.tickets.TransferSellOrderButtonsModule.ButtonsState.VisibilityType.HIDDEN
import com.dranotix.tickets.TransferSellOrderButtonsModule.ButtonsState.VisibilityType.VISIBLE
import com.dranotix.tickets.assign.initiateTransferOnReloadIfNeeded
import com.dranotix.tickets.assign.observeAssignNavigation
import com.dranotix.tickets.assign.toAssignInProgress
import com.dranotix.tickets.common.isDeviceConnected
import com.dranotix.tickets.customui.dialog.AuroraDialog
import com.dranotix.tickets.databinding.TicketsActionButtonsEventsBinding
import com.dranotix.tickets.databinding.TicketsActionButtonsExperienceEventsBinding
import com.dranotix.tickets.databinding.TicketsActionButtonsRefundActionsBinding
import com.dranotix.tickets.databinding.TicketsHealthCheckRowBinding
import com.dranotix.tickets.databinding.TicketsPopupWindowBinding
import com.dranotix.tickets.databinding.TicketsTicketsScreenBinding
import com.dranotix.tickets.databinding.TicketsViewVenueBannerBinding
import com.dranotix.tickets.datastore.TmxListDataStorage
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.eventanalytic.TmxProxyAnalyticsApi
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions
import com.dranotix.tickets.eventanalytic.UserAnalyticsDelegate
import com.dranotix.tickets.eventlist.ContextMenuListener
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.eventlist.TmxEventListResponseBody
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.moreticketactions.MoreTicketActionsJSInterface
import com.dranotix.tickets.moreticketactions.subscribeMoreTicketActions
import com.dranotix.tickets.network.TmxNetworkRequestQueue
import com.dranotix.tickets.network.TmxNetworkUtil
import com.dranotix.tickets.newarchitecture.assign.app.AssignSenderActivity
import com.dranotix.tickets.newarchitecture.assign.core.di.AssignInjector
import com.dranotix.tickets.newarchitecture.assign.features.sender.ui.model.EventUI
import com.dranotix.tickets.resale.TmxCancelResaleListener
import com.dranotix.tickets.resale.TmxSeriesSaleDialog
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.dranotix.tickets.transfer.InitiateTransferPostBody
import com.dranotix.tickets.transfer.TmxCancelTransferListener
import com.dranotix.tickets.transfer.TmxCancelTransferResponseBody
import com.dranotix.tickets.transfer.TmxInitiateTransferListener
import com.dranotix.tickets.transfer.TmxInitiateTransferResponseBody
import com.dranotix.tickets.transfer.TmxTransferDialogView
import com.dranotix.tickets.transfer.TmxTransferError
import com.dranotix.tickets.transfer.TransferRecipientType
import com.dranotix.tickets.transfer.inapp.polling.TransferPollingApiImpl
import com.dranotix.tickets.transfer.inapp.polling.TransferPollingRepository
import com.dranotix.tickets.transfer.inapp.polling.create.CreateTransferPollingViewModel
import com.dranotix.tickets.transfer.inapp.polling.response.PollingTransferStatus
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.CookieResolver
import com.dranotix.tickets.util.DeviceDimensionHelper
import com.dranotix.tickets.util.DeviceIdUtils
import com.dranotix.tickets.util.DialogUtils
import com.dranotix.tickets.util.LocaleHelper
import com.dranotix.tickets.util.Log
import com.dranotix.tickets.util.PresenceSdkFileUtils
import com.dranotix.tickets.util.SimpleWebView
import com.dranotix.tickets.util.TmxWebUriHelper
import com.dranotix.tickets.util.dpToPx
import com.dranotix.tickets.util.locale.WebActionPrefix
import com.dranotix.tickets.util.locale.WebLocaleType
import com.dranotix.tickets.util.locale.getBaseCookie
import com.dranotix.tickets.util.locale.getBaseHostUrl
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

/**
 * Besides the view contract, it is the listener for transfer cancellation, resale cancellation and
 * transfer initiation, and the ModuleBaseDelegate for modules it hosts. Dialogs and modules it
 * opens therefore report their results straight to this fragment.
 */
class TmxTicketsPagerView : Fragment(),
    TmxTicketsPagerContract.View,
    TmxCancelTransferListener,
    TmxCancelResaleListener,
    TmxInitiateTransferListener,
    ModuleBaseDelegate {

    /**
     * Holds the fragment only through a WeakReference. It is set to null in onDestroyView, so
     * every post or delayed message below is guarded with handler?. and is dropped once the view
     * is gone.
     */
    private var handler: Handler? = PopupHandler(WeakReference(this))
    /**
     * True once the send-tickets tooltip has been shown, either in an earlier run (read from
     * preferences in initUI) or by displayPopup. While true, setTransferButtonState never
     * schedules the popup.
     */
    private var isSendPopupShown = false

    /**
     * Created on first access, which is in onCreate through getPresenceEventOrder. It needs the
     * fragment attached and its arguments set, or requireContext/requireArguments throw.
     */
    val presenter: TmxTicketsPagerContract.Presenter by lazy {
        TmxTicketsPagerPresenter(this, tmxTicketsPagerModel, requireContext(), configManager, requireArguments())
    }
    /**
     * Inflated once and reused; its root is what onCreateView returns, so all views bound from it
     * belong to that single layout.
     */
    private val ticketsScreenBinding by lazy { TicketsTicketsScreenBinding.inflate(layoutInflater) }
    /**
     * Its root is shown inside an AlertDialog by showExperienceButtonBar, which detaches it from
     * any earlier dialog before reusing it.
     */
    private val experienceEventsActionButtonsBinding by lazy { TicketsActionButtonsExperienceEventsBinding.inflate(layoutInflater) }
    private val healthCheckRow by lazy { ticketsScreenBinding.ticketsHealthCheckRow }
    private val venueBanner by lazy { ticketsScreenBinding.ticketsViewVenueBanner }
    private val eventsActionButtonsBinding by lazy { TicketsActionButtonsEventsBinding.inflate(layoutInflater) }
    private val refundActionButtonsBinding by lazy { TicketsActionButtonsRefundActionsBinding.inflate(layoutInflater) }
    private val popupWindowBinding by lazy {TicketsPopupWindowBinding.inflate(layoutInflater)}
    private val ticketsViewPager by lazy { ticketsScreenBinding.ticketsVpEventTickets }
    private val ticketsPageIndicator: PageIndicatorView by lazy { ticketsScreenBinding.ticketsCpiTickets}
    private val upgradeTicketsButton by lazy { experienceEventsActionButtonsBinding.ticketsExperienceActionUpgradeTickets }
    private val sitWithFriendsButton by lazy { experienceEventsActionButtonsBinding.ticketsExperienceActionSitwithfriendsTickets }
    private val notGoingButton by lazy { experienceEventsActionButtonsBinding.ticketsExperienceActionNotgoingTickets }
    private val actionCancelButton by lazy { experienceEventsActionButtonsBinding.ticketsExperienceActionCancel }
    /**
     * Resolved on first use only. If the parent fragment does not implement RequestTickets, the
     * error is logged and null is cached, so every later call to the parent silently does nothing.
     */
    private val requestTicketsCallback: RequestTickets? by lazy {
        val parent = parentFragment
        if (parent is RequestTickets) {
            parent
        } else {
            Log.e("TmxTicketsPagerView ClassCastException",
                    "Failed to implement the interface RequestTickets in parent fragment")
            null
        }
    }
    /**
     * The last argument makes the popup focusable. Its content is the tooltip layout, which
     * displayPopup positions above the send button.
     */
    private val popupWindow: PopupWindow by lazy {
        PopupWindow(
                popupWindowBinding.root,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true)
    }
    private val progressDialog by lazy { ProgressDialog(context) }
    /**
     * Built from the selected_event parcelable and the is_series_child flag, which defaults to
     * false when the argument is missing.
     */
    private val tmxTicketsPagerModel by lazy {
        TmxTicketsPagerModel(
                requireContext(),
                eventInfo,
                requireArguments().getBoolean("is_series_child", false))
    }
    /**
     * Read from arguments; may be null if the argument is absent, and is passed as-is to the
     * model.
     */
    private val eventInfo by lazy { requireArguments().getParcelable<TmxEventListModel.EventInfo>("selected_event") }
    /**
     * Computed once from the model's event source. These two flags decide which button modules
     * handleDifferentRegions and handleMicroflexRegions add.
     */
    private val isHostEvent by lazy { tmxTicketsPagerModel.eventSource == EventSource.HOST }
    private val isMicroflexEvent by lazy { tmxTicketsPagerModel.eventSource == EventSource.MICROFLEX }

    private val ticketsTransferResaleDisabledTextView by lazy { ticketsScreenBinding.ticketsTransferResaleDisabled }
    private val healthCheckMoreInfoTextView by lazy { healthCheckRow.healthCheckMoreInfo }

    /**
     * Starts with an empty ticket list and is filled by populateEventList. It uses
     * childFragmentManager, so the pages live as child fragments of this fragment.
     */
    private val adapter by lazy {
        TmxTicketsPagerAdapter(childFragmentManager,
            emptyList(), presenter.getEventInfo(), true)
    }
    /**
     * Calls the createContextMenuListener lambda once. The lambda returns a WeakReference and also
     * stores the listener strongly in contextMenuListenerHolder, which keeps the referent alive
     * for as long as this fragment.
     */
    private val contextMenuListener by lazy { createContextMenuListener() }
    // State of the context-menu actions: the connectivity they need, and the toast they last showed.
    private val internetAvailable get() = TmxNetworkUtil.isDeviceConnected()
    /**
     * Resolved through getString on every read, so it must only be read while the fragment is
     * attached.
     */
    private val errorMessageNotInternetConnection get() = getString(R.string.tickets_tmx_error_view_offline_error_single_line)
    /**
     * Last text shown or cleared by the context-menu actions; an empty string after a successful
     * share or open.
     */
    private var toastMessage: String? = null
    private val configManager by lazy { ConfigManager.getInstance(requireContext()) }
    private val internalModuleContainer by lazy { ticketsScreenBinding.ticketsTicketsInternalModuleContainer }

    /**
     * Added to the internal container only when the presenter reports manage tickets as enabled.
     * Its left button opens the manage-tickets URL with the cookie named in the sportsXR service
     * settings.
     */
    private val sportsXRModule: ModuleBase by lazy {
        val moduleBase = ModuleBase(requireContext())
        val manageTicketsUrl = presenter.getManageTicketsUrl()
        val cookieResolver = CookieResolver()

        // Registers this fragment as the module's ModuleBaseDelegate.
        moduleBase.setListener(this)

        moduleBase.setLeftButtonText(getString(R.string.manage_tickets))
        moduleBase.setLeftClickListener(
            SportsXRLeftClickListener(
                this, cookieResolver,
                Uri.parse(manageTicketsUrl),
                manageTicketsUrl,
                ConfigManager.getInstance(requireContext()).sportsXRServiceSettings.cookieName
            )
        )

        moduleBase
    }
    /**
     * These three stay null until showMoreOptionsButtonBar runs. Until then
     * setResaleActionButtonProgress and showTicketActions do nothing.
     */
    private var refundBarSellButton: Button? = null
    private var sellActionProgressBar: ProgressBar? = null
    private var dynamicActionsLayout: LinearLayout? = null
    /**
     * Set only by setSendSellButtonsModule. For flows that build TransferSellOrderButtonsModule
     * instead, it stays null and every contract method that goes through it is a no-op. If more
     * than one send/sell module is added, it points at the last one.
     */
    private var sendSellButtonsModule: ModuleSendSellButtons? = null
    var moreTicketActionsModule: MoreTicketActionsModule? = null
    /**
     * Tickets and response of a host transfer waiting on polling. Set when the status is ACCEPTED
     * and cleared by onTransferCompleted or by a FAILED polling result.
     */
    private var currentlyTransferringTicketsAndData: Pair<List<EventTicket>?, TmxInitiateTransferResponseBody>? = null

    /**
     * Registered in a field initializer because activity-result launchers must be registered
     * before the fragment is created. Both OK and CANCELED trigger a refresh; any other result
     * code is ignored.
     */
    private val intentActivityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            it?.let { result ->
                when (result.resultCode) {
                    Activity.RESULT_OK -> {
                        presenter.handleRefreshTicketsView()
                    }
                    Activity.RESULT_CANCELED -> {
                        presenter.handleRefreshTicketsView()
                    }
                }
            }
        }

    /**
     * A success callback with an empty result is reported to the presenter as a Generic MFA error
     * rather than as success.
     */
    private val transferMFALauncher = MFAActivityResultLauncher(
        activity = this,
        onSuccessListener = {
            if (it.isEmpty()){
                presenter.onMfaForTransferError(MFAErrorType.Generic)
            } else {
                presenter.onMfaForTransferSuccess()
            }
        },
        onFailureListener = {
            presenter.onMfaForTransferError(it)
        }
    )

    /**
     * Requested action from the arguments, used once. setTransferButtonState or setSellButtonState
     * starts the flow and then resets it to view.
     */
    private var actionType: TicketsSDKSingleton.ActionType? = null
    /**
     * Stored by startSendTextSMS so it is available when the permission result arrives.
     */
    private var smsData: MoreTicketActionsJSInterface.SmsData? = null

    private var experienceButton: MenuItem? = null
    private var experienceAlertDialog: AlertDialog? = null
    private var refundAlertDialog: AlertDialog? = null

    /**
     * Lazy so the same instance is registered in onViewCreated and unregistered in onDestroyView.
     */
    private val connectionChangeReceiver: BroadcastReceiver by lazy {
        ConnectionChangeReceiver(this)
    }

    private val requestQueue: TmxNetworkRequestQueue by lazy {
        TmxNetworkRequestQueue.getInstance(requireActivity())
    }

    /**
     * Scoped to the fragment rather than to its view, so polling state survives view recreation.
     * The factory wires a repository over the polling API, which uses the shared request queue.
     */
    private val createTransferPollingViewModel: CreateTransferPollingViewModel by lazy {
        val api = TransferPollingApiImpl(requireContext(), requestQueue)
        val factory = CreateTransferPollingViewModel.Factory(TransferPollingRepository(api))
        ViewModelProvider(this, factory)[CreateTransferPollingViewModel::class.java]
    }

    /**
     * Setup requestPermissionLauncher.
     * IMP : This *must* be done before onCreate()
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            // Sends the message stored in smsData, which startSendTextSMS set before requesting
            // the permission.
            sendSMS()
        } else {
            // On denial the rationale snackbar may offer to ask again.
            showRequestPermissionRationale()
        }
    }

    /**
     * Runs once per fragment instance, before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The argument must match an ActionType constant name exactly; any other string leaves
        // the action type as it is.
        requireArguments().getString("JUMPTOEVENT_action_type")?.let {
            // valueOf throws for a name that is not an ActionType constant, so runCatching turns
            // that into null. For example "transfer" sets the action, while "Transfer" leaves it
            // null.
            runCatching { TicketsSDKSingleton.ActionType.valueOf(it) }.getOrNull()?.let { type -> actionType = type }
        }
        // The SDK order delegate is told about the current order once per creation, and only when
        // both the delegate and the order exist.
        val orderDelegate = TicketsSDKSingleton.orderDelegate
        val presenceEventOrder = presenter.getPresenceEventOrder()
        if (presenceEventOrder != null && orderDelegate != null) {
            orderDelegate.didUpdateTickets(presenceEventOrder)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Asks the presenter for the height first; the presenter answers through
        // setTicketCardHeight, which sizes the pager before the layout is returned.
        presenter.calculateTicketCardHeight()
        return ticketsScreenBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUI runs before presenter.start so the adapter, pager and button modules already
        // exist when the presenter pushes its first data and states into them.
        initUI()
        presenter.start(viewLifecycleOwner.lifecycleScope)
        // Paired with the unregisterReceiver call in onDestroyView; registering twice without it
        // would leak the receiver.
        requireContext().registerReceiver(
            connectionChangeReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
        subscribeMoreTicketActions()
        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed even though
        // the view model lives on.
        createTransferPollingViewModel.response.observe(viewLifecycleOwner) { response ->
            response.transferStatus.run {
                when (this) {
                    PollingTransferStatus.COMPLETED ->{
                        // Completion is acted on only when a transfer is still held; a COMPLETED
                        // status with nothing held is ignored.
                        currentlyTransferringTicketsAndData?.let { (tickets, transferBody) ->
                            onTransferCompleted(tickets, transferBody)
                        }
                    }
                    // A failed poll drops the held transfer without telling the parent or the
                    // user.
                    PollingTransferStatus.FAILED -> {
                        currentlyTransferringTicketsAndData = null
                    }
                    else -> {}
                }
            }
        }
        // Runs last, after the polling observer is in place.
        initiateTransferOnReloadIfNeeded()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.tickets_menu_experience, menu)
        // Kept so displayExperienceMenuItem can toggle it later from presenter callbacks.
        experienceButton = menu.findItem(R.id.tickets_experience_action)
        val helpButton = menu.findItem(R.id.action_help)

        // Help shows only when all three conditions hold: checkIfTmApp is true, the locale check
        // isFrench is false, and the SDK allows help.
        helpButton.isVisible = CommonUtils.checkIfTmApp(requireContext()) && !DeviceIdUtils.isFrench() &&
                TicketsSDKSingleton.canShowHelp
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.tickets_experience_action) {
            showExperienceButtonBar()
            true

        } else if (item.itemId == R.id.action_help) {
            // The listener is held weakly, so get() may return null. Help and its analytics event
            // happen only when both the listener and an event id exist, yet the item still counts
            // as handled.
            contextMenuListener?.let { listener ->
                presenter.getEventInfo()?.mEventId?.let { itemOnClickHelp ->
                    listener.get()?.openHelp(requireContext(), itemOnClickHelp)
                    UserAnalyticsDelegate.getHandler().sendAnalyticsEvent(
                        UserAnalyticsDelegate.AnalyticsData(UserAnalyticsActions.Action.ACTION_MY_TICKETS_HELP.actionName)
                    )
                }
            }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * The pending popup message is removed and the handler dropped first, so a delayed
     * SHOW_SEND_POPUP cannot fire into a destroyed view. Then the popup is dismissed, branding
     * image loads are cancelled and the receiver registered in onViewCreated is unregistered.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler?.removeCallbacksAndMessages(null)
        handler = null
        popupWindow.dismiss()
        Picasso.get().cancelTag(BrandingTicketImage.BRANDING_EVENT_IMAGE_TAG)
        context?.unregisterReceiver(connectionChangeReceiver)
    }

    /**
     * Wires listeners and the pager, then adds the region modules, the external modules and the
     * visibility analytics in that order.
     */
    private fun initUI() {
        eventsActionButtonsBinding.ticketsBtnMoreOptions.setOnClickListener {
            presenter.onMoreOptionsTapped()
        }
        refundActionButtonsBinding.ticketsRefundActionCancel.setOnClickListener {
            hideMoreOptionsButtonBar()
        }
        healthCheckMoreInfoTextView.setOnClickListener {
            presenter.onHealthCheckMoreInfoTapped()
        }
        with(ticketsViewPager) {
            clipToPadding = false
            // Pages overlap their neighbours because clipToPadding is off. The gap between pages
            // comes from PAGE_MARGIN passed through DeviceDimensionHelper.
            pageMargin = DeviceDimensionHelper.convertPixelsToDp(PAGE_MARGIN, this@TmxTicketsPagerView.context).toInt()
            adapter = this@TmxTicketsPagerView.adapter
        }
        ticketsPageIndicator.setViewPager(ticketsViewPager)
        ticketsViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val size = adapter.count
                // Gives screen readers the position; for example position 0 of 3 pages reads "page
                // 1 of 3".
                ticketsPageIndicator.contentDescription = "page " + (position + 1) + " of " + size
                presenter.onPageChanged(position)
            }
        })
        ticketsTransferResaleDisabledTextView.setOnClickListener {
            presenter.onTransferResaleDisabledLabelClicked()
        }
        // The stored flag means the popup still needs showing and defaults to true. So on a first
        // run isSendPopupShown is false and the popup may be scheduled.
        isSendPopupShown = !CommonUtils.getPreferenceValue(requireActivity(),
            "psdk_shared_transfer_popup_need_to_show",true)

        if (presenter.isManageTicketsEnabled()) {
            internalModuleContainer.addView(sportsXRModule)
        }

        handleDifferentRegions()
        addExternalModules()
        setupModuleVisibilityAnalytics()
    }

    /**
     * Adds button modules to the internal container by region flags and event source. The checks
     * are independent ifs, so every matching branch adds its own module. US and Canada always get
     * the send/sell module. IE, and UK host events, get web-backed buttons only when the event is
     * not sportsXR. UK non-host events get the send/sell module. Australia and New Zealand use web
     * buttons for host events and send/sell otherwise. Mexico adds buttons only for host events.
     */
    private fun handleDifferentRegions() {
        if (configManager.isUS || configManager.isCanada) {
            setSendSellButtonsModule(internalModuleContainer)
        }

        // Each button is shown as VISIBLE when the presenter allows the action and as DISABLED
        // otherwise; it is never hidden here.
        val hideTransfer = makeTransferDisabledButtonState(!presenter.isTransferEnabledForTickets())

        val hideSell = makeSellDisabledButtonState(!presenter.isSellEnabledForTickets())

        if (!presenter.isSportsXR()) {
            if (configManager.isIE) {
                setIEButtons(internalModuleContainer, hideTransfer, hideSell)
            } else if (configManager.isUK) {
                if (!isHostEvent) {
                    setSendSellButtonsModule(internalModuleContainer)
                } else {
                    setUKButtons(internalModuleContainer, hideTransfer, hideSell)
                }
            }
        }

        if (configManager.isAustralia) {
            if (isHostEvent) {
                setAustraliaButtons(internalModuleContainer, hideTransfer, hideSell)
            } else {
                setSendSellButtonsModule(internalModuleContainer)
            }
        }

        if (configManager.isNewZealand) {
            if (isHostEvent) {
                setNewZealandButtons(internalModuleContainer, hideTransfer, hideSell)
            } else {
                setSendSellButtonsModule(internalModuleContainer)
            }
        }

        // For Mexico only the transfer state follows the presenter, while sell and order are both
        // passed as HIDDEN.
        if (configManager.isMx && isHostEvent) {
            setMXButtons(
                internalModuleContainer,
                hideTransfer,
                TransferSellOrderButtonsModule.ButtonsState(
                    TransferSellOrderButtonsModule.ButtonsState.ButtonType.SELL, visibilityType = HIDDEN),
                TransferSellOrderButtonsModule.ButtonsState(
                    TransferSellOrderButtonsModule.ButtonsState.ButtonType.ORDER, visibilityType = HIDDEN))
        }

        handleMicroflexRegions()
    }

    /**
     * Microflex events always get a send/sell module, which may be in addition to one added by
     * region, and its send button is hidden straight away.
     */
    private fun handleMicroflexRegions() {
        if (isMicroflexEvent) {
            setSendSellButtonsModule(internalModuleContainer)
            displaySendActionButton(false)
        }
    }

    /**
     * The module receives the presenter so its buttons call into it directly. The new module
     * replaces any earlier one in sendSellButtonsModule.
     */
    private fun setSendSellButtonsModule(moduleContainer: LinearLayout) {
        sendSellButtonsModule = ModuleSendSellButtons(requireContext()).apply {
            setViews(presenter)
        }

        moduleContainer.addView(sendSellButtonsModule)
    }


    /**
     * IE, UK and MX differ only in the locale type used to pick the base host URL and cookie name
     * passed to buildButtonsModule.
     */
    private fun setIEButtons(
        moduleContainer: LinearLayout,
        vararg buttonsStates: TransferSellOrderButtonsModule.ButtonsState
    ) {
        val host = getBaseHostUrl(context, WebActionPrefix.OTHERS, WebLocaleType.IE)
        val cookie = getBaseCookie(WebLocaleType.IE)
        moduleContainer.addView(buildButtonsModule(host, cookie, *buttonsStates))
    }

    private fun setUKButtons(
        moduleContainer: LinearLayout,
        vararg buttonsStates: TransferSellOrderButtonsModule.ButtonsState
    ) {
        val host = getBaseHostUrl(context, WebActionPrefix.OTHERS, WebLocaleType.UK)
        val cookie = getBaseCookie(WebLocaleType.UK)
        moduleContainer.addView(buildButtonsModule(host, cookie, *buttonsStates))
    }

    private fun setMXButtons(
        moduleContainer: LinearLayout,
        vararg buttonsStates: TransferSellOrderButtonsModule.ButtonsState
    ) {
        val host = getBaseHostUrl(context, WebActionPrefix.OTHERS, WebLocaleType.MX)
        val cookie = getBaseCookie(WebLocaleType.MX)
        moduleContainer.addView(buildButtonsModule(host, cookie, *buttonsStates))
    }

    /**
     * Sets the global web environment to Production before building, which affects every later
     * reader of TmxGlobalConstants.webEnvironment, not just this module.
     */
    private fun setAustraliaButtons(
        moduleContainer: LinearLayout,
        vararg buttonsStates: TransferSellOrderButtonsModule.ButtonsState
    ) {
        TmxGlobalConstants.webEnvironment = TicketsSDKSingleton.WebEnvironment.Production
        moduleContainer.addView(
            TransferSellOrderButtonsModule(
                context = requireContext(),
                fragmentManager = childFragmentManager,
                eventId = presenter.getEventId(),
                orderData = presenter.getOrderDataList(),
                handler = TicketsTransferSellOrderHandler(
                    baseHostUrl = getBaseHostUrl(context, WebActionPrefix.OTHERS, WebLocaleType.AU),
                    cookieName = getBaseCookie(WebLocaleType.AU),
                    eventSource = presenter.getEventSource(),
                ),
                launcher = intentActivityResultLauncher,
                buttonsStates = *buttonsStates
            ).build()
        )
    }

    /**
     * Same as the Australia builder but with New Zealand's host URL and cookie; it also forces the
     * global web environment to Production.
     */
    private fun setNewZealandButtons(
        moduleContainer: LinearLayout,
        vararg buttonsStates: TransferSellOrderButtonsModule.ButtonsState
    ) {
        TmxGlobalConstants.webEnvironment = TicketsSDKSingleton.WebEnvironment.Production
        moduleContainer.addView(
            TransferSellOrderButtonsModule(
                context = requireContext(),
                fragmentManager = childFragmentManager,
                eventId = presenter.getEventId(),
                orderData = presenter.getOrderDataList(),
                handler = TicketsTransferSellOrderHandler(
                    baseHostUrl = getBaseHostUrl(context, WebActionPrefix.OTHERS, WebLocaleType.NZ),
                    cookieName = getBaseCookie(WebLocaleType.NZ),
                    eventSource = presenter.getEventSource(),
                ),
                launcher = intentActivityResultLauncher,
                buttonsStates = *buttonsStates
            ).build()
        )
    }

    /**
     * Builds one TransferSellOrderButtonsModule for the current event and order data. Its handler
     * carries the host URL, cookie name and event source, and screens it opens report back through
     * intentActivityResultLauncher.
     */
    private fun buildButtonsModule(
        hostUrl: String,
        cookieUrl: String,
        vararg buttonsStates: TransferSellOrderButtonsModule.ButtonsState
    ): ModuleBase {
        return TransferSellOrderButtonsModule(
            context = requireContext(),
            fragmentManager = childFragmentManager,
            eventId = presenter.getEventId(),
            orderData = presenter.getOrderDataList(),
            handler = TicketsTransferSellOrderHandler(
                baseHostUrl = hostUrl,
                cookieName = cookieUrl,
                eventSource = presenter.getEventSource(),
            ),
            launcher = intentActivityResultLauncher,
            buttonsStates = *buttonsStates
        ).build()
    }

    /**
     * Maps a disabled flag to a SELL button state: true gives DISABLED, false gives VISIBLE.
     */
    private fun makeSellDisabledButtonState(isDisabled: Boolean) : TransferSellOrderButtonsModule.ButtonsState
    {
        return TransferSellOrderButtonsModule.ButtonsState(
            buttonType = TransferSellOrderButtonsModule.ButtonsState.ButtonType.SELL,
            visibilityType = if (isDisabled) DISABLED else VISIBLE
        )
    }

    /**
     * Same mapping for the TRANSFER button.
     */
    private fun makeTransferDisabledButtonState(isDisabled: Boolean) : TransferSellOrderButtonsModule.ButtonsState
    {
        return TransferSellOrderButtonsModule.ButtonsState(
            buttonType = TransferSellOrderButtonsModule.ButtonsState.ButtonType.TRANSFER,
            visibilityType = if (isDisabled) DISABLED else VISIBLE
        )
    }

    /**
     * Runs only when the SDK has a module delegate. The container is made visible and the
     * delegate's module list is observed for the view's lifetime. Each emitted list goes to an
     * observer that holds this fragment and the order data.
     */
    private fun addExternalModules() {
        val externalContainer = ticketsScreenBinding.ticketsTicketsExternalModuleContainer
        val orderData = presenter.getOrderDataList()
        // Built from the same order data the observer receives, so the delegate and the modules
        // see the same order.
        val order = getPresenceOrder(orderData)

        TicketsSDKSingleton.moduleDelegate?.let { delegate ->
            externalContainer.visibility = View.VISIBLE
            val liveData = delegate.getCustomModulesLiveData(order)
            val observer = ExternalModulesObserver(externalContainer, this, orderData)
            liveData.observe(viewLifecycleOwner) {
                observer(it)
            }
        }
    }
    /**
     * Turns a delegate-supplied module into a view. More-ticket-actions and invoice modules are
     * built only when canShowMoreTicketActionsModules is true, and give null otherwise. Seat
     * upgrades are always built, with the first button disabled when the presenter says so. Any
     * other module is used directly as a ModuleBase.
     */
    internal fun toModuleBase(module: TicketsSDKModule): ModuleBase? =
        when {
            module is MoreTicketActionsModule ->
                if (canShowMoreTicketActionsModules()) {
                    // Kept in the public field so other code can reach the built module later.
                    moreTicketActionsModule = module
                    moreTicketActionsModule?.build(this, intentActivityResultLauncher)
                        ?.also {
                            if (presenter.isMoreTicketActionsModuleDisabled()) {
                                CommonUtils.setDisabled(it.firstButton)
                            }
                        }
                } else {
                    null
                }

            module is SeatUpgradesModule ->
                module.build()
                    .also {
                        if (presenter.isSeatUpgradesModuleDisabled()) {
                            CommonUtils.setDisabled(it.firstButton)
                        }
                    }
            module is InvoiceModule ->
                if (canShowMoreTicketActionsModules()) {
                    module.build(this, intentActivityResultLauncher, presenter.getEventSource())
                } else {
                    null
                }
            else -> module as ModuleBase
        }

    /**
     * Each order-selector listener the module defines is wrapped. A tap first checks connectivity
     * through isDeviceConnected, and the callback then receives the order data, the original
     * listener and the tap's extra data. Missing listeners are left untouched.
     */
    internal fun setListeners(it: ModuleBase, orderData: List<OrderData>) {
        it.leftClickListenerForOrderSelector?.let { leftClickListener ->
            it.setLeftClickListenerWithOrderSelector { extraData ->
                isDeviceConnected(
                    requireContext(),
                    LeftClickConnectedCallback(
                        this,
                        orderData,
                        leftClickListener,
                        extraData
                    )
                )
            }
        }
        it.middleClickListenerForOrderSelector?.let { middleClickListener ->
            it.setMiddleClickListenerWithOrderSelector { extraData ->
                isDeviceConnected(
                    requireContext(),
                    MiddleClickConnectedCallback(this, orderData, middleClickListener, extraData)
                )
            }
        }
        it.rightClickListenerForOrderSelector?.let { rightClickListener ->
            it.setRightClickListenerWithOrderSelector { extraData ->
                isDeviceConnected(
                    requireContext(),
                    RightClickConnectedCallback(this, orderData, rightClickListener, extraData)
                )
            }
        }
    }

    /**
     * The dialog is shown before its listener is set. The listener runs the original module
     * listener with the saved extraData once the user picks.
     */
    internal fun showSelectOrdersDialogView(
        orderData: List<OrderData>,
        originalListener: (ModuleBase.ExtraData) -> Unit,
        extraData: ModuleBase.ExtraData
    ) {
        val tag = "SelectOrdersDialogView"
        val dialogView = SelectOrdersDialogView.newInstance(requireContext(), orderData).also {
            it.show(childFragmentManager, tag)
        }
        dialogView.setListener(SelectOrdersListener(originalListener, extraData, this))
    }

    private fun canShowMoreTicketActionsModules(): Boolean {
        // These modules appear only for events that are neither host-sourced nor sportsXR.
        return !isHostEvent && !presenter.isSportsXR()
    }

    /**
     * Uses the first order when there is one. With an empty list it falls back to an order with no
     * ids or tickets, holding only the event's latitude and longitude. That location is null when
     * the presenter has no event info.
     */
    internal fun getPresenceOrder(orderData: List<OrderData>): TicketsModuleDelegate.Order {
        val data = orderData.firstOrNull()
            ?: OrderData(
                presenter.getEventInfo()?.let {
                    Order(
                        null,
                        null,
                        null,
                        null,
                        TicketsModuleDelegate.LatLng(it.latitude, it.longitude)
                    )
                },
                emptyList()
            )

        return TicketsModuleDelegate.Order(
            eventId = presenter.getEventId(),
            venueId = presenter.getVenueId(),
            orderInfo = data.toOrderInfo(),
            tickets = data.toPresenceTickets())
    }

    /**
     * The trailing () invokes the analytics object straight away. It watches the external module
     * container inside the scroll view within the view lifecycle scope, so tracking stops with the
     * view.
     */
    private fun setupModuleVisibilityAnalytics() {
        ModuleAnalytics(
            handler = UserAnalyticsDelegate.getHandler(),
            actionsHandler = ModuleVisibilityActionHandler(),
            coroutineScope = viewLifecycleOwner.lifecycleScope,
            scrollView = ticketsScreenBinding.ticketsScrollview,
            container = ticketsScreenBinding.ticketsTicketsExternalModuleContainer
        )()
    }

    override fun onTransferCancelError(statusCode: Int, error: String?) {
        Log.d("Ticket", "onTransferCancelError")
        Log.d("Cancel Error", "status code: $statusCode error: $error")
        // Even on error the parent reloads, keeping the current page and marking tickets as
        // loaded.
        requestTicketsCallback?.onTicketsChanged(ticketsViewPager.currentItem, true)
    }

    override fun onTransferCancelResponse(tmxCancelTransferResponseBody: TmxCancelTransferResponseBody?, eventSource:EventSource) {
        Log.d("Ticket", "onTransferCancelResponse")
        requestTicketsCallback?.onCancelTransferStarted(tmxCancelTransferResponseBody, eventSource)
    }

    /**
     * Forwarded so the presenter can reset its own transfer state.
     */
    override fun onTransferDismissed(){
        presenter.onTransferDismissed()
    }

    override fun onTransferInitiateStarted(postBody: InitiateTransferPostBody?) {
    }

    /**
     * Ignored when the body is null. The event source is read from the first ticket only. Host
     * transfers with ACCEPTED status are held and polling starts when both a key and a rate are
     * present. Host transfers with COMPLETED or no status finish only when the body carries a
     * transfer URL. Archtics transfers finish at once, and every other source or status does
     * nothing.
     */
    override fun onTransferInitiateResponse(
        transferTickets: List<EventTicket>?,
        tmxInitiateTransferResponseBody: TmxInitiateTransferResponseBody?
    ) {
        tmxInitiateTransferResponseBody?.let { body ->
            val source = transferTickets?.firstOrNull()?.source
            when(source){
                EventSource.HOST ->{
                    when(body.pollingStatus){
                        PollingTransferStatus.ACCEPTED ->{
                            currentlyTransferringTicketsAndData = transferTickets to body
                            if(body.pollingRate!= null && body.pollingKey!=null){
                                createTransferPollingViewModel.startPolling(body.pollingKey ?: "" , body.pollingRate ?: 0, source)
                            }
                        }
                        PollingTransferStatus.COMPLETED, null ->{
                            body.transferUrl?.let {
                                onTransferCompleted(transferTickets, body)
                            }
                        }
                        else -> {}
                    }
                }
                EventSource.ARCHTICS ->{
                    onTransferCompleted(transferTickets, body)
                }
                else -> {}
            }
        }
    }

    /**
     * For SMS transfers with a phone number, the text is the event name, the transfer URL and the
     * note, joined by spaces. A null note leaves a trailing space. In all cases the parent then
     * reloads at the current page, transfer analytics are sent and the held transfer is cleared.
     */
    private fun onTransferCompleted(transferTickets: List<EventTicket>?, body: TmxInitiateTransferResponseBody) {
        val phoneNumber = body.recipient?.phone
        val transferType = body.transferType
        if (transferType == TransferRecipientType.RECIPIENT_TYPE_SMS && phoneNumber != null) {
            val packageName = Telephony.Sms.getDefaultSmsPackage(context)
            val launchIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phoneNumber"))
            // Pins the intent to the default SMS app when the system reports one; otherwise any
            // app handling smsto: may be offered.
            packageName?.let { launchIntent.setPackage(it) }
            val message =
                    "${presenter.getEventName()} ${body.transferUrl} ${body.note ?: ""}"
            launchIntent.putExtra("sms_body", message)
            launchIntent.putExtra(Intent.EXTRA_TEXT, message)
            // Starting the intent only after resolveActivity finds a handler avoids an
            // ActivityNotFoundException on devices without an SMS app.
            if (launchIntent.resolveActivity(requireContext().packageManager) != null) {
                startActivity(launchIntent)
            } else {
                Log.e(TAG, "Failed to launch SMS application: no Intent handler.")
            }
        }
        requestTicketsCallback?.onTicketsChanged(ticketsViewPager.currentItem, true)
        sendTransferInitiateAnalyticEvent(transferTickets, activity)
        currentlyTransferringTicketsAndData = null
    }

    override fun onTransferInitiateError(tmxTransferError: TmxTransferError) {
        Log.d(TAG, "onTransferInitiateError() called with: transferError = [$tmxTransferError]")
        // Only an invalid-DVT error is acted on, by sending the user to MFA through the presenter;
        // other errors are only logged.
        if (tmxTransferError == TmxTransferError.INVALID_DVT) {
            presenter.onMfaTransferInvalidDvtError()
        }
    }

    override fun onResaleDeleteFailed() {
        progressDialog.dismiss()
    }

    /**
     * The dialog is shown first and then its content is replaced with the custom progress layout
     * on a transparent background. Touches outside cannot cancel it.
     */
    override fun onResaleDeleteStarted() {
        //Show Progress to delete resale tickets
        progressDialog.show()
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressDialog.setCanceledOnTouchOutside(false)
            progressDialog.setContentView(R.layout.tickets_progress_bar)
        }
    }

    override fun onResaleDeleteSuccess(postingId: String?) {
        progressDialog.dismiss()
        // Dismisses the progress and asks the parent to start cancelling the posting with the
        // given id, which may be null.
        requestTicketsCallback?.onCancelPostingStarted(postingId)
    }

    // TmxTicketsPagerContract.View implementation
    override fun showCannotTransferResaleLabel(
            includeF2FTicket: Boolean, transferEnabled: Boolean, resaleEnabled: Boolean) {
        if (includeF2FTicket) {
            if (!transferEnabled && !resaleEnabled) {
                ticketsTransferResaleDisabledTextView.visibility = View.VISIBLE
                ticketsTransferResaleDisabledTextView.setText(R.string.tickets_tickets_cannot_transfer_resale_label)
            } else if (!transferEnabled) {
                ticketsTransferResaleDisabledTextView.visibility = View.VISIBLE
                ticketsTransferResaleDisabledTextView.setText(R.string.tickets_tickets_cannot_transfer_label)
            } else if (!resaleEnabled) {
                ticketsTransferResaleDisabledTextView.visibility = View.VISIBLE
                ticketsTransferResaleDisabledTextView.setText(R.string.tickets_tickets_cannot_resale_label)
            } else {
                ticketsTransferResaleDisabledTextView.visibility = View.GONE
            }
        } else {
            ticketsTransferResaleDisabledTextView.visibility = View.GONE
        }
    }

    override fun setTransferButtonProgress(isLoading: Boolean) {
        sendSellButtonsModule ?.setTransferButtonProgress(isLoading)
    }

    override fun setResaleButtonProgress(isLoading: Boolean) {
        sendSellButtonsModule ?.setResaleButtonProgress(isLoading)
    }

    /**
     * Does nothing until the more-options dialog has bound the sell button and its progress bar.
     * While loading, the button text is cleared and the spinner shown; afterwards the label
     * returns.
     */
    override fun setResaleActionButtonProgress(isLoading: Boolean) {
        if (refundBarSellButton != null && sellActionProgressBar != null) {
            if (isLoading) {
                refundBarSellButton?.text = ""
            } else {
                refundBarSellButton?.setText(R.string.tickets_refund_action_sell_tickets)
            }

            sellActionProgressBar?.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
    }

    /**
     * Posted through the handler so the change runs as a separate message; it is dropped if the
     * view has been destroyed.
     */
    override fun updateExperienceActionSheet(canUpgrade: Boolean, canSitWithFriends: Boolean , canNotGoing : Boolean) {
        handler?.post {
            upgradeTicketsButton.isEnabled = canUpgrade
            sitWithFriendsButton.isEnabled = canSitWithFriends
            notGoingButton.isEnabled = canNotGoing
        }
    }

    override fun displayExperienceMenuItem(isVisible: Boolean) {
        handler?.post {
            experienceButton?.isVisible = isVisible
        }
    }

    /**
     * The presenter gets the saleable and transferable lists before it updates the adapter. The
     * current page index is passed so it can keep or move the selection, ticketToSelect included.
     */
    override fun swapAdapterData(tickets: List<EventTicket>?, saleableTickets: List<EventTicket>?,
                                 transferableTickets: List<EventTicket>?, ticketToSelect: EventTicket?) {
        presenter.setSaleableTickets(saleableTickets)
        presenter.setTransferableTickets(transferableTickets)
        val currentItem = ticketsViewPager.currentItem
        presenter.updateAdapter(tickets, currentItem, ticketToSelect)
    }

    override fun setTicketsLoading(isLoading: Boolean) {
        presenter.setTicketsLoading(isLoading)
        adapter.setTicketsLoading(isLoading, context)
    }

    override fun navigateTo(index: Int) {
        ticketsViewPager.setCurrentItem(index, false)
    }

    /**
     * -1 means no matching page and leaves the pager where it is. Otherwise pager and indicator
     * move together without animation.
     */
    override fun setCurrentPageItem(position: Int) {
        if (position != -1) {
            ticketsViewPager.setCurrentItem(position, false)
            ticketsPageIndicator.selection = position
        }
    }

    /**
     * With a single ticket the indicator is made INVISIBLE rather than GONE, so the layout keeps
     * its space.
     */
    override fun populateEventList(ticketsInfo: List<EventTicket>) {
        val sortedList = ticketsInfo.sort()
        adapter.swapData(sortedList)
        ticketsPageIndicator.setCount(sortedList.size)
        ticketsPageIndicator.visibility = if (adapter.count == 1) View.INVISIBLE else View.VISIBLE
    }

    /**
     * When transfer first becomes enabled and the fragment was opened with the transfer action,
     * the transfer starts and actionType drops to view so it starts only once. The tooltip is
     * scheduled SHOW_POPUP_THRESHOLD ms later only with more than one page, no earlier tooltip and
     * no add-to-phone banner. Any pending message is removed first, so at most one is queued.
     */
    override fun setTransferButtonState(enabled: Boolean) {
        sendSellButtonsModule ?.setSendTicketsState(enabled)
        if (enabled && actionType == TicketsSDKSingleton.ActionType.transfer) {
            presenter.startTransfer()
            actionType = TicketsSDKSingleton.ActionType.view
        }

        val eventTicketsInterface = activity as? EventTicketsInterface
        // Treated as not displayed when the host activity does not implement
        // EventTicketsInterface.
        val isAddToPhoneBannerDisplayed = eventTicketsInterface?.isAddToPhoneBannerDisplayed() ?: false

        handler?.let { hand ->
            if (enabled && adapter.count > 1
                    && !isSendPopupShown && !isAddToPhoneBannerDisplayed) {
                hand.removeMessages(SHOW_SEND_POPUP)
                hand.sendMessageDelayed(Message.obtain(handler, SHOW_SEND_POPUP),
                        SHOW_POPUP_THRESHOLD.toLong())
            } else {
                hand.removeMessages(SHOW_SEND_POPUP)
            }
        }
    }

    override fun setSellButtonState(enabled: Boolean) {
        sendSellButtonsModule ?. setSellButtonState(enabled)

        // Same one-shot rule as transfer: an opening sell action starts resale once, when sell
        // first becomes enabled.
        if (enabled && actionType == TicketsSDKSingleton.ActionType.sell) {
            presenter.startResale()
            actionType = TicketsSDKSingleton.ActionType.view
        }
    }

    /**
     * The sell button opens the given URL in SimpleWebView; when that screen returns, the launcher
     * refreshes the tickets.
     */
    override fun setupSeekgeekSellButton(url:String) {
        sendSellButtonsModule ?. setupSellForSeatgeek {
                val intent = Intent(context, SimpleWebView::class.java)
                intent.putExtra("simple_webView_URL", url)
                intentActivityResultLauncher.launch(intent)
        }
    }

    override fun displaySendActionButton(display: Boolean) {
        sendSellButtonsModule ?. displaySendActionButton(display)
    }

    override fun displaySellActionButton(display: Boolean) {
        sendSellButtonsModule ?. displaySellActionButton(display)
    }

    override fun displayExperienceActionButton(display: Boolean) {
        sendSellButtonsModule ?. displayExperienceActionButton(display)
    }

    override fun setExperienceButtonState(enabled: Boolean) {
        sendSellButtonsModule ?. setExperienceButtonState(enabled)
    }

    override fun displayMoreOptionsButton(display: Boolean) {
        sendSellButtonsModule ?. displayMoreOptionsButton(display)
    }

    override fun setMoreOptionsButtonState(enabled: Boolean) {
        sendSellButtonsModule ?. setMoreOptionsButtonState(enabled)
    }

    /**
     * Returns early until the more-options dialog has bound the layout. Each call rebuilds the
     * buttons from scratch, and each button's tag holds its action.
     */
    override fun showTicketActions(actions: List<TmxEventTicketsResponseBody.TicketAction>) {
        if (dynamicActionsLayout == null) {
            return
        }

        dynamicActionsLayout?.removeAllViews()
        for (actionItem in actions) {
            val actionButton = layoutInflater.inflate(R.layout.tickets_view_colored_button, null) as Button
            actionButton.text = actionItem.buttonLabel
            actionButton.tag = actionItem
            actionButton.setOnClickListener {
                presenter.onDynamicActionTapped(actionItem)
            }
            dynamicActionsLayout?.addView(actionButton)
        }
    }

    override fun hideTicketActions() {
        dynamicActionsLayout?.removeAllViews()
    }

    /**
     * A view can have only one parent, so the shared root is removed from the previous dialog
     * before a new dialog is built around it on each call. The listeners are then set again for
     * the upgrade, sit-with-friends, not-going and cancel buttons.
     */
    override fun showExperienceButtonBar() {
        val mActionCustomDialogView = experienceEventsActionButtonsBinding.root
        (mActionCustomDialogView.parent as? ViewGroup)?.removeView(mActionCustomDialogView)
        experienceAlertDialog = AlertDialog.Builder(requireContext(), R.style.TMTicketsBrandingColorDialogStyle).setView(mActionCustomDialogView).create()
        experienceAlertDialog?.show()
        upgradeTicketsButton.setOnClickListener {
            presenter.doUpgradeTickets()
        }

        sitWithFriendsButton.setOnClickListener {
            presenter.doSitWithFriendsTickets()
        }

        notGoingButton.setOnClickListener {
            presenter.doNotGoingTickets()
        }

        actionCancelButton.setOnClickListener {
            hideExperienceButtonBar()
        }
    }

    override fun hideExperienceButtonBar() {
        experienceAlertDialog?.dismiss()
    }

    /**
     * Builds a fresh dialog around the reused refund layout and then binds the sell button,
     * progress bar and dynamic-actions layout. setResaleActionButtonProgress and showTicketActions
     * depend on these bindings.
     */
    override fun showMoreOptionsButtonBar() {
        (refundActionButtonsBinding.root.parent as? ViewGroup)?.removeView(refundActionButtonsBinding.root)
        refundAlertDialog = AlertDialog.Builder(requireContext(), R.style.TMTicketsBrandingColorDialogStyle)
                .setView(refundActionButtonsBinding.root)
                .create()
            .also {
                it?.show()
            }

        refundBarSellButton = refundActionButtonsBinding.ticketsBtnSellAction
        refundBarSellButton?.setOnClickListener {
            presenter.startResale()
        }
        // Sell is enabled only when the presenter holds saleable tickets.
        refundBarSellButton?.isEnabled = presenter.hasSaleableTickets()
        sellActionProgressBar = refundActionButtonsBinding.ticketsBtnSellActionProgress
        refundActionButtonsBinding.ticketsRefundActionCancel.setOnClickListener {
            hideMoreOptionsButtonBar()
        }
        dynamicActionsLayout = refundActionButtonsBinding.ticketsLlDynamicActions
    }

    override fun hideMoreOptionsButtonBar() {
        refundAlertDialog?.dismiss()
    }

    /**
     * The more-info event is sent when the dialog opens. Index 0 opens the learn-more URL outside
     * the app when one exists. Any other choice, or index 0 with no URL, dismisses the dialog and
     * logs the got-it event.
     */
    override fun showHealthCheckDialog(healthCheck: TmxEventListResponseBody.HealthCheck) {
        DialogUtils.showHealthCheckDialog(
                requireContext(),
                healthCheck
        ) { dialog, i ->
            val learnMoreUrl = healthCheck.mLearnMoreUrl
            if (i == 0 && !learnMoreUrl.isNullOrEmpty()) {
                TmxWebUriHelper.openWebUriExternal(dialog.context, learnMoreUrl)
                UserAnalyticsDelegate.getHandler().sendAnalyticsEvent(
                    UserAnalyticsDelegate.AnalyticsData(UserAnalyticsActions.Action.ACTION_HEALTH_CHECK_LEARN_MORE_CLICK.actionName)
                )
            } else {
                dialog.dismiss()
                UserAnalyticsDelegate.getHandler().sendAnalyticsEvent(
                    UserAnalyticsDelegate.AnalyticsData(UserAnalyticsActions.Action.ACTION_HEALTH_CHECK_GOT_IT_CLICK.actionName)
                )
            }
        }
        UserAnalyticsDelegate.getHandler().sendAnalyticsEvent(
            UserAnalyticsDelegate.AnalyticsData(
                UserAnalyticsActions.Action.ACTION_HEALTH_CHECK_MORE_INFO_CLICK.actionName
            )
        )
    }

    override fun displayHealthCheckRow(display: Boolean, healthCheck: TmxEventListResponseBody.HealthCheck?) {
        if (!display) {
            healthCheckRow.root.visibility = View.GONE
        } else {
            healthCheckRow.root.visibility = View.VISIBLE
            healthCheck?.run {
                // An empty summary or icon keeps whatever the row already shows; a failed icon
                // load falls back to the local drawable.
                if(!mSummary.isNullOrEmpty()) healthCheckRow.healthCheckRequired.text = mSummary
                if (! mSmallIcon.isNullOrEmpty()) {
                    Picasso.get().load(mSmallIcon)
                        .error(R.drawable.health_check_small)
                        .into(healthCheckRow.redCross)
                }
            }
        }
    }

    override fun displayVenueBanner(assignFlowEnabled: Boolean) {
        // Hidden first, so the banner shows only while the assign flow is enabled.
        venueBanner.root.visibility = View.GONE
        if (assignFlowEnabled) {
            //Set banner text
            val bannerText = getString(R.string.tickets_view_venue_separate_tickets_notice)
            venueBanner.ticketsViewVenueBannerText.text = bannerText
            venueBanner.root.visibility = View.VISIBLE
        }
    }

    /**
     * Tickets are passed by file name rather than in the intent. If writing the file fails, the
     * barcode screen is not opened. The request is started from the activity, so code 2001 is
     * delivered to the activity rather than to this fragment.
     */
    override fun barcodeSelected(position: Int, superBowlOnly: Boolean) {
        val mEventTicketsDataStorage: TmxListDataStorage<EventTicket> = TmxListDataStorage(requireContext(), EventTicket::class.java)
        val storeSuccess = mEventTicketsDataStorage.storeLatestDataToLocalFile(presenter.getAllTickets(), "presence_sdk_tickets_for_barcode_view.ser")
        if (!storeSuccess) {
            Log.e(TAG, "Failure to write ticket list to serialized file to deliver them to barcode view")
            return
        }

        val intent = Intent(context, TmxTicketAccessPagerView::class.java)
        intent.putExtra("ticket_position", position)
        intent.putExtra("filter_for_superbowl_only", superBowlOnly)
        intent.putExtra("event_tickets", "presence_sdk_tickets_for_barcode_view.ser")
        activity?.startActivityForResult(intent, 2001)
    }

    /**
     * Does nothing without a send/sell module. Otherwise the preference is saved as false, so the
     * tooltip is never scheduled again. x is the button's x plus its left padding plus 6 dp. y is
     * the button's top minus its height, its top and bottom padding and 4 dp. For example, top
     * 1000, height 120 and paddings of 10 at 2x density give 1000 − (120 + 20 + 8) = 852.
     */
    override fun displayPopup() {
        sendSellButtonsModule?.let {
            isSendPopupShown = true
            val shared = requireActivity()
            CommonUtils.savePreference(shared, "psdk_shared_transfer_popup_need_to_show", false)
            popupWindow.contentView = popupWindowBinding.root
            popupWindow.isOutsideTouchable = false
            popupWindow.animationStyle = R.style.TMTicketsToolTipAnimation
            popupWindowBinding.ticketsBtnClose.setOnClickListener {
                popupWindow.dismiss()
            }
            val sendTicketBtnLocation = IntArray(2)
            // Send tickets button default location
            it.getSendBtnLocationOnScreen(sendTicketBtnLocation)
            val button = it.getSendTicketsButton()
            val viewRect = Rect(sendTicketBtnLocation[0], sendTicketBtnLocation[1], sendTicketBtnLocation[0] + button.width,
                    sendTicketBtnLocation[1] + button.height)
            val popupViewPosX = button.x.toInt() + button.paddingLeft +
                    DeviceDimensionHelper.convertDpToPixel(POPUP_WINDOW_POSITION_X_OFFSET, context).toInt()
            val popupViewPosY = viewRect.top - (viewRect.height() + button.paddingBottom +
                    button.paddingTop + DeviceDimensionHelper.convertDpToPixel(POPUP_WINDOW_POSITION_Y_OFFSET, context).toInt())
            popupWindow.showAtLocation(button, Gravity.NO_GRAVITY, popupViewPosX, popupViewPosY)
            // Both texts are announced because a PopupWindow is not read out by screen readers on
            // its own.
            popupWindowBinding.ticketsTvPopupTitle.run {
                announceForAccessibility(text)
            }
            popupWindowBinding.ticketsTvPopupDescription.run {
                announceForAccessibility(text)
            }
        }
    }

    /**
     * Does nothing when there are no transferable tickets. The tickets go to the transfer dialog
     * through a stored file whose name is passed as an argument, and a failed write only logs.
     */
    override fun sendTickets() {
        if (presenter.getTransferableTickets() != null && presenter.getTransferableTickets()!!.isNotEmpty()) {
            val args = Bundle()
            val success = PresenceSdkFileUtils.storeTicketList(context, presenter.getTransferableTickets(), "presence_sdk_tickets_store_for_send_flow.ser")
            if (success) {
                args.putString("event_tickets", "presence_sdk_tickets_store_for_send_flow.ser")
                val transferDialogView = TmxTransferDialogView.getInstance(args)
                transferDialogView.show(childFragmentManager, transferDialogView.tag)
            } else {
                Log.e(TAG, "Failed to pass transferable tickets to transfer flow.")
            }
        }
    }

    override fun displayMfaForTransfer() {
        launchMFAIntent(transferMFALauncher)
    }

    /**
     * Returns silently without an authentication object. User info is updated before memberId is
     * read so the id matches the current session, and a null intent from the builder launches
     * nothing.
     */
    private fun launchMFAIntent(launcher: MFAActivityResultLauncher) {
        val tmAuthentication = TicketsSDKSingleton.getTMAuthentication() ?: return
        UserInfoManager.getInstance(requireActivity()).updateUserInfo(tmAuthentication)

        val memberId = UserInfoManager.getInstance(requireContext()).memberId

        MFAIntentBuilder(requireActivity(), memberId)
            .build().also {
                if (it != null) {
                    launcher.launch(it)
                }
            }
    }

    override fun showError(exceptionMessage: String) {
        Log.e(TAG, "Experience event info ERROR comes: $exceptionMessage")
    }

    /**
     * Event id, name, description, face value and the ticket itself are taken from the first
     * selected ticket; an empty or null list sends the event without them. The proxy count is the
     * list size, or 0 for null.
     */
    override fun sendTransferInitiateAnalyticEvent(mSelectedTickets: List<EventTicket>?, context: Context?) {
        val intent = Intent()
        val bundle = Bundle()
        mSelectedTickets?.let { tickets ->
            if (tickets.isNotEmpty()) {
                tickets.first().run {
                    bundle.putString(UserAnalyticsActions.ActionData.EVENT_ID.actionDataName, mEventId)
                    bundle.putString(UserAnalyticsActions.ActionData.EVENT_NAME.actionDataName, mEventName)
                    bundle.putString(UserAnalyticsActions.ActionData.EVENT_DATE.actionDataName, mEventDescription)
                    bundle.putFloat(UserAnalyticsActions.ActionData.INITIATE_TRANSFER_TICKET_FACEVALUE.actionDataName, getTicketPrice())
                    bundle.putSerializable(UserAnalyticsActions.ActionData.INITIATE_TRANSFER_TICKET_SERIALIZABLE.actionDataName, this)
                }
            }
        }
        intent.putExtras(bundle)
        UserAnalyticsDelegate.getHandler().sendAnalyticsEvent(
                UserAnalyticsDelegate.AnalyticsData(UserAnalyticsActions.Action.ACTION_TRANSFERINITIATED.actionName,
                        bundle))

        // The passed context only gates the call; the proxy itself is built from this fragment's
        // context.
        if (context?.applicationContext != null) {
            this.context?.let { ctx ->
                TmxProxyAnalyticsApi.getInstance(ctx).trackTransferInit(mSelectedTickets?.size ?: 0)
            }
        }
    }

    /**
     * Picks title and message by which action is disabled, and only the transfer-disabled case
     * shows the disclaimer. When both actions are allowed, no dialog is shown.
     */
    override fun displayTransferResaleDisabledPopup(canTransfer: Boolean, canResale: Boolean) {
        val newDialog = AuroraDialog(requireContext())
        val (title, message) = if (!canTransfer && !canResale) {
            //both transfer and resale is disabled
            getString(R.string.tickets_tickets_cannot_transfer_resale_title) to getString(R.string.tickets_tickets_cannot_transfer_resale_message)
        } else if (!canTransfer) {
            newDialog.setShowDisclaimer(true)
            //transfer disabled
            getString(R.string.tickets_tickets_cannot_transfer_title) to getString(R.string.tickets_tickets_cannot_transfer_message)

        } else if (!canResale) {
            //resale disabled
            getString(R.string.tickets_tickets_cannot_resale_title) to getString(R.string.tickets_tickets_cannot_resale_message)

        } else {
            null to null
        }
        if (title != null && message != null) {
            newDialog.setTitle(title)
            // Messages are HTML-formatted strings, so they are rendered through Html.fromHtml.
            newDialog.setText(Html.fromHtml(message))
            newDialog.addButton(requireContext().resources.getString(R.string.tickets_tickets_cannot_transfer_resale_button_label),
                    AuroraDialog.ButtonStyle.COLOR)
            newDialog.show()
        }
    }

    override fun displaySeriesDialog() {
        val dialog = TmxSeriesSaleDialog.newInstance()
        dialog.setListener(TmxSeriesSaleDialog.CancelListener {
            // The presenter is called when the series dialog's CancelListener fires, and the
            // transfer goes ahead from there.
            presenter.onTransferForSeriesOkay()
        })
        dialog.show(childFragmentManager, dialog.tag)
    }

    override fun displayTicketActionActivity(url: String?) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Builds a resale manager for the given event and tickets and invokes it immediately; results
     * come back through intentActivityResultLauncher.
     */
    override fun launchResaleWebView(eventId: String, eventSource: EventSource, tickets: List<EventTicket>, forcedHostEvent: Boolean) {
        ResellUSModuleManager(requireContext(), childFragmentManager, presenter.getOrderDataList(),
            ConfigManager.getInstance(context),
            LocaleHelper.getLocaleForWeb(context),
            eventId,
            intentActivityResultLauncher,
            eventSource,
            tickets,
            forcedHostEvent
        ).invoke()
    }

    /**
     * Passes the button and the current order to the SDK module delegate when one is set.
     */
    override fun userDidPressActionButton(buttonTitle: String?, callbackValue: String?) {
        TicketsSDKSingleton.moduleDelegate?.userDidPressActionButton(
            buttonTitle,
            callbackValue,
            presenter.getPresenceEventOrder()
        )
    }

    /**
     * Needs both an event id and a send/sell module. The module builds the intent from NAM web
     * page settings for the event source, and the launcher refreshes tickets when it returns.
     */
    override fun startNAMTransfer(eventId: String?, eventSource: EventSource) {
        eventId?.let {
            sendSellButtonsModule?.let { buttons ->
                intentActivityResultLauncher.launch(
                    buttons.startTransfer(
                        eventId = it,
                        transferSellHandler = TransferSellNAMHandler(NAMWebPageSettings(requireContext(), eventSource))
                    )
                )
            }
        }
    }

    /**
     * Resale counterpart of startNAMTransfer, with the same preconditions. The event source may be
     * null here.
     */
    override fun startNAMResale(eventId: String?, eventSource: EventSource?) {
        eventId?.let {
            sendSellButtonsModule?.let { buttons ->
                intentActivityResultLauncher.launch(
                    buttons.startResale(
                        eventId = it,
                        transferSellHandler = TransferSellNAMHandler(NAMWebPageSettings(requireContext(), eventSource))
                    )
                )
            }
        }
    }

    /**
     * The data is stored before the permission request because the result arrives asynchronously
     * in requestPermissionLauncher's callback.
     */
    override fun startSendTextSMS(smsData: MoreTicketActionsJSInterface.SmsData) {
        this.smsData = smsData
        requestPermissionLauncher.launch(Manifest.permission.SEND_SMS)
    }

    /**
     * Delegated to the parent; nothing happens without one.
     */
    override fun refreshTicketsView() {
        requestTicketsCallback?.refreshTicketsView()
    }

    override fun hideSellButton() {
        sendSellButtonsModule?.setSellButtonVisibility(false)
    }

    override fun hideSendButton() {
        sendSellButtonsModule?.setSendButtonVisibility(false)
    }

    /**
     * The pager fills the screen height minus the reserved size. For example, a 2000 px screen and
     * size 100 dp at density 2 give 2000 − 200 = 1800 px.
     */
    override fun setTicketCardHeight(size: Float) {
        ticketsViewPager.layoutParams.also {
            it.height =  (resources.displayMetrics.heightPixels.toFloat() -
                    requireContext().dpToPx(size)).roundToInt()
        }.let {
            ticketsViewPager.layoutParams = it
        }
    }

    /**
     * With no event, only logs.
     */
    override fun startAssign(event: EventUI?) {
        event?.let {
            startActivity(AssignSenderActivity.newAssign(requireActivity(), it))
        } ?: Log.e(TAG, "Failed to start assign")
    }

    /**
     * Editing needs both the event and its tickets. Tickets are converted for the current user
     * from the PSDK bridge, which may be null.
     */
    override fun editAssign(event: EventUI?, tickets: List<EventTicket>?) {
        if (event != null && tickets != null) {
            startActivity(AssignSenderActivity.editAssign(
                    context = requireActivity(),
                    eventUI = event,
                    assignInProgress = tickets.toAssignInProgress(AssignInjector.getPSDKBridge()?.getCurrentUser())))
        } else {
            Log.e(TAG, "Failed to edit assign")
        }
    }

    // Opens the resale manager for host events or the NAM transfer page for Archtics events
    override fun showCancelWebPage(eventId: String, eventSource: EventSource, forcedHostEvent: Boolean) {
        // A host event opens the resale manager with an empty ticket list. Event sources other
        // than host and Archtics do nothing.
        if (eventSource == EventSource.HOST) {
            ResellUSModuleManager(requireContext(), childFragmentManager, presenter.getOrderDataList(),
                ConfigManager.getInstance(context),
                LocaleHelper.getLocaleForWeb(context),
                eventId,
                intentActivityResultLauncher,
                eventSource,
                emptyList(),
                forcedHostEvent
            ).invoke()
        } else if (eventSource == EventSource.ARCHTICS) {
            startNAMTransfer(eventId, eventSource)
        }
    }

    /**
     * Does nothing without stored data. It also stops if the activity is gone, since the package
     * manager check needs it.
     */
    private fun sendSMS() {
        smsData?.let { data ->
            val packageName = Telephony.Sms.getDefaultSmsPackage(context)
            val launchIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + data.phoneNumber))
            packageName?.let { launchIntent.setPackage(it) }
            launchIntent.putExtra("sms_body", data.message)
            if (activity == null) {
                Log.e(TAG, "Launching SMS app, but activity is null")
                return
            }
            if (launchIntent.resolveActivity(requireActivity().packageManager) != null) {
                startActivity(launchIntent)
            } else {
                Log.e(TAG, "Failed to launch SMS application: no Intent handler. SMS body=${data.message}")
            }
        }
    }

    /**
     * The snackbar appears only when the system says a rationale should be shown. Its action asks
     * again; otherwise, such as after a permanent denial, nothing is shown.
     */
    private fun showRequestPermissionRationale() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.SEND_SMS)) {
            view?.let {
                Snackbar.make(it, R.string.request_permission_sms, Snackbar.LENGTH_LONG)
                    .setAction(R.string.tickets_okay) {
                        requestPermissionLauncher.launch(Manifest.permission.SEND_SMS)
                    }.show()
            }
        }
    }

    /**
     * Strong reference that keeps the weakly held context-menu listener alive.
     */
    private var contextMenuListenerHolder: ContextMenuListener? = null

    /**
     * Each call creates a new listener and replaces the holder. The lazy contextMenuListener calls
     * it once per fragment.
     */
    private val createContextMenuListener: () -> WeakReference<ContextMenuListener> = {
        WeakReference<ContextMenuListener>(object : ContextMenuListener {

            // Nothing happens without an activity. Online, the toast shows whatever the clipboard
            // helper returns; offline, the offline error.
            override fun onItemCopyURL(view: View, link: String) {
                if (activity != null) {
                    if (internetAvailable) {
                        toastMessage = CommonUtils.copyURLToClipboard(activity, link)
                    } else {
                        toastMessage = errorMessageNotInternetConnection
                    }
                    Toast.makeText(activity, toastMessage, Toast.LENGTH_LONG).show()
                }
            }

            // A toast appears only in the offline case. A successful share clears the message and
            // logs the share event.
            override fun onItemSendURL(view: View, eventInfo: TmxEventListModel.EventInfo) {
                if (internetAvailable) {
                    ShareEventHelper.shareUrl(context, eventInfo)
                    toastMessage = ""

                    UserAnalyticsDelegate.getHandler().sendAnalyticsEvent(
                        UserAnalyticsDelegate.AnalyticsData(
                            UserAnalyticsActions.Action.ACTION_MY_TICKETS_SHARE.actionName
                        )
                    )
                } else {
                    toastMessage = errorMessageNotInternetConnection
                    if (activity != null) {
                        Toast.makeText(activity, toastMessage, Toast.LENGTH_LONG).show()
                    }
                }
            }

            // Connectivity is checked here with isDeviceConnected on the context rather than the
            // internetAvailable property. The offline toast needs an attached activity.
            override fun onItemBuySellTickets(view: View, link: String) {
                context?.let {
                    if (isDeviceConnected(it)) {
                        TmxWebUriHelper.openWebUriInternal(context, link)
                        toastMessage = ""
                    } else {
                        toastMessage = errorMessageNotInternetConnection
                        if (activity != null) {
                            Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }

            // Opens help only when checkIfTmApp is true. The URL is built from the locale part and
            // the event id.
            override fun openHelp(context: Context, eventId: String) {
                if (CommonUtils.checkIfTmApp(context)) {
                    HelpManager.openHelpUri(
                        context,
                        "https://" + DeviceIdUtils.getLocaleUrlPart() + "/globalnav/howtotransfer/${eventId}"
                    )
                }
            }
        }.also { contextMenuListenerHolder = it })
    }

    companion object {
        const val ATTENDEE_BANNER_VIEW_HEIGHT = 86f
        const val SELL_AND_TRANSFER_BUTTONS_HEIGHT = 24f
        const val HEALTH_VIEW_HEIGHT = 24f
        const val MANAGE_TICKET_VIEW_HEIGHT = 36f
        const val TICKETS_VIEW_PAGER_HEIGHT = 24f
        /**
         * 200 plus TICKETS_VIEW_PAGER_HEIGHT, which is 224.
         */
        const val OTHER_VIEWS_HEIGHT = 200f + TICKETS_VIEW_PAGER_HEIGHT
        const val PEEK_HEIGHT = 24f

        const val PAGE_POSITION = "page_position"

        private const val PAGE_MARGIN = 8f

        private const val POPUP_WINDOW_POSITION_X_OFFSET = 6f
        private const val POPUP_WINDOW_POSITION_Y_OFFSET = 4f
        /**
         * What the Handler message carries to mean "show the send popup", and its delay in
         * milliseconds for sendMessageDelayed.
         */
        private const val SHOW_SEND_POPUP = 1
        private const val SHOW_POPUP_THRESHOLD = 300

        /**
         * Sets the arguments that the lazy presenter and model read later; the fragment must not
         * be used before this.
         */
        fun newInstance(args: Bundle) = TmxTicketsPagerView().also {
            it.setHasOptionsMenu(true)
            it.arguments = args
        }
        private val TAG: String = TmxTicketsPagerView::class.java.simpleName

        /**
         * Holds the fragment weakly so a queued message does not keep it alive. The popup is
         * posted onto the send button's queue so it runs after the button is laid out, and nothing
         * happens if the fragment or module is gone.
         */
        class PopupHandler(private val mFragmentReference: WeakReference<TmxTicketsPagerView>) : Handler() {
            override fun handleMessage(msg: Message) {
                val fragment = mFragmentReference.get()
                when (msg.what) {
                    SHOW_SEND_POPUP -> fragment?.run {
                        sendSellButtonsModule?.getSendTicketsButton()?.post {
                            displayPopup()
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume so assign navigation is observed each time the fragment becomes
        // active.
        observeAssignNavigation()
    }

    /**
     * Implemented by the parent fragment and resolved in requestTicketsCallback. Through it the
     * fragment asks the parent to reload tickets and to start transfer or posting cancellations.
     */
    interface RequestTickets {
        fun onTicketsChanged(curPage: Int, hasLoaded: Boolean)
        fun onCancelTransferStarted(responseBody: TmxCancelTransferResponseBody?, eventSource: EventSource?)
        fun onCancelPostingStarted(mPostingId: String?)
        fun refreshTicketsView()
    }
}
