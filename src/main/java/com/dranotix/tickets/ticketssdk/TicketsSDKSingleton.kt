package com.dranotix.tickets.ticketssdk

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.authenticationsdk.TMMemberInfo
import com.dranotix.tickets.EventTicketsConfiguration
import com.dranotix.tickets.EventTicketsManager
import com.dranotix.tickets.EventsConfiguration
import com.dranotix.tickets.EventsManager
import com.dranotix.tickets.TicketsModuleDelegate
import com.dranotix.tickets.TicketsOrderDelegate
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.event_tickets.EventListBusManager
import com.dranotix.tickets.event_tickets.EventListBusManagerImpl
import com.dranotix.tickets.event_tickets.EventTicketsView
import com.dranotix.tickets.event_tickets.modules.InvitesBusManager
import com.dranotix.tickets.event_tickets.modules.InvitesBusManagerImpl
import com.dranotix.tickets.eventlist.ContextMenuListener
import com.dranotix.tickets.eventlist.TmxEventListView
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.orderupgrade.OrderUpgrade
import com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge.LogoutInteractor
import com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge.LogoutInteractorWithTmLoginApi
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.Log
import com.dranotix.tickets.util.TMTicketsTheme

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

object TicketsSDKSingleton {
    private val TAG: String = TicketsSDKSingleton::class.java.name
    /**
     * Set by every jumpToOrderOrEvent call and cleared by needInvalidateCache; atomic so a set and
     * a consume on different threads cannot both be lost.
     */
    private val mDoInvalidateServerCache: AtomicBoolean = AtomicBoolean(false)

    var moduleDelegate: TicketsModuleDelegate? = null
    /**
     * Held weakly so this object does not keep the listener alive; get() can return null once it
     * is collected.
     */
    var contextMenuListener: WeakReference<ContextMenuListener>? = null
    var canShowHelp: Boolean = false
    var orderDelegate: TicketsOrderDelegate? = null
    val eventListBusManager: EventListBusManager = EventListBusManagerImpl()
    internal val invitesBusManager: InvitesBusManager = InvitesBusManagerImpl()
    private var logoutMenuCallback: (() -> Unit)? = null
    val logoutMenuItemCallback: (() -> Unit)?
        get() = logoutMenuCallback

    /**
     * Until setTicketsSdkClient is called, every member that delegates to the client returns null
     * or does nothing.
     */
    private var ticketsSDKClient: TicketsSDKClient? = null
    fun setTicketsSdkClient(client: TicketsSDKClient) {
        this.ticketsSDKClient = client
    }

    /**
     * Returns an instance of TMAuthentication class which addresses all authentication related functionality of the PSDK.
     */
    fun getTMAuthentication(): TMAuthentication? = ticketsSDKClient?.tmAuthentication

    val colors: TicketsColors?
        get() = ticketsSDKClient?.colors

    /**
     * Null when no client is set; otherwise the color comes from the client's current theme.
     */
    val primaryColor: Int?
        get() = ticketsSDKClient?.let { it.getPrimaryColorFromColors(it.tmTicketsTheme) }

    /** Returns the version number of the PSDK
     * @return A String containing the version number of the PSDK.
     */
    val versionNumber: String
        get() = CommonUtils.getPsdkVersionString()

    /** Returns an intent from PSDK to login the user.
     * @param activity The FragmentActivity which is to be passed.
     * @return An Intent for performing the login operation of the user.
     */
    fun getLoginIntent(activity: FragmentActivity): Intent? {
        val intent = ticketsSDKClient?.login(activity)
        // The landing-page extra is added only when a client returned an intent; with no client
        // this returns null.
        intent?.putExtra(
            "LOGIN_LANDING_PAGE_NAME_AND_VERSION",
            "Tickets v$versionNumber"
        )
        return intent
    }

    /**
     * Used to logout the user.
     */
    fun logout(context: Context) {
        // Uses a LogoutInteractorWithTmLoginApi built from the same context and no completion
        // listener.
        logout(context, LogoutInteractorWithTmLoginApi(context), null)
    }

    fun logout(context: Context, listener: (() -> Unit)? = null) {
        logout(context, LogoutInteractorWithTmLoginApi(context), listener)
    }

    /**
     * Used to logout the user.
     */
    @JvmName("logout")
    fun logout(context: Context, logoutInteractor: LogoutInteractor) {
        // Does nothing when no client is set, and then no listener is ever called.
        ticketsSDKClient?.logout(context, logoutInteractor, null)
    }

    /**
     * Used to logout the user.
     */
    @JvmName("logout")
    fun logout(context: Context, logoutInteractor: LogoutInteractor, listener: (() -> Unit)? = null) {
        ticketsSDKClient?.logout(context, logoutInteractor, listener)
    }

    /**
     * Returns a fragment from PSDK which has the list of events.
     * @param context Context is passed.
     * @return Fragment is returned.
     */
    fun getEventsFragment(context: Context): Fragment? {
        return ticketsSDKClient?.getEventsFragment()
    }

