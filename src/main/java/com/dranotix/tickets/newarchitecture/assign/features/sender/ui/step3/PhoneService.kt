/*
 * Normalises typed phone numbers with libphonenumber, and keeps one shared instance wrapping the
 * library's PhoneNumberUtil.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.ui.step3

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * Turns a typed phone number into E.164 (+countrycode number) with the calling code of the country
 * picked next to the field.
 */
class PhoneService private constructor(private val phoneNumberUtil: PhoneNumberUtil) {

    /**
     * A number that already starts with "+" keeps its own calling code. A number that can't be
     * parsed, or isn't a valid number, comes back as typed so that validation rejects it.
     */
    fun getE164Phone(phone: String, countryCode: String): String {
        // Trimming first keeps stray spaces out of the parse and out of the returned fallback.
        val typed = phone.trim()
        // "+44" gives the region GB, whose national prefix (07700... ) is then understood.
        val region = countryCode.removePrefix("+").toIntOrNull()?.let { phoneNumberUtil.getRegionCodeForCountryCode(it) }
            ?: UNKNOWN_REGION
        return try {
            // With the ZZ region, which comes from a calling code that isn't a number or isn't
            // known, only a number typed with + parses; any other throws and comes back as typed.
            val number = phoneNumberUtil.parse(typed, region)
            if (phoneNumberUtil.isValidNumber(number)) {
                phoneNumberUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164)
            } else typed
        } catch (e: NumberParseException) {
            typed
        }
    }

    companion object {
        private const val UNKNOWN_REGION = "ZZ"

        /**
         * Double-checked locking: Volatile makes a published instance visible to every thread, and
         * the second check inside synchronized keeps two threads from each building one.
         */
        @Volatile
        private var instance: PhoneService? = null

        fun getInstance(): PhoneService =
            instance ?: synchronized(this) {
                instance ?: PhoneService(PhoneNumberUtil.getInstance()).also { instance = it }
            }
    }
}
