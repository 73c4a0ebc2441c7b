/*
 * Supplies country options to the country selector from the fixed set held by
 * SupportedCountriesSource. One path asks LocaleCountryResolver for the device's CountryType and
 * returns the matching option. The other returns every option in a set order.
 */
package com.dranotix.tickets.newarchitecture.assign.features.countryselector.data

import com.dranotix.tickets.newarchitecture.assign.features.countryselector.data.model.CountryType
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.data.sources.LocaleCountryResolver
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.data.sources.SupportedCountriesSource
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.domain.model.CountryOption
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.domain.repositories.CountrySelectorRepository

internal class CountrySelectorRepositoryImpl(
    private val localeCountryResolver: LocaleCountryResolver,
    private val supportedCountriesSource: SupportedCountriesSource
) : CountrySelectorRepository {

    /**
     * The when is exhaustive over CountryType with no else branch, so adding an enum constant
     * fails to compile until it gets a mapping here; for example CA yields the canada option.
     */
    override fun getCountryOptionByCountryCode(): CountryOption =
        when (localeCountryResolver.getDeviceCountry()) {
            CountryType.US -> supportedCountriesSource.unitedStates
            CountryType.CA -> supportedCountriesSource.canada
            CountryType.MX -> supportedCountriesSource.mexico
            CountryType.UK -> supportedCountriesSource.unitedKingdom
            CountryType.IE -> supportedCountriesSource.ireland
            CountryType.AU -> supportedCountriesSource.australia
            CountryType.NZ -> supportedCountriesSource.newZealand
            CountryType.OTHER -> supportedCountriesSource.other
        }

    /**
     * The order is fixed, with the catch-all other option last; the list holds the same eight
     * options the locale lookup can return.
     */
    override fun getCountryCodes(): List<CountryOption> =
        listOf(
            supportedCountriesSource.unitedStates,
            supportedCountriesSource.canada,
            supportedCountriesSource.mexico,
            supportedCountriesSource.unitedKingdom,
            supportedCountriesSource.ireland,
            supportedCountriesSource.australia,
            supportedCountriesSource.newZealand,
            supportedCountriesSource.other
        )
}