    /** Returns a fragment from PSDK which has the list of events.
     * @param context Context is passed.
     * @param memberId memberId of the user
     * @return Fragment is returned, or null.
     */
    fun getEventsFragmentByMemberId(context: Context, memberId: String): Fragment? {
        return ticketsSDKClient?.getEventsFragmentByMemberId(context, memberId)
    }

    fun getDetails(context: Context): TMMemberInfo? {
        return ticketsSDKClient?.getDetails(context)
    }

    /**
     * A new registration replaces the previous listener; only one is kept.
     */
    fun registerContextMenuListener(listener: ContextMenuListener) {
        contextMenuListener = WeakReference(listener)
    }

    fun unregisterContextMenuListener() {
        contextMenuListener = null
    }

    /**
     * Only one callback is kept; a later call replaces the earlier one.
     */
    fun addLogoutMenuItemToEventsScreen(listener: () -> Unit) {
        logoutMenuCallback = listener
    }

    fun setBrandingColors(
        context: Context, @ColorInt brandingColor: Int? = null,
        @ColorInt headerColor: Int? = null, @ColorInt ticketColor: Int? = null
    ) {
        ticketsSDKClient?.setBrandingColors(context, brandingColor, headerColor, ticketColor)
    }

    /**
     * Sets the theme color.
     */
    fun setThemeColor(context: Context, themeColor: TMTicketsTheme) {
        ticketsSDKClient?.setThemeColor(context, themeColor)
    }

    /**
     * Allows users to enter OrderUpgrade flow
     */
    fun presentOrderUpgrade(context: Context, forClientID: String?) {
        // A new OrderUpgrade is created on every call; no state is kept between calls.
        val orderUpgrade = OrderUpgrade()
        orderUpgrade.openOrderUpgradeWebView(context, forClientID)
    }

    fun needInvalidateCache(): Boolean {
        // Consumes the flag: only the first caller after a jump gets true, and the flag is reset
        // atomically so later callers get false until the next jump.
        return mDoInvalidateServerCache.compareAndSet(true, false)
    }

    /**
     * Allows users to enter EventTickets flow.
     *
     * @param context
     *            The context in which the method is called.
     * @param eventId
     *            The event ID of the Event whose details are to be fetched
     */
    fun jumpToOrderOrEvent(context: Context, eventId: String) {
        jumpToOrderOrEvent(context, eventId, EventIdType.any)
    }

    /**
     * Allows users to enter EventTickets flow.
     *
     * @param context
     *            The context in which the method is called.
     * @param eventId
     *            The ID (Event or Order ID) of the Event whose details are to be fetched
     * @param eventIdType
     *            Whether the eventId is an Event ID, Order ID or either.
     */
    fun jumpToOrderOrEvent(context: Context, eventId: String, eventIdType: EventIdType) {
        // This only logs. The launch below still runs when no events fragment exists.
        if (getEventsFragment(context) == null) Log.i(
            TAG,
            "jumpToOrder but SDK is not started! It could be that JTO from Experience flow."
        )
        Log.d(TAG, "jumpToOrder launched")
        // Set before the activity starts, so the next needInvalidateCache call after this jump
        // returns true.
        mDoInvalidateServerCache.set(true)
        val fragment = getEventsFragment(context)
        val tmxEventListView: Fragment? = if (fragment != null) getFragmentByClass(
            fragment, TmxEventListView::class.java.name
        ) else null
        // The is check also covers a null result and a match of some other Fragment type.
        if (tmxEventListView is TmxEventListView) {
            Log.d(
                TAG,
                "EventListView is not found, launching in background to have the way to return"
            )
            tmxEventListView.refreshEventList(false)
        }
        val eventTicketsViewIntent = Intent(context, EventTicketsView::class.java)
        eventTicketsViewIntent.action = "android.intent.action.VIEW_EVENT"
        eventTicketsViewIntent.addFlags(603979776)
        eventTicketsViewIntent.putExtra("JUMPTOEVENT_search_string", eventId)
        eventTicketsViewIntent.putExtra("JUMPTOEVENT_id_type", eventIdType.name)
        // A Context that is not an Activity has no task to launch into, and Android rejects
        // startActivity from it unless FLAG_ACTIVITY_NEW_TASK is set.
        if (context !is Activity) eventTicketsViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(eventTicketsViewIntent)
    }

