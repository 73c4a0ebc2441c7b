/*
 * Finds the ApigeeSetter for a Context. OldConfigurationHolder returns the ConfigManager instance
 * for that context, so that manager acts as the setter.
 */
package com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge

import android.content.Context
import com.dranotix.tickets.login.ConfigManager

interface ConfigurationSetter {

    /**
     * Get the Apigee configuration setter for the given context
     */
    fun getConfigurator(context: Context): ApigeeSetter

    class OldConfigurationHolder : ConfigurationSetter {

        override fun getConfigurator(context: Context): ApigeeSetter {
            return ConfigManager.getInstance(context)
        }

    }

}
