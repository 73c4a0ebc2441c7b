/*
 * Covers ModernAccountsLoginScreen's two outcomes. A full web sign-in returns both tokens and sets
 * the login state to LOGGED_IN, while a refused authorization code shows an alert and cancels.
 * JUnit creates a new instance for each test, so auth gives each test its own client against the
 * shared gateway.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.presentation

import android.app.Activity
import android.app.AlertDialog
import com.dranotix.authenticationsdk.AccessTokenData
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.Gateway
import com.dranotix.authenticationsdk.loginstate.ServiceLoginState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ModernAccountsLoginScreenTest {

    private val auth = Gateway.auth("ma-key")

    @Test
    fun signsInOnTheLoginPageAndReturnsTheTokens() {
        // The team (Archtics) page comes first; its code is exchanged, then swapped for a host token.
        val screen = Gateway.signInOnWebPage(auth, ModernAccountsLoginScreen::class.java)

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val tokens = shadowOf(screen).resultIntent.getParcelableExtra<AccessTokenData>("ACCESS_TOKEN_DATA")!!
        assertEquals(runBlocking { auth.getToken(AuthSource.ARCHTICS) }, tokens.archticsAccessToken)
        // Only the presence of the host token is checked, since the test has no expected value for
        // it.
        assertNotNull(runBlocking { auth.getToken(AuthSource.HOST) })
        assertEquals(ServiceLoginState.LOGGED_IN, auth.getLoginStateLiveData().value)
    }

    @Test
    fun aRefusedCodeIsReportedAndCancels() {
        val screen = Robolectric.buildActivity(
            ModernAccountsLoginScreen::class.java, auth.getLoginIntent(Gateway.hostActivity())
        ).setup().get()
        // Sends the web view client the app-scheme redirect the page would produce, carrying a
        // code the gateway refuses.
        Gateway.redirect(Gateway.webView(screen), "elrenotm://archticslogin?code=unknown")
        Gateway.waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        // Confirming the alert leads the screen to finish with RESULT_CANCELED and an
        // ERROR_MESSAGE extra.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Gateway.waitFor { screen.isFinishing }

        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
        assertTrue(shadowOf(screen).resultIntent.hasExtra("ERROR_MESSAGE"))
    }
}
