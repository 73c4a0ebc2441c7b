/*
 * Holds a private Koin container for the SDK, separate from any host app's global Koin. The
 * container is built eagerly with placeholder feature modules. loadModules must run before
 * components resolve Context, database or network dependencies, because those modules are only
 * added there.
 */
package com.dranotix.tickets.di

import android.content.Context
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.common.buildUserAgent
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.newarchitecture.core.database.coreDatabaseModule
import com.dranotix.tickets.newarchitecture.core.network.coreNetworkModule
import com.dranotix.tickets.util.CommonUtils
import org.koin.core.Koin
import org.koin.core.module.Module
import org.koin.dsl.koinApplication
import org.koin.dsl.module

internal object TicketsSdkKoinContext {

    /**
     * This module currently includes nothing and is not created at start.
     */
    private val featureModules = org.koin.dsl.module(createdAtStart = false) {
        includes(
            // Future feature modules go here
        )
    }

    val modules: List<Module> = listOf(
        featureModules
    )

    /**
     * koinApplication builds a standalone instance without registering it globally, so only code
     * that uses this koin sees these definitions.
     */
    private val koinApp = koinApplication {
        modules(modules)
    }

    val koin: Koin = koinApp.koin

    /**
     * Initialise the SDK Koin module hierarchy.
     */
    fun loadModules(context: Context) {
        // Runtime modules are added here because they need the Context, its config-derived API key
        // and its user agent.
        koin.loadModules(
            listOf(
                module {
                    // This exposes the caller's context as a singleton for the database and
                    // network modules.
                    single<Context> { context }
                },
                coreDatabaseModule,
                coreNetworkModule(
                    baseUrl = TmxGlobalConstants.TMX_BASE_URL,
                    formattedSdkVersion = CommonUtils.getPsdkVersionString(),
                    consumerApiKey = ConfigManager.getInstance(context).consumerApiKey,
                    userAgent = context.buildUserAgent()
                )
                // Future feature modules go here
            )
        )
    }
}
