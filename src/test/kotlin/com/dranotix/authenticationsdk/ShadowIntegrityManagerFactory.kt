/*
 * A Robolectric shadow that replaces the static IntegrityManagerFactory.create, so every
 * IntegrityManager the Play integrity library asks for comes from PlayIntegrityStandIn.manager for
 * the given context.
 */
package com.dranotix.authenticationsdk

import android.content.Context
import com.google.android.play.core.integrity.IntegrityManager
import com.google.android.play.core.integrity.IntegrityManagerFactory
import integrity.PlayIntegrityStandIn
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The Play integrity library reaches the integrity service stand-in instead of a Play Store, which
 * Robolectric lacks (robolectric.properties registers this shadow for every test).
 */
@Implements(IntegrityManagerFactory::class)
class ShadowIntegrityManagerFactory {
    companion object {
        @JvmStatic
        @Implementation
        fun create(context: Context): IntegrityManager = PlayIntegrityStandIn.manager(context)
    }
}
