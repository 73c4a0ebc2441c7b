/*
 * Supplies ApigeeConfigurationRepository objects by building each one around a Retrofit taken from
 * the held provider. get() fetches the Retrofit and hands it to newInstance, while create() only
 * wraps a provider.
 */
package com.dranotix.authenticationsdk.internal.configuration.data;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import retrofit2.Retrofit;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ApigeeConfigurationRepository_Factory implements Factory<ApigeeConfigurationRepository> {
    private final Provider<Retrofit> retrofitProvider;

    public ApigeeConfigurationRepository_Factory(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public ApigeeConfigurationRepository get() {
        // Every call builds a new repository with whatever Retrofit the provider returns at that
        // moment.
        return newInstance(this.retrofitProvider.get());
    }

    public static ApigeeConfigurationRepository_Factory create(Provider<Retrofit> retrofitProvider) {
        return new ApigeeConfigurationRepository_Factory(retrofitProvider);
    }

    public static ApigeeConfigurationRepository newInstance(Retrofit retrofit) {
        return new ApigeeConfigurationRepository(retrofit);
    }
}
