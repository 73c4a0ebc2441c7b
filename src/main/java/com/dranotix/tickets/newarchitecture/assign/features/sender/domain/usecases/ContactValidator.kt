/*
 * Checks a contact's first name, last name and contact value, and returns the first problem found
 * as a ContactErrorType, or null when every check passes. Checks run in a fixed order: both names
 * first, then, for mail or phone contacts, a blank check, a full pattern match and a comparison
 * with the current user's own value.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Contact

import java.util.regex.Pattern

/**
 * Validate the contact user input
 */
class ContactValidator(
    private val currentUserPhoneOrEmail: String,
    private val emailPattern: Pattern,
    private val phonePattern: Pattern
) {
    /**
     * Matcher.matches needs the whole input to fit the pattern. For example, with names "Ann" and
     * "Lee", type MAIL and the user's own address typed in another case, the result is SAME_EMAIL.
     */
    operator fun invoke(
        name: String,
        lastName: String,
        input: String,
        type: Contact.Type
    ): ContactErrorType? {
        if (name.isBlank()) return ContactErrorType.EMPTY_FIRST_NAME
        if (lastName.isBlank()) return ContactErrorType.EMPTY_LAST_NAME
        when (type) {
            Contact.Type.MAIL -> {
                if (input.isBlank()) return ContactErrorType.MISSING_EMAIL

                if (!emailPattern.matcher(input).matches()) return ContactErrorType.INVALID_EMAIL

                if (input.equals(currentUserPhoneOrEmail, ignoreCase = true))
                    return ContactErrorType.SAME_EMAIL
            }
            Contact.Type.PHONE -> {
                if (input.isBlank()) return ContactErrorType.MISSING_RECIPIENT_PHONE

                if (!phonePattern.matcher(input).matches()) return ContactErrorType.INVALID_PHONE

                if (input.equals(currentUserPhoneOrEmail, ignoreCase = true))
                    return ContactErrorType.SAME_PHONE
            }
            else -> {}
        }
        // Any type other than MAIL and PHONE skips the input checks, so it passes once both names
        // are non-blank.
        return null
    }

    enum class ContactErrorType {
        EMPTY_FIRST_NAME,
        EMPTY_LAST_NAME,
        MISSING_EMAIL,
        INVALID_EMAIL,
        SAME_EMAIL,
        MISSING_RECIPIENT_PHONE,
        INVALID_PHONE,
        SAME_PHONE
    }

}
