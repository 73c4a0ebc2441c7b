/*
 * Holds a label value for one locale, with a suppressed flag.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.network.model

data class LabelOverride(
    val suppressed: Boolean,
    val locale: String,
    val value: String
)
