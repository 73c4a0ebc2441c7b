/*
 * Parses a number with libphonenumber, using the device country as the default region so numbers
 * without a '+' still resolve, and returns it in E.164 form, e.g. '+14155552671'. Invalid numbers
 * throw NumberInvalidException; unparseable input throws libphonenumber's NumberParseException.
 */
package com.dranotix.tickets.util

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber

object PhoneNumberHelper {

    private fun getDeviceCountryISO(): String {
        return LocaleHelper.getCountryISO()
    }

    fun validateAndFormatPhoneNumber(phoneNumber: String): String {
        val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()

        val phoneNumberParsed: Phonenumber.PhoneNumber = phoneUtil.parse(phoneNumber, getDeviceCountryISO())

        if (!phoneUtil.isValidNumber(phoneNumberParsed)) {
            throw NumberInvalidException
        }
        return phoneUtil.format(phoneNumberParsed, PhoneNumberUtil.PhoneNumberFormat.E164)
    }

}
