/*
 * Defines how an Apigee configuration, together with its client name and consumer key, is handed
 * as one bundle to the old authentication SDK.
 */
package com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge

import com.dranotix.authenticationsdk.TMApigeeConfig

interface ApigeeSetter {

    /**
     * set the configurations on the old authentication SDK
     */
    fun setConfiguration(apigeeConfigurationData: ApigeeConfigurationData)

    class ApigeeConfigurationData(
        val configuration: TMApigeeConfig,
        val clientName: String,
        val consumerKey: String
    )

}
