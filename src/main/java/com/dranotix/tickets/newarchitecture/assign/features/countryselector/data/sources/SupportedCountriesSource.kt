package com.dranotix.tickets.newarchitecture.assign.features.countryselector.data.sources

import com.dranotix.tickets.R
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.domain.model.CountryOption

/**
 * Each option holds only resource ids, not text. Names and codes are resolved from resources where
 * they are shown. Each instance builds its options once, so the repository returns the same
 * objects from both of its methods.
 */
internal class SupportedCountriesSource {
    val unitedStates = CountryOption(
        countryNameRes = R.string.country_name_us,
        flagRes = R.drawable.ic_country_usa,
        codeRes = R.string.country_code_us
    )
    val canada = CountryOption(
        countryNameRes = R.string.country_name_ca,
        flagRes = R.drawable.ic_country_ca,
        codeRes = R.string.country_code_ca
    )
    val mexico = CountryOption(
        countryNameRes = R.string.country_name_mx,
        flagRes = R.drawable.ic_country_mx,
        codeRes = R.string.country_code_mx
    )
    val unitedKingdom = CountryOption(
        countryNameRes = R.string.country_name_uk,
        flagRes = R.drawable.ic_country_uk,
        codeRes = R.string.country_code_uk
    )
    val ireland = CountryOption(
        countryNameRes = R.string.country_name_ie,
        flagRes = R.drawable.ic_country_ie,
        codeRes = R.string.country_code_ie
    )
    val australia = CountryOption(
        countryNameRes = R.string.country_name_au,
        flagRes = R.drawable.ic_country_au,
        codeRes = R.string.country_code_au
    )
    val newZealand = CountryOption(
        countryNameRes = R.string.country_name_nz,
        flagRes = R.drawable.ic_country_nz,
        codeRes = R.string.country_code_nz
    )
    /**
     * This is the fallback for the OTHER country type, and it is always the last entry in the
     * options list.
     */
    val other = CountryOption(
        countryNameRes = R.string.country_name_other,
        flagRes = R.drawable.ic_country_other,
        codeRes = R.string.country_code_other
    )
}
