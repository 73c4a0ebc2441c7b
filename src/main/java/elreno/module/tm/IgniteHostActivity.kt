/*
 * Hosts a tickets SDK screen. It takes an API key and client name from branded resources, or from
 * intent and deep-link extras, and builds an authentication client. It stores a tickets client
 * built on that client in a shared singleton, then either shows the events fragment or starts the
 * SDK login flow. The login result goes through resultLauncher, and the options menu switches
 * between login and logout depending on whether any auth source holds a non-blank token.
 */
package elreno.module.tm

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.sportinginnovations.elreno.module.ticketmaster.R
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.authenticationsdk.TMXDeploymentEnvironment
import com.dranotix.authenticationsdk.TMXDeploymentRegion
import com.dranotix.tickets.event_tickets.DirectionsModule
import com.dranotix.tickets.event_tickets.InvoiceModule
import com.dranotix.tickets.event_tickets.ModuleBase
import com.dranotix.tickets.event_tickets.MoreTicketActionsModule
import com.dranotix.tickets.event_tickets.NAMWebPageSettings
import com.dranotix.tickets.event_tickets.SeatUpgradesModule
import com.dranotix.tickets.event_tickets.TicketsSDKModule
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.ticketssdk.TicketsSDKClient
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import elreno.ElrenoConfig
import elreno.module.main.ElrenoLogger
import elreno.util.ResourceUtil

