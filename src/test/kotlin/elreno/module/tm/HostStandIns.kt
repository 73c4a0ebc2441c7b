/*
 * Sets up the servers for the module's host tests: a sign-in gateway and a tickets server, both
 * loaded from one data file on the test classpath and started lazily, plus a fan-profile server
 * built on request. pointAt must run before the SDK makes any request. It installs the key store
 * replacement, sets the gateway property, the SDK environment and the tickets base URL, builds
 * Retrofit, and stores the fan-profile URL in preferences. signIn then acts as the browser on the
 * login page the host activity starts, and returns the outcome to that activity.
 */
package elreno.module.tm

import android.app.Activity
import android.app.Application
import androidx.browser.customtabs.CustomTabsService
import android.content.Context
import android.content.Intent
import com.dranotix.authenticationsdk.Gateway
import com.dranotix.authenticationsdk.internal.LocalServer
import com.dranotix.authenticationsdk.stubserver.SignInGateway
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton.SDKEnvironment
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.network.retrofit.RetrofitObject
import com.dranotix.tickets.stubserver.TmxStubServer
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import elreno.server.FanProfileServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import keystore.AndroidKeyStoreStandIn
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The stand-ins of stubs/ on this machine, loaded from the host's data file (elreno-host.json), and the
 * host's part of a run: pointing the settings at them and playing the browser on the sign-in page.
 */
internal object HostStandIns {
    const val EMAIL = "fan@example.com"
    const val PASSWORD = "secret"

    /**
     * The data file must be on the test classpath; otherwise getResource returns null and !!
     * throws when the object first loads.
     */
    private val data = File(javaClass.getResource("/elreno-host.json")!!.toURI())
    /**
     * The servers start once, on first use, and because this is an object they keep running for
     * the rest of the JVM.
     */
    val gateway by lazy { SignInGateway.fromFile(data, 0).start() }
    val tickets by lazy { TmxStubServer.fromFile(data, 0).start() }

    /** The fan-profile server; it knows a token that the sign-in gateway accepts for the member's details. */
    fun fanProfileServer(store: File? = null, knowsToken: (String) -> Boolean = ::gatewayKnows) =
        FanProfileServer(knowsToken, store).start()

    fun pointAt(context: Application, fanProfile: FanProfileServer) {
        AndroidKeyStoreStandIn.install()
        // No browser on this device: binding a custom-tabs service fails, as it does on a phone without one.
        shadowOf(context).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
        System.setProperty(LocalServer.PROPERTY, gateway.baseUrl)
        TicketsSDKSingleton.setEnvironment(context, SDKEnvironment.TEST, null)
        TmxGlobalConstants.TMX_BASE_URL = tickets.baseUrl
        RetrofitObject.build(context)
        // commit writes synchronously, so the URL is stored before pointAt returns.
        context.getSharedPreferences("elreno_config", Context.MODE_PRIVATE).edit()
            .putString("fan360_url", fanProfile.url).commit()
    }

    private fun gatewayKnows(token: String): Boolean {
        val connection = URL(gateway.baseUrl + "/tmx-prod/v1/member/account/details.json").openConnection() as HttpURLConnection
        connection.setRequestProperty("x-tmx-Service", "ARCHTICS")
        connection.setRequestProperty("Access-Token-Archtics", token)
        return connection.responseCode == 200
    }

    /** Waits for [host] to start the login screen, signs in on its page as a browser would and hands [host] the result. */
    fun signIn(host: Activity, email: String = EMAIL) {
        var login: Intent? = null
        // Waits until the host has started an activity for result. The intent is kept both to
        // build the login screen and to return its result.
        Gateway.waitFor { login = shadowOf(host).nextStartedActivityForResult?.intent; login != null }
        // The screen is built from whatever class the intent names, so the login screen the host
        // chose is the one that runs.
        val screen = Robolectric.buildActivity(Class.forName(login!!.component!!.className) as Class<Activity>, login).setup().get()
        val webView = Gateway.webView(screen)
        // Posts the credentials to the URL the page last loaded, then redirects the web view with
        // the answer, as a browser following the sign-in response would.
        Gateway.redirect(webView, Gateway.post(shadowOf(webView).lastLoadedUrl, mapOf("email" to email, "password" to PASSWORD)).second!!)
        Gateway.waitFor { screen.isFinishing }
        shadowOf(host).receiveResult(login, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }
}
