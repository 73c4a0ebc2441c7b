/*
 * Dagger module included by all three flow components: it binds the local user-details wrapper to
 * its implementation and provides the common preferences file name.
 */
package com.dranotix.authenticationsdk.internal.di

import com.dranotix.authenticationsdk.internal.userDetails.domain.LocalUserDetailsWrapper
import com.dranotix.authenticationsdk.internal.userDetails.domain.LocalUserDetailsWrapperImpl

import dagger.Binds
import dagger.Module
import dagger.Provides

@Module
internal interface CommonModule {

    @Binds
    fun bindslocalUserDetailsWrapper(localUserDetailsWrapper: LocalUserDetailsWrapperImpl): LocalUserDetailsWrapper

    @Module
    companion object {

        /**
         * The qualifier separates this String from the component's other String bindings.
         */
        @Qualifiers.CommonSharedPreferences
        @Provides
        internal fun bindsCommonSharedPreferencesFileName() = "GeneralAuthPreferencesTMAuthenticationSDK"
    }
}
