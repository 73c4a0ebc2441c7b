/*
 * Checks that NetworkUtils.isInternetConnected follows the ConnectivityManager's active network.
 * It reports true with Robolectric's default active network and false once the shadow's active
 * network info is set to null.
 */
package com.dranotix.authenticationsdk.internal.networking

import android.content.Context
import android.net.ConnectivityManager
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NetworkUtilsTest {

    @Test
    fun connectedOnlyWithAnActiveNetwork() {
        val context = RuntimeEnvironment.getApplication()
        assertTrue(NetworkUtils.isInternetConnected(context))

        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(null)
        assertFalse(NetworkUtils.isInternetConnected(context))
    }
}
