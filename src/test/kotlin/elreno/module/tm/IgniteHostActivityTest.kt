package elreno.module.tm

import android.content.Context
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.Gateway
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.sportinginnovations.elreno.module.ticketmaster.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IgniteHostActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("ticketmaster", Context.MODE_PRIVATE)

    private fun start(): IgniteHostActivity {
        HostStandIns.pointAt(app, HostStandIns.fanProfileServer())
        return Robolectric.buildActivity(IgniteHostActivity::class.java).setup().get()
    }

    private fun waitForEvents(activity: IgniteHostActivity) =
        Gateway.waitFor { activity.supportFragmentManager.findFragmentById(R.id.presenceSDKView)?.isResumed == true }

    @Test
    fun signsInStoresTheTokenAndShowsTheEventsThenStartsStraightThere() {
        val activity = start()
        HostStandIns.signIn(activity)
        waitForEvents(activity)
        Gateway.waitFor { prefs.getString("ticketmaster", null) != null }
        assertEquals(runBlocking { TicketsSDKSingleton.getTMAuthentication()!!.getToken(AuthSource.ARCHTICS) }, prefs.getString("ticketmaster", null))

        val again = Robolectric.buildActivity(IgniteHostActivity::class.java).setup().get()
        waitForEvents(again)
        assertNull(shadowOf(again).nextStartedActivityForResult)
    }
}
