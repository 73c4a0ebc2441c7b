/*
 * Separates a generic transfer failure from the INVALID_DVT case.
 */
package com.dranotix.tickets.transfer

enum class TmxTransferError {
    GENERIC,
    INVALID_DVT
}
