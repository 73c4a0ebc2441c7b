/*
 * Checks that FacebookSdkLoginManager.signIn answers at once from a cached Facebook access token
 * and profile, and otherwise hands off to the Facebook SDK's login activity. setUp runs before
 * each test. It registers FacebookActivity, initializes the SDK with an app id and a client token,
 * and attaches the fragment to a started activity, so signIn has a host to launch from. Each test
 * sets the SDK's current access token itself.
 */
package com.belrelia.sdk.ui.data.signin.facebook

import android.content.ComponentName
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.facebook.AccessToken
import com.facebook.FacebookActivity
import com.facebook.FacebookSdk
import com.facebook.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FacebookSdkLoginManagerTest {

    private lateinit var activity: FragmentActivity
    private val fragment = Fragment()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // This registers FacebookActivity in Robolectric's package manager, so an intent for it
        // can resolve there.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, FacebookActivity::class.java))
        FacebookSdk.setApplicationId("1234")
        FacebookSdk.setClientToken("client-token")
        FacebookSdk.sdkInitialize(app)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so it has its activity before signIn uses
        // it.
        activity.supportFragmentManager.beginTransaction().add(fragment, "sign-in").commitNow()
    }

    @Test
    fun cachedTokenWithProfileIsReturned() {
        AccessToken.setCurrentAccessToken(AccessToken("token-1", "1234", "user-1", null, null, null, null, null, null, null))
        Profile.setCurrentProfile(Profile("user-1", "Ann", null, "Lee", "Ann Lee", null))

        var result: FacebookLoginManager.Result? = null
        // The callback only stores the result, so the assertion below holds only if signIn calls
        // it before returning.
        FacebookSdkLoginManager().signIn(fragment) { result = it }

        assertEquals(FacebookLoginManager.Result("user-1", "token-1"), result)
        // The cached path never opens the login screen, so no activity has been started.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun withoutTokenTheSdkLoginStarts() {
        AccessToken.setCurrentAccessToken(null)

        // This callback fails the test if it is called, because the login has not ended.
        FacebookSdkLoginManager().signIn(fragment) { throw AssertionError("no result before the login ends") }

        // The SDK launches FacebookActivity for a result, so it appears in the started-for-result
        // queue rather than the plain one.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(FacebookActivity::class.java.name, started.intent.component?.className)
    }
}
