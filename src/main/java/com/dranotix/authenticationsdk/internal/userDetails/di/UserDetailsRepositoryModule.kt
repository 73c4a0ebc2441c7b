/*
 * Dagger module for the remote user-details repository: it pulls in LocalUserDetailsModule, has
 * Retrofit generate the Service client, and binds UserDetailsRepository to UserDetailsRepoImpl.
 */
package com.dranotix.authenticationsdk.internal.userDetails.di

import com.dranotix.authenticationsdk.internal.userDetails.data.UserDetailsRepository

import dagger.Binds
import dagger.Module
import dagger.Provides

import retrofit2.Retrofit

@Module(includes = [LocalUserDetailsModule::class])
interface UserDetailsRepositoryModule {

    @Module
    companion object {

        @Provides
        internal fun providesUserDetailsRepository(retrofit: Retrofit): UserDetailsRepository.Service {
            // Retrofit builds the Service implementation from its interface annotations, using the
            // configuration of the injected Retrofit instance.
            return retrofit.create(UserDetailsRepository.Service::class.java)
        }
    }

    @Binds
    fun userDetailsRepository(userDetailsRepository: UserDetailsRepository.UserDetailsRepoImpl): UserDetailsRepository
}
