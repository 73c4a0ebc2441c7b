/*
 * Declares a source of country options that supplies both the full list and a single option, the
 * latter taking no argument.
 */
package com.dranotix.tickets.newarchitecture.assign.features.countryselector.domain.repositories

import com.dranotix.tickets.newarchitecture.assign.features.countryselector.domain.model.CountryOption

interface CountrySelectorRepository {
    fun getCountryCodes(): List<CountryOption>

    fun getCountryOptionByCountryCode(): CountryOption
}
