/*
 * Builds a standalone Koin container that holds the SDK feature modules and one shared Moshi
 * instance, kept apart from any Koin setup in the host app. The container is created when this
 * object is first accessed. loadModules later adds the Android context, environment and region, so
 * anything that resolves those types has to run after that call.
 */
package com.dranotix.authenticationsdk.internal.di.koin

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.dranotix.authenticationsdk.TMXDeploymentEnvironment
import com.dranotix.authenticationsdk.TMXDeploymentRegion
import com.dranotix.authenticationsdk.internal.newarchitecture.loginstate.di.loginStateModule
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.di.safetixDeviceModule
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.module.Module
import org.koin.dsl.koinApplication
import org.koin.dsl.module

object AuthSdkKoinContext {

    private val featureModules = module {
        includes(safetixDeviceModule, loginStateModule)
    }

    private val moshiModule = module {
        // A single Moshi instance using the Kotlin reflection adapter is shared by every lookup in
        // this container.
        single {
            Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()
        }
    }

    val modules: List<Module> = listOf(featureModules, moshiModule)

    /**
     * koinApplication builds an isolated instance rather than using startKoin, so the host app's
     * global Koin is left untouched.
     */
    private val koinApp: KoinApplication = koinApplication {
        modules(modules)
    }

    val koin: Koin = koinApp.koin

    fun loadModules(context: Context, environment: TMXDeploymentEnvironment, region: TMXDeploymentRegion) {
        koin.loadModules(
            listOf(
                module {
                    // Each value is registered as a singleton that returns exactly the instance
                    // passed in.
                    single { context }
                },
                module {
                    single { environment }
                    single { region }
                }
            )
        )
    }
}
