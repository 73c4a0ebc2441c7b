/*
 * Declares one shared exception instance with no message or cause.
 */
package com.dranotix.authenticationsdk.internal.external

internal object NewUserException: Exception()
