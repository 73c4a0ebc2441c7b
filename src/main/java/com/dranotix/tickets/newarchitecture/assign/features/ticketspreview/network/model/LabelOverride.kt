/*
 * Carries a label value for one locale with a suppressed flag, and is Serializable under a fixed
 * version id.
 */
package com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model

import java.io.Serializable

data class LabelOverride(val suppressed: Boolean, val locale: String, val value: String) : Serializable {
    companion object {
        private const val serialVersionUID = -8L
    }
}
