/*
 * The only implementation, OldConfigurationFactory, returns a new
 * ConfigurationSetter.OldConfigurationHolder on every call.
 */
package com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge

interface ConfigurationAbstractFactory {

    fun createConfigurationFactory(): ConfigurationSetter

    class OldConfigurationFactory : ConfigurationAbstractFactory {

        override fun createConfigurationFactory(): ConfigurationSetter {
            return ConfigurationSetter.OldConfigurationHolder()
        }

    }
}
