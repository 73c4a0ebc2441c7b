/*
 * Hosts the ticket events screen by loading the signed-in member's details off the main thread
 * once the view exists. On success it installs the assign feature's bridge and may add a
 * terms-of-use dialog. It then puts the events list into the container and registers the logout
 * menu and the child result listeners. Child fragments post results that swap the container
 * between the events list and an error view. An unauthorized error leads to a session-expired
 * dialog and logout. The result launcher reloads the user on RESULT_OK and finishes the activity
 * on RESULT_CANCELED.
 */
package com.dranotix.tickets.eventlist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope

import com.dranotix.authenticationsdk.TMMemberInfo
import com.dranotix.tickets.R
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.assign.mapToTmxEventDate
import com.dranotix.tickets.common.TmxNotificationInfoView
import com.dranotix.tickets.entrance.TermsOfUseDialogFragment
import com.dranotix.tickets.eventanalytic.UserAnalyticsDelegate
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.TokenManager
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.network.retrofit.EnvironmentInterceptor
import com.dranotix.tickets.network.retrofit.RetrofitObject
import com.dranotix.tickets.network.retrofit.SessionInterceptor
import com.dranotix.tickets.newarchitecture.assign.common.psdkbridge.CurrentUser
import com.dranotix.tickets.newarchitecture.assign.common.psdkbridge.PSDKBridge
import com.dranotix.tickets.newarchitecture.assign.core.di.AssignInjector
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.network.model.AssignDetailsResponse
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.dranotix.tickets.util.DateUtil
import com.dranotix.tickets.util.DialogUtils
import com.dranotix.tickets.util.LocaleHelper
import com.dranotix.tickets.util.TMTicketsBrandingColor
import com.dranotix.tickets.util.UnauthorizedException

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class EventsContainerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tickets_events_container_fragment_layout,
            container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadUser()
    }

    /**
     * Runs in lifecycleScope, so the fetch is cancelled when the fragment is destroyed. Only
     * UnauthorizedException is caught here; a null result skips setup and leaves the empty
     * container layout in place.
     */
    private fun loadUser() {
        lifecycleScope.launch {
            try {
                val details = withContext(Dispatchers.IO) {
                    TicketsSDKSingleton.getDetails(requireContext())
                }
                details?.let { setup(it) }
            } catch (e: UnauthorizedException) {
                handleUnauthorized()
            }
        }
    }

    /**
     * Each successful loadUser runs this again, for example after the result launcher returns
     * RESULT_OK. The bridge is installed before the events list is added, and the terms dialog is
     * considered only for members that have an Archtics part.
     */
    private fun setup(tmMemberInfo: TMMemberInfo) {
        resolveAssignDependencies(tmMemberInfo)
        tmMemberInfo.archticsMember?.let { archticsMember ->
            displayTermsDialogIfNeeded(archticsMember)
        }
        setEventsFragment()
        setupMenu()
        setupFragmentResult()
    }

    private fun resolveAssignDependencies(tmMemberInfo: TMMemberInfo) {
        // The anonymous bridge captures both this fragment and tmMemberInfo. Its callbacks that
        // use requireContext throw if they run while the fragment is detached.
        AssignInjector.initPSDKBridge(object : PSDKBridge {
            override fun getStringResource(resId: Int, vararg formatArgs: Any): String {
                // The spread overload is used only when arguments are present, so a resource
                // without placeholders is read with plain getString.
                return if (formatArgs.isNotEmpty()) {
                    getString(resId, *formatArgs)
                } else {
                    getString(resId)
                }
            }

            override fun getCurrentUser(): CurrentUser {
                // Host values win over Archtics values, and blank strings count as missing. For
                // example, a host firstName of "  " with an Archtics firstName of "Ana" gives
                // "Ana". Only firstName falls back to an empty string; lastName, email and phone
                // fall back to null.
                val firstName = when {
                    tmMemberInfo.hostMember?.firstName?.isNotBlank() == true -> tmMemberInfo.hostMember?.firstName.orEmpty()
                    tmMemberInfo.archticsMember?.firstName?.isNotBlank() == true -> tmMemberInfo.archticsMember?.firstName.orEmpty()
                    else -> ""
                }
                val lastName = when {
                    tmMemberInfo.hostMember?.lastName?.isNotBlank() == true -> tmMemberInfo.hostMember?.lastName
                    tmMemberInfo.archticsMember?.lastName?.isNotBlank() == true -> tmMemberInfo.archticsMember?.lastName
                    else -> null
                }

                val email = when {
                    tmMemberInfo.hostMember?.email?.isNotBlank() == true -> tmMemberInfo.hostMember?.email
                    tmMemberInfo.archticsMember?.email?.isNotBlank() == true -> tmMemberInfo.archticsMember?.email
                    else -> null
                }

                val phoneNumber = when {
                    tmMemberInfo.hostMember?.phone?.isNotBlank() == true -> tmMemberInfo.hostMember?.phone
                    tmMemberInfo.archticsMember?.phone?.isNotBlank() == true -> tmMemberInfo.archticsMember?.phone
                    else -> null
                }

                return CurrentUser(
                    firstName = firstName,
                    lastName = lastName,
                    phone = phoneNumber,
                    email = email
                )
            }

            // Builds a new client on every call, so tokens, memberId and emails are read once at
            // that moment. It also overwrites the shared RetrofitObject.retrofit as a side effect.
            override fun getRetrofit(): Retrofit {
                val tokenManager = TokenManager.getInstance(requireContext())
                val infoManager = UserInfoManager.getInstance(requireContext())
                val hostToken = tokenManager.getAccessToken(TMLoginApi.BackendName.HOST)
                val archticsToken = tokenManager.getAccessToken(TMLoginApi.BackendName.ARCHTICS)
                val memberId = infoManager.memberId
                val hostEmail = infoManager.getMemberInfoFromStorage(TMLoginApi.BackendName.HOST)?.email ?: ""
                val archticsEmail = infoManager.getMemberInfoFromStorage(TMLoginApi.BackendName.ARCHTICS)?.email ?: ""
                val sessionData = SessionInterceptor.Data(hostToken, archticsToken, memberId, hostEmail, archticsEmail)
                val client = OkHttpClient.Builder().addInterceptor(EnvironmentInterceptor(requireContext()))
                    .addInterceptor(Interceptor { chain: Interceptor.Chain ->
                        val request = chain.request()
                        val builder = request.newBuilder()
                        // A request opts in through marker headers, and "isBoth" is checked before
                        // "isArchtics". A request with neither marker gets host credentials.
                        val bothTokensRequired = request.header("isBoth") == "true"
                        val useArchticsOnly = request.header("isArchtics") == "true"
                        // OkHttp's header() replaces any earlier value, so in this branch the
                        // final Authorization is the host bearer token. The Archtics token travels
                        // only in Access-Token-Archtics.
                        if (bothTokensRequired) {
                            builder.header("Access-Token-Archtics", sessionData.archticsToken)
                            builder.header("Member-Id", sessionData.memberId)
                            builder.header("x-tmx-email-archtics", sessionData.archticsEmail)
                            builder.header("Authorization", "Bearer " + sessionData.archticsToken)
                            builder.header("Access-Token-Host", sessionData.hostToken)
                            builder.header("x-tmx-email-host", sessionData.hostEmail)
                            builder.header("Authorization", "Bearer " + sessionData.hostToken)
                        } else if (useArchticsOnly) {
                            // if it is only Archtics for authorization
                            builder.header("Access-Token-Archtics", sessionData.archticsToken)
                            builder.header("Member-Id", sessionData.memberId)
                            builder.header("x-tmx-email-archtics", sessionData.archticsEmail)
                            builder.header("Authorization", "Bearer " + sessionData.archticsToken)
                        } else {
                            builder.header("Access-Token-Host", sessionData.hostToken)
                            builder.header("x-tmx-email-host", sessionData.hostEmail)
                            builder.header("Authorization", "Bearer " + sessionData.hostToken)
                        }
                        chain.proceed(builder.build())
                    })
                    .callTimeout(NETWORK_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .connectTimeout(NETWORK_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(NETWORK_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(NETWORK_TIMEOUT_SECONDS, TimeUnit.SECONDS).build()
                val tmxRetrofit = Retrofit.Builder()
                    .baseUrl(TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client).build()
                RetrofitObject.retrofit = tmxRetrofit
                return tmxRetrofit
            }

            override fun openTicketsScreenByEvent(eventId: String) {
                TicketsSDKSingleton.jumpToOrderOrEvent(
                    requireContext(),
                    eventId,
                    TicketsSDKSingleton.EventIdType.event,
                )
            }

            // The argument is untyped. Anything that is not an AssignDetailsResponse, including
            // null, yields "-"; otherwise the result is the formatted event date and the venue
            // name.
            override fun getEventDetailsDescription(date: Any?): String {
                val details = date as? AssignDetailsResponse
                return details?.let {
                    getString(
                        R.string.tickets_event_date_venue,
                        DateUtil.getFormattedDate(it.eventDate.mapToTmxEventDate()),
                        it.venue.name
                    )

                } ?: "-"
            }

            override fun getAssignFlowEnabled(): Boolean {
                return ConfigManager.getInstance(requireContext()).isAssignFlowEnabled
            }

            override fun getBrandingColor(): Int {
                return TMTicketsBrandingColor.getBrandingOrTMColor(requireContext())
            }

            // Looks up the URL for the web locale first and falls back to the "en-us" entry. It
            // returns null when the map has neither key.
            override fun getAssignFlowLearnMoreURL(): String? {
                val webLocale = LocaleHelper.getLocaleForWeb(
                    context
                )
                val urls = ConfigManager.getInstance(
                    requireContext()
                ).assignFlowLearnMoreURLs
                return urls[webLocale] ?: urls["en-us"]
            }
        })
    }

    /**
     * The menu is added only when a logout callback has been registered and the activity is a
     * MenuHost. The provider is tied to the view lifecycle and is active only while RESUMED.
     */
    private fun setupMenu() {
        TicketsSDKSingleton.logoutMenuItemCallback?.let { menuItemCallback ->
            (activity as? MenuHost)?.addMenuProvider(object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    // Skips inflation when a logout item is already in the menu, so the item is
                    // not added twice.
                    if (menu.findItem(R.id.action_logout) == null) {
                        menuInflater.inflate(R.menu.events_menu, menu)
                    }
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    if (menuItem.itemId == R.id.action_logout) {
                        // runBlocking holds the UI thread until the logout call inside returns.
                        // The completion lambda finishes the activity and then calls the host's
                        // callback.
                        runBlocking {
                            TicketsSDKSingleton.logout(requireContext()) {
                                activity?.finish()
                                menuItemCallback()
                            }
                        }
                    }
                    // Returns false even for logout, so the selection is not reported as consumed.
                    return false
                }
            }, viewLifecycleOwner, Lifecycle.State.RESUMED)
        }
    }

    /**
     * Shows the dialog only when acceptance is required and no request is already pending. Marking
     * the request first keeps a later setup pass from adding a second dialog.
     */
    private fun displayTermsDialogIfNeeded(archticsMember: TMMemberInfo.ArchticsMember) {
        val userInfoManager: UserInfoManager = UserInfoManager.getInstance(requireContext())
        if (!userInfoManager.isTermOfUseRequested && archticsMember.isTouAcceptanceRequired) {
            userInfoManager.requestTermsOfUse()
            if (!TermsOfUseDialogFragment.getJustAccepted()) {
                val termsDialog: TermsOfUseDialogFragment = TermsOfUseDialogFragment.newInstance()
                termsDialog.setListener(TermsOfUseListener(userInfoManager, this, termsDialog))
                // commitAllowingStateLoss lets the commit go through even after state has been
                // saved. If the fragment state is then restored, the dialog may be missing.
                childFragmentManager.beginTransaction()
                    .add(termsDialog, FRAG_DIALOG_TERMS)
                    .commitAllowingStateLoss()
            } else { // remove attached flag
                userInfoManager.cancelTermsOfUseRequest()
                TermsOfUseDialogFragment.clearJustAcceptedFlag()
            }
        }
    }

    /**
     * A replace transaction keeps exactly one child in the container slot, whichever of the events
     * list or the error view was there before.
     */
    private fun setEventsFragment() {
        val eventsFragment = EventsFragment()
        childFragmentManager.beginTransaction()
            .replace(R.id.tickets_events_container, eventsFragment, "EventsFragment")
            .commitAllowingStateLoss()
    }

    private fun setErrorFragment(errorBundle: Bundle) {
        val errorFragment = TmxNotificationInfoView.newInstance(errorBundle)
        // The retry callback only returns REPLACE_WITH_EVENTS_FRAGMENT; TmxNotificationInfoView
        // decides what to do with that value.
        errorFragment.retryCallback = { TmxNotificationInfoView.AfterAction.REPLACE_WITH_EVENTS_FRAGMENT }
        childFragmentManager.beginTransaction()
            .replace(R.id.tickets_events_container, errorFragment, "ErrorView")
            .commitAllowingStateLoss()
    }

    /**
     * Both listeners are bound to the view lifecycle. Registering again under the same key
     * replaces the earlier listener, and the error bundle is passed on unchanged.
     */
    private fun setupFragmentResult() {
        childFragmentManager.setFragmentResultListener("reset_event_fragment", viewLifecycleOwner) { _, _ ->
            setEventsFragment()
        }

        childFragmentManager.setFragmentResultListener("show_error_fragment", viewLifecycleOwner) { _, bundle ->
            setErrorFragment(bundle)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sends a null analytics event when the fragment is destroyed.
        UserAnalyticsDelegate.handler.sendAnalyticsEvent(null)
    }

    /**
     * Does nothing when the fragment is detached. Otherwise the dialog's action logs out with a
     * callback that holds both this fragment and the activity.
     */
    private fun handleUnauthorized() {
        activity?.let { activity ->
            DialogUtils.getSessionExpiredDialog(activity) {
                TicketsSDKSingleton.logout(
                    activity,
                    SessionExpiredLogoutCallback(
                        this@EventsContainerFragment,
                        activity,
                    )
                )
            }.show()
        }
    }

    /**
     * Registered during construction, which the Activity Result API requires before the fragment
     * is created. Result codes other than OK and CANCELED are ignored.
     */
    internal val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                loadUser()
            }
            Activity.RESULT_CANCELED -> {
                activity?.finish()
            }
        }
    }

    companion object {

        private const val NETWORK_TIMEOUT_SECONDS: Long = 30

        private const val EXTRA_MEMBER_INFO = "MEMBER_INFO"
        const val FRAG_DIALOG_TERMS = "TermsOfUseDialogFragment"

        /**
         * Stores the member info as a parcelable argument under EXTRA_MEMBER_INFO.
         */
        fun newInstance(tmMemberInfo: TMMemberInfo): EventsContainerFragment {
            val fragment = EventsContainerFragment()
            val args = Bundle().apply {
                putParcelable(EXTRA_MEMBER_INFO, tmMemberInfo)
            }
            fragment.arguments = args
            return fragment
        }

        fun newInstance(): EventsContainerFragment {
            return EventsContainerFragment()
        }
    }
}
