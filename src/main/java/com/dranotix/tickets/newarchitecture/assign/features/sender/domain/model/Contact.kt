/*
 * Stores a contact's raw info and converts phone numbers on each read of info, not when stored.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model

import android.telephony.PhoneNumberUtils
import java.util.Locale

class Contact
/**
 * The default functions call PhoneNumberUtils; callers in the module may pass others.
 */
internal constructor(
    val firstName: String,
    val lastName: String,
    info: String,
    val type: Type,
    val normalizePhoneNumber: (String) -> String = { phoneNumber ->
        PhoneNumberUtils.normalizeNumber(phoneNumber)
    },
    val formatToE164: (String, String) -> String? = { phoneNumber, localeCode ->
        PhoneNumberUtils.formatNumberToE164(phoneNumber, localeCode)
    }
) {
    enum class Type {
        MAIL, PHONE
    }

    /*
    * Return an e.164 number if type is a phone number, else return a string of info [email]
     */
    var info: String
        get() {
            if (type == Type.PHONE) {
                val normalizedPhoneNumber = normalizePhoneNumber(field)
                // The region is the default locale's country; a null result falls back to the
                // normalized number.
                formatToE164(normalizedPhoneNumber, Locale.getDefault().country).let { phoneNumber ->
                    return phoneNumber ?: normalizedPhoneNumber
                }
            }
            return field
        }

    init {
        // With no initializer, the raw value goes straight into the backing field.
        this.info = info
    }
}
