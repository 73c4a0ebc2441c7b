package com.dranotix.tickets.ticketssdk

import android.content.Context
import android.content.Intent
import androidx.annotation.ColorInt
import androidx.compose.ui.graphics.toArgb
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ProcessLifecycleOwner
import com.dranotix.authenticationsdk.TMApigeeConfig
import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.authenticationsdk.TMMemberInfo
import com.dranotix.authenticationsdk.ui.theme.TicketsTheme
import com.dranotix.tickets.AppObserver
import com.dranotix.tickets.TmxConstants
import com.dranotix.tickets.di.TicketsSdkKoinComponent
import com.dranotix.tickets.di.TicketsSdkKoinContext
import com.dranotix.tickets.eventanalytic.TmxProxyAnalyticsApi
import com.dranotix.tickets.eventlist.EventsContainerFragment
import com.dranotix.tickets.network.monitoring.TMTicketsNetworkConnectivity
import com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge.ApigeeSetter
import com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge.ConfigurationAbstractFactory
import com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge.LogoutInteractor
import com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge.UserInfoUpdaterWithSingleton
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.TMTicketsBrandingColor
import com.dranotix.tickets.util.TMTicketsTheme
import com.dranotix.tickets.util.TMTicketsThemeUtil
import com.dranotix.tickets.util.addObserverOnMainThread
import kotlinx.coroutines.runBlocking

/**
 * This is a client for ticket's Sdk, to use this sdk you must:
 * Use [TicketsSDKClient.Builder] to build an instance of the sdk, this can be a singleton so each client of the library can has it own instance.
 *  Call any method, for example: [TicketsSDKClient.getEventsFragment] to obtain an Events Fragment, or [TicketsSDKClient.getEventsFragmentByMemberId] to obtain an Events Fragment
 *  for a given accountId.
 */
class TicketsSDKClient(builder: Builder) : TicketsSdkKoinComponent() {

    internal val tmAuthentication: TMAuthentication? = builder.tmAuthentication
    /**
     * Default palettes come from the authentication SDK theme unless replaced through
     * Builder.colors.
     */
    internal val colors: TicketsColors = builder.colors
    internal val tmTicketsTheme: TMTicketsTheme = builder.tmTicketsTheme

    /**
     * Empty constructor if you want a default instance
     */
    constructor() : this(Builder())

    /**
     * Order matters: the null check in verifyClientState runs before setEventsFileName reads
     * apiKey. A client that fails the check never touches the shared file name.
     */
    init {
        verifyClientState()
        setAppObserver()
        setEventsFileName()
    }

    private fun verifyClientState() {
        setTimber()
        // Throws IllegalStateException when the builder got no authentication client, so a built
        // client always holds a non-null tmAuthentication. The `?.` calls elsewhere then never
        // short-circuit.
        checkNotNull(tmAuthentication) { "TMAuthentication cannot be null" }
        // Applied through the TicketsTheme type rather than this instance, so the colors of the
        // client built last are the ones in effect.
        TicketsTheme.setCustomColors(colors)
    }

    // Logger
    private fun setTimber() {
    }

    private fun setAppObserver() {
        AppObserver().addObserverOnMainThread()
    }

    private fun setNetworkObserver(context: Context) {
        val networkObserver = TMTicketsNetworkConnectivity.getNetworkMonitoringLifeCycleObserver(context)
        ProcessLifecycleOwner.get().lifecycle.addObserver(networkObserver)
    }

    private fun setEventsFileName() {
        // Written to a shared static field, so the client built last decides the file name for all
        // of them. For example, apiKey "abc" gives "abc_events.ser".
        TmxConstants.Events.EVENTLIST_SER_FILENAME = tmAuthentication?.apiKey + "_events.ser"
    }

