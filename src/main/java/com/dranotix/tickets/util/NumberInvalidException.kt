/*
 * A singleton thrown by PhoneNumberHelper when a parsed number fails validation.
 */
package com.dranotix.tickets.util

internal object NumberInvalidException : Exception()
