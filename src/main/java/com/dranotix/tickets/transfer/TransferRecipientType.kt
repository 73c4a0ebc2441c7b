/*
 * Channel used to reach a transfer recipient: email or SMS.
 */
package com.dranotix.tickets.transfer

enum class TransferRecipientType {
    RECIPIENT_TYPE_EMAIL,
    RECIPIENT_TYPE_SMS
}
