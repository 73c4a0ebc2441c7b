/*
 * Adapts the federated details subcomponent to UserDetailsWrapper. Each fetchDetails call builds a
 * fresh FederatedDetailsComponent and returns the Either from its UserDetailsFetcher for the given
 * memberId.
 */
package com.dranotix.authenticationsdk.internal.federated.domain

import com.dranotix.authenticationsdk.Either
import com.dranotix.authenticationsdk.Error
import com.dranotix.authenticationsdk.TMApigeeConfig
import com.dranotix.authenticationsdk.TMMemberInfo
import com.dranotix.authenticationsdk.internal.federated.di.FederatedDetailsComponent
import com.dranotix.authenticationsdk.internal.userDetails.domain.UserDetailsWrapper
import javax.inject.Inject

internal class FederatedDetailsWrapper @Inject constructor(
    private val builder: FederatedDetailsComponent.Builder
) : UserDetailsWrapper {

    /**
     * No component is cached between calls, so any state held in the built graph lasts for one
     * fetch only.
     */
    override suspend fun fetchDetails(
        configuration: TMApigeeConfig,
        memberId: String
    ): Either<Error, TMMemberInfo> = builder.build()
        .detailsInteractor()
        .fetch(memberId)
}
