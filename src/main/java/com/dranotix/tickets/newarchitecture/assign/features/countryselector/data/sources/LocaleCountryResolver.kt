/*
 * Reports the device's country as a CountryType, which the repository maps to a selectable option.
 */
package com.dranotix.tickets.newarchitecture.assign.features.countryselector.data.sources

import com.dranotix.tickets.newarchitecture.assign.features.countryselector.data.model.CountryType

interface LocaleCountryResolver {
    fun getDeviceCountry(): CountryType
}
