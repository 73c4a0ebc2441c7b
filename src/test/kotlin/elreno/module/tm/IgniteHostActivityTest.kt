package elreno.module.tm

import android.content.Context
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.Gateway
import com.dranotix.tickets.TicketsModuleDelegate
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.sportinginnovations.elreno.module.ticketmaster.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IgniteHostActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The "ticketmaster" file and key hold the stored sign-in token; tests read it from the
     * application's preferences rather than through the activity.
     */
    private val prefs = app.getSharedPreferences("ticketmaster", Context.MODE_PRIVATE)

    private fun start(): IgniteHostActivity {
        HostStandIns.pointAt(app, HostStandIns.fanProfileServer())
        return Robolectric.buildActivity(IgniteHostActivity::class.java).setup().get()
    }

    /**
     * Passes only once the fragment in presenceSDKView exists and is resumed; a missing fragment
     * counts as not yet.
     */
    private fun waitForEvents(activity: IgniteHostActivity) =
        Gateway.waitFor { activity.supportFragmentManager.findFragmentById(R.id.presenceSDKView)?.isResumed == true }

    @Test
    fun signsInStoresTheTokenAndShowsTheEventsThenStartsStraightThere() {
        val activity = start()
        HostStandIns.signIn(activity)
        waitForEvents(activity)
        Gateway.waitFor { prefs.getString("ticketmaster", null) != null }
        // The stored value must equal the ARCHTICS token that the SDK itself holds, read inside
        // runBlocking.
        assertEquals(runBlocking { TicketsSDKSingleton.getTMAuthentication()!!.getToken(AuthSource.ARCHTICS) }, prefs.getString("ticketmaster", null))

        // A second activity, built while the token is already stored, must show the events without
        // launching a sign-in activity, so nextStartedActivityForResult stays null.
        val again = Robolectric.buildActivity(IgniteHostActivity::class.java).setup().get()
        waitForEvents(again)
        assertNull(shadowOf(again).nextStartedActivityForResult)
    }

    @Test
    fun menuLogsOutAndLogsIn() {
        val activity = start()
        HostStandIns.signIn(activity)
        waitForEvents(activity)
        Gateway.waitFor { prefs.getString("ticketmaster", null) != null }

        // Logout must finish the activity, remove the SDK fragment and clear every entry in the
        // preferences file, not only the token.
        shadowOf(activity).clickMenuItem(R.id.action_logout)
        Gateway.waitFor { activity.isFinishing }
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.presenceSDKView))
        assertTrue(prefs.all.isEmpty())

        // With empty preferences, a fresh start launches a sign-in activity for result on its own.
        // Reading nextStartedActivityForResult consumes that intent, so the second wait passes
        // only if the login menu item launches another one.
        val signedOut = start()
        Gateway.waitFor { shadowOf(signedOut).nextStartedActivityForResult != null }
        shadowOf(signedOut).clickMenuItem(R.id.action_login)
        Gateway.waitFor { shadowOf(signedOut).nextStartedActivityForResult != null }
    }

    @Test
    fun theModulesFlagAddsInvoiceDirectionsAndSeatUpgradesToMoreTicketActions() {
        // Cleared first, so the wait below passes only once starting the activity installs a
        // delegate.
        TicketsSDKSingleton.moduleDelegate = null
        start()
        Gateway.waitFor { TicketsSDKSingleton.moduleDelegate != null }
        // An order for event E1 at venue V1 with order id o1; it serves only as the argument for
        // asking which modules apply.
        val order = TicketsModuleDelegate.Order("E1", "V1", TicketsModuleDelegate.OrderInfo("o1", "o1", null, null), emptyList())
        fun modules() = TicketsSDKSingleton.moduleDelegate!!.getCustomModulesLiveData(order).value!!.map { it.javaClass.simpleName }

        assertEquals(listOf("MoreTicketActionsModule"), modules())
        // Written with commit so the value is stored at once. The delegate must see the flag on a
        // later call without a restart: the list goes from one module to four.
        app.getSharedPreferences("elreno_config", Context.MODE_PRIVATE).edit().putString("has_ticketmaster_modules", "true").commit()
        assertEquals(listOf("MoreTicketActionsModule", "InvoiceModule", "ModuleBase", "SeatUpgradesModule"), modules())
    }
}
