/*
 * Holds the message text used when a user is not found.
 */
package com.dranotix.authenticationsdk.internal

object GenericErrorMessageConstants {
    const val USER_NOT_FOUND = "The user is not found"
}
