/*
 * Thin SportXR logout layer whose Impl forwards logout() to the injected SportXRLogoutRepository
 * and returns that Boolean unchanged.
 */
package com.dranotix.authenticationsdk.internal.sportxr.domain

import com.dranotix.authenticationsdk.internal.sportxr.data.SportXRLogoutRepository
import javax.inject.Inject

internal interface SportXRLogoutInteractor {

    suspend fun logout(): Boolean

    val repository: SportXRLogoutRepository

    class Impl @Inject constructor(
        override val repository: SportXRLogoutRepository
    ) : SportXRLogoutInteractor {
        override suspend fun logout() = repository.logout()
    }
}