    /**
     * Sets the branding colors of the sdk. This has to be called once the Client is built
     *
     * @param context The same context used as the builder.
     * @param brandingColor Default Branding color. if the other param are no defined, this color is going to be used as header color and ticket color.
     * @param headerColor Color to be used in the header.
     * @param ticketColor Color to be used in the ticket.
     */
    fun setBrandingColors(context: Context, @ColorInt brandingColor: Int? = null, @ColorInt headerColor: Int? = null, @ColorInt ticketColor: Int? = null) {
        // Null header and ticket colors fall back to brandingColor first. Passing only headerColor
        // leaves branding and ticket colors at the primary color of the chosen palette.
        val defaultColor = getPrimaryColorFromColors(tmTicketsTheme)
        TMTicketsBrandingColor.setBrandingColor(context, brandingColor ?: defaultColor)
        TMTicketsBrandingColor.setHeaderColor(context, headerColor ?: brandingColor ?: defaultColor)
        TMTicketsBrandingColor.setTicketColor(context, ticketColor ?: brandingColor ?: defaultColor)
    }

    /**
     * An, optional method, to set the theme of the ui to be used for the list in the moment it is called.
     *
     * @param context The same context used as the builder.
     * @param ticketsTheme (optional) Theme to set in the ui list, by default its light theme, but it can be [TMTicketsTheme.LIGHT][TMTicketsTheme.DARK]
     */
    fun setThemeColor(context: Context, ticketsTheme: TMTicketsTheme = tmTicketsTheme) = TMTicketsThemeUtil.setTheme(context, ticketsTheme)

    /**
     * Any theme other than LIGHT picks the dark palette.
     */
    fun getPrimaryColorFromColors(tmTicketsTheme: TMTicketsTheme): Int =
        if (tmTicketsTheme == TMTicketsTheme.LIGHT) {
            colors.lightColors.primary.toArgb()
        } else {
            colors.darkColors.primary.toArgb()
        }

    class Builder() {
        internal var colors: TicketsColors = TicketsColors()
        internal var tmTicketsTheme: TMTicketsTheme = TMTicketsTheme.LIGHT
        /**
         * Copies only the authentication client. Colors and theme go back to their defaults unless
         * they are set again.
         */
        constructor(ticketsSDKClient: TicketsSDKClient) : this() {
            this.tmAuthentication = ticketsSDKClient.tmAuthentication
        }

        /**
         * (required) To set an instance of Authentication-SDK client.
         */
        fun authenticationSDKClient(tmAuthentication: TMAuthentication): Builder {
            this.tmAuthentication = tmAuthentication
            return this
        }

        internal var tmAuthentication: TMAuthentication? = null

        /**
         * Specify custom colors to be used by the UI
         */
        fun colors(ticketsColors: TicketsColors): Builder {
            colors = ticketsColors
            return this
        }

        /**
         * Define a Theme to be used by the UI, this will be translated to dark or light colors accordingly.
         */
        fun theme(tmTicketsTheme: TMTicketsTheme): Builder {
            this.tmTicketsTheme = tmTicketsTheme
            return this
        }

        /**
         * This method to builds an instance of [TicketsSDKClient][TicketsSDKClient] based on the configuration provided to the builder. This method is pretty
         * important since you can declare as much clients as you want, depending of your use case.
         *
         * @param context to build the sdk properly with the customer context. If you use a singleton it is important to pass the Activity context to the instance.
         */
        fun build(context: Context): TicketsSDKClient {
            // loading koin module
            loadKoinModules(context)

            // Old SDK singletons, the analytics key and the clock sync are set up only when the
            // authentication client has a configuration. tmAuthentication is a mutable property,
            // so `!!` is needed inside the lambda.
            tmAuthentication?.configuration?.let { config ->
                // setting apigee configuration only if the apigee configuration is not null.
                setDataOnOldSdkSingletons(context, config, tmAuthentication!!)
            }

            // Once we receive the data, then it's going to setup everything
            return TicketsSDKClient(this).apply {
                // Setup theme
                setBrandingColors(context)
                // Uses the theme set on the builder, because the default argument is
                // tmTicketsTheme.
                setThemeColor(context)
                // Adds one more observer to the process lifecycle on every build. Building several
                // clients registers several observers.
                setNetworkObserver(context)
            }
        }

        private fun loadKoinModules(context: Context) {
            TicketsSdkKoinContext.loadModules(context)
        }

