/*
 * Returns the full fixed list of country options for the selector by delegating to the repository,
 * keeping the repository's order.
 */
package com.dranotix.tickets.newarchitecture.assign.features.countryselector.domain.interactors

import com.dranotix.tickets.newarchitecture.assign.features.countryselector.domain.model.CountryOption
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.domain.repositories.CountrySelectorRepository

internal class GetCountryCodeOptionsUseCase(
    private val repository: CountrySelectorRepository
) {
    operator fun invoke(): List<CountryOption> = repository.getCountryCodes()
}
