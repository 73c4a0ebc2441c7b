/*
 * A process-wide service locator for the assign feature: each init method builds one object graph
 * (repositories, use cases, view models, navigators) from a PSDKBridge and an activity, and stores
 * the result in a lateinit property that other code reads. Calls must come in order.
 * initPendingAssignsCommon has to run before initPendingAssignsList or initPendingAssignsBanner,
 * because both read pendingAssignsUseCase. navHostController should be set before
 * initAssignDetails, because the navigator takes its value at that moment. Reading any lateinit
 * property before its init method has run throws UninitializedPropertyAccessException, and calling
 * an init method again replaces the stored value.
 */
package com.dranotix.tickets.newarchitecture.assign.core.di

import android.util.Patterns

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController

import com.dranotix.tickets.newarchitecture.assign.common.domain.executor.PostExecutionThreadImpl
import com.dranotix.tickets.newarchitecture.assign.common.psdkbridge.PSDKBridge
import com.dranotix.tickets.newarchitecture.assign.core.navigation.AssignDetailsNavigatorImpl
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.data.CountrySelectorRepositoryImpl
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.data.sources.SupportedCountriesSource
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.domain.interactors.GetCountryCodeByCurrentPhoneRegionUseCase
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.domain.interactors.GetCountryCodeOptionsUseCase
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.locale.DeviceCountry
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.banner.di.PendingAssignsBannerDIFactory
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.banner.presentation.PendingAssignsBannerViewModel
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.di.PendingAssignsDIFactory
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.domain.usecases.GetPendingAssigns
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.data.AssignDetailsRepositoryImpl
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.domain.usecases.AcceptAssign
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.domain.usecases.GetAssignDetails
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.navigation.AssignDetailsNavigator
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.network.AssignDetailsNetworkImpl
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.network.AssignDetailsService
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.presentation.AssignDetailsViewModel
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.list.di.PendingAssignsListDIFactory
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.list.presentation.PendingAssignsViewModel
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.AssignSenderCacheImpl
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.sources.AssignSource
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.sources.TicketsSource
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.sources.contact.ContactsPrefsManagerImpl
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.sources.contact.ContactsSource
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.AssignSenderRepositoryImpl
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.AbortAssignUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.AreAllTicketsAssigned
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.CanDeleteOwnerTicketsUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.CanLaunchTransferFlowFromStep1UseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.CanLaunchTransferFlowFromStep3UseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.ConfirmAssigneeUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.ConfirmOwnerTicketsUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.ContactValidator
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.DeleteAssigneeUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetAcceptTicketsMessageUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetAllTicketsUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetAssigneesUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetAvailableAndConfirmedTicketsForAssignee
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetCurrentStepUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetEventUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetOwnerDependantsUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetOwnerTicketUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetRecentContactsUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetTicketsCancelledMessageUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetTicketsForAssigneeDependants
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetTicketsForAssigneeUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetTicketsForOwnerDependantsUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetTransferSentMessageUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.ResetOwnerTicketsUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.SaveNewContactUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.SelectAssigneeTicketUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.SelectContactUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.SelectOwnerTicketUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.SetAssignInProgressUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.StoreEventUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.UnselectAssigneeTicketUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.UnselectContactUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.UnselectOwnerTicketUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.navigation.AssignSenderNavigationManager
import com.dranotix.tickets.newarchitecture.assign.features.sender.navigation.AssignSenderNavigationManagerImpl
import com.dranotix.tickets.newarchitecture.assign.features.sender.network.AssignSenderNetworkImpl
import com.dranotix.tickets.newarchitecture.assign.features.sender.network.AssignSenderService
import com.dranotix.tickets.newarchitecture.assign.features.sender.presentation.AssignSenderViewModel
import com.dranotix.tickets.newarchitecture.assign.features.sender.presentation.TransferRequestManager
import com.dranotix.tickets.newarchitecture.assign.features.sender.presentation.TransferRequestManagerImpl

/**
 * As a Kotlin object there is a single instance per process, so every property here outlives any
 * one activity and is shared by all callers.
 */
object AssignInjector {

    /**
     * Stays null until initPSDKBridge is called. The other init methods do not read it; they take
     * the bridge as a parameter instead.
     */
    private var psdkBridge: PSDKBridge? = null

    fun initPSDKBridge(psdkBridge: PSDKBridge) {
        this.psdkBridge = psdkBridge
    }

    /**
     * Returns null if initPSDKBridge has not been called yet.
     */
    fun getPSDKBridge(): PSDKBridge? = psdkBridge

    /**
     * A single instance, handed to every use case below that takes a post-execution thread, in
     * both the details graph and the sender graph.
     */
    private val postExecutionThread = PostExecutionThreadImpl()
    /**
     * Read only when initAssignDetails builds the navigator, which receives the reference current
     * at that time. Reassigning this property later does not reach a navigator that already
     * exists.
     */
    var navHostController: NavHostController? = null

