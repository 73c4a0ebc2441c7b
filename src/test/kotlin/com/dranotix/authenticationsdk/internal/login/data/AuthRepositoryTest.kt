/*
 * Checks AuthRepository's encrypted storage and AuthDataSaver's expiry rules. The repository
 * helper installs AndroidKeyStoreStandIn before every construction, because the repository's
 * encryption uses that key store. Tokens are keyed by API key, AuthSource and AuthType, and a
 * second instance over the same file reads what the first one wrote.
 */
package com.dranotix.authenticationsdk.internal.login.data

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository.AuthType
import com.dranotix.authenticationsdk.internal.login.domain.AuthDataSaver
import java.time.LocalDateTime
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AuthRepositoryTest {

    private fun repository(): AuthRepository {
        AndroidKeyStoreStandIn.install()
        return AuthRepository.AuthRepositoryImpl(RuntimeEnvironment.getApplication(), AuthRepository.sharedPrefsFile)
    }

    @Test
    fun savedTokensAreReadBackPerKeyAndSourceWithTheirExpiry() {
        val before = LocalDateTime.now()
        AuthDataSaver(repository(), "key").save(
            AuthSource.ARCHTICS,
            AuthToken(accessToken = "access", refreshToken = "refresh", idToken = "id", expiresAt = 3600)
        )
        // A new instance reads what the first one wrote to the encrypted file.
        val repository = repository()
        assertEquals("access", repository.getAuthData("key", AuthSource.ARCHTICS, AuthType.ACCESS_TOKEN))
        assertEquals("refresh", repository.getAuthData("key", AuthSource.ARCHTICS, AuthType.REFRESH_TOKEN))
        // Sources and API keys are kept apart: the same type under HOST, or under another key,
        // reads back as null.
        assertNull(repository.getAuthData("key", AuthSource.HOST, AuthType.ACCESS_TOKEN))
        assertNull(repository.getAuthData("other", AuthSource.ARCHTICS, AuthType.ACCESS_TOKEN))
        // An hour-long token counts as expired five minutes early.
        val expiry = repository.getTokenExpirationDate("key", AuthSource.ARCHTICS)!!
        // The expiry must fall within five seconds either side of 3600 - 300 = 3300 seconds from
        // now, which leaves room for the time the save itself took.
        assertTrue(expiry.isAfter(before.plusSeconds(3300 - 5)) && expiry.isBefore(LocalDateTime.now().plusSeconds(3300 + 5)))
        assertNull(repository.getTokenExpirationDate("key", AuthSource.HOST))

        // A cleared type reads back as null.
        repository.clearAuthData("key", AuthSource.ARCHTICS, AuthType.ACCESS_TOKEN)
        assertNull(repository.getAuthData("key", AuthSource.ARCHTICS, AuthType.ACCESS_TOKEN))
    }

    @Test
    fun shortTokensGetAOneMinuteMarginAndNeverExpireWithinAMinute() {
        val saver = AuthDataSaver(repository(), "key")
        val now = LocalDateTime.of(2026, 1, 1, 12, 0)
        val epoch = { seconds: Long -> now.plusSeconds(seconds).toEpochSecond(java.time.ZoneOffset.UTC) }
        // computeTokenExpirationTime returns epoch seconds in UTC. For 600 s it subtracts a 60 s
        // margin and gives 540, while 30 s and -1 s both come out at the 60 s floor.
        assertEquals(epoch(540), saver.computeTokenExpirationTime(now, 600, false))
        assertEquals(epoch(60), saver.computeTokenExpirationTime(now, 30, null))
        assertEquals(epoch(60), saver.computeTokenExpirationTime(now, -1, null))
    }
}
