/*
 * Shared helpers that drive the SDK against a local SignInGateway server loaded from a JSON
 * resource. auth must come first: it installs AndroidKeyStoreStandIn and points
 * LocalServer.PROPERTY at the server before building the client. signInOnWebPage chains the rest:
 * it opens the login screen, uses webView to wait for a loaded page, posts the credentials to that
 * page, and feeds the returned redirect back through redirect. waitFor is the polling loop the
 * other helpers use to run the main looper while server calls finish on other threads.
 */
package com.dranotix.authenticationsdk

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.dranotix.authenticationsdk.internal.LocalServer
import com.dranotix.authenticationsdk.stubserver.SignInGateway
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The sign-in gateway stand-in with the test accounts (signin-gateway.json), the SDK pointed at it,
 * and the steps a user (or the browser) takes against it.
 */
internal object Gateway {
    const val EMAIL = "fan@example.com"
    const val PASSWORD = "secret"

    /**
     * The server starts once, on first use, and every later caller in the same class loader shares
     * it.
     */
    private val server by lazy {
        SignInGateway.fromFile(File(javaClass.getResource("/signin-gateway.json")!!.toURI()), 0).start()
    }

    /** Builds the SDK client for [apiKey] against the stand-in. */
    fun auth(apiKey: String): TMAuthentication {
        AndroidKeyStoreStandIn.install()
        // The property is set before build so that the client built below targets this server. It
        // stays set for later tests in the same process.
        System.setProperty(LocalServer.PROPERTY, server.baseUrl)
        return runBlocking {
            TMAuthentication.Builder().apiKey(apiKey).clientName("Elreno").build(RuntimeEnvironment.getApplication())
        }
    }

    fun url(path: String) = server.baseUrl + path

    fun hostActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Posts [fields] as a form, as the browser does with the login page; returns the redirect's Location. */
    fun post(url: String, fields: Map<String, String>, json: Boolean = false): Pair<Int, String?> {
        val connection = URL(url).openConnection() as HttpURLConnection
        // Redirects are not followed, so the 3xx Location header stays readable as the result.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.doOutput = true
        // With json, the fields become a flat object of string values. Otherwise they become a
        // URL-encoded form body, so mapOf("a" to "b c") gives a=b+c.
        val body = if (json) fields.entries.joinToString(",", "{", "}") { "\"${it.key}\":\"${it.value}\"" }
        else fields.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
        connection.outputStream.use { it.write(body.toByteArray()) }
        // Responses of 400 and up carry their body on the error stream, because getInputStream
        // throws for them.
        val answer = (if (connection.responseCode < 400) connection.inputStream else connection.errorStream)?.readBytes()?.decodeToString()
        // The second value is the Location header when there is one and the response body
        // otherwise, so callers get either a redirect target or the server's answer.
        return connection.responseCode to (connection.getHeaderField("Location") ?: answer)
    }

    /**
     * Submits the fixed test credentials and returns the redirect target. The !! fails the test
     * when the server sends neither a Location nor a body.
     */
    fun signIn(loginPage: String) = post(loginPage, mapOf("email" to EMAIL, "password" to PASSWORD)).second!!

    /** Signs in through the screen that [auth]'s login intent opens, on its web page; returns the finished screen. */
    fun <T : Activity> signInOnWebPage(auth: TMAuthentication, screenClass: Class<T>): T {
        val screen = Robolectric.buildActivity(screenClass, auth.getLoginIntent(hostActivity())).setup().get()
        val webView = webView(screen)
        // The page the web view last loaded is the login page that receives the form. The redirect
        // the server answers with goes back through the web view client, as a browser would send
        // it.
        redirect(webView, signIn(shadowOf(webView).lastLoadedUrl))
        waitFor { screen.isFinishing }
        return screen
    }

    /** Runs the main looper until [done], while the calls to the stand-in complete on their threads. */
    fun waitFor(done: () -> Boolean) {
        // Runs at most 300 rounds, each advancing the looper 20 ms and sleeping 10 ms of real
        // time, so roughly three seconds of real waiting pass before the test fails.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /** Runs [call] off the main thread, which stays free for the callbacks it waits for. */
    fun <T> await(call: suspend () -> T): T {
        // The call runs on the IO dispatcher because blocking the main thread on it would keep the
        // callbacks it waits for from running.
        val result = CoroutineScope(Dispatchers.IO).async { call() }
        waitFor { result.isCompleted }
        // The deferred has already completed here, so await returns at once, or rethrows the
        // call's failure.
        return runBlocking { result.await() }
    }

    fun webView(activity: Activity): WebView {
        var found: WebView? = null
        // Waits until a WebView exists in the view tree and has loaded a URL, so callers can read
        // lastLoadedUrl.
        waitFor { found = find(activity.window.decorView); found != null && shadowOf(found).lastLoadedUrl != null }
        return found!!
    }

    /**
     * A depth-first search of the view tree that returns the first WebView found, or null.
     */
    private fun find(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }

    /** The browser following a redirect the web view's client may take over. */
    fun redirect(webView: WebView, url: String) = shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = true
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    })
}
