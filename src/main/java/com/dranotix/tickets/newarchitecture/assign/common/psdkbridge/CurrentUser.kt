package com.dranotix.tickets.newarchitecture.assign.common.psdkbridge

/**
 * The logged-in member as the assign feature sees it.
 */
data class CurrentUser(
    val firstName: String,
    val lastName: String?,
    val phone: String?,
    val email: String?
) {
    /**
     * The e-mail, else the phone when the e-mail is blank, else an empty string.
     */
    fun getMailOrPhone(): String =
        email.takeUnless { it.isNullOrBlank() } ?: phone.takeUnless { it.isNullOrBlank() } ?: ""
}
