/*
 * Sends Koin lookups made by subclasses to the SDK's own container instead of Koin's global
 * context.
 */
package com.dranotix.authenticationsdk.internal.di.koin

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

abstract class AuthSdkKoinComponent : KoinComponent {
    override fun getKoin(): Koin = AuthSdkKoinContext.koin
}
