/*
 * Holds one CountryOption per supported country. Each option is built from string resources for
 * its id and code and a drawable for its icon. All three are kept as resource ids, not resolved
 * text, so this source needs no Context.
 */
package com.dranotix.tickets.newarchitecture.assign.features.countryselector.data.sources

import com.dranotix.tickets.R
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.domain.model.CountryOption

internal class SupportedCountriesSource {
    /**
     * Each property is initialised once when the source is constructed and returns the same
     * instance on every read across both repository calls.
     */
    val unitedStates = CountryOption(
        id = R.string.country_name_us,
        icon = R.drawable.ic_country_usa,
        code = R.string.country_code_us
    )
    val canada = CountryOption(
        id = R.string.country_name_ca,
        icon = R.drawable.ic_country_ca,
        code = R.string.country_code_ca
    )
    val mexico = CountryOption(
        id = R.string.country_name_mx,
        icon = R.drawable.ic_country_mx,
        code = R.string.country_code_mx
    )
    val unitedKingdom = CountryOption(
        id = R.string.country_name_uk,
        icon = R.drawable.ic_country_uk,
        code = R.string.country_code_uk
    )
    val ireland = CountryOption(
        id = R.string.country_name_ie,
        icon = R.drawable.ic_country_ie,
        code = R.string.country_code_ie
    )
    val australia = CountryOption(
        id = R.string.country_name_au,
        icon = R.drawable.ic_country_au,
        code = R.string.country_code_au
    )
    val newZealand = CountryOption(
        id = R.string.country_name_nz,
        icon = R.drawable.ic_country_nz,
        code = R.string.country_code_nz
    )
    /**
     * Fallback entry that the OTHER mapping returns and that ends the full list.
     */
    val other = CountryOption(
        id = R.string.country_name_other,
        icon = R.drawable.ic_country_other,
        code = R.string.country_code_other
    )
}