        private fun setDataOnOldSdkSingletons(
            context: Context,
            config: TMApigeeConfig,
            authSdk: TMAuthentication
        ) {
            // Pass the data to the old sdk singletons
            setConfigurationOnOldSdk(context, config, authSdk)

            // setting the api key to the analytic module
            TmxProxyAnalyticsApi.getInstance(context).setApiKey(authSdk.apiKey)

            // Runs only after the old configuration and the analytics key are set.
            CommonUtils.getSecureEntryClock(context).syncTime()
        }

        private fun setConfigurationOnOldSdk(
            context: Context,
            config: TMApigeeConfig,
            authSdk: TMAuthentication
        ) {
            // Build the configuration data for the old sdk
            val oldSdkConfigData = ApigeeSetter.ApigeeConfigurationData(
                config,
                authSdk.clientName,
                authSdk.apiKey
            )

            // The configurator is handed the application context, not the context passed to build.
            ConfigurationAbstractFactory.OldConfigurationFactory()
                .createConfigurationFactory()
                .getConfigurator(context.applicationContext)
                .setConfiguration(oldSdkConfigData)
        }
    }

    /**
     * This method returns the login intent of the authentication sdk, or null if it has no configuration.
     *
     * @param activity The activity used to create the login intent.
     */
    fun login(activity: FragmentActivity): Intent? =
        tmAuthentication?.let { auth ->
            auth.configuration?.let {
                // Returns null whenever the authentication client has no configuration, even
                // though a client is present.
                auth.getLoginIntent(activity)
            }
        }

    /**
     * This method logs out the current user and clears the data of the calling app.
     *
     * @param context The context of the activity attached to the authenticated sdk
     * @param logoutInteractor Interactor that allow you to implement the interface to clean any singleton that you have for a specific account.
     * @param listener (optional) Called once the logout is done.
     */
    fun logout(
        context: Context,
        logoutInteractor: LogoutInteractor,
        listener: (() -> Unit)? = null
    ) {
        // Blocks the calling thread until both logouts finish. The SDK data is cleared before the
        // caller's interactor runs. The listener is called last, on this same thread.
        runBlocking {
            // clearing the data from our library
            tmAuthentication?.logout(context)

            // clearing data from old Calling App sdk
            logoutInteractor.logout()

            listener?.invoke()
        }
    }

    /**
     * This method return a customized Events Fragment base on the [TicketsSDKClient] created. To access this Fragment you can use any android architecture
     * to add it to your activity.
     */
    fun getEventsFragment(): Fragment {
        // Not tied to any member. Use getEventsFragmentByMemberId for a member-specific list.
        return EventsContainerFragment.newInstance()
    }

    /**
     * This method returns the customized Events Fragment for the given membership if the member is authorize to use the instance of [TicketsSDKClient]
     *
     * @param context The context of the activity attached to the authenticated sdk
     * @param memberId The membership id that we want to retrieve information from.
     */
    fun getEventsFragmentByMemberId(context: Context, memberId: String): Fragment? =
        getDetailsByMemberId(context, memberId)?.let { memberInfo -> EventsContainerFragment.newInstance(memberInfo) }

    /**
     * This method is used to retrieve the details of the current member.
     *
     * @param context The context of the activity/ application to retrieve the details of the current user
     */
    fun getDetails(context: Context): TMMemberInfo? = tmAuthentication?.let {
        val infoUpdater = UserInfoUpdaterWithSingleton(context)
        // Returns whatever the updater returns. It is null only when that call returns null, since
        // tmAuthentication is never null after construction.
        infoUpdater.userInfoUpdater.updateUserInfo(it)
    }

    /**
     * This method return the associated details of the user based on the id
     *
     * @param context to get the details for the specified app
     * @param memberId The membership id that we want to retrieve information from.
     */
    fun getDetailsByMemberId(context: Context, memberId: String = ""): TMMemberInfo? = tmAuthentication?.let { client ->
        val infoUpdater = UserInfoUpdaterWithSingleton(context)
        infoUpdater.userInfoUpdater.updateUserInfoByMemberId(client, memberId)
    }
}