class IgniteHostActivity : AppCompatActivity() {
    private lateinit var authentication: TMAuthentication
    /**
     * Becomes true only when parseExtras takes both key and display name from the merged extras.
     */
    private var mMVtracker = false
    private var mtmKey = ""
    private var mtmDisplayName = ""
    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity reaches STARTED. OK stores the token and shows events, cancel closes the
     * screen, and any other code logs out with an error.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                // storeInfo runs in its own coroutine, so launchTicketsView does not wait for the
                // token to be written.
                lifecycleScope.launch {
                    storeInfo()
                }
                launchTicketsView()
            }

            Activity.RESULT_CANCELED -> finish()
            else -> logout()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Branded defaults, kept unless parseExtras finds both override values.
        mtmKey = ResourceUtil.getBrandedStringByName(this, "ticketmaster_api_key")
        mtmDisplayName = ResourceUtil.getBrandedStringByName(this, "ticketmaster_client_identifier")

        // Deep-link query values are merged after the intent extras, so a key in both takes the
        // URI value: extras tmKey=a with ?tmKey=b gives b.
        var bundle = intent.extras ?: Bundle()
        val deepLinkExtras = parseDeepLinkExtras()
        bundle.putAll(deepLinkExtras)
        // Must run before setupAuthenticationSDK, because the builder reads mtmKey and
        // mtmDisplayName when it is created.
        parseExtras(bundle)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_psdk_host)
        setupAuthenticationSDK()
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
    }

    private fun parseExtras(bundle: Bundle) {
        val key = bundle.getString("tmKey")
        val displayName = bundle.getString("tmDisplayName")
        // Both values are required; a lone key or name is ignored, so the branded pair is never
        // mixed with an extra.
        if (key == null || displayName == null) {
            return
        }
        mtmKey = key
        mtmDisplayName = displayName
        this.mMVtracker = true
    }

    private fun parseDeepLinkExtras(): Bundle {
        val output = Bundle()
        val uri = intent?.data ?: return output
        for (key in uri.queryParameterNames) {
            val value = uri.getQueryParameter(key)
            when {
                // "true" in any letter case becomes a Boolean; "false" fails toBoolean but is
                // non-empty, so it is stored as the string "false". Null or empty values are
                // dropped.
                value.toBoolean() -> output.putBoolean(key, true)
                !TextUtils.isEmpty(value) -> output.putString(key, value)
            }
        }
        return output
    }

    private fun setupAuthenticationSDK() {
        // The lateinit authentication is assigned only after build completes inside this
        // coroutine; storeInfo is reached only later, through the login result.
        lifecycleScope.launch {
            authentication = createTMAuthenticationBuilder()
                    .build(this@IgniteHostActivity)

            setupTicketsSDKClient(authentication)
        }
    }

    private suspend fun setupTicketsSDKClient(authentication: TMAuthentication) {
        // With no configuration, setup stops here, leaving the container empty and starting no
        // login.
        if (authentication.configuration == null) {
            return
        }

        // A non-empty map means some source already has a session, so login is skipped below.
        val availableAccounts = validateAuthToken(authentication)
        val ticketsSDKClient = TicketsSDKClient.Builder()
                .authenticationSDKClient(authentication)
                .build(this@IgniteHostActivity)
        TicketsSDKSingleton.setTicketsSdkClient(ticketsSDKClient)

        // The delegate builds modules per order. The more-actions module is always added, and the
        // other three only when the config call returns the string "true".
        TicketsSDKSingleton.moduleDelegate = object : com.dranotix.tickets.TicketsModuleDelegate {
            override fun getCustomModulesLiveData(order: com.dranotix.tickets.TicketsModuleDelegate.Order): LiveData<List<TicketsSDKModule>> {
                val customModulesLiveData = MutableLiveData<List<TicketsSDKModule>>()
                val customModules = arrayListOf<TicketsSDKModule>()
                customModules.add(MoreTicketActionsModule(order.eventId))

                if (ElrenoConfig.HasTicketmasterModules(this@IgniteHostActivity) == "true") {
                    customModules.add(InvoiceModule())
                    customModules.add(getDirectionsModule(order.orderInfo.latLng))
                    customModules.add(SeatUpgradesModule(this@IgniteHostActivity, NAMWebPageSettings(this@IgniteHostActivity, EventSource.ARCHTICS), null, null, order.eventId))
                }

                // The value is set before returning, so observers get the list at once;
                // MutableLiveData.value must be set on the main thread.
                customModulesLiveData.value = customModules
                return customModulesLiveData
            }
        }
        if (!availableAccounts.isNullOrEmpty()) {
            launchTicketsView()
        } else {
            // If the SDK gives no login intent, nothing is launched and the screen stays empty.
            TicketsSDKSingleton.getLoginIntent(this)?.let { resultLauncher.launch(it) }
        }
    }

    /**
     * A null latLng still yields a directions module, built with null coordinates.
     */
    internal fun getDirectionsModule(latLng: com.dranotix.tickets.TicketsModuleDelegate.LatLng?): ModuleBase {
        latLng?.let {
            return DirectionsModule(
                    this,
                    latLng.latitude,
                    latLng.longitude
            ).build()
        }
        return DirectionsModule(
                this,
                null,
                null
        ).build()
    }

    /**
     * The SDK logout runs asynchronously, while the error is shown and the activity finishes at
     * once.
     */
    private fun logout() {
        lifecycleScope.launch {
            TicketsSDKSingleton.logout(this@IgniteHostActivity)
        }
        ElrenoLogger.showIgniteError(this, R.string.ignite_issue)
        finish()
    }

    internal suspend fun storeInfo() {
        val editor = this.getSharedPreferences("ticketmaster", Context.MODE_PRIVATE).edit()
        // A null token is written as the string "null", since Kotlin's toString on null gives that
        // text; commit writes synchronously.
        val token = this.authentication.getToken(AuthSource.ARCHTICS)
        editor.putString("ticketmaster", token.toString())
        editor.commit()
    }

    private fun launchTicketsView() {
        val ticketsPresenceFragment = TicketsSDKSingleton.getEventsFragment(this)
        // If the SDK returns no fragment, the container keeps whatever it held before.
        if (ticketsPresenceFragment != null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.presenceSDKView, ticketsPresenceFragment)
                    .commit()
        }
    }

    private suspend fun validateAuthToken(authentication: TMAuthentication): MutableMap<AuthSource, String> {
        val tokens = mutableMapOf<AuthSource, String>()
        // Every source is queried in enum order, and null tokens are left out. Blank tokens are
        // kept here, though isLoggedIn treats them as absent.
        for (authSource in AuthSource.values()) {
            val token = authentication.getToken(authSource)
            if (token != null) {
                tokens[authSource] = token
            }
        }
        return tokens
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.auth_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val logoutItem = menu.findItem(R.id.action_logout)
        val loginItem = menu.findItem(R.id.action_login)
        // Visibility is set when this coroutine resumes, possibly after the menu has already been
        // shown with its inflated defaults.
        lifecycleScope.launch {
            if (isLoggedIn()) {
                logoutItem.isVisible = true
                loginItem.isVisible = false
            } else {
                logoutItem.isVisible = false
                loginItem.isVisible = true
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_logout -> {
                invalidateOptionsMenu()
                // Logs out, removes the events fragment, then clears every key in the same
                // preferences file that storeInfo writes, before closing.
                TicketsSDKSingleton.logout(this)
                val fragment = supportFragmentManager.findFragmentById(R.id.presenceSDKView)
                if (fragment != null) {
                    supportFragmentManager.beginTransaction()
                            .remove(fragment)
                            .commit()
                }
                val editor = getSharedPreferences("ticketmaster", Context.MODE_PRIVATE).edit()
                editor.clear()
                // apply writes asynchronously, unlike the commit in storeInfo.
                editor.apply()
                finish()
                true
            }
            R.id.action_login -> {
                // Re-runs the full setup, building a new authentication client and replacing the
                // singleton's tickets client.
                setupAuthenticationSDK()
                true
            }
            R.id.action_home -> {
                finish()
                true
            }
            else -> false
        }
    }

    private fun isLoggedInSync(): Boolean = runBlocking { isLoggedIn() }

    private suspend fun isLoggedIn(): Boolean {
        // With no authentication client in the singleton, the user counts as logged out without
        // any token lookup.
        val authentication = TicketsSDKSingleton.getTMAuthentication() ?: return false

        return AuthSource.values().any { authSource ->
            val token = authentication.getToken(authSource)
            token != null && token.isNotBlank()
        }
    }

    /**
     * Reads the current key and display name at call time; region and environment are fixed to US
     * production.
     */
    private fun createTMAuthenticationBuilder(): TMAuthentication.Builder = TMAuthentication.Builder()
            .apiKey(mtmKey)
            .clientName(mtmDisplayName)
            .modernAccountsAutoQuickLogin(true)
            .region(TMXDeploymentRegion.US)
            .environment(TMXDeploymentEnvironment.Production)
}
