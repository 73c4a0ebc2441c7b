/*
 * Checks that ChromeCustomTabsClient.showLogin opens the login URL through an intent aimed at the
 * given browser package, read back from the activities Robolectric recorded as started.
 */
package com.dranotix.authenticationsdk.internal.customtabs

import com.dranotix.authenticationsdk.Gateway
import com.dranotix.authenticationsdk.TMAuthentication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChromeCustomTabsClientTest {

    @Test
    fun opensTheLoginPageInTheBrowsersCustomTab() {
        val activity = Gateway.hostActivity()
        ChromeCustomTabsClient(TMAuthentication.ColorTheme()).showLogin(activity, "https://login.example/as/authorization.oauth2", "com.browser")

        val tab = shadowOf(activity).nextStartedActivity
        // The package passed to showLogin is set on the intent, which limits its resolution to
        // that browser.
        assertEquals("com.browser", tab.`package`)
        assertEquals("https://login.example/as/authorization.oauth2", tab.dataString)
    }
}