    /**
     * Builds GetPendingAssigns from the bridge's Retrofit instance through
     * PendingAssignsDIFactory. It must run before the list and banner inits, which read the stored
     * use case.
     */
    fun initPendingAssignsCommon(psdkBridge: PSDKBridge) {
        pendingAssignsUseCase = PendingAssignsDIFactory(
            psdkBridge.getRetrofit()
        ).getPendingAssignsUseCase
    }

    /**
     * Assigned only by initPendingAssignsCommon and shared by the list and banner view models, so
     * both observe one use case instance.
     */
    lateinit var pendingAssignsUseCase: GetPendingAssigns

    /**
     * Passes the activity and the shared use case to PendingAssignsListDIFactory and keeps its
     * view model. Accessing pendingAssignsUseCase throws if initPendingAssignsCommon has not run.
     */
    fun initPendingAssignsList(activity: ComponentActivity) {
        pendingAssignsListViewModel = PendingAssignsListDIFactory(
            activity,
            pendingAssignsUseCase
        ).viewModel
    }

    /**
     * Mirrors initPendingAssignsList for the banner, reusing the same GetPendingAssigns instance
     * rather than building a second one.
     */
    fun initPendingAssignsBanner(activity: ComponentActivity) {
        pendingAssignsBannerViewModel = PendingAssignsBannerDIFactory(
            activity,
            pendingAssignsUseCase
        ).viewModel
    }

    /**
     * Builds the details graph, where a single repository backs both GetAssignDetails and
     * AcceptAssign, and then builds the navigator for the same activity.
     */
    fun initAssignDetails(activity: ComponentActivity, psdkBridge: PSDKBridge) {
        // The network layer receives a Retrofit service created from the bridge and a function
        // reference to the bridge's getEventDetailsDescription. The bridge is therefore called
        // later, when that function is invoked, not now.
        val assignDetailsRepository = AssignDetailsRepositoryImpl(
            AssignDetailsNetworkImpl(
                psdkBridge.getRetrofit().create(AssignDetailsService::class.java),
                psdkBridge::getEventDetailsDescription
            )
        )
        // ViewModelProvider consults the factory only when the activity's ViewModelStore holds no
        // AssignDetailsViewModel yet. On a repeat call with the same activity, it returns the
        // stored view model, and the instance constructed here goes unused.
        assignDetailsViewModel =
            ViewModelProvider(
                activity,
                AssignDetailsViewModel.Factory(
                    AssignDetailsViewModel(
                        GetAssignDetails(assignDetailsRepository, postExecutionThread),
                        AcceptAssign(assignDetailsRepository, postExecutionThread)
                    ),
                )
            )[AssignDetailsViewModel::class.java]
        // Captures the activity, the current navHostController (possibly null) and a reference to
        // the bridge's openTicketsScreenByEvent.
        assignDetailsNavigator =
            AssignDetailsNavigatorImpl(activity, navHostController, psdkBridge::openTicketsScreenByEvent)
    }

    /**
     * Needs no bridge or activity. Each call creates new instances and drops the previous ones.
     */
    fun initTicketsPreview() {
        senderTransferHelper = TransferRequestManagerImpl()
        senderNavigationManager = AssignSenderNavigationManagerImpl()
    }

    /**
     * Builds the sender graph in layers: the cache over three sources, the repository over cache
     * and network, the country-code repository, and then the view model that uses both
     * repositories.
     */
    fun initAssignSender(activity: ComponentActivity, psdkBridge: PSDKBridge) {
        // ContactsSource and ContactsPrefsManagerImpl both receive the current user's
        // getMailOrPhone() value, which keys contacts to that user. getCurrentUser is called once
        // for each argument.
        val assignDataSourceFactory = AssignSenderCacheImpl(
            TicketsSource(),
            AssignSource(),
            ContactsSource(
                psdkBridge.getCurrentUser().getMailOrPhone(), ContactsPrefsManagerImpl(
                    activity,
                    psdkBridge.getCurrentUser().getMailOrPhone()
                )
            )
        )
        // The same repository instance is passed to every sender use case, pairing the in-memory
        // cache with the Retrofit-backed network layer.
        val assignRepository = AssignSenderRepositoryImpl(
            assignDataSourceFactory,
            AssignSenderNetworkImpl(
                psdkBridge.getRetrofit().create(AssignSenderService::class.java)
            )
        )
        // Combines the device's country with the supported list. Only the two country-code use
        // cases receive this repository.
        val countryCodesRepository = CountrySelectorRepositoryImpl(
            DeviceCountry(activity), SupportedCountriesSource()
        )

        assignSenderViewModel = getAssignSenderViewModel(
            activity,
            psdkBridge,
            assignRepository,
            countryCodesRepository
        )
    }