    /**
     * Allows users to enter EventTickets flow.
     *
     * @param context
     *            The context in which the method is called.
     * @param eventId
     *            The ID (Event or Order ID) of the Event whose details are to be fetched
     * @param actionType
     *            Jump to Order intent. The supported actions include view, sell, transfer
     */
    fun jumpToOrderOrEvent(context: Context, eventId: String?, actionType: ActionType) {
        if (getEventsFragment(context) == null) Log.i(
            TAG,
            "jumpToOrder but SDK is not started! It could be that JTO from Experience flow."
        )
        Log.d(
            TAG,
            "jumpToOrder launched"
        )
        mDoInvalidateServerCache.set(true)
        val fragment = getEventsFragment(context)
        val tmxEventListView: Fragment? = if (fragment != null) getFragmentByClass(
            fragment, TmxEventListView::class.java.name
        ) else null
        if (tmxEventListView is TmxEventListView) {
            Log.d(
                TAG,
                "EventListView is not found, launching in background to have the way to return"
            )
            tmxEventListView.refreshEventList(false)
        }
        val eventTicketsViewIntent = Intent(context, EventTicketsView::class.java)
        eventTicketsViewIntent.action = "android.intent.action.VIEW_EVENT"
        eventTicketsViewIntent.addFlags(603979776)
        eventTicketsViewIntent.putExtra("JUMPTOEVENT_search_string", eventId)
        // This variant always sends the "any" ID type; only the action type comes from the caller.
        eventTicketsViewIntent.putExtra("JUMPTOEVENT_id_type", EventIdType.any.name)
        eventTicketsViewIntent.putExtra("JUMPTOEVENT_action_type", actionType.name)
        if (context !is Activity) eventTicketsViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(eventTicketsViewIntent)
    }

    /**
     * Sets the environment type and host environment that PSDK uses. The host environment
     * defaults to US when null.
     */
    fun setEnvironment(context: Context, env: SDKEnvironment, hostEnvironment: HostEnvironment?) {
        // A null host becomes US for both ConfigManager and TmxGlobalConstants, so the two always
        // agree.
        ConfigManager.getInstance(context).setHostEnvironment(hostEnvironment ?: HostEnvironment.US)
        TmxGlobalConstants.setEnvironment(env, hostEnvironment ?: HostEnvironment.US, context)
    }

    @Deprecated(message = "This function is deprecated and will be removed soon")
    fun setWebEnvironment(webEnv: WebEnvironment) {
        TmxGlobalConstants.webEnvironment = webEnv
    }

    /**
     * Fetches the tickets of an order; only supported in TM and LN apps.
     */
    fun getOrderTickets(context: Context, eventTicketsConfiguration: EventTicketsConfiguration) {
        // Other apps only get a log line; the configured listener is never called.
        if (CommonUtils.checkIfTmApp(context) || CommonUtils.checkIfLnApp(context)) {
            val eventTicketsManager = EventTicketsManager(context)
            // If the event, order ID or listener is missing, nothing is requested and no callback
            // fires.
            if (eventTicketsConfiguration.psdkEvent != null && !eventTicketsConfiguration.orderId.isNullOrEmpty() && eventTicketsConfiguration.eventTicketsListener != null) {
                eventTicketsManager.getOrderTickets(
                    eventTicketsConfiguration.psdkEvent!!, eventTicketsConfiguration.orderId!!, eventTicketsConfiguration.eventTicketsListener!!
                )
            }
        } else Log.i(
            TAG,
            "getOrderTickets not supported for this configuration " + context.applicationContext.packageName
        )
    }

    /**
     * Fetches the list of events; only supported in TM and LN apps.
     */
    fun getEvents(context: Context, eventsConfiguration: EventsConfiguration) {
        if (CommonUtils.checkIfTmApp(context) || CommonUtils.checkIfLnApp(context)) {
            val eventsManager = EventsManager(context)
            // Without a listener no request is made.
            eventsConfiguration.eventsListener?.let {
                eventsManager.getEvents(it)
            }
        } else Log.i(
            TAG,
            "getEvents not supported for this configuration " + context.applicationInfo.packageName
        )
    }

    private fun getFragmentByClass(fragment: Fragment, fragmentClass: String): Fragment? {
        // The last child fragment whose class name contains fragmentClass
        var match: Fragment? = null
        // childFragmentManager throws when the fragment is not attached; the catch then returns
        // whatever matched before the failure, or null.
        try {
            for (child in fragment.childFragmentManager.fragments) {
                // This is a substring match on the class name, so nested classes whose names
                // contain fragmentClass also match.
                if (child.javaClass.name.contains(fragmentClass)) {
                    match = child
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Fragment may be not attached")
        }
        return match
    }

    enum class SDKEnvironment {
        Production, Staging, Preprod, QA, TEST
    }

    enum class HostEnvironment {
        US, UK
    }

    enum class WebEnvironment {
        Production, Staging, Preprod, Preprod2, Preprod3, QA, Alpha, Beta, AppDemo
    }

    /**
     * The constant names are sent as intent extras through name, so renaming one changes the
     * string the receiving screen sees.
     */
    enum class EventIdType {
        event, order, any
    }

    /**
     * Sent as the "JUMPTOEVENT_action_type" extra through name; renaming changes the extra value.
     */
    enum class ActionType {
        view, sell, transfer
    }
}
