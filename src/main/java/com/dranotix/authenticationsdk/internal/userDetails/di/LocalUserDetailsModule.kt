/*
 * Dagger module that supplies the local user-details store as UserDetailsLocalRepository.Impl,
 * built from the injected Context by a provider in the companion object.
 */
package com.dranotix.authenticationsdk.internal.userDetails.di

import android.content.Context

import com.dranotix.authenticationsdk.internal.userDetails.data.UserDetailsLocalRepository

import dagger.Module
import dagger.Provides

@Module
interface LocalUserDetailsModule {

    @Module
    companion object {

        @Provides
        internal fun providesUserDetailsLocalRepository(applicationContext: Context): UserDetailsLocalRepository {
            return UserDetailsLocalRepository.Impl(applicationContext)
        }
    }
}
