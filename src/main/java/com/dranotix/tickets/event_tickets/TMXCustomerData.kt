/*
 * Carries a customer's reference number and name parts, joined upper-case for display.
 */
package com.dranotix.tickets.event_tickets

data class TMXCustomerData(
    val customerReferenceNumber: String?,
    val customerDisplayName: CustomerDisplayName?
) {
    data class CustomerDisplayName(
        val title: String?,
        val name: String?,
        val surname: String?
    ) {
        val displayName: String
            get() {
                // Only the title is dropped when blank; title "mr", name "Ann" and a null surname
                // give "MR. ANN " with a trailing space.
                val titleFormatted = title?.takeIf { it.isNotBlank() }?.let { it.uppercase() + ". " } ?: ""
                val nameFormatted = name?.uppercase() ?: ""
                val surnameFormatted = surname?.uppercase() ?: ""

                return titleFormatted + nameFormatted + " " + surnameFormatted
            }
    }
}
