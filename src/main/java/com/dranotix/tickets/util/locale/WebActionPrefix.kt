/*
 * Plain enum with three constants and no attached properties.
 */
package com.dranotix.tickets.util.locale

enum class WebActionPrefix {
    ORDERS,
    IOMEDIA,
    OTHERS
}