    /**
     * Assigned by initPendingAssignsList; throws on access before that call.
     */
    lateinit var pendingAssignsListViewModel: PendingAssignsViewModel

    /**
     * Assigned by initPendingAssignsBanner; throws on access before that call.
     */
    lateinit var pendingAssignsBannerViewModel: PendingAssignsBannerViewModel

    /**
     * The arguments are positional, so their order must match AssignSenderViewModel's constructor
     * exactly. Every use case except the two country ones gets the same assignRepository. Four of
     * them (confirm owner tickets, reset owner tickets, confirm assignee, delete assignee) also
     * receive the shared postExecutionThread. ContactValidator gets the user's own contact plus
     * Android's EMAIL_ADDRESS and PHONE regex patterns.
     */
    private fun getAssignSenderViewModel(
        activity: ComponentActivity,
        psdkBridge: PSDKBridge,
        assignRepository: AssignSenderRepository,
        countryCodesRepository: CountrySelectorRepositoryImpl
    ): AssignSenderViewModel {
        // As in initAssignDetails, the factory's pre-built view model is used only if the
        // activity's store has no AssignSenderViewModel yet. Otherwise the existing one is
        // returned, along with the use cases it was first built with.
        return ViewModelProvider(
            activity,
            AssignSenderViewModel.Factory(
                AssignSenderViewModel(
                    GetAllTicketsUseCase(assignRepository),
                    SelectOwnerTicketUseCase(assignRepository),
                    GetTicketsForOwnerDependantsUseCase(assignRepository),
                    UnselectOwnerTicketUseCase(assignRepository),
                    ConfirmOwnerTicketsUseCase(assignRepository, postExecutionThread),
                    ResetOwnerTicketsUseCase(assignRepository, postExecutionThread),
                    SelectAssigneeTicketUseCase(assignRepository),
                    UnselectAssigneeTicketUseCase(assignRepository),
                    GetTicketsForAssigneeUseCase(assignRepository),
                    GetAvailableAndConfirmedTicketsForAssignee(assignRepository),
                    // The user's own contact: e-mail, else phone when the e-mail is blank, else empty
                    ContactValidator(
                        (psdkBridge.getCurrentUser().email.takeUnless { it.isNullOrBlank() }
                            ?: psdkBridge.getCurrentUser().phone.takeUnless { it.isNullOrBlank() }
                            ?: ""), Patterns.EMAIL_ADDRESS, Patterns.PHONE
                    ),
                    GetRecentContactsUseCase(assignRepository),
                    SelectContactUseCase(assignRepository),
                    GetTicketsForAssigneeDependants(assignRepository),
                    UnselectContactUseCase(assignRepository),
                    ConfirmAssigneeUseCase(assignRepository, postExecutionThread),
                    GetAssigneesUseCase(assignRepository),
                    DeleteAssigneeUseCase(assignRepository, postExecutionThread),
                    AreAllTicketsAssigned(assignRepository),
                    CanDeleteOwnerTicketsUseCase(assignRepository),
                    CanLaunchTransferFlowFromStep1UseCase(assignRepository),
                    CanLaunchTransferFlowFromStep3UseCase(assignRepository),
                    GetCurrentStepUseCase(assignRepository),
                    SaveNewContactUseCase(assignRepository),
                    GetOwnerTicketUseCase(assignRepository),
                    GetOwnerDependantsUseCase(assignRepository),
                    AbortAssignUseCase(assignRepository),
                    GetAcceptTicketsMessageUseCase(assignRepository),
                    GetTransferSentMessageUseCase(assignRepository),
                    GetTicketsCancelledMessageUseCase(assignRepository),
                    StoreEventUseCase(assignRepository),
                    SetAssignInProgressUseCase(assignRepository),
                    GetEventUseCase(assignRepository),
                    GetCountryCodeByCurrentPhoneRegionUseCase(countryCodesRepository),
                    GetCountryCodeOptionsUseCase(countryCodesRepository)
                )
            )
        )[AssignSenderViewModel::class.java]
    }

    /**
     * Internal, so it is visible only within this module, unlike the other public view model
     * properties. It is assigned by initAssignSender.
     */
    internal lateinit var assignSenderViewModel: AssignSenderViewModel

    /**
     * Assigned by initAssignDetails, together with assignDetailsViewModel.
     */
    lateinit var assignDetailsNavigator: AssignDetailsNavigator

    /**
     * Holds whichever AssignDetailsViewModel the provider returned for the activity passed to the
     * latest initAssignDetails call.
     */
    lateinit var assignDetailsViewModel: AssignDetailsViewModel

    /**
     * Assigned by initTicketsPreview.
     */
    lateinit var senderTransferHelper: TransferRequestManager

    /**
     * Assigned by initTicketsPreview, which replaces it on every call.
     */
    lateinit var senderNavigationManager: AssignSenderNavigationManager
}
