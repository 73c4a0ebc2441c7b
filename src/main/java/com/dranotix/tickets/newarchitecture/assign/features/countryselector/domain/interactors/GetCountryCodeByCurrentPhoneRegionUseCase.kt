/*
 * Returns the country option matching the device's region by delegating straight to the
 * repository, which maps the locale-derived CountryType to one of the fixed options.
 */
package com.dranotix.tickets.newarchitecture.assign.features.countryselector.domain.interactors

import com.dranotix.tickets.newarchitecture.assign.features.countryselector.domain.model.CountryOption
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.domain.repositories.CountrySelectorRepository

internal class GetCountryCodeByCurrentPhoneRegionUseCase(
    private val countryCodesRepository: CountrySelectorRepository
) {
    operator fun invoke(): CountryOption {
        return countryCodesRepository.getCountryOptionByCountryCode()
    }
}
