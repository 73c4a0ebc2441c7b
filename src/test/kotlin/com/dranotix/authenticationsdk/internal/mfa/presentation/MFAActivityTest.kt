/*
 * Runs the device-verification screen after a web sign-in. MFAActivity is opened from getMFAIntent
 * for member H1. The test then acts as the page's widget: it posts the one-time code with the view
 * model's client token as JSON and hands the answer to the JavaScript bridge. The activity must
 * finish with RESULT_OK and a DEVICE_VERIFIED_TOKEN extra equal to what getDeviceVerificationToken
 * reports afterwards for the same member.
 */
package com.dranotix.authenticationsdk.internal.mfa.presentation

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import com.dranotix.authenticationsdk.Gateway
import com.dranotix.authenticationsdk.internal.modernaccounts.presentation.ModernAccountsLoginScreen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MFAActivityTest {

    @Test
    fun verifiesTheDeviceAndReturnsTheVerifiedToken() {
        val auth = Gateway.auth("ma-key")
        Gateway.signInOnWebPage(auth, ModernAccountsLoginScreen::class.java)
        val mfa = Robolectric.buildActivity(MFAActivity::class.java, auth.getMFAIntent(Gateway.hostActivity(), "H1"))
            .setup().get()
        // Waits until the web view has loaded a page before the view model and the bridge are
        // used.
        val webView = Gateway.webView(mfa)
        // What the page's widget does: sends the one-time code with the client token, then calls the bridge.
        val clientToken = ViewModelProvider(mfa)[MFAViewModel::class.java].mfaTokenLiveData.value!!
        val verified = Gateway.post(Gateway.url("/mfa/verify"), mapOf("clientToken" to clientToken, "code" to "123456"), json = true).second!!
        (shadowOf(webView).getJavascriptInterface(MFAWebViewClient.JSInterface) as MFAWebViewClient).onDeviceVerified(verified)
        // The activity finishes only after the bridge call has been processed on the main looper.
        Gateway.waitFor { mfa.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(mfa).resultCode)
        val token = shadowOf(mfa).resultIntent.getStringExtra("DEVICE_VERIFIED_TOKEN")
        // The gateway confirms the stored token for this member.
        assertEquals(token, runBlocking { auth.getDeviceVerificationToken("H1") })
    }
}
