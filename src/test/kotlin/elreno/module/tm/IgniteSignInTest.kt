/*
 * Robolectric tests of the IgniteSignIn activity against a fan-profile server from HostStandIns,
 * which records each connection request it receives as a JSON object in connections. The success
 * test signs in and checks the request built from the member: token, provider, email, names, home
 * address and source identity. It also checks that the activity stays open with its progress
 * indicator shown. The other tests cover a guest sign-in, a cancelled sign-in and a server that
 * rejects the token; each must finish the activity with the ignite_issue toast.
 */
package elreno.module.tm

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.dranotix.authenticationsdk.Gateway
import com.sportinginnovations.elreno.module.ticketmaster.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class IgniteSignInTest {

    /**
     * Returns the server together with the activity so tests can inspect what the server received.
     * A knowsToken argument decides which tokens the server accepts; null keeps the server's
     * default.
     */
    private fun start(knowsToken: ((String) -> Boolean)? = null) = run {
        val fanProfile = if (knowsToken == null) HostStandIns.fanProfileServer() else HostStandIns.fanProfileServer(knowsToken = knowsToken)
        HostStandIns.pointAt(RuntimeEnvironment.getApplication(), fanProfile)
        fanProfile to Robolectric.buildActivity(IgniteSignIn::class.java).setup().get()
    }

    /**
     * Waits for the finish, then requires the latest toast to be the ignite_issue string, so a
     * finish for any other reason fails the test.
     */
    private fun assertClosedWithError(activity: Activity) {
        Gateway.waitFor { activity.isFinishing }
        assertEquals(activity.getString(R.string.ignite_issue), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun signsInStoresTheTokenAndSendsTheConnectionRequest() {
        val (fanProfile, activity) = start()
        HostStandIns.signIn(activity)
        Gateway.waitFor { fanProfile.connections.isNotEmpty() }

        // The request must carry the very token stored under "ticketmaster", so the stored value
        // and the sent value are the same.
        val token = activity.getSharedPreferences("ticketmaster", Context.MODE_PRIVATE).getString("ticketmaster", null)
        // single() also fails if the sign-in sent more than one request.
        val request = fanProfile.connections.single()
        assertEquals(token, request["token"].asString)
        assertEquals("TICKETMASTER", request.getAsJsonObject("tokenProvider")["key"].asString)
        assertEquals("fan@example.com", request.getAsJsonArray("emails")[0].asJsonObject["email"].asString)
        assertEquals("fan@example.com", request.getAsJsonObject("user").getAsJsonArray("usernames")[0].asJsonObject["userName"].asString)
        assertEquals("Fan" to "One", request["givenName"].asString to request["surname"].asString)
        val address = request.getAsJsonArray("addresses")[0].asJsonObject
        assertEquals("HOME" to "10001", address.getAsJsonObject("type")["key"].asString to address["postalCode"].asString)
        // The source identity 34567 must appear both as sourceIdentityId and as the value of the
        // first alias.
        assertEquals("34567", request["sourceIdentityId"].asString)
        assertEquals("34567", request.getAsJsonArray("aliases")[0].asJsonObject["value"].asString)
        // After sending, the activity stays open and keeps its progress indicator visible rather
        // than finishing.
        assertTrue(!activity.isFinishing)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progressIndicator).visibility)
    }

    @Test
    fun aMemberWithoutMemberIdEndsInTheError() {
        val activity = start().second
        HostStandIns.signIn(activity, "guest@example.com")
        assertClosedWithError(activity)
    }

    @Test
    fun aCancelledSignInEndsInTheError() {
        val activity = start().second
        var login: Intent? = null
        // Reading nextStartedActivityForResult consumes the intent, so it is kept in login and
        // then answered with RESULT_CANCELED.
        Gateway.waitFor { login = shadowOf(activity).nextStartedActivityForResult?.intent; login != null }
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null)
        assertClosedWithError(activity)
    }

    @Test
    fun anUnauthorizedAnswerEndsInTheError() {
        // This server accepts no token: the activity must fail before any connection request is
        // recorded.
        val (fanProfile, activity) = start(knowsToken = { false })
        HostStandIns.signIn(activity)
        assertClosedWithError(activity)
        assertTrue(fanProfile.connections.isEmpty())
    }
}
