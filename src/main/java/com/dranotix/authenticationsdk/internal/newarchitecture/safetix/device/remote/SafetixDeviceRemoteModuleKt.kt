/*
 * Koin module that wires the remote side of device binding. A shared Retrofit.Builder gets its
 * base URL from the injected deployment environment and region, uses Moshi with Kotlin reflection
 * adapters for JSON, and uses DeviceBindingResultCallAdapterFactory as its call adapter.
 * DeviceBindingService is built from that builder and also served as
 * SafetixDeviceBindingRemoteDataSource. PlayIntegrityTokenProvider is served as
 * SafetixAttestationRemoteDataSource.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.remote

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.dranotix.authenticationsdk.TMXDeploymentEnvironment
import com.dranotix.authenticationsdk.TMXDeploymentRegion
import com.dranotix.authenticationsdk.internal.configuration.mappers.UrlMapper
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.local.SafetixAttestationRemoteDataSource
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.remote.SafetixDeviceBindingRemoteDataSource

import org.koin.dsl.bind
import org.koin.dsl.module

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

internal val safetixDeviceRemoteModule = module {
    // The singleton is the builder, not a built Retrofit. The base URL is resolved once, when the
    // builder is first requested, and each build() call on it yields a new Retrofit instance.
    single {
        Retrofit.Builder()
            .baseUrl(
                UrlMapper().toUrl(
                    get<TMXDeploymentEnvironment>(),
                    get<TMXDeploymentRegion>()
                )
            )
            .addConverterFactory(
                MoshiConverterFactory.create(
                    Moshi.Builder()
                        .add(KotlinJsonAdapterFactory())
                        .build()
                )
            )
            .addCallAdapterFactory(
                DeviceBindingResultCallAdapterFactory()
            )
    }

    // bind makes this single service instance also satisfy requests for
    // SafetixDeviceBindingRemoteDataSource.
    single<DeviceBindingService> {
        get<Retrofit.Builder>()
            .build()
            .create(DeviceBindingService::class.java)
    } bind SafetixDeviceBindingRemoteDataSource::class

    // The Context comes from the Koin graph, so resolution fails if no Context definition is
    // registered.
    single { PlayIntegrityTokenProvider(context = get()) } bind SafetixAttestationRemoteDataSource::class
}
