/*
 * Dagger module binding UserDetailsFetcher to UserDetailsFetcherImpl, so a request for the
 * interface gets that class through its injected constructor.
 */
package com.dranotix.authenticationsdk.internal.userDetails.di

import com.dranotix.authenticationsdk.internal.userDetails.domain.UserDetailsFetcher
import com.dranotix.authenticationsdk.internal.userDetails.domain.UserDetailsFetcherImpl

import dagger.Binds
import dagger.Module

@Module
interface UserDetailsFetcherModule {

    @Binds
    fun userDetailsFetcher(userDetailsFetcher: UserDetailsFetcherImpl): UserDetailsFetcher
}
