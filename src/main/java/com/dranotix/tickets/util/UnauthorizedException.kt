/*
 * Declares one shared exception instance with no message, used to signal an unauthorized result.
 */
package com.dranotix.tickets.util

object UnauthorizedException : Exception()
