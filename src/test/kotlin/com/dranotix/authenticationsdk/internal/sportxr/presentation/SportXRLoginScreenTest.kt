package com.dranotix.authenticationsdk.internal.sportxr.presentation

import android.app.Activity
import com.dranotix.authenticationsdk.AccessTokenData
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.Gateway
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SportXRLoginScreenTest {

    @Test
    fun signsInOnTheOpenIdPageAndReturnsTheToken() {
        val auth = Gateway.auth("sxr-key")
        // The code is exchanged with the PKCE verifier of the page the screen opened.
        val screen = Gateway.signInOnWebPage(auth, SportXRLoginScreen::class.java)

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val tokens = shadowOf(screen).resultIntent.getParcelableExtra<AccessTokenData>("ACCESS_TOKEN_DATA")!!
        assertEquals(runBlocking { auth.getToken(AuthSource.SPORTXR) }, tokens.sportXRAccessToken)
    }
}
