/*
 * Resolves the device country by reading the country of the activity's current configuration
 * locale and mapping it onto the fixed set of CountryType values.
 */
package com.dranotix.tickets.newarchitecture.assign.features.countryselector.locale

import android.app.Activity

import com.dranotix.tickets.newarchitecture.assign.features.countryselector.data.model.CountryType
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.data.sources.LocaleCountryResolver

class DeviceCountry(
    private val activity: Activity
) : LocaleCountryResolver {
    override fun getDeviceCountry(): CountryType {
        // Matching is exact and case-sensitive on the locale's country string, so an empty country
        // or any unlisted code such as "FR" falls through to OTHER.
        return when (activity.resources.configuration.locale.country) {
            "US" -> CountryType.US
            // Locales report the United Kingdom as ISO 3166 "GB"
            "UK", "GB" -> CountryType.UK
            "CA" -> CountryType.CA
            "AU" -> CountryType.AU
            "IE" -> CountryType.IE
            "MX" -> CountryType.MX
            "NZ" -> CountryType.NZ
            else -> CountryType.OTHER
        }
    }
}
