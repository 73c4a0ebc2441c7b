/*
 * Drives TMAuthentication end to end through Gateway: each test builds an instance for an API key,
 * often signs it in, then checks what the token, logout, parcel, user-details, old-SDK,
 * external-token and device-binding calls return. Results are read back through getToken, so the
 * tests also check what each call stores through builder.authRepository.
 */
package com.dranotix.authenticationsdk

import android.content.Context
import android.os.Parcel
import com.dranotix.authenticationsdk.internal.external.ExternalTokenProvider
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository.AuthType
import com.dranotix.authenticationsdk.internal.modernaccounts.presentation.ModernAccountsLoginScreen
import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The public calls of TMAuthentication against the sign-in gateway stand-in. */
@RunWith(RobolectricTestRunner::class)
class TMAuthenticationTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Builds an instance for the ma-key client and completes a sign-in on the Modern Accounts
     * page, so the member's tokens are stored before the test acts.
     */
    private fun signedIn() = Gateway.auth("ma-key").also { Gateway.signInOnWebPage(it, ModernAccountsLoginScreen::class.java) }

    /**
     * Overwrites a source's stored access-token expiration with a moment one minute in the past,
     * so the next token request treats the stored token as lapsed and has to refresh it.
     */
    private fun TMAuthentication.expire(source: AuthSource) = builder.authRepository.saveAuthData(
        apiKey, source, AuthType.ACCESS_TOKEN_EXPIRATION, LocalDateTime.now().minusMinutes(1).toEpochSecond(ZoneOffset.UTC)
    )

    @Test
    fun anExpiredTokenIsRefreshed() {
        val auth = signedIn()
        val before = runBlocking { auth.getToken(AuthSource.ARCHTICS) }
        auth.expire(AuthSource.ARCHTICS)

        // getTMAuthToken runs the refresh; the new token must differ from the first and be what
        // getToken then returns, so the refresh result is stored and not only handed back.
        val refreshed = runBlocking { auth.getTMAuthToken(AuthSource.ARCHTICS) }!!.accessToken
        assertNotEquals(before, refreshed)
        assertEquals(refreshed, runBlocking { auth.getToken(AuthSource.ARCHTICS) })
    }

    @Test
    fun aRefusedRefreshGivesNoToken() {
        val auth = signedIn()
        // A refresh token the gateway refuses; together with the lapsed expiry, getToken then
        // yields null rather than the old access token.
        auth.builder.authRepository.saveAuthData(auth.apiKey, AuthSource.ARCHTICS, AuthType.REFRESH_TOKEN, "unknown")
        auth.expire(AuthSource.ARCHTICS)

        assertNull(runBlocking { auth.getToken(AuthSource.ARCHTICS) })
    }

    @Test
    fun logoutSignsOutAndForgetsTheTokens() {
        val auth = signedIn()

        assertTrue(runBlocking { auth.logout(context) })
        assertNull(runBlocking { auth.getToken(AuthSource.ARCHTICS) })
    }

    @Test
    fun aParcelledAuthenticationComesBackForItsClient() {
        val auth = Gateway.auth("ma-key")
        // Rewinding to position zero is needed before reading, otherwise the read would start
        // after the written data.
        val parcel = Parcel.obtain().apply { writeParcelable(auth, 0); setDataPosition(0) }
        val restored = parcel.readParcelable(javaClass.classLoader, TMAuthentication::class.java)!!

        assertEquals(listOf(auth.clientName, auth.apiKey), listOf(restored.clientName, restored.apiKey))
    }

    @Test
    fun memberDetailsComeForTheSignedInMember() {
        val details = runBlocking { signedIn().fetchUserDetails() }.getOrNull()!!

        assertEquals(Gateway.EMAIL, details.archticsMember?.email)
        assertEquals("H1", details.hostMember?.memberId)
    }

    @Test
    fun tokensOfTheOldSdkAreTakenOver() {
        val auth = Gateway.auth("ma-key")
        // Writes host tokens, valid for an hour, under the old SDK's preferences file and keys;
        // commit() writes synchronously, so they are in place before getToken looks for them.
        context.getSharedPreferences("authorization_tokens_shared_preferences_file", Context.MODE_PRIVATE).edit()
            .putString("host_access_token", "old-host-token").putString("host_refresh_token", "old-refresh-token")
            .putLong("host_access_token_expiration", LocalDateTime.now().plusHours(1).toEpochSecond(ZoneOffset.UTC)).commit()

        assertEquals("old-host-token", runBlocking { auth.getToken(AuthSource.HOST) })
    }

    @Test
    fun anExternalTokenIsExchanged() {
        val auth = Gateway.auth("ma-key")
        var token: String? = null
        runBlocking {
            // No activity is passed; the provider returns the same external token, the failure
            // callback fails the test, and the success callback captures the SDK token the
            // exchange produced.
            auth.login(context, null, "ext-fan", { token = it }, { _, message -> throw AssertionError(message) }, object : ExternalTokenProvider {
                override suspend fun refresh(oldExternalToken: String?, success: (String) -> Unit, failure: (Int, String) -> Unit) = success("ext-fan")
            })
        }

        assertNotNull(token)
        assertEquals(token, runBlocking { auth.getToken(AuthSource.ARCHTICS) })
    }

    @Test
    fun theDeviceIsBoundAndItsIdSigned() {
        val auth = signedIn()
        // The gateway's challenge, a device key whose attestation it checks, then the signed id.
        val result = Gateway.await { auth.boundDeviceIdSignature(context, AuthSource.HOST, "event-1", "app-1") }

        assertTrue(result.toString(), result is BaseResult.Success)
    }

    @Test
    fun withoutConfigurationThereIsNoLogin() {
        // A key with no configuration leaves configuration null, and the calls that need it
        // refuse: no login intent, and an Error for user details.
        val auth = Gateway.auth("unknown-key")

        assertNull(auth.configuration)
        assertNull(auth.getLoginIntent(Gateway.hostActivity()))
        assertTrue(runBlocking { auth.fetchUserDetails() } is Either.Error)
    }
}
