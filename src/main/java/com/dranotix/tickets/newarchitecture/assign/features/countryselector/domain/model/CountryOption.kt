/*
 * Describes one selectable country as an identifier plus a drawable resource and a string
 * resource.
 */
package com.dranotix.tickets.newarchitecture.assign.features.countryselector.domain.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class CountryOption(
    val id: Int,
    @DrawableRes val icon: Int,
    @StringRes val code: Int
)
