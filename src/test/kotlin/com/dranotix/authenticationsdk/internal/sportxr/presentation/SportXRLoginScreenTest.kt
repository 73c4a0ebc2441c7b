package com.dranotix.authenticationsdk.internal.sportxr.presentation

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import com.dranotix.authenticationsdk.AccessTokenData
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.Gateway
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SportXRLoginScreenTest {

    @Test
    fun signsInOnTheOpenIdPageAndReturnsTheToken() {
        val auth = Gateway.auth("sxr-key")
        val controller = Robolectric.buildActivity(SportXRLoginScreen::class.java, auth.getLoginIntent(Gateway.hostActivity())).create()
        // Robolectric's web view never reports the page as loaded, which hides the progress indicator.
        ViewModelProvider(controller.get())[SportXRViewModel::class.java].showLoginWebView()
        val screen = controller.start().postCreate(null).resume().visible().get()
        val webView = Gateway.webView(screen)
        // The code is exchanged with the PKCE verifier of the page the screen opened.
        Gateway.redirect(webView, Gateway.signIn(shadowOf(webView).lastLoadedUrl))
        Gateway.waitFor { screen.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val tokens = shadowOf(screen).resultIntent.getParcelableExtra<AccessTokenData>("ACCESS_TOKEN_DATA")!!
        assertEquals(runBlocking { auth.getToken(AuthSource.SPORTXR) }, tokens.sportXRAccessToken)

        // The end of the session names the client's redirect URI, which the gateway checks.
        assertTrue(runBlocking { auth.logout(screen) })
    }
}
