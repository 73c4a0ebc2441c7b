/*
 * Makes subclasses resolve dependencies from the SDK's own Koin container instead of the global
 * one.
 */
package com.dranotix.tickets.di

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

abstract class TicketsSdkKoinComponent : KoinComponent {

    override fun getKoin(): Koin {
        return TicketsSdkKoinContext.koin
    }
}
